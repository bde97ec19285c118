/*
 * Robolectric tests of the two ride screens, both fed the shared RIDE JSON. MapsActivity is
 * started with one ride and checked for the passenger's number, the marker on the map, the call
 * button's dial and call intents under each permission state, and the Navigate action with and
 * without a maps app. MyRides is given a stored history and checked for which rides it lists, in
 * what order and colour, and which ride a tap opens. The map is read as plain text, because the
 * map fragment in stubs writes its markers into a TextView.
 */
package com.evletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RideScreenTest extends AppTest {
    /**
     * localTime is stored as a string of epoch milliseconds from GregorianCalendar, which uses the
     * JVM's default time zone and counts months from 0 (so 0 is January). The formatted time
     * checked in the list test therefore matches only when the list renders in that same zone.
     */
    private static final String RIDE = "{\"id\":\"ride-1\",\"passenger\":\"+919000000002\",\"title\":\"Ride one\","
            + "\"status\":\"accept\",\"localTime\":\"" + new GregorianCalendar(2026, 0, 2, 15, 30).getTimeInMillis() + "\","
            + "\"addressInfo\":{\"lat\":12.5,\"lon\":77.25,\"formatted_address\":\"MG Road\"}}";

    @Test
    public void showsThePassengerOnTheMapAndCallsAndNavigates() {
        // The ride reaches the screen as a JSON string under the rideInfo extra, the same key the
        // list test expects MyRides to put on the intent it starts.
        Activity maps = Robolectric.buildActivity(MapsActivity.class, new Intent().putExtra("rideInfo", RIDE)).setup().get();
        // The map fragment's getMapAsync posts its callback to the main looper, so any marker
        // reaches the map text only after that post has run; this await comes before the reads for
        // that reason.
        await(() -> true);
        assertEquals("+919000000002", ((TextView) maps.findViewById(R.id.passengerText)).getText().toString());
        // The fragment's view is the TextView that GoogleMap.show writes to, so its text holds the
        // map type, the camera and one "title at lat,lon" line per marker.
        String map = ((TextView) ((FragmentActivity) maps).getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        assertTrue(map, map.contains("Passenger at 12.5,77.25"));

        // With the rationale flag on, the call button is expected to fall back to ACTION_DIAL,
        // which needs no permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        maps.findViewById(R.id.callButton).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(maps).getNextStartedActivity().getAction());
        // With the rationale flag off and the permission still missing, the next click is expected
        // to ask for CALL_PHONE instead of starting anything.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        maps.findViewById(R.id.callButton).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(maps).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the grant is set on the shadow first and the
        // result is then delivered by hand with request code 100; the screen should answer with a
        // tel: intent for the passenger.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        maps.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:+919000000002", shadowOf(maps).getNextStartedActivity().getDataString());
        // Once the permission is held, a click goes straight to ACTION_CALL.
        maps.findViewById(R.id.callButton).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(maps).getNextStartedActivity().getAction());

        tap(maps, R.id.fab, "Navigate");
        await(() -> true);
        // The geo: URI both centres on the passenger's coordinates and labels them in its q
        // parameter.
        assertEquals("geo:12.5,77.25?q=12.5,77.25(Passenger Location)", shadowOf(app).getNextStartedActivity().getDataString());

        // Without the maps app, the store opens.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
        // The ResolveInfo gives the store's market: intent an activity to resolve to.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that nothing resolves, so the geo: intent now fails and the screen should fall back to
        // the store page.
        shadowOf(app).checkActivities(true);
        tap(maps, R.id.fab, "Navigate");
        await(() -> true);
        assertEquals(store.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void listsRidesNewestFirstAndOpensOne() throws Exception {
        // ride-3 is ride-1 with a new id and no title, so it differs from ride-1 only in the
        // missing title.
        JSONObject untitled = new JSONObject(RIDE).put("id", "ride-3");
        untitled.remove("title");
        // History holds three rides: ride-1 accepted, ride-2 rejected, ride-3 untitled. Only two
        // rows are expected, and both are accounted for by ride-2 and ride-1, so the untitled ride
        // is the one left out.
        JSONArray history = new JSONArray().put(new JSONObject(RIDE))
                .put(new JSONObject(RIDE).put("id", "ride-2").put("title", "Ride two").put("status", "reject")).put(untitled);
        // The history is written before the activity is built, because MyRides is expected to read
        // it when it is created.
        LocationRequestHelper.getInstance(app).setValue("history", history.toString());
        Activity rides = Robolectric.buildActivity(MyRides.class).setup().get();
        RecyclerView list = rides.findViewById(R.id.myRidesList);
        // Measuring and laying out the list by hand makes the RecyclerView bind its rows as child
        // views, which getChildAt reads below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        // All rides share one localTime, so the order checked here is the reverse of the array:
        // ride-2, added after ride-1, is row 0.
        assertEquals("Ride two", ((TextView) list.getChildAt(0).findViewById(R.id.idTVCourseName)).getText().toString());
        assertEquals(Color.parseColor("#880000"), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals("MG Road", ((TextView) list.getChildAt(1).findViewById(R.id.idTVCourseRating)).getText().toString());
        assertEquals("2026-01-02 15:30:00", ((TextView) list.getChildAt(1).findViewById(R.id.localTime)).getText().toString());
        assertEquals(Color.parseColor("#008800"), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // A tap on a row should start MapsActivity with that ride's full JSON under rideInfo, the
        // extra the first test starts MapsActivity with.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(rides).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ride-1", new JSONObject(opened.getStringExtra("rideInfo")).getString("id"));
    }
}
