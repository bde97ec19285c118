/*
 * Receives push messages, turns each data payload that names a passenger into a ride record,
 * appends it to a JSON history kept through LocationRequestHelper, and forwards it to
 * MyBackgroundService with action "call". handleIntent rebuilds a RemoteMessage from the raw
 * delivery intent's extras, so onMessageReceived runs for any delivery carrying extras except
 * token refreshes. showNotification posts a call-style notification, broadcasts the ride to
 * NotificationBroadcastReceiver and plays a bundled ringtone, sharing its channel id with
 * IncomingCallHandler.
 */
package com.evletec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        System.out.println("New Token is " + s);
    }

    @Override
    public void handleIntent(Intent intent) {

        try {
            // A token refresh also carries extras; the messaging service hands it to onNewToken.
            if (intent.getExtras() != null && !"com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                // Every extra becomes a string data entry; a null extra value makes toString
                // throw, and the catch below then leaves the intent to the library's default
                // handling.
                RemoteMessage.Builder builder = new RemoteMessage.Builder("MyFirebaseMessagingService");
                for (String key : intent.getExtras().keySet()) {
                    builder.addData(key, intent.getExtras().get(key).toString());
                }
                onMessageReceived(builder.build());
            } else {
                super.handleIntent(intent);
            }
        } catch (Exception e) {
            super.handleIntent(intent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        System.out.printf("On receival of Message");
        if (remoteMessage.getData() != null) {
            Map<String, String> data = new HashMap<>(remoteMessage.getData());
            // The copy gets bookkeeping fields as strings: send time and local receipt time in
            // epoch milliseconds, status "pending", and a random UUID id only when the payload
            // lacks one.
            data.put("time",remoteMessage.getSentTime()+"");
            data.put("localTime",System.currentTimeMillis()+"");
            data.put("status","pending");
            if (!data.containsKey("id")) {
                data.put("id", UUID.randomUUID().toString());
            }
            // Payloads without "passenger" stop here, before anything is stored or forwarded.
            if (!remoteMessage.getData().containsKey("passenger")) {
                return;
            }
            JSONObject finalData = new JSONObject();
            try {
                // This reads, appends to and writes back the "history" key, defaulting to an empty
                // array. If the stored text does not parse, the exception skips both the loop and
                // the write, so finalData stays empty and "{}" is forwarded below.
                JSONArray jsonArray = new JSONArray(LocationRequestHelper.getInstance(getApplicationContext()).getStringValue("history", "[]"));

                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        // Matched case-insensitively, addressInfo is nested as a parsed object
                        // rather than kept as text; if its value is not valid JSON, only that key
                        // is dropped and the rest of the record is still built.
                        if (entry.getKey().equalsIgnoreCase("addressInfo")) {
                            finalData.put(entry.getKey(), new JSONObject(entry.getValue()));
                        } else {
                            finalData.put(entry.getKey(), entry.getValue());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jsonArray.put(finalData);
                LocationRequestHelper.getInstance(getApplicationContext()).setValue("history", jsonArray.toString());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            System.out.println("New Message " + remoteMessage.getData());
            Intent intent = new Intent(getApplicationContext(), MyBackgroundService.class);
            intent.putExtra("rideInfo", finalData.toString());
            intent.setAction("call");
            startService(intent);

        }
    }

    private void loadImage(ImageView imageToLoad, String urlToLoad) {
        // The fetch runs on its own thread since network I/O is barred from the main thread, and
        // post hands the drawable back to the view's thread; MalformedURLException is an
        // IOException, so a bad URL is caught too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlToLoad);
                    Drawable d = Drawable.createFromStream((InputStream) url.getContent(), "src");
                    imageToLoad.post(new Runnable() {
                        @Override
                        public void run() {
                            imageToLoad.setImageDrawable(d);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private RemoteViews getCustomDesign(String title, String message) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
        return remoteViews;
    }

    public void showNotification(String title, String message, JSONObject json) {
        String NOTIFICATION_CHANNEL_ID = "notification_channel";

        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("rideInfo", json.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire once, and tap, Accept and full-screen all
        // share it, so only the first of them is delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(message)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL)
                .addAction(R.drawable.ic_baseline_home_24, "Accept", pendingIntent)
                .addAction(R.drawable.ic_baseline_home_24, "Reject", IncomingCallHandler.getActionIntent(getApplicationContext(), json, "reject"))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setAutoCancel(true)
                .setOngoing(true)
                .setVibrate(new long[]{500, 500, 500, 500
                        , 500, 500, 500, 500, 500})
                .setFullScreenIntent(pendingIntent, true)
                .setContentIntent(pendingIntent);

        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Recreating an existing channel keeps its first importance and sound, and
        // IncomingCallHandler registers the same id with sound off, so whichever runs first fixes
        // these settings.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "1dride", importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        // A silent notification makes no sound or vibration whatever the builder or channel set;
        // the audible alert comes from playRing.
        notificationBuilder.setSilent(true);
        // The fixed id 1000 makes each call replace this method's previous notification.
        notificationManager.notify(1000, notificationBuilder.build());
        startActionScreen(json);
        playRing();


    }

    private void playRing() {

        try {
            // Any failure, including getRingtone returning null, is caught and only printed.
            Uri notification = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ring);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startActionScreen(JSONObject rideInfo) {
        Intent intent = new Intent(NotificationBroadcastReceiver.ACTION_PROCESS_UPDATES);
        // setClass makes the broadcast explicit, so a manifest-declared receiver still gets it
        // under the background broadcast limits of Android 8 and later.
        intent.setClass(getApplicationContext(), NotificationBroadcastReceiver.class);
        intent.putExtra("rideInfo", rideInfo.toString());
        sendBroadcast(intent);
    }

}
