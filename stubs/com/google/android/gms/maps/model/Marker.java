/*
 * Stand-in for Google Maps (its renderer needs Google Play services, which is not here): only what
 * MapsActivity calls. The map is drawn as text: each marker with its title and position.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    /** "Passenger at 12.5,77.25 (hue 120.0)" */
    @Override
    public String toString() {
        return options.title + " at " + options.position + (options.icon == null ? "" : " (hue " + options.icon.hue + ")");
    }
}
