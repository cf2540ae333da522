// Stand-in for Play services maps (not served): told when a MapView's map is ready. Not the library's code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
