// Stand-in for Play services' fused LocationListener (not served): receives location fixes. Not the library's code.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
