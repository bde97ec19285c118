/*
 * Keeps the app's key-value store in a private SharedPreferences file and sends requests to the
 * cloud server. Callers get the one instance through getInstance, read and write values by key,
 * and fire JSON posts or the payments read. Each network call starts its own thread, attaches an
 * Authorization header built from the "token" stored at that moment, and never blocks the caller.
 * Posts report nothing back, while readPayments answers through a Handler message. The base URL is
 * fixed when the class loads, so the property must be set before first use.
 */
package com.evletec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.evletec.utils.HttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's store (token, user, history, location buffers) over its SharedPreferences, and its
 * link to the cloud server. Every server call runs on its own thread with the stored token.
 */
public class LocationRequestHelper {
    /**
     * The cloud server's base URL: the system property "evletec.server", else the stand-in server
     * on this machine.
     */
    public static final String LOCATION_CLOUD_SERVER =
            System.getProperty("evletec.server", "http://localhost:8080");

    private static LocationRequestHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private LocationRequestHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("LocationRequestHelper", Context.MODE_PRIVATE);
    }

    public static synchronized LocationRequestHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing against the application context rather than the caller's lets activities and
        // services share one instance, while a different application replaces it, so values always
        // come from the current application's preferences.
        if (instance == null || instance.context != appContext) {
            instance = new LocationRequestHelper(appContext);
        }
        return instance;
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public long getLongValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setValue(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveLocationToCloud(JSONObject location) {
        post("/v1/locations", location);
    }

    /**
     * Reports the ride's status ("accept", "reject" or "timeout").
     */
    public void acceptContactRequest(JSONObject ride, String status) {
        try {
            JSONObject request = new JSONObject();
            // A ride without an "id" throws JSONException here, which is only logged, and nothing
            // is posted.
            request.put("id", ride.getString("id"));
            request.put("status", status);
            post("/v1/rides/status", request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the account's payments to the handler as a JSONArray in msg.obj; the array is empty
     * when the request fails.
     */
    public void readPayments(Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray payments = new JSONArray();
                try {
                    Response response = new HttpClient().doGet(LOCATION_CLOUD_SERVER + "/v1/payments", authorization());
                    // The body is read before the status check so the response is always consumed;
                    // on a non-2xx answer the array stays empty.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        payments = new JSONArray(body);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // Always sent with what 0, even after an error; the Handler's looper runs the
                // receiver, not this worker thread.
                handler.obtainMessage(0, payments).sendToTarget();
            }
        }).start();
    }

    private void post(String path, JSONObject body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closing the body releases the connection; the answer itself is ignored and a
                    // failure is only logged, with no retry.
                    new HttpClient().doPost(LOCATION_CLOUD_SERVER + path, body.toString(), authorization())
                            .body().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private JSONObject authorization() {
        JSONObject headers = new JSONObject();
        try {
            // The token is read on every call, so a token stored after sign-in applies to the next
            // request.
            headers.put("Authorization", "Bearer " + getStringValue("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headers;
    }
}
