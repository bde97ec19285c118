/*
 * Restarts the location update service when an alarm broadcast arrives, but only when the stored
 * flag says updates were requested and the service does not appear among the running services.
 */
package com.evletec;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evletec.utils.Utils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("Alarm receiver", "Information...");
        // Restart the location service if updates were requested but it is no longer running

        if (Utils.requestingLocationUpdates(context.getApplicationContext())){
            if (!isMyServiceRunning(context.getApplicationContext(),LocationUpdatesService.class)) {
                // startForegroundService obliges the service to call startForeground soon after
                // starting, or the platform stops it.
                context.startForegroundService(new Intent(context.getApplicationContext(), LocationUpdatesService.class));
            }
        }
    }

    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching is by fully qualified class name across every running service the platform
        // reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
