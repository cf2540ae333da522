/*
 * Shared setup for the device tests. start resets the app, sets location permissions and an
 * enabled Bluetooth adapter, and adds a confirmed rider to the cloud, optionally paired with the
 * first DeviceStandIn in range. logIn then walks the launcher and login screen with the EMAIL and
 * PASSWORD that start registered, so start must come first. confirmDialog presses the positive
 * button of whatever dialog is latest.
 */
package bike.smarthalo.app.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.sdk.device.DeviceStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the device tests share: a clean store and device, the cloud API stand-in with a rider, the
 * login screen.
 */
final class DeviceFlows {
    static final String EMAIL = "rider@example.com";
    static final String PASSWORD = "secret123";

    private DeviceFlows() {
    }

    /**
     * Starts the cloud with a confirmed rider; when paired, the rider owns the first device in range.
     */
    static CloudApiServer.User start(boolean paired) throws IOException {
        Screens.startClean();
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and an enabled adapter are in place before any screen opens, so the
        // app finds them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CloudApiServer.User user = Screens.cloud.addUser(EMAIL, PASSWORD, "Alex", new Date(90, 0, 1));
        user.isConfirmed = true;
        // Pairing sets both sides: the account names the device and the device takes the account's
        // device password, which the connection tests need to match.
        if (paired) {
            DeviceStandIn device = DeviceStandIn.inRange().get(0);
            user.deviceId = device.id;
            device.password = user.devicePass;
        }
        return user;
    }

    /** From the launcher, logs in on the login screen; returns the next screen. */
    static Activity logIn() throws Exception {
        Activity intro = AppStart.launch();
        intro.findViewById(R.id.login_button).performClick();
        Activity login = Screens.next();
        ((EditText) login.findViewById(R.id.email_edit_text)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(PASSWORD);
        login.findViewById(R.id.login_user_button).performClick();
        // the services run once logged in, as they would be started then
        Application app = RuntimeEnvironment.getApplication();
        // Polls every 10 ms for up to 30 seconds, idling the main looper so the login request's
        // callbacks run, until the login has started its next activity; on timeout the loop simply
        // ends without failing.
        for (long end = System.currentTimeMillis() + 30_000; shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppStart.runServices();
        // The screen the login started, taken only after the services have run.
        return Screens.next();
    }

    /**
     * Idles first so a dialog shown by a posted step already exists, then clicks the latest
     * dialog's positive button; the cast assumes that dialog is an AlertDialog.
     */
    static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
