/*
 * Builds the ongoing incoming-ride notification for a ride JSON without posting it. A custom view
 * shows the passenger; tapping it or pressing the answer button opens MapsActivity, the decline
 * button sends "reject" to MyBackgroundService, and a full-screen intent opens CallActivity.
 * handle registers the silent, high-importance channel first and returns the Notification to its
 * caller. getNotificationManager separately registers the channel, public on the lock screen, and
 * returns the manager.
 */
package com.evletec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomingCallHandler {

    /**
     * Shared with FirebaseMessageReceiver.showNotification; the first registration under this id
     * fixes the channel's importance and sound.
     */
    private static String channel_id = "notification_channel";

    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = getNotificationChannel(context);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
        return notificationManager;
    }

    private static NotificationChannel getNotificationChannel(Context context) {
        return new NotificationChannel(channel_id, "1dride", NotificationManager.IMPORTANCE_HIGH);
    }

    private static PendingIntent getPendingIntent(Context context, JSONObject rideInfo) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra("rideInfo", rideInfo.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Masking to the low 28 bits keeps the request code non-negative and different from one
        // call to the next, so an earlier PendingIntent with stale extras is not reused; the codes
        // repeat every 2^28 ms, about 3.1 days.
        return PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff),
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent getPendingIntentFullScreen(Context context, JSONObject rideInfo) {
        Intent cintent = new Intent(context, CallActivity.class);
        cintent.putExtra("rideInfo", rideInfo.toString());
        // NEW_TASK is required because a PendingIntent starts the activity outside any existing
        // activity.
        cintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context,
                (int) (System.currentTimeMillis() & 0xfffffff), cintent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Throws JSONException when "passenger" is missing, and handle passes that exception on to its
     * caller.
     */
    private static RemoteViews getCustomDesign(Context context, JSONObject rideInfo) throws JSONException {
        RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.incoming_call);
        remoteViews.setTextViewText(R.id.callType, rideInfo.getString("passenger"));
        remoteViews.setTextViewText(R.id.name, "Drive Request");
        remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
        return remoteViews;
    }

    /**
     * Extras are not part of PendingIntent identity, so with request code 0 and
     * FLAG_UPDATE_CURRENT each call for the same action reuses one PendingIntent and overwrites
     * its ride JSON with the newest.
     */
    public static PendingIntent getActionIntent(Context context, JSONObject rideInfo, String action) {
        Intent intent = new Intent(context, MyBackgroundService.class);
        intent.putExtra("rideInfo", rideInfo.toString());
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same id as getNotificationChannel with another display name; re-creating an existing channel
     * can rename it but keeps its original importance and sound.
     */
    private static void createNotificationChannel(Context context) {
        // Create a Notification channel
        CharSequence name = "Persistent Notification";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channel_id, name, importance);
        channel.setSound(null, null);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    public static Notification handle(Context context, JSONObject rideInfo) throws JSONException {

        PendingIntent pendingIntent = getPendingIntent(context, rideInfo);
        PendingIntent pendingIntentFullScreen = getPendingIntentFullScreen(context, rideInfo);
        RemoteViews remoteViews = getCustomDesign(context, rideInfo);
        createNotificationChannel(context);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channel_id);
        mBuilder.setContentTitle("1DRide");
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        mBuilder.setTicker("Call_STATUS");
        // Requires a "body" key; like "passenger" above, its absence throws before any
        // notification is built.
        mBuilder.setContentText(rideInfo.getString("body"));
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setSound(null);
        mBuilder.setCategory("call");
        mBuilder.setVibrate(null);
        // Because it is ongoing and not auto-cancelled, the notification stays after a tap or
        // swipe until something cancels it.
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(false);
        // This priority governs only before notification channels; from Android 8 the channel's
        // importance applies.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setContentIntent(pendingIntent);

        remoteViews.setOnClickPendingIntent(R.id.btnDecline, getActionIntent(context, rideInfo, "reject"));
        // Answer shares the tap PendingIntent, which is FLAG_ONE_SHOT, so only the first of the
        // two to fire is delivered.
        remoteViews.setOnClickPendingIntent(R.id.btnAnswer, pendingIntent);
        mBuilder.setFullScreenIntent(pendingIntentFullScreen, true);
        mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        mBuilder.setCustomContentView(remoteViews);
        mBuilder.setCustomBigContentView(remoteViews);

        return mBuilder.build();
    }

}
