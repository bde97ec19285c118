/*
 * Tests going on and off duty, the location service's handling of fixes, and the alarm restart.
 * The button test walks the permission request, the start and the stop. The fix test feeds GPS
 * fixes ten seconds apart and checks what the server receives and what the screen shows. The alarm
 * test checks that the duty flag gates the restart.
 */
package com.evletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class DutyTest extends AppTest {
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void startsAndStopsDutyFromItsButtons() throws Exception {
        signIn();
        Activity screen = Robolectric.buildActivity(OpenLocationActivity.class).setup().get();
        // Without permissions the click only asks for them, so duty stays off.
        screen.findViewById(R.id.request_location_updates_button).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(com.evletec.utils.Utils.requestingLocationUpdates(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // 34 is OpenLocationActivity's request code and 0 is PERMISSION_GRANTED for each
        // permission, so the activity starts duty.
        screen.onRequestPermissionsResult(34, shadowOf(screen).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        assertTrue(com.evletec.utils.Utils.requestingLocationUpdates(app));
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // Going off duty clears the flag, stops the service, cancels the alarm and posts a "stop"
        // status.
        screen.findViewById(R.id.remove_location_updates_button).performClick();
        assertFalse(com.evletec.utils.Utils.requestingLocationUpdates(app));
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(alarms.peekNextScheduledAlarm());
        awaitPost("/v1/locations", "\"operationStatus\":\"stop\"");
    }

    @Test
    public void sharesEachFixAndSendsCloseOnesAsTrails() throws Exception {
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        com.evletec.utils.Utils.setRequestingLocationUpdates(app, true);
        Activity screen = Robolectric.buildActivity(OpenLocationActivity.class).setup().get();
        // The start is only queued here; runStartedServices creates the service and delivers it,
        // which posts the foreground notification.
        app.startForegroundService(new Intent(app, LocationUpdatesService.class));
        runStartedServices();
        assertNotNull(shadowOf(service(LocationUpdatesService.class)).getLastForegroundNotification());

        fix(10.5, 70.5);
        awaitPost("/v1/locations", "\"latitude\":10.5,");
        fix(20.5, 80.5);
        awaitPost("/v1/locations", "\"latitude\":20.5,");
        // This fix lies very close to the last one and is never posted on its own; the next post,
        // for 30.5, carries one trail point whose lat is 20.5.
        fix(20.5001, 80.5001);
        fix(30.5, 75.5);
        // Server lines start with the path and a space; splitting once keeps just the JSON body.
        JSONObject sent = new JSONObject(awaitPost("/v1/locations", "\"latitude\":30.5,").split(" ", 2)[1]);
        assertEquals("start", sent.getString("operationStatus"));
        assertEquals(1, sent.getJSONArray("trails").length());
        assertEquals(20.5, sent.getJSONArray("trails").getJSONObject(0).getDouble("lat"), 0);
        for (String line : server.received) {
            assertFalse(line.contains("\"latitude\":20.5001"));
        }
        // The service's result reaches the screen through the preference listener registered in
        // onStart.
        assertTrue(((TextView) screen.findViewById(R.id.location_updates_result)).getText().toString().contains("30.5"));

        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3000));

        // Called directly; afterwards no location listener and no notification may remain.
        service(LocationUpdatesService.class).onDestroy();
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void alarmRestartsSharingOnlyWhileOnDuty() {
        // The flag is false by default, so the alarm starts nothing.
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());

        com.evletec.utils.Utils.setRequestingLocationUpdates(app, true);
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Advanced ten seconds per fix, so each fix carries a later timestamp than the one before.
     */
    private long elapsedSeconds;

    /** A GPS fix ten seconds after the last one. */
    private void fix(double latitude, double longitude) {
        elapsedSeconds += 10;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // For example, the third fix gets 30 s, that is 30_000_000_000 ns.
        location.setElapsedRealtimeNanos(elapsedSeconds * 1_000_000_000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // One main-looper pass runs the listener, which the service registered on the main looper.
        await(() -> true);
    }
}
