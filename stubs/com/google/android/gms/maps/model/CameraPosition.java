// Stand-in for Play services maps' CameraPosition (not served): where the camera looks and at what zoom.
// Not the library's code.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // A null target is kept here; the library's constructor rejects it.
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
