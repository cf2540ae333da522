/*
 * Tests the firmware update flow from connect to install: what the check sends, when an update is
 * offered, and how the install screen reports a download or transfer failure and a retry. Each
 * test goes through start, which sets the server's package, points the app at that server with a
 * system property, starts the main screen and waits for a check to reach the server. An offered
 * update shows up as a prompt and as an entry in the notification list. assertNoPrompt waits a
 * fixed time and checks that neither appears. dfuPackage builds the zip the server serves.
 */
package bike.smarthalo.app.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.DFUActivity;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.ota.FirmwareUpdateServer;
import bike.smarthalo.sdk.device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firmware update from the app's start: the rider is logged in, the device connects and reports its
 * firmware (1.7.0.0), the central service asks the update server stand-in, which holds a package.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /** The key the app sends: KeyManager reads this setting, and the server is given the same one. */
    private static final String APP_KEY = System.getenv("SH_BARRACKS_KEY");

    private MainScreen screen;
    /** An update server given another key than the app's, for the one test that needs it. */
    private FirmwareUpdateServer refusingServer;

    @Before
    public void setUp() throws Exception {
        screen = new MainScreen();
        screen.pairDevice();
        // the rider allowed storage when the install asked for it
        shadowOf(screen.app).grantPermissions(SHPermissionsHelper.storagePermissions);
    }

    @After
    public void tearDown() {
        screen.stop();
        // Only aRefusedKeyGivesNoUpdate creates this server, so it can be null here.
        if (refusingServer != null) refusingServer.stop();
    }

    @Test
    public void theCheckOnConnectSendsTheDeviceFirmwareAndANewerPackageIsOffered() throws Exception {
        Activity main = start(screen.updateServer, "1.8.0.0", dfuPackage());
        AlertDialog prompt = MainScreen.awaitPrompt();

        // The check sends the device's firmware version, and the device id in upper case as the
        // unit id.
        assertEquals("1.7.0.0", screen.updateServer.getLastCheck().get("versionId").getAsString());
        assertEquals(DeviceStandIn.inRange().get(0).id.toUpperCase(), screen.updateServer.getLastCheck().get("unitId").getAsString());
        assertTrue(AppStart.texts(prompt.getWindow().getDecorView()).contains("A firmware update is available"));
        ListView notifications = main.findViewById(R.id.notifications_list);
        // The offer is also listed as one notification in the drawer.
        Screens.waitFor("the update listed", () -> notifications.getAdapter().getCount() == 1);
    }

    @Test
    public void installDownloadsThePackageThenTheTransferEndsInItsErrorAndCanBeRetried() throws Exception {
        start(screen.updateServer, "1.8.0.0", dfuPackage());
        MainScreen.awaitPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click start the install screen before Screens.next takes it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity dfu = Screens.next(DFUActivity.class);
        // The install screen shows the release note that start set for the package.
        assertTrue(AppStart.texts(dfu.getWindow().getDecorView()).contains("Faster turn alerts"));

        dfu.findViewById(R.id.progressButton).performClick();
        Screens.waitFor(() -> AppStart.texts(dfu.getWindow().getDecorView()).contains("Download complete"));
        assertEquals(1, screen.updateServer.getDownloadCount());
        // After the download, the transfer fails and the screen offers Try again.
        Screens.waitFor(() -> AppStart.texts(dfu.getWindow().getDecorView()).contains("Update failed"));
        assertTrue(AppStart.texts(dfu.getWindow().getDecorView()).contains("Try again"));

        dfu.findViewById(R.id.progressButton).performClick();
        // A retry shows Updating at once and downloads the package again, so the count reaches 2
        // before it fails again.
        assertTrue(AppStart.texts(dfu.getWindow().getDecorView()).contains("Updating…"));
        Screens.waitFor(() -> screen.updateServer.getDownloadCount() == 2 && AppStart.texts(dfu.getWindow().getDecorView()).contains("Update failed"));
    }

    @Test
    public void theSameVersionAsTheDeviceGivesNoUpdate() throws Exception {
        Activity main = start(screen.updateServer, "1.7.0.0", dfuPackage());

        assertNoPrompt(main);
    }

    @Test
    public void aRefusedKeyGivesNoUpdate() throws Exception {
        // The "not-" prefix makes this server's key differ from APP_KEY, so it refuses the app's
        // check.
        refusingServer = FirmwareUpdateServer.start(0, "not-" + APP_KEY);
        Activity main = start(refusingServer, "1.8.0.0", dfuPackage());

        assertNoPrompt(main);
    }

    @Test
    public void aPackageThatFailsToDownloadShowsTheError() throws Exception {
        // With a null package the download fails, and no download is counted.
        start(screen.updateServer, "1.8.0.0", null);
        MainScreen.awaitPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity dfu = Screens.next(DFUActivity.class);

        dfu.findViewById(R.id.progressButton).performClick();
        Screens.waitFor(() -> AppStart.texts(dfu.getWindow().getDecorView()).contains("Update failed"));

        assertEquals(0, screen.updateServer.getDownloadCount());
        assertTrue(AppStart.texts(dfu.getWindow().getDecorView()).contains("Try again"));
    }

    private Activity start(FirmwareUpdateServer updateServer, String versionId, byte[] firmwarePackage) throws Exception {
        updateServer.setPackage(versionId, "Faster turn alerts", firmwarePackage);
        // Set before the screen starts, so the check goes to the given server.
        System.setProperty(SHServerSettings.BARRACKS_URL_SETTING, updateServer.baseUrl());
        Activity main = screen.start();
        // Waits until at least one check has reached the server, so each test sees its outcome.
        Screens.waitFor(() -> updateServer.getCheckCount() > 0);
        return main;
    }

    private void assertNoPrompt(Activity main) throws Exception {
        // Waits about a second in 20 ms steps, delivering started services at each step, so a late
        // check result has time to show.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            AppStart.deliverStartedServices();
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Passes if there is no dialog or the latest one is not showing. The notification list
        // must also be empty.
        assertFalse(prompt != null && prompt.isShowing());
        assertEquals(0, ((ListView) main.findViewById(R.id.notifications_list)).getAdapter().getCount());
    }

    /** A firmware package as the DFU library takes it: a manifest naming the init packet and the image. */
    private static byte[] dfuPackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            // The manifest names app.bin and app.dat, the two entries written next.
            zip.write("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("app.dat"));
            zip.write(new byte[140]);
            zip.putNextEntry(new ZipEntry("app.bin"));
            // The init packet entry holds 140 bytes and the image entry 60000 bytes.
            zip.write(new byte[60000]);
        }
        return bytes.toByteArray();
    }
}
