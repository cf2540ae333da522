// Stand-in for Play services maps' Polyline (not served): a line kept in its map's memory under a stable id until
// removed; its points can be replaced. Not the library's code.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final String id;
    private final Collection<Polyline> map;
    private List<LatLng> points;
    private boolean clickable;

    /** Made by the map, which passes the collection holding its polylines. */
    public Polyline(String id, PolylineOptions options, Collection<Polyline> map) {
        this.id = id;
        this.map = map;
        this.points = new ArrayList<>(options.points);
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        map.remove(this);
    }
}
