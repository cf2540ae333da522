// Stand-in for Play services maps' UiSettings (not served): which map controls would be shown. Not the library's code.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
