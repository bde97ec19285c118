/*
 * Drives duty from two buttons. Going on duty first checks fine location, plus notification
 * posting on Android 13 and later, asking only for what is missing and resuming from the
 * permission result. Going off duty clears the flag, stops the service, cancels the alarm and
 * reports "stop". While visible the screen listens to the default SharedPreferences, so the last
 * location result written by the service appears as soon as it changes. The other two buttons open
 * the ride and payment histories.
 */
package com.evletec;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen after sign-in: goes on and off duty (location sharing), shows the last location
 * result, and opens the ride and payment histories.
 */
public class OpenLocationActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Must equal the code onRequestPermissionsResult checks for; DutyTest passes 34 directly.
     */
    private static final int REQUEST_PERMISSIONS = 34;
    private TextView locationUpdatesResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openloaction);
        locationUpdatesResult = findViewById(R.id.location_updates_result);
        findViewById(R.id.request_location_updates_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> missing = new ArrayList<>();
                // Only missing permissions are requested; if none are missing, duty starts at once
                // with no dialog.
                for (String permission : dutyPermissions()) {
                    if (ActivityCompat.checkSelfPermission(OpenLocationActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    startDuty();
                } else {
                    ActivityCompat.requestPermissions(OpenLocationActivity.this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
                }
            }
        });
        findViewById(R.id.remove_location_updates_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared first, so AlarmReceiver, which restarts sharing only while
                // it is set, cannot bring the service back; the alarm is cancelled through an
                // equal PendingIntent, which matches the scheduled one.
                com.evletec.utils.Utils.setRequestingLocationUpdates(OpenLocationActivity.this, false);
                stopService(new Intent(OpenLocationActivity.this, LocationUpdatesService.class));
                ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent());
                // Reports the "stop" status; DutyTest expects a location post carrying
                // operationStatus "stop".
                Utils.changeStatus(OpenLocationActivity.this, "stop");
            }
        });
        findViewById(R.id.rides).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OpenLocationActivity.this, MyRides.class));
            }
        });
        findViewById(R.id.payments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OpenLocationActivity.this, MyPayments.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered only while visible; the current value is loaded here because changes made
        // while stopped were not delivered.
        preferences.registerOnSharedPreferenceChangeListener(this);
        locationUpdatesResult.setText(preferences.getString(Utils.KEY_LOCATION_UPDATES_RESULT, ""));
    }

    @Override
    protected void onStop() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (Utils.KEY_LOCATION_UPDATES_RESULT.equals(key)) {
            locationUpdatesResult.setText(preferences.getString(key, ""));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted; a single denial also ends here,
        // without starting duty or telling the driver.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        startDuty();
    }

    private static String[] dutyPermissions() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions ask for location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    private void startDuty() {
        // Sets the flag before starting the service and scheduling the alarm, which first fires
        // fifteen minutes from now and then repeats at that interval, waking the device.
        com.evletec.utils.Utils.setRequestingLocationUpdates(this, true);
        startForegroundService(new Intent(this, LocationUpdatesService.class));
        // AlarmReceiver starts the service again whenever it is no longer running.
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent());
    }

    private PendingIntent alarmIntent() {
        // The same request code, intent and flags return the same PendingIntent on every call, so
        // cancel finds the scheduled alarm; FLAG_IMMUTABLE is required from Android 12.
        return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
    }
}
