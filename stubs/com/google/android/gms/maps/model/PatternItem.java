// Stand-in for Play services maps' PatternItem (not served): one piece of a polyline's stroke pattern, with its
// length in pixels. Not the library's code.
package com.google.android.gms.maps.model;

public class PatternItem {

    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
