/*
 * Tests the ride request flow from push to answer. receive delivers a push to
 * FirebaseMessageReceiver, starts the ride service it queued and returns that service's foreground
 * notification. The tests then answer by timeout, by the call screen's buttons or by the
 * notification's action. Each checks the status kept in the stored history, the ringing
 * MediaPlayer and the status post the server received.
 */
package com.evletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class RideRequestTest extends AppTest {

    @Before
    public void setUp() {
        // Every MediaPlayer data source reports a 500 ms duration and prepares with no delay, so
        // ringing can start.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Signing in before each test gives the status posts a token.
        signIn();
    }

    @Test
    public void ringsForARequestAndTimesOutUnanswered() throws Exception {
        // A push without a passenger is ignored: it adds no history entry and starts no service.
        Intent noPassenger = new Intent().putExtra("id", "ride-none").putExtra("body", "Pickup");
        Robolectric.buildService(FirebaseMessageReceiver.class).create().get().handleIntent(noPassenger);
        assertEquals("[]", LocationRequestHelper.getInstance(app).getStringValue("history", "[]"));
        assertNull(shadowOf(app).getNextStartedService());

        // A restart of the ride service by the system brings no intent.
        Robolectric.buildService(MyBackgroundService.class).create().get().onStartCommand(null, 0, 1);

        Notification notification = receive("ride-timeout");
        assertEquals("pending", status("ride-timeout"));
        assertEquals(CallActivity.class.getName(), shadowOf(notification.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(MapsActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        MediaPlayer first = ringing();
        assertTrue(first.isPlaying());
        // A second request ends the first player and rings with a new one.
        receive("ride-second");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(ringing().isPlaying());

        // Thirty seconds of main-looper time reach the unanswered request's timeout: the status
        // becomes timeout, ringing stops and the status is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("timeout", status("ride-timeout"));
        assertNull(ringing());
        awaitPost("/v1/rides/status", "{\"id\":\"ride-timeout\",\"status\":\"timeout\"}");
    }

    @Test
    public void acceptsFromTheCallScreenOnlyOnce() throws Exception {
        Activity call = Robolectric.buildActivity(CallActivity.class,
                shadowOf(receive("ride-accept").fullScreenIntent).getSavedIntent()).setup().get();
        // Taps the Accept label through the window, then opens MapsActivity from the intent the
        // call screen started.
        tap(call, R.id.acceptButton, "Accept");
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        Robolectric.buildActivity(MapsActivity.class, maps).setup();
        runStartedServices();
        assertEquals("accept", status("ride-accept"));
        assertNull(ringing());
        awaitPost("/v1/rides/status", "{\"id\":\"ride-accept\",\"status\":\"accept\"}");

        Robolectric.buildActivity(MapsActivity.class, maps).setup();
        // A reject after acceptance changes nothing: the status stays accept and the server sees
        // exactly one line for this ride.
        IncomingCallHandler.getActionIntent(app, new JSONObject(maps.getStringExtra("rideInfo")), "reject").send();
        runStartedServices();
        // Gives any status post from a worker thread time to arrive before the lines are counted.
        Thread.sleep(300);
        assertEquals("accept", status("ride-accept"));
        assertEquals(1, server.received.stream().filter(line -> line.contains("ride-accept")).count());
    }

    @Test
    public void rejectsFromTheCallScreenAndTheNotification() throws Exception {
        Activity call = Robolectric.buildActivity(CallActivity.class,
                shadowOf(receive("ride-reject").fullScreenIntent).getSavedIntent()).setup().get();
        tap(call, R.id.rejectButton, "Reject");
        runStartedServices();
        assertEquals("reject", status("ride-reject"));
        assertNull(ringing());
        awaitPost("/v1/rides/status", "{\"id\":\"ride-reject\",\"status\":\"reject\"}");

        receive("ride-decline");
        // The notification action intent alone rejects a ride, with only its id in the JSON.
        IncomingCallHandler.getActionIntent(app, new JSONObject().put("id", "ride-decline"), "reject").send();
        runStartedServices();
        assertEquals("reject", status("ride-decline"));
        awaitPost("/v1/rides/status", "{\"id\":\"ride-decline\",\"status\":\"reject\"}");

        receive("ride-shown");
        Robolectric.buildService(FirebaseMessageReceiver.class).create().get()
                .showNotification("Ride", "Pickup at MG Road", new JSONObject().put("id", "ride-shown"));
        // The second action of notification 1000, shown by showNotification, is titled Reject.
        Notification.Action reject = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000).actions[1];
        assertEquals("Reject", reject.title);
        reject.actionIntent.send();
        runStartedServices();
        assertEquals("reject", status("ride-shown"));
    }

    /** Delivers a ride request push and returns the notification the ride service shows. */
    private Notification receive(String id) {
        // The passenger, title, body and address JSON make a full request, unlike the push without
        // a passenger in the timeout test.
        Intent push = new Intent().putExtra("id", id).putExtra("passenger", "+919000000001")
                .putExtra("title", "Ride " + id).putExtra("body", "Pickup at MG Road")
                .putExtra("addressInfo", "{\"lat\":12.5,\"lon\":77.25,\"formatted_address\":\"MG Road\"}");
        Robolectric.buildService(FirebaseMessageReceiver.class).create().get().handleIntent(push);
        runStartedServices();
        return shadowOf(service(MyBackgroundService.class)).getLastForegroundNotification();
    }

    private MediaPlayer ringing() {
        // Read by reflection; the tests expect null once ringing has stopped.
        return ReflectionHelpers.getField(service(MyBackgroundService.class), "mediaPlayer");
    }

    private String status(String id) throws Exception {
        // Scans the stored history for the ride's entry and returns its status, or null when the
        // ride is absent; "[]" is read when no history is stored.
        JSONArray history = new JSONArray(LocationRequestHelper.getInstance(app).getStringValue("history", "[]"));
        for (int i = 0; i < history.length(); i++) {
            if (history.getJSONObject(i).getString("id").equals(id)) {
                return history.getJSONObject(i).getString("status");
            }
        }
        return null;
    }
}
