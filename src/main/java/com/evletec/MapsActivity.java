/*
 * Shows one ride's passenger over the lock screen. The ride JSON arrives as the "rideInfo" string
 * extra and is parsed into the rideInfo field, which drives every part of the screen. Both the
 * first launch and any later intent run startSystem. That method first starts MyBackgroundService
 * with action "accept" for the ride, then fills in the passenger text, wires the call button and
 * asks the map fragment for its map. onMapReady and the floating button both read addressInfo
 * lat/lon from that same field: the first marks the map, the second hands the point to an external
 * maps app.
 */
package com.evletec;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Kept so the floating button can ask the same fragment for its map again after startSystem
     * has run.
     */
    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The flag values and the mask name the same three flags, so exactly those are switched
        // on. The window shows over the keyguard, turns the screen on and hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow drawable comes from a library's resources. Tapping it takes the same path
        // as the system back key.
        toolbar.setNavigationIcon(com.razorpay.R.drawable.abc_ic_ab_back_material);

        // Set an on click listener to closing your activity

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The launch intent is handled here; later intents reach the same method through
        // onNewIntent.
        startSystem(getIntent());

    }

    /**
     * Parsed ride from the latest intent; null until startSystem runs. If the extra is not valid
     * JSON, the JSONException is only printed and the field keeps its earlier value.
     */
    JSONObject rideInfo = null;

    /**
     * Order matters: rideInfo must be set first, because the service call, the passenger text and
     * the map callback all read it.
     */
    private void startSystem(Intent intent) {

        try {
            this.rideInfo = new JSONObject(intent.getStringExtra("rideInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Opening this screen counts as accepting the ride. The service acts on that only while
        // the ride id is still in its pending list.
        completeNotification(rideInfo);

        TextView passengerName = findViewById(R.id.passengerText);
        try {
            // The "passenger" value is both the shown text and the number dialed by the call
            // button. A ride without it throws a RuntimeException here.
            passengerName.setText(rideInfo.getString("passenger"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Button callButton = findViewById(R.id.callButton);

        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With CALL_PHONE granted, the call starts at once. After an earlier denial the
                // dialer opens with the number, which needs no permission. Otherwise permission is
                // requested with code 100, and onRequestPermissionsResult places the call.
                if (ActivityCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(MapsActivity.this, android.Manifest.permission.CALL_PHONE)) {
                        try {
                            Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + rideInfo.getString("passenger")));
                            startActivity(intentCall);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        ActivityCompat.requestPermissions(MapsActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 100);
                    }
                } else {
                    try {
                        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rideInfo.getString("passenger")));
                        startActivity(intentCall);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs once the map is loaded and reads the rideInfo set just above.
        mapFragment.getMapAsync(this);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This second map request only resets the map type. The rest of the callback
                // launches another app and draws nothing on this map.
                mapFragment.getMapAsync(mMap -> {
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            try {
                                double currentLatitude = rideInfo.getJSONObject("addressInfo").getDouble("lat");
                                double currentLongitude = rideInfo.getJSONObject("addressInfo").getDouble("lon");

                                try {
                                    // The geo URI centers on the point, and its q part drops a
                                    // labelled pin. For example, lat 12.5 and lon 77.25 give
                                    // geo:12.5,77.25?q=12.5,77.25(Passenger Location).
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + currentLatitude + "," + currentLongitude + "?q=" + currentLatitude + "," + currentLongitude + "(Passenger Location)"));
                                    // NEW_TASK is set because this start goes through the
                                    // application context, not the activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Fixing the component sends the intent only to the Google
                                    // Maps app. If that app is missing, startActivity throws
                                    // ActivityNotFoundException and the catch below opens its
                                    // store page instead.
                                    intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
                                    getApplicationContext().startActivity(intent);

                                } catch (ActivityNotFoundException e) {
                                    try {
                                        // The market: scheme needs a store app on the device;
                                        // without one, the web store page opens in its place.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException innerEx) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                                        startActivity(intent);
                                    }
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                );

            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the whole setup for the new ride: another "accept" start of the service, new
        // listeners on the same views and a fresh map request.
        startSystem(intent);
    }

    /**
     * Passes the ride as its JSON string under "rideInfo", the same extra name the service parses,
     * with the action string "accept".
     */
    private void completeNotification(JSONObject rideInfo) {
        // Build the intent for the background service
        Intent broadcastIntent = new Intent(getApplicationContext(), MyBackgroundService.class);
        broadcastIntent.putExtra("rideInfo", rideInfo.toString());
        broadcastIntent.setAction("accept");

        startService(broadcastIntent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since the only request made here asks for CALL_PHONE
        // alone. The request code is not compared, and an empty result array (a cancelled request)
        // does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // User granted the permission, continue with phone call
            try {
                Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rideInfo.getString("passenger")));
                startActivity(intentCall);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read but nothing is matched against it, so every selection goes to the default
        // handling.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts a green "Passenger" marker at addressInfo lat/lon, in place of an earlier ride's, and
     * zooms to level 16. If either key is missing, the error is logged and the map stays unmarked.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap mMap) {
        // Clearing first removes an earlier ride's marker when a new intent reuses this map.
        mMap.clear();
        try {
            double currentLatitude = rideInfo.getJSONObject("addressInfo").getDouble("lat");
            double currentLongitude = rideInfo.getJSONObject("addressInfo").getDouble("lon");
            LatLng latLng = new LatLng(currentLatitude, currentLongitude);
            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("Passenger")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            );
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
