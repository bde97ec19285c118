/*
 * Stand-in for Google Maps (its renderer needs Google Play services, which is not here): only what
 * MapsActivity calls. The map is drawn as text: each marker with its title and position.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
