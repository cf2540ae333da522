// Stand-in for Play services maps' MarkerOptions (not served): what a marker is created with. Not the library's code.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Dropped, like the icon; the library keeps both for getAnchorU and getIcon.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
