// Stand-in for Play services maps' PatternItem (not served): one piece of a polyline's stroke pattern. Not the
// library's code.
package com.google.android.gms.maps.model;

public class PatternItem {
}
