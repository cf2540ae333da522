// Stand-in for Play services' PlaceBufferResponse (not served): the places found by a lookup. Not the library's code.
package com.google.android.gms.location.places;

import java.util.List;

public final class PlaceBufferResponse {

    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = places;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int index) {
        return places.get(index);
    }

    /** Nothing is held outside the Java heap here. */
    public void release() {
    }
}
