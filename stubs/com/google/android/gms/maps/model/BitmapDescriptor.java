// Stand-in for Play services maps' BitmapDescriptor (not served): the image of a marker, which is never drawn.
// Not the library's code.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
