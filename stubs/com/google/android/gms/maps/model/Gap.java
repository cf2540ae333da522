// Stand-in for Play services maps' Gap (not served): an empty stretch of a polyline pattern. Not the library's code.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    /**
     * The length is dropped; the library's Gap keeps it in its length field.
     */
    public Gap(float length) {
    }
}
