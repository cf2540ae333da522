// Stand-in for Fabric (not served): with() only notes the kits it was given in the log; nothing is sent anywhere.
// Not the library's code.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Returns nothing here; the library's with returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit started: " + kit);
        }
    }
}
