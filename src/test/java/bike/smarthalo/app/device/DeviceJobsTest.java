package bike.smarthalo.app.device;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.ConnectToNewDeviceActivity;
import bike.smarthalo.app.activities.ScanResultsActivity;
import bike.smarthalo.app.activities.onboarding.OnboardingHubActivity;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.sdk.device.DeviceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static bike.smarthalo.app.device.DeviceFlows.confirmDialog;
import static bike.smarthalo.app.device.DeviceFlows.logIn;
import static bike.smarthalo.app.Screens.next;
import static bike.smarthalo.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs, each from the screen a rider reaches it on, with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @After
    public void tearDown() {
        Screens.close();
    }

    private static DeviceStandIn firstDevice() {
        return DeviceStandIn.inRange().get(0);
    }

    @Test
    public void onboardingPairingPairsTheDeviceAndChecksTheHubStep() throws Exception {
        pairFromOnboarding(false);
    }

    /** The first try stores the device id on the phone but cannot reach the cloud. */
    @Test
    public void onboardingPairingRetriedAfterTheCloudFailedEndsPaired() throws Exception {
        pairFromOnboarding(true);
    }

    /**
     * With cloudDownAtFirst true, the first tap on a device runs against a cloud that is down, and
     * the same row is tapped again once the cloud is back.
     */
    private void pairFromOnboarding(boolean cloudDownAtFirst) throws Exception {
        CloudApiServer.User user = DeviceFlows.start(false);
        logIn();
        ActivityController<OnboardingHubActivity> hub = Robolectric.buildActivity(OnboardingHubActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnboardingHubActivity.class)).setup();
        hub.get().findViewById(R.id.pairing_smarthalo).performClick();
        Activity pairing = next();

        pairing.findViewById(R.id.connect_to_smarthalo_button).performClick();
        // The next button is clicked only after it turns visible, which happens once the connect
        // step is done.
        waitFor(() -> pairing.findViewById(R.id.next_button).getVisibility() == View.VISIBLE);
        pairing.findViewById(R.id.next_button).performClick();
        ListView devices = pairing.findViewById(R.id.unpairedListView);
        // Exactly two unpaired devices are awaited; the first row must be readable and the second
        // must end within the list's height, so both fit without scrolling.
        waitFor(() -> devices.getAdapter().getCount() == 2);
        Screens.assertReadable(devices.getChildAt(0).findViewById(R.id.display_text));
        assertTrue("both devices are in view", devices.getChildCount() == 2 && devices.getChildAt(1).getBottom() <= devices.getHeight());
        Screens.cloud.setDown(cloudDownAtFirst);
        devices.performItemClick(null, 0, 0);
        if (cloudDownAtFirst) {
            // The failed attempt ends with its dialog closed; only then is the cloud restored and
            // the first row tapped again.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            Screens.cloud.setDown(false);
            devices.performItemClick(null, 0, 0);
        }
        waitFor(() -> AppStart.texts(pairing.getWindow().getDecorView()).contains("Your device is paired with your phone."));
        pairing.findViewById(R.id.next_button).performClick();
        waitFor(pairing::isFinishing);
        // The hub goes through pause and resume, as when the rider returns to it, before its
        // checkmark is read.
        hub.pause().resume();

        assertEquals(firstDevice().id, cloudDownAtFirst ? UserStorageManager.getUser().realmGet$deviceId() : user.deviceId);
        assertEquals(user.devicePass, firstDevice().password);
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.onboarding_hub_smarthalo_paired_checkmark).getVisibility());
    }

    @Test
    public void connectingFromTheDrawerUpdatesTheUserAndSendsAPairEvent() throws Exception {
        CloudApiServer.User user = DeviceFlows.start(false);
        logIn();
        // the right drawer's pairing screen for a rider with no device
        Screens.open(ConnectToNewDeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConnectToNewDeviceActivity.class)).findViewById(R.id.confirm_understand_tuto).performClick();
        Activity scan = next();
        ListView devices = scan.findViewById(R.id.device_list);
        // Four adapter entries are awaited before a row is clicked; the row at position 1 must
        // turn out to be the first device, as the event checks below require.
        waitFor(() -> devices.getAdapter().getCount() == 4);

        devices.performItemClick(null, 1, 0);
        // Polls until the cloud records a connection event, then expects a PAIR event with the
        // first device's id and serial, held by both the cloud user and the phone's stored user.
        waitFor(() -> !Screens.cloud.connectionEvents().isEmpty());

        CloudApiServer.ConnectionEvent event = Screens.cloud.connectionEvents().get(0);
        assertEquals("PAIR", event.event_type);
        assertEquals(firstDevice().id, event.device_id);
        assertEquals(firstDevice().productSerial, event.product_serial);
        assertEquals(firstDevice().id, user.deviceId);
        assertEquals(firstDevice().id, UserStorageManager.getUser().realmGet$deviceId());
        assertTrue(AppStart.texts(scan.getWindow().getDecorView()).contains("Alex's device (7B21)"));
    }

    @Test
    public void forgettingTheDeviceClearsItAndSendsAForgetEvent() throws Exception {
        CloudApiServer.User user = DeviceFlows.start(true);
        logIn();
        // the right drawer's pairing screen for a rider with a device
        Activity scan = Screens.open(ScanResultsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScanResultsActivity.class));
        ListView devices = scan.findViewById(R.id.device_list);
        // Once a header exists, the ListView's adapter places it at position 0, so getView(0, ...)
        // builds the header that holds the connected device.
        waitFor(() -> devices.getHeaderViewsCount() == 1);

        devices.getAdapter().getView(0, null, devices).findViewById(R.id.connected_device).performClick();
        Activity forget = next();
        forget.findViewById(R.id.forget_device_clickable).performClick();
        confirmDialog();
        waitFor(() -> !Screens.cloud.connectionEvents().isEmpty());

        assertEquals("FORGET", Screens.cloud.connectionEvents().get(0).event_type);
        assertEquals(firstDevice().id, Screens.cloud.connectionEvents().get(0).device_id);
        assertEquals("", user.deviceId);
        assertNull(firstDevice().password);
        assertTrue(forget.isFinishing());
        assertEquals("Device forgotten", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterLoginTheHubLogsTheDeviceInAndWarnsOfALowBattery() throws Exception {
        DeviceFlows.start(true);
        // The charge is lowered before login, so the first level the app can read is already low.
        firstDevice().chargeLevel = 12;

        logIn();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> "Alex".equals(firstDevice().name) && !shadowOf(notifications).getAllNotifications().isEmpty());

        // Notification keeps its title in extras under the key android.title.
        assertEquals("Low battery", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void cloudConfigsReachTheDeviceOnConnection() throws Exception {
        CloudApiServer.User user = DeviceFlows.start(true);
        // The configs sit on the cloud before login, so they can reach the device only through the
        // connection that login starts.
        Screens.cloud.configs(user.id).put("ALARM_AUTO", "true");
        Screens.cloud.configs(user.id).put("ALARM_TAPCODE", "SLL");
        Screens.cloud.configs(user.id).put("TOUCH_SOUNDS_ON", "false");

        logIn();
        waitFor(() -> firstDevice().isAlarmArmed && !firstDevice().areTouchSoundsOn);

        // The tapcode SLL is expected to arrive as three entries with the bit pattern 0b110.
        assertEquals(0b110, firstDevice().alarmTapcode);
        assertEquals(3, firstDevice().alarmTapcodeLength);
    }
}
