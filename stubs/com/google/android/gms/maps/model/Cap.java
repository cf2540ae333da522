// Stand-in for Play services maps' Cap (not served): how a polyline's end is drawn. Not the library's code.
package com.google.android.gms.maps.model;

public class Cap {
}
