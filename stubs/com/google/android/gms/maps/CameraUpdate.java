// Stand-in for Play services maps' CameraUpdate (not served): a move of the camera, worked out from the current
// position and the map's free area in pixels. Not the library's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
