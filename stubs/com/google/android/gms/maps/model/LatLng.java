// Stand-in for Play services maps' LatLng (not served): a latitude (clamped to -90..90) and longitude (wrapped to
// -180..180) in degrees. Not the library's code.
package com.google.android.gms.maps.model;

/**
 * Equality is by identity here; the library's LatLng compares latitude and longitude.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = -180.0 <= longitude && longitude < 180.0 ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
