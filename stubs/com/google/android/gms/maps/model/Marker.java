// Stand-in for Play services maps' Marker (not served): a marker kept in its map's memory under a stable id until
// removed. Not the library's code.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final Collection<Marker> map;

    /** Made by the map, which passes the collection holding its markers. */
    public Marker(String id, MarkerOptions options, Collection<Marker> map) {
        this.id = id;
        this.options = options;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /**
     * Does nothing here; the library's Marker opens its info window on the map.
     */
    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
