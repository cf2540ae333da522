/*
 * One static check of whether the active network is connected.
 */
package bike.smarthalo.app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SHConnectivityHelper {

    /**
     * True when the phone has a connected network, over Wi-Fi or mobile data.
     */
    public static boolean isDataAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both yield null, which the return
        // treats as no data, so neither case throws.
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
}
