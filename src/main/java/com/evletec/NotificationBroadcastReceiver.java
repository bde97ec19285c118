/*
 * Receives broadcasts and logs each one. For a non-null intent it reads the action and the
 * "rideInfo" extra, but acts on neither. wakeApp starts a given activity intent, first waking the
 * screen with a timed wake lock when the device is not interactive.
 */
package com.evletec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * The concatenation yields "com.evletec.action.NOTIFICATION".
     */
    public static final String ACTION_PROCESS_UPDATES =
            "com.evletec.action" +
                    ".NOTIFICATION";
    private static final String TAG = "LUBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: LocationUpdatesBroadcastReceiver");
        if (intent != null) {
            String intentAction=intent.getAction();
            String rideinfo=intent.getStringExtra("rideInfo");
        }
    }

    private void wakeApp(Context context, Intent intent) {
        PowerManager.WakeLock wakeLock;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        //if screen is not already on, turn it on (get wake_lock)
        if (!powerManager.isInteractive()) {
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
            // acquired. ON_AFTER_RELEASE keeps it on for a short while after release.
            wakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE), context.getPackageName() + "WAKELOCK");
            // The 3000 ms timeout releases the lock by itself if the explicit release below is
            // never reached.
            wakeLock.acquire(3000);
            context.startActivity(intent);
            wakeLock.release();
        } else {
            context.startActivity(intent);
        }
    }

}
