// Stand-in for Play services maps' Dash (not served): a drawn stretch of a polyline pattern. Not the library's code.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    /**
     * The length is dropped; the library's Dash keeps it in its length field.
     */
    public Dash(float length) {
    }
}
