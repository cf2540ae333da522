// Stand-in for Play services maps' CameraUpdateFactory (not served): camera moves to a point at a zoom, or to fit a box
// (Web Mercator zoom, 256 px tiles, the padding kept free on each side). Not the library's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> {
            int freeWidth = width - 2 * padding;
            int freeHeight = height - 2 * padding;
            // Where the map has no size yet, Play services throws IllegalStateException instead of
            // moving the camera.
            if (freeWidth <= 0 || freeHeight <= 0) {
                // No room laid out yet: centre on the box and keep the zoom.
                return new CameraPosition(bounds.getCenter(), current.zoom);
            }
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(zoomFor(freeWidth, lngFraction), zoomFor(freeHeight, latFraction));
            return new CameraPosition(bounds.getCenter(), (float) Math.max(0.0, Math.min(21.0, zoom)));
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double zoomFor(int pixels, double worldFraction) {
        return worldFraction <= 0 ? Double.MAX_VALUE : Math.log(pixels / 256.0 / worldFraction) / Math.log(2);
    }
}
