/*
 * Runs as a foreground location service: each start posts the foreground notification, and the
 * first start also registers for GPS fixes delivered on the main looper. Each fix is turned into
 * an address, shown in the ongoing notification, passed as JSON with the "start" status to
 * Utils.getLocationUpdates, and recorded with its coordinates as the latest result that
 * OpenLocationActivity shows. Destroying the service unregisters the listener and removes the
 * notification.
 */
package com.evletec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service that shares the driver's location while on duty. Each fix goes through
 * Utils: the ongoing notification, then getLocationUpdates, which buffers it or sends it to the
 * cloud server.
 */
public class LocationUpdatesService extends Service implements LocationListener {
    private static final String TAG = "LocationUpdatesService";
    private static final String CHANNEL_ID = "location_channel";
    private static final int NOTIFICATION_ID = 2000;
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating a channel that already exists leaves it unchanged, so repeating this on every
        // start keeps a single channel.
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Location sharing", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("On duty: sharing your location")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .build();
        // From Android Q the location type is passed to startForeground, and a start through
        // startForegroundService needs this call soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // A start on an already running service, such as an alarm restart, finds locationManager
        // set and registers no second listener.
        if (locationManager == null) {
            locationManager = getSystemService(LocationManager.class);
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Utils.UPDATE_INTERVAL,
                        Utils.SMALLEST_DISPLACEMENT, this, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.e(TAG, "Location permission missing", e);
                // Without the permission no fixes can arrive, so the service stops itself.
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Utils.accuracy = location.getAccuracy();
        String address = Utils.getAddress(location, this);
        Utils.showNotificationOngoing(this, address, "On duty ");
        Intent update = new Intent();
        update.putExtra("location", Utils.prepareLocation(location, address).toString());
        Utils.getLocationUpdates(this, update, "start");
        Utils.setLocationUpdatesResult(this, address + " (" + location.getLatitude() + ", " + location.getLongitude() + ")");
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        Utils.removeNotification(this);
        super.onDestroy();
    }
}
