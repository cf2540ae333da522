// Stand-in for Play services' PlacesOptions (not served): options for a Places client; the app passes none.
// Not the library's code.
package com.google.android.gms.location.places;

public final class PlacesOptions {

    private PlacesOptions() {
    }
}
