/*
 * Sets up the app's main screen for a test. The constructor resets shared state with
 * Screens.startClean, starts a WebsiteServer and a FirmwareUpdateServer, points the app at them
 * through system properties, and adds a confirmed account to Screens.cloud. Tests may then change
 * user or call pairDevice before start(), which stores the login and permissions and calls
 * launch(). launch() can also be called alone to restart the app on the same stored login. stop()
 * closes Screens and both servers and must run after each test.
 */
package bike.smarthalo.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.ota.FirmwareUpdateServer;
import bike.smarthalo.sdk.device.DeviceStandIn;
import bike.smarthalo.web.WebsiteServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app to its main screen as a rider finds it after logging in on an earlier run: the
 * cloud stand-in holds the account, the phone keeps what the login stored (user, token, settings,
 * permissions asked) and the app starts from its launcher. The web pages the app names are
 * served by the website stand-in.
 */
class MainScreen {
    /**
     * Path under website.baseUrl() where the features page is looked for; MainScreenTest puts a
     * page here and expects the WebView to load exactly baseUrl plus this path.
     */
    static final String FEATURES_PAGE = "en/features/android-1-12-0";

    final Application app = RuntimeEnvironment.getApplication();
    final WebsiteServer website;
    final CloudApiServer.User user;
    /** Answers the firmware update check; it holds no package until a test gives it one. */
    final FirmwareUpdateServer updateServer;

    MainScreen() throws Exception {
        Screens.startClean();
        website = WebsiteServer.start(0);
        // The URL is read back from the server rather than fixed, and is set before any launch so
        // the app looks for the features page here.
        System.setProperty(SHServerSettings.FEATURES_URL_SETTING, website.baseUrl());
        updateServer = FirmwareUpdateServer.start(0, System.getenv("SH_BARRACKS_KEY"));
        System.setProperty(SHServerSettings.BARRACKS_URL_SETTING, updateServer.baseUrl());
        // The birth date is thirty years before now. 30L makes the product a long, because 30 *
        // 365 * 24 * 3600 * 1000 = 946,080,000,000 ms would overflow an int.
        user = Screens.cloud.addUser("rider@example.com", "secret", "Alex", new Date(System.currentTimeMillis() - 30L * 365 * 24 * 3600 * 1000));
        user.isConfirmed = true;
    }

    /**
     * Pairs the first device in range with the account, as pairing leaves them.
     */
    DeviceStandIn pairDevice() {
        // Index 0 is used here, whereas MapHost takes index 1, so the two helpers pair different
        // devices.
        DeviceStandIn device = DeviceStandIn.inRange().get(0);
        // Both sides are linked: the account names the device, and the device takes the account's
        // devicePass as its password.
        user.deviceId = device.id;
        device.password = user.devicePass;
        return device;
    }

    /**
     * Logs in with the account, stores what the login stores, and starts the app.
     */
    MainActivity start() throws Exception {
        Screens.storeLogin("rider@example.com", "secret");
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
        // Location permission is granted up front so that the fix launch() feeds reaches the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return launch();
    }

    /**
     * Starts the app from its launcher and, once the session has started, gives the phone a
     * location fix, from which the map sets the rider's units on a first run.
     */
    MainActivity launch() throws Exception {
        Activity activity = AppStart.launch();
        assertTrue("reached " + activity, activity instanceof MainActivity);
        Screens.awaitSession();
        Screens.fix(45.5017, -73.5673);
        // launch() returns only after the stored user has a distanceMetric, which the app sets
        // from the fix above on a first run.
        Screens.waitFor(() -> UserStorageManager.getUser().realmGet$distanceMetric() != null);
        return (MainActivity) activity;
    }

    /** Opens one of the main screen's two drawers. */
    static MainActivity openDrawer(MainActivity activity, int drawerId) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(activity.findViewById(drawerId), false);
        // The drawer opens without animation (false), and idling then lets callers tap its entries
        // at once.
        Screens.idle();
        return activity;
    }

    /** Waits for the firmware update prompt. */
    static AlertDialog awaitPrompt() throws InterruptedException {
        // Both checks are needed, because the latest dialog may be of another type, or an
        // AlertDialog that is no longer showing.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Lets the screen draw for a while, as the display would, so that view animations run.
     */
    static void playFrames(Activity activity, long millis) {
        View decorView = activity.getWindow().getDecorView();
        // Width and height are clamped to at least 1 because a bitmap cannot be created with a
        // zero dimension, which a view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decorView.getWidth(), 1), Math.max(decorView.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Time moves in 50 ms steps with a draw after each, so 1000 ms gives 20 frames; the
        // closing idle runs whatever is still due.
        for (long time = 0; time < millis; time += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decorView.draw(new Canvas(bitmap));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        Screens.close();
        website.stop();
        updateServer.stop();
    }
}
