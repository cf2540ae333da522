/*
 * Static helpers for the scan permissions and for telling whether the phone runs API 26 or newer.
 */
package bike.smarthalo.sdk;

import android.Manifest;
import android.os.Build;

public class SHSdkHelpers {

    /**
     * Permissions needed to scan for the device.
     */
    public static String[] getBlePermissions() {
        // A fresh array on every call.
        return new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
