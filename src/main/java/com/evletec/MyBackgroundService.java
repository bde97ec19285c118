/*
 * Plays a ringing call for an incoming ride and settles it as accepted, rejected or timed out.
 * Each start intent carries an action and the ride JSON under "rideInfo". "call" adds the ride id
 * to the static idList, shows the notification built by IncomingCallHandler as a foreground
 * service, and starts the tone with a 30-second timeout. "accept", "reject" and that timeout each
 * act only while the id is in idList, and each removes it. So whichever comes first stops the
 * tone, leaves the foreground state and reports the outcome through Utils and
 * LocationRequestHelper, and later outcomes for that ride do nothing. A single mediaPlayer field
 * serves every ride.
 */
package com.evletec;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBackgroundService extends Service {
    private MediaPlayer mediaPlayer;
    /**
     * Ride ids that have rung but are not yet settled. Being static, the list outlives a single
     * service instance within the process. It is used from onStartCommand and the delayed
     * main-looper callback, both on the main thread. A ride that rings twice is added twice, and
     * each remove takes out one copy.
     */
    private static volatile List<String> idList = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of this sticky service by the system brings no intent, and so no ride.
        if (intent == null) {
            return START_STICKY;
        }
        String intentAction = intent.getAction();
        String rideinfo = intent.getStringExtra("rideInfo");
        JSONObject rideInfoObject;
        try {
            // A missing or malformed rideInfo extra throws here, whatever the action.
            rideInfoObject = new JSONObject(rideinfo);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        if ("call".equalsIgnoreCase(intentAction)) {
            try {
                // Timeout mechanism
                LocationRequestHelper.getInstance(getApplicationContext()).setValue("lastConnectTime", System.currentTimeMillis());

                // Adding the id marks the ride as pending; the accept, reject and timeout paths
                // all check for it before acting.
                idList.add(rideInfoObject.getString("id"));

                Notification notification = IncomingCallHandler.handle(getApplicationContext(), rideInfoObject);

                // From Android 10 the foreground type is passed explicitly. Id 1234 is used for
                // every ride, so a new call's notification takes the place of the one already
                // shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(1234, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(1234, notification);

                }


                // A ride still ringing hands the one player over to the new ride.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // create returns a prepared player, so start can follow at once.
                mediaPlayer = MediaPlayer.create(MyBackgroundService.this, R.raw.audio);
                mediaPlayer.start();

                // Create an AtomicInteger to keep track of the number of times the audio has been played
                AtomicInteger count = new AtomicInteger(0);

                // Set the OnCompletionListener for the MediaPlayer
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // If the MediaPlayer is not null and has not been replayed 3 times yet, start it again

                        if (mp != null && count.getAndIncrement() < 3) {
                            mp.start();
                        }
                    }
                });



                Handler handler = new Handler(Looper.getMainLooper());
                // After 30000 ms the ride times out unless accept or reject already removed its
                // id; the cleanup then reports "timeout". The mediaPlayer field is read when this
                // runs, so it stops whichever tone is playing at that moment.
                handler.postDelayed(() -> {
                    try {
                        if (idList.contains(rideInfoObject.getString("id"))) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            // true also removes the notification along with the foreground state.
                            stopForeground(true);
                            Utils.updateNotificationStatusIfPending(getApplicationContext(), rideInfoObject, "timeout");
                            idList.remove(rideInfoObject.getString("id"));
                            LocationRequestHelper.getInstance(getApplicationContext()).acceptContactRequest(rideInfoObject, "timeout");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 30000);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("reject".equalsIgnoreCase(intentAction)) {
            // Handle rejection
            try {
                // Only a ride still pending is rejected; a repeated or late reject finds no id and
                // does nothing.
                if (idList.contains(rideInfoObject.getString("id"))) {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.stop();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                    Utils.updateNotificationStatusIfPending(getApplicationContext(), rideInfoObject, "reject");
                    stopForeground(true);
                    idList.remove(rideInfoObject.getString("id"));
                    LocationRequestHelper.getInstance(getApplicationContext()).acceptContactRequest(rideInfoObject, "reject");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("accept".equalsIgnoreCase(intentAction)) {
            // Handle acceptance
            try {
                // MapsActivity sends this action every time it opens a ride, so for a ride already
                // settled this branch does nothing.
                if (idList.contains(rideInfoObject.getString("id"))) {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.stop();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                    stopForeground(true);
                    Utils.updateNotificationStatusIfPending(getApplicationContext(), rideInfoObject, "accept");
                    idList.remove(rideInfoObject.getString("id"));
                    LocationRequestHelper.getInstance(getApplicationContext()).acceptContactRequest(rideInfoObject, "accept");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


}
