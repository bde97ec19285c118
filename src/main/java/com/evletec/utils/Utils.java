/*
 * Stores one boolean, the on-duty flag, in the default SharedPreferences and reads false when it
 * was never set. OpenLocationActivity sets and clears it, and DutyTest shows AlarmReceiver
 * restarts sharing only while it is true.
 */
package com.evletec.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The on-duty flag: whether location updates were requested, kept in the default
 * SharedPreferences.
 */
public class Utils {
    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";

    public static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    /**
     * apply writes in the background, but the new value is visible to reads at once.
     */
    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }
}
