/*
 * Static helpers for a location-tracking flow, storing their state through LocationRequestHelper
 * and SharedPreferences. Each incoming location, as JSON, is compared with the last saved one. A
 * fix close in place and time is buffered as a trail point and not sent. Any other fix carries the
 * buffered trail, its address and the tracking status, and is saved and sent to the cloud. Other
 * helpers geocode coordinates, build location JSON, compute haversine distance, show or clear an
 * ongoing notification, and set statuses on entries of a stored history array. getAddress fills
 * the static address text that showNotificationOngoing displays, so it should run first for that
 * text to be current.
 */
package com.evletec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Last address text built by getAddress; shown as the body of the ongoing notification.
     */
    static String addressFragments = "";
    static List<Address> addresses;
    /**
     * Not assigned in this class; only printed at the end of the notification title.
     */
    public static float accuracy;
    private static final String TAG = "UtilsClass";
    static final String KEY_LOCATION_UPDATES_RESULT = "location-update-result";
    /**
     * Interval values are in milliseconds: 5000, 2500 and 10000.
     */
    public static final long UPDATE_INTERVAL = 5 * 1000;
    public static final long FASTEST_UPDATE_INTERVAL =  2500;
    public static final long MAX_WAIT_TIME = 10000;
    public static final float SMALLEST_DISPLACEMENT  =  1;

    /**
     * Stores the location updates result in SharedPreferences.
     */
    static void setLocationUpdatesResult(Context context, String locationUpdatesResult) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_LOCATION_UPDATES_RESULT, locationUpdatesResult)
                .apply();
    }

    /**
     * Expects the intent to carry the new location as a JSON string under "location"; without it
     * nothing happens. Example: with a fix saved 30 seconds ago and a new fix 0.05 km away, 0.05 <
     * 100 and 30000 < 60000, so the old point is buffered and nothing is sent.
     */
    public static void getLocationUpdates(Context context, Intent intent, String operationStatus) {
        String insideLocationResult = intent.getStringExtra("location");
        JSONObject currentLocationObject;
        LocationRequestHelper helper = LocationRequestHelper.getInstance(context);
        if(insideLocationResult!=null) {
            try {

                currentLocationObject = new JSONObject(insideLocationResult);
                String lastLocationStr = helper.getStringValue("lastLocation", null);
                long lastModified = helper.getLongValue("lastModified", 0);
                if (lastLocationStr != null) {
                        JSONObject lastLocation = new JSONObject(lastLocationStr);
                        double lat = lastLocation.getDouble("latitude");
                        double lon = lastLocation.getDouble("longitude");
                        double acc = lastLocation.getDouble("accuracy");
                        // -1 marks a saved location that has no "speed" field.
                        double speed = -1;
                        if(lastLocation.has("speed")) {
                            speed = lastLocation.getDouble("speed");
                        }
                        try {
                            // haversineDistance returns kilometres, so the threshold below is 100
                            // km, and the time window is 60000 ms since the last sent update.
                            double distance = haversineDistance(lat, lon, currentLocationObject.getDouble("latitude"),
                                    currentLocationObject.getDouble("longitude"));
                            if (distance < 100 && ((System.currentTimeMillis() - lastModified) < (1 * 60000))) {
                                System.out.println("update discarded due to same location ");
                                JSONObject bufferedLocation = new JSONObject();
                                // The buffered point copies the last saved location, not the new
                                // fix, and is stamped with the current time.
                                bufferedLocation.put("lat", lat);
                                bufferedLocation.put("lon", lon);
                                bufferedLocation.put("acc", acc);
                                bufferedLocation.put("time", System.currentTimeMillis());
                                bufferedLocation.put("speed", speed);

                                String currentBuffersStr = helper.getStringValue("currentBuffers", "[]");
                                JSONArray currentBuffers = new JSONArray(currentBuffersStr);
                                currentBuffers.put(bufferedLocation);
                                helper.setValue("currentBuffers", currentBuffers.toString());
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                // Only updates that are sent refresh lastModified, so once 60 seconds pass the
                // next fix is sent whatever its distance.
                helper.setValue("lastModified",System.currentTimeMillis());
                String currentBuffersStr = helper.getStringValue("currentBuffers", "[]");
                JSONArray currentBuffers = new JSONArray(currentBuffersStr);
                // Buffered points go out with this location, and the buffer is then emptied so
                // they are attached only once.
                currentLocationObject.put("trails",currentBuffers);
                helper.setValue("currentBuffers", "[]");
                String address = getCompleteAddressString(context, currentLocationObject.getDouble("latitude"), currentLocationObject.getDouble("longitude"));
                currentLocationObject.put("address", address);
                currentLocationObject.put("operationStatus",com.evletec.utils.Utils.requestingLocationUpdates(context) ?"start":"stop");
                // Saved before lastConnectTime is added, so the stored copy has no such field.
                helper.setValue("lastLocation", currentLocationObject.toString());
                long lastConnected = helper.getLongValue("lastConnectTime", 0);
                currentLocationObject.put("lastConnectTime", lastConnected);
                helper.saveLocationToCloud(currentLocationObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the last saved location again with a new operationStatus; if none is saved, the object
     * sent holds only operationStatus. The stored lastLocation itself is not changed.
     */
    public static void changeStatus(Context context, String status) {
        try {
            LocationRequestHelper helper = LocationRequestHelper.getInstance(context);
            String lastLocationStr = null;
            JSONObject result = new JSONObject();
            try {
                lastLocationStr = helper.getStringValue("lastLocation", null);
                if (lastLocationStr != null) {
                    result = new JSONObject(lastLocationStr);
                }
                result.put("operationStatus",status);
                helper.saveLocationToCloud(result);
            }catch(JSONException e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first geocoder result and ends every address line with a newline; returns an empty
     * string when geocoding throws.
     */
    private static String getCompleteAddressString(Context ctx, double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("loction address", strReturnedAddress.toString());
            } else {
                Log.w("loction address", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("loction address", "Canont get Address!");
        }
        return strAdd;
    }

    /**
     * "time" is the current clock, not the fix's own time; a failed put leaves the fields added so
     * far.
     */
    public static JSONObject prepareLocation(Location location, String address) {
        JSONObject locationObject = new JSONObject();
        try {
            locationObject.put("latitude", location.getLatitude());
            locationObject.put("longitude", location.getLongitude());
            locationObject.put("accuracy", location.getAccuracy());
            locationObject.put("altitude", location.getAltitude());
            locationObject.put("address", address);
            locationObject.put("time", System.currentTimeMillis());
            locationObject.put("speed", speedKMH(location)); //kmph
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return locationObject;
    }

    /**
     * Converts metres per second to km/h with two half-up roundings, e.g. 2.5 m/s stays 2.5, then
     * times 3.6 gives 9.0.
     */
    private static double speedKMH(Location location) {
        return round(round(location.getSpeed(),3, BigDecimal.ROUND_HALF_UP)*3.6,3, BigDecimal.ROUND_HALF_UP);
    }

    public static double round(double value, int places, int roundingType) {
        // The BigDecimal holds the exact binary value of the double, so rounding applies to that
        // exact value.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, roundingType);
        return bd.doubleValue();
    }
    /**
     * Great-circle distance in kilometres on a sphere of radius 6371 km, e.g. points one degree of
     * latitude apart on the same meridian give 2·asin(sin(0.5°))·6371 ≈ 111.19 km.
     */
    static double haversineDistance(double startLat, double startLon,
                                    double endLat, double endLon) {
        double dLat = Math.toRadians((endLat - startLat));
        double dLon = Math.toRadians((endLon - startLon));

        startLat = Math.toRadians(startLat);
        endLat = Math.toRadians(endLat);

        double a = Math.pow((Math.sin(dLat / 2)), 2) + Math.pow(Math.sin(dLon / 2), 2) * Math.cos(startLat) * Math.cos(endLat);
        double c = 2 * Math.asin(Math.sqrt(a));
        double R = 6371;
        return R * c;
    }

    /**
     * Asks for up to 5 results but uses only the first, joining its lines with no separator; the
     * text is kept in the static field and also saved under "addressFragments".
     */
    public static String getAddress(Location mCurrentLocation, Context context) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        addresses = null;
        Address address = null;
        addressFragments= "";
        try {
            addresses = geocoder.getFromLocation(
                    mCurrentLocation.getLatitude(),
                    mCurrentLocation.getLongitude(),
                    5);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e(TAG, "error", ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e(TAG, "Latitude = "+mCurrentLocation.getLatitude() + ", Longitude = " +mCurrentLocation.getLongitude(), illegalArgumentException);
        }

        // Also reached when the lookup threw before addresses was assigned, since it was reset to
        // null above.
        if (addresses == null || addresses.size() == 0) {
                Log.i(TAG, "ERORR");
            addressFragments = "NO ADDRESS FOUND";
        } else {

            // Join the address lines of the first result.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments = addressFragments + address.getAddressLine(i);
            }

        }
        LocationRequestHelper helper = LocationRequestHelper.getInstance(context);
        helper.setValue("addressFragments", addressFragments);
        return addressFragments;

    }

    public static void showNotificationOngoing(Context context, String message, String status) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses one
        // PendingIntent for request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(context)
                .setContentTitle(status+DateFormat.getDateTimeInstance().format(new Date())+":"+accuracy)
                .setContentText(addressFragments.toString())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setStyle(new Notification.BigTextStyle().bigText(addressFragments.toString()))
                .setAutoCancel(true).build();
        // The fixed id 3000 makes each call replace the previous ongoing notification.
        notificationManager.notify(3000, notification);
    }

    public static void removeNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only id 3000.
        notificationManager.cancelAll();
    }

    /**
     * Sets the status on every history entry whose id matches, ignoring case, and writes the array
     * back even when none match.
     */
    public static  void updateNotificationStatus(Context context, JSONObject newBroadcast, String status) {
        try {
            String historyStr = LocationRequestHelper.getInstance(context).getStringValue("history", "[]");
            JSONArray history = new JSONArray(historyStr);
            for(int i=0;i<history.length();i++) {
                JSONObject prev = history.getJSONObject(i);
                if (prev.getString("id").equalsIgnoreCase(newBroadcast.getString("id"))) {
                    prev.put("status", status);
                }
            }
            LocationRequestHelper.getInstance(context).setValue("history", history.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only entries that are still "pending" change; lastConnectTime and history are written only
     * when at least one entry changed.
     */
    public static  void updateNotificationStatusIfPending(Context context, JSONObject orig, String status) {
        try {
            String historyStr = LocationRequestHelper.getInstance(context).getStringValue("history", "[]");
            JSONArray history = new JSONArray(historyStr);
            boolean someUpdated = false;
            for(int i=0;i<history.length();i++) {
                JSONObject prev = history.getJSONObject(i);
                if (prev.getString("id").equalsIgnoreCase(orig.getString("id"))
                && "pending".equalsIgnoreCase(prev.getString("status"))) {
                    prev.put("status", status);
                    someUpdated = true;
                }
            }
            if(someUpdated) {
                LocationRequestHelper.getInstance(context).setValue("lastConnectTime", System.currentTimeMillis());
                LocationRequestHelper.getInstance(context).setValue("history", history.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
