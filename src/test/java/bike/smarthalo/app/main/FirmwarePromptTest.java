package bike.smarthalo.app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.DFUActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.models.PresentationModels.Notification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check runs when the device reports its firmware on connect; MainActivity prompts
 * for an Available update only, and lists any update in the right drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwarePromptTest {
    /**
     * Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000. The long literal keeps the
     * product in long arithmetic.
     */
    private static final long THREE_DAYS_MS = 3L * 24 * 3600 * 1000;
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new MainScreen();
        screen.pairDevice();
        // A null package is enough here, because these tests go no further than starting the
        // install.
        screen.updateServer.setPackage("1.8.0.0", "Faster turn alerts", null);
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void laterPostponesTheUpdatePromptForThreeDays() throws Exception {
        screen.start();
        AlertDialog prompt = MainScreen.awaitPrompt();

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long postponedUntil = Long.parseLong(AppStorageManager.getItem("POSTPONED_FIRMWARE_UPDATE_TIME"));
        // The stored time must be now plus three days, within one minute, to allow for the time
        // the test takes.
        assertTrue(Math.abs(postponedUntil - System.currentTimeMillis() - THREE_DAYS_MS) < 60_000);
        // Counts the dialogs shown so far, so the relaunch can be checked to add none.
        int shownDialogs = ShadowDialog.getShownDialogs().size();
        awaitFirmwareNotification(screen.launch());
        // A real 700 ms pause and an idle give a late prompt time to appear before the count is
        // compared.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shownDialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aDismissedPromptComesBackAndUpdateOpensTheInstall() throws Exception {
        screen.start();
        // Cancelling, unlike Later, must store no postpone time, so the next launch prompts again.
        MainScreen.awaitPrompt().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppStorageManager.getItem("POSTPONED_FIRMWARE_UPDATE_TIME"));

        screen.launch();
        MainScreen.awaitPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(DFUActivity.class.getName(), install.getComponent().getClassName());
        // The install screen receives the Available state.
        assertEquals(FirmwareUpdateState.Available, install.getSerializableExtra(DFUActivity.DFU_EXTRA_FIRMWARE_UPDATE_STATE));
    }

    @Test
    public void aTesterUpdateIsListedWithoutAPromptAndOpensTheInstall() throws Exception {
        // A BETA user gets the update as RequiredForTester, which is listed in the drawer but not
        // prompted.
        screen.user.authLevel = "BETA";
        MainActivity activity = screen.start();
        int position = awaitFirmwareNotification(activity);
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        ListView notifications = activity.findViewById(R.id.notifications_list);
        // Clicking the listed update must open the install screen.
        notifications.performItemClick(notifications.getChildAt(position), position, 0);

        Intent install = shadowOf(screen.app).getNextStartedActivity();
        assertEquals(DFUActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(FirmwareUpdateState.RequiredForTester, install.getSerializableExtra(DFUActivity.DFU_EXTRA_FIRMWARE_UPDATE_STATE));
    }

    /**
     * Opens the right drawer and waits for its firmware update notification; returns its position.
     */
    private static int awaitFirmwareNotification(MainActivity activity) throws InterruptedException {
        MainScreen.openDrawer(activity, R.id.right_drawer);
        ListView notifications = activity.findViewById(R.id.notifications_list);
        // A one-element array lets the lambda set the position. -1 means nothing has been found
        // yet.
        int[] position = {-1};
        Screens.waitFor(() -> {
            for (int i = 0; i < notifications.getCount(); i++) {
                // If several entries match, the loop keeps the last matching position.
                if (((Notification) notifications.getItemAtPosition(i)).getNotificationType() == Notification.NotificationType.FirmwareUpdate) position[0] = i;
            }
            return position[0] >= 0;
        });
        return position[0];
    }
}
