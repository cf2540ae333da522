// Stand-in for Play services maps' UiSettings (not served): nothing is drawn, so no map control is shown. Not the
// library's code.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
