/*
 * Wraps one ride's JSON object as given; getRide returns that same object, so changes made through
 * it show in the model.
 */
package com.evletec;

import org.json.JSONObject;

/**
 * One entry of the ride history, as FirebaseMessageReceiver stored it.
 */
public class RideInfoModel {
    private final JSONObject ride;

    public RideInfoModel(JSONObject ride) {
        this.ride = ride;
    }

    public JSONObject getRide() {
        return ride;
    }
}
