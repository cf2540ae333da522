/*
 * Builds explicit intents aimed at SHDeviceService, each tagged with one of the action strings
 * below. The request methods start the service at once through Context.startService. The login
 * request also carries the password, device id and tester flag as extras, which the service must
 * read back under the same keys. The active-scan intent is only returned, so the caller decides
 * when and how it is delivered.
 */
package bike.smarthalo.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Starts SHDeviceService with a request; the service acts on the intent's action.
 */
public class SHDeviceServiceStartHelper {
    /**
     * These action strings are the only link between callers and the service, so changing a value
     * here without changing the service's matching breaks that request.
     */
    public static final String ACTION_START_SCANNING = "bike.smarthalo.sdk.ACTION_START_SCANNING";
    public static final String ACTION_CONNECT_TO_KNOWN_DEVICE = "bike.smarthalo.sdk.ACTION_CONNECT_TO_KNOWN_DEVICE";
    public static final String ACTION_ACTIVE_SCAN_FOR_KNOWN_DEVICE = "bike.smarthalo.sdk.ACTION_ACTIVE_SCAN_FOR_KNOWN_DEVICE";
    public static final String ACTION_LOGIN = "bike.smarthalo.sdk.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "bike.smarthalo.sdk.ACTION_LOGOUT";

    /**
     * Extra keys for the login request; putExtra stores them as a String, a String and a boolean.
     */
    public static final String EXTRA_DEVICE_PASSWORD = "bike.smarthalo.sdk.EXTRA_DEVICE_PASSWORD";
    public static final String EXTRA_DEVICE_ID = "bike.smarthalo.sdk.EXTRA_DEVICE_ID";
    public static final String EXTRA_IS_TESTER = "bike.smarthalo.sdk.EXTRA_IS_TESTER";

    /**
     * Lists the devices in range, for pairing.
     */
    public static void requestStartScanning(Context context) {
        context.startService(getIntent(context, ACTION_START_SCANNING));
    }

    /**
     * Stops listing devices and reconnects to the saved device at its saved address.
     */
    public static void requestConnectToKnownDevice(Context context) {
        context.startService(getIntent(context, ACTION_CONNECT_TO_KNOWN_DEVICE));
    }

    /**
     * Sets the device password and the user's device (null or empty when the user has none) and connects to it.
     */
    public static void requestLogin(Context context, String devicePassword, String deviceId, boolean isTester) {
        Intent intent = getIntent(context, ACTION_LOGIN);
        intent.putExtra(EXTRA_DEVICE_PASSWORD, devicePassword);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_IS_TESTER, isTester);
        context.startService(intent);
    }

    /**
     * Disconnects and forgets the saved device and the password.
     */
    public static void requestLogout(Context context) {
        context.startService(getIntent(context, ACTION_LOGOUT));
    }

    /**
     * Scans for the saved device and connects to it when found.
     */
    public static Intent getActiveScanForKnownDeviceIntent(Context context) {
        // Nothing is started here; the intent has no effect until someone delivers it to the
        // service.
        return getIntent(context, ACTION_ACTIVE_SCAN_FOR_KNOWN_DEVICE);
    }

    private static Intent getIntent(Context context, String action) {
        return new Intent(context, SHDeviceService.class).setAction(action);
    }
}
