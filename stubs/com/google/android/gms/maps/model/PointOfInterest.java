// Stand-in for Play services maps' PointOfInterest (not served): a tapped place on the map. Not the library's code.
package com.google.android.gms.maps.model;

public final class PointOfInterest {

    public final LatLng latLng;
    public final String placeId;
    public final String name;

    public PointOfInterest(LatLng latLng, String placeId, String name) {
        this.latLng = latLng;
        this.placeId = placeId;
        this.name = name;
    }
}
