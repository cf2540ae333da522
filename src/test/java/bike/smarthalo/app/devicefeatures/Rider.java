/*
 * Sets up a signed-in rider for the device feature tests. The constructor resets the app, adds a
 * confirmed user who owns the first DeviceStandIn in range, enables the notification listener and
 * logs in through the app's own presenter, waiting until the login succeeds. openApp must follow
 * before a test reads the device, since it waits for the device to be linked and delivers the
 * started services; stop closes the screens and the firmware server if offerFirmware started one.
 * flip, toggle and dialog are the shared ways the tests press switches and read dialogs.
 */
package bike.smarthalo.app.devicefeatures;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.responses.SHUserResponse;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.presenters.BasePresenter;
import bike.smarthalo.app.services.NotificationsHandlerService;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.ota.FirmwareUpdateServer;
import bike.smarthalo.sdk.device.DeviceStandIn;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A rider who owns the first device in range: signs in as the login screen does (through the app's
 * user cloud manager, against the cloud stand-in), has granted the notification listener, and opens
 * the app from its launcher.
 */
class Rider {
    final CloudApiServer.User user;
    final DeviceStandIn device;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only set by offerFirmware; null otherwise, which stop checks before stopping it.
     */
    private FirmwareUpdateServer updateServer;

    /**
     * authLevel is copied onto the cloud user; the no-argument constructor passes PUBLIC.
     */
    Rider(String authLevel) throws Exception {
        Screens.startClean();
        device = DeviceStandIn.inRange().get(0);
        user = Screens.cloud.addUser("rider@example.com", "secret", "Alex", new Date(0));
        user.deviceId = device.id;
        user.isConfirmed = true;
        user.language = "en";
        user.authLevel = authLevel;

        // Writes the secure setting that lists enabled notification listeners, holding only this
        // app's listener, so the app finds the access granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationsHandlerService.class).flattenToString());
        AtomicBoolean isSignedIn = new AtomicBoolean();
        new SignIn(app).login("rider@example.com", "secret", isSignedIn);
        // The looper alone runs meanwhile: the SDK's start the login asks for waits for openApp,
        // which runs the app's services.
        for (long end = System.currentTimeMillis() + 30_000; !isSignedIn.get() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // Each step advances the main looper by 10 ms so delayed callbacks run; the wait gives
            // up after 30 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the setup rather than going on when the login never succeeded.
        assertTrue("signed in", isSignedIn.get());
    }

    Rider() throws Exception {
        this("PUBLIC");
    }

    /**
     * Has the update server, which the app asks on connecting, offer this firmware.
     */
    void offerFirmware(String version) throws IOException {
        // Started with the key read from the SH_BARRACKS_KEY environment variable, then given one
        // package to offer.
        updateServer = FirmwareUpdateServer.start(0, System.getenv("SH_BARRACKS_KEY"));
        updateServer.setPackage(version, "Faster turn alerts", null);
        // Points the app's update URL setting at this server; it has to be set before openApp for
        // the check on connecting to reach it.
        System.setProperty(SHServerSettings.BARRACKS_URL_SETTING, updateServer.baseUrl());
    }

    /**
     * The screen the launcher leads to, once the device is linked and the app knows it.
     */
    Activity openApp() throws Exception {
        Activity activity = AppStart.launch();
        // The device gets its password once the app links to it, so a non-null password means the
        // device is linked.
        Screens.waitFor(() -> device.password != null);
        // Services the launch started are delivered only here, after linking.
        AppStart.deliverStartedServices();
        return activity;
    }

    SHSettings settings() {
        // Read on each call, so tests see what the last action saved.
        return UserSettingsManager.getUserSettings(app, true);
    }

    void stop() {
        Screens.close();
        if (updateServer != null) updateServer.stop();
    }

    /**
     * Slides one of the app's two-sided settings switches to its other side.
     */
    static void flip(View settingsSwitch) {
        ViewGroup layout = settingsSwitch.findViewById(R.id.switch_layout);
        // Clicks the layout's last child, then idles so the change is saved and sent before the
        // caller asserts.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        Screens.idle();
    }

    /**
     * Taps the status bar's on/off switch of a tab.
     */
    static void toggle(View statusBar) {
        // Idles afterwards so the switch's device command and saved setting are done before the
        // caller asserts.
        statusBar.findViewById(R.id.statusSwitch).performClick();
        Screens.idle();
    }

    static AlertDialog dialog() {
        // Only the most recent dialog; the cast fails if that dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Extends BasePresenter only to reach its userCloudManager, the login path the app's own
     * screens use.
     */
    private static class SignIn extends BasePresenter {
        SignIn(Context context) {
            super(context);
        }

        /**
         * isDone is set only on success; a failed login leaves it false, which the constructor's
         * wait then reports.
         */
        void login(String email, String password, AtomicBoolean isDone) {
            userCloudManager.loginAndInitializeUser(email, password, new RequestCallback() {
                @Override
                public void onSuccess(SHUserResponse response) {
                    isDone.set(true);
                }
            });
        }
    }
}
