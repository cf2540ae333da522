// Stand-in for Play services' Places (not served): gives the GeoDataClient that searches the stand-in's place list.
// Not the library's code.
package com.google.android.gms.location.places;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Context context, PlacesOptions options) {
        return new GeoDataClient();
    }
}
