/*
 * Full-screen ride request screen that can show over the lock screen: it parses the ride JSON from
 * the "rideInfo" extra, shows the passenger and ride id, and offers accept or reject. Accept opens
 * MapsActivity with the same JSON, and reject sends it to MyBackgroundService with action
 * "reject". Either button finishes the activity.
 */
package com.evletec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate and re-serialized by both button handlers into their outgoing
     * intents.
     */
    private JSONObject rideInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each flag is passed as both value and mask, so only these three bits change.
        getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.incoming_call_activity);
        try {
            rideInfo = new JSONObject(getIntent().getStringExtra("rideInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both keys are required: a missing "passenger" or "id" makes getString throw, and the
        // RuntimeException aborts onCreate.
        try {
            ((TextView) findViewById(R.id.callerName)).setText(rideInfo.getString("passenger"));
            ((TextView) findViewById(R.id.callLabel)).setText("Drive ID:" + rideInfo.getString("id"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        ImageButton acceptButton = findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
                intent.putExtra("rideInfo", rideInfo.toString());
                // The application context is not an activity, so startActivity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                finish();
            }
        });
        ImageButton rejectButton = findViewById(R.id.rejectButton);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MyBackgroundService.class);
                intent.putExtra("rideInfo", rideInfo.toString());
                // This is the same action string that the notification's decline button sends
                // through IncomingCallHandler.getActionIntent.
                intent.setAction("reject");
                getApplicationContext().startService(intent);
                finish();
            }
        });


    }
}
