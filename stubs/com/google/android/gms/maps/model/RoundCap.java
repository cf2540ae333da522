// Stand-in for Play services maps' RoundCap (not served): a rounded polyline end. Not the library's code.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
