/*
 * Drives the main screen's alarm tab for a signed-in Rider and checks each change both on the
 * device object and in the stored settings. alarmTab opens the app and switches to the tab; the
 * tests arm and disarm, flip sensitivity on current and older firmware, and enter tap codes
 * through tap, which turns an S/L string into short and long clicks. A new Rider is made before
 * every test and stopped after it, so no state carries across tests.
 */
package bike.smarthalo.app.devicefeatures;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.DFUActivity;
import bike.smarthalo.app.activities.TapCodeActivity;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Replaced before each test, so each one starts with a fresh device and cloud.
     */
    private Rider rider;

    @Before
    public void signIn() throws Exception {
        rider = new Rider();
    }

    @After
    public void stop() {
        rider.stop();
    }

    private Activity alarmTab() throws Exception {
        Activity main = rider.openApp();
        main.findViewById(R.id.alarm_tab).performClick();
        // Idled so the tab is laid out and its device reads are done before the test looks at it.
        Screens.idle();
        return main;
    }

    @Test
    public void theAlarmTabArmsAndDisarmsTheDeviceAndSetsItsSensitivity() throws Exception {
        // Stored before the tab opens so arming has a code to send; two alarm triggers should read
        // as twice in the recap.
        UserSettingsManager.updateUserAlarmCode("SLSSL");
        rider.device.alarmTriggersCount = 2;
        Activity main = alarmTab();
        assertTrue(AppStart.texts(main.findViewById(R.id.recapDescription)).get(0).contains("twice"));
        Screens.assertReadable(main.findViewById(R.id.recapTile));

        Rider.toggle(main.findViewById(R.id.alarmStatusBar));
        assertTrue(rider.device.isAlarmArmed);
        // The code sent on arming: SLSSL with a long tap as 1 and the first tap lowest gives bits
        // 0,1,0,0,1, which is 0b10010.
        assertEquals(0b10010, rider.device.alarmTapcode);
        assertTrue(rider.settings().isAlarmArmed);
        assertTrue(AppStart.texts(main.findViewById(R.id.alarmStatusBar)).contains("ON"));

        // Sensitivity starts aggressive, so one flip turns it off on both the device and the
        // settings.
        Rider.flip(main.findViewById(R.id.severitySwitch));
        assertFalse(rider.device.isAlarmAggressive);
        assertFalse(rider.settings().isAlarmAggressive);

        Rider.toggle(main.findViewById(R.id.alarmStatusBar));
        assertFalse(rider.device.isAlarmArmed);
        assertFalse(rider.settings().isAlarmArmed);
    }

    @Test
    public void armingWithNoTapCodeIsRefusedAndOffersToSetOne() throws Exception {
        Activity main = alarmTab();

        // With no stored tap code the device stays disarmed and the bar keeps showing OFF.
        Rider.toggle(main.findViewById(R.id.alarmStatusBar));
        assertFalse(rider.device.isAlarmArmed);
        assertTrue(AppStart.texts(main.findViewById(R.id.alarmStatusBar)).contains("OFF"));

        // The refusal's dialog; its positive button starts the tap code screen for a result.
        Rider.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(TapCodeActivity.class.getName(), shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void sensitivityOnFirmwareWithoutItIsPutBack() throws Exception {
        // Firmware too old for the sensitivity setting: the flip is undone, so device and settings
        // both stay aggressive.
        rider.device.firmwareVersion = "1.3.0.0";
        Activity main = alarmTab();

        Rider.flip(main.findViewById(R.id.severitySwitch));
        Screens.idle();
        assertTrue(rider.device.isAlarmAggressive);
        assertTrue(rider.settings().isAlarmAggressive);
        assertEquals(main.getString(R.string.alarm_sensitivity_update_firmware), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sensitivityOnFirmwareWithoutItOffersTheKnownUpdate() throws Exception {
        rider.device.firmwareVersion = "1.3.0.0";
        // With an update on offer, the same refusal becomes a dialog leading to the firmware
        // update screen instead of a toast.
        rider.offerFirmware("1.8.0.0");
        Activity main = alarmTab();
        // The main screen's own update prompt comes first
        Screens.waitFor(() -> Rider.dialog() != null && Rider.dialog().isShowing());
        Rider.dialog().cancel();

        Rider.flip(main.findViewById(R.id.severitySwitch));
        Screens.idle();
        assertEquals(main.getString(R.string.alarm_sensitivity_update_firmware),
                ((TextView) Rider.dialog().findViewById(android.R.id.message)).getText().toString());
        Rider.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The sensitivity is still put back, whichever way the refusal is shown.
        assertTrue(rider.device.isAlarmAggressive);
        assertEquals(DFUActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapCodeEnteredFromTheAlarmTabIsSavedOnTheDeviceAndInSettings() throws Exception {
        Activity main = alarmTab();
        main.findViewById(R.id.changeTapcode).performClick();
        Activity tapCode = Screens.next();

        // Five taps, S short and L long; the screen finishes once it accepts the code.
        tap(tapCode, "SLSSL");
        Screens.waitFor(tapCode::isFinishing);
        assertEquals(0b10010, rider.device.alarmTapcode);
        assertEquals(5, rider.device.alarmTapcodeLength);
        assertEquals("SLSSL", rider.settings().alarmCode);

        // Robolectric does not return a started activity's result by itself, so the tap code
        // screen's result is handed to main here; tap5 then holds an image for the fifth tap.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, shadowOf(tapCode).getResultCode(), null);
        Screens.idle();
        assertNotNull(((ImageView) main.findViewById(R.id.tap5)).getDrawable());
    }

    @Test
    public void aCodeOfFourTapsIsNotSent() throws Exception {
        Activity main = alarmTab();
        main.findViewById(R.id.changeTapcode).performClick();
        Activity tapCode = Screens.next();

        // Four taps, one fewer than the accepted five: the screen stays open and neither device
        // nor settings change.
        tap(tapCode, "LLLL");
        Screens.idle();
        assertFalse(tapCode.isFinishing());
        assertEquals(0, rider.device.alarmTapcodeLength);
        assertEquals("", rider.settings().alarmCode);
    }

    /**
     * Each S is a click on the tap zone and any other letter a long click, in the string's order.
     */
    private static void tap(Activity tapCode, String code) {
        for (char tap : code.toCharArray()) {
            if (tap == 'S') {
                tapCode.findViewById(R.id.tapzone).performClick();
            } else {
                tapCode.findViewById(R.id.tapzone).performLongClick();
            }
        }
    }
}
