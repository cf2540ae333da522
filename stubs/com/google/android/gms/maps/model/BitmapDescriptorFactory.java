// Stand-in for Play services maps' BitmapDescriptorFactory (not served): wraps a bitmap as a marker image.
// Not the library's code.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Drops the bitmap; the library's descriptor keeps it as the marker image.
        return new BitmapDescriptor();
    }
}
