/*
 * Stand-in for Google Maps (its renderer needs Google Play services, which is not here): only what
 * MapsActivity calls. The map is drawn as text: each marker with its title and position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
