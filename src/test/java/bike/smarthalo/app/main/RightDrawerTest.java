/*
 * Tests the right drawer: connection status, battery, notifications and a hidden debug menu. Each
 * test uses a fresh MainScreen. Tests that pair a device set DeviceStandIn fields before start();
 * the others run unpaired, so the drawer shows the not-connected state. Drawer text is read
 * through AppStart.texts.
 */
package bike.smarthalo.app.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.ConnectToNewDeviceActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.sdk.device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RightDrawerTest {
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new MainScreen();
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void theConnectionIconOpensTheDeviceStatusWithItsBattery() throws Exception {
        DeviceStandIn device = screen.pairDevice();
        // Set before start() so the app's first reading is 12%, low enough for the low-battery
        // notice checked below.
        device.chargeLevel = 12;
        MainActivity activity = screen.start();

        activity.findViewById(R.id.main_toolbar_view).findViewById(R.id.connection_status_view).performClick();
        // The drawer slides in by animation, so frames are played before it is checked as shown.
        MainScreen.playFrames(activity, 1000);

        View drawer = activity.findViewById(R.id.right_drawer);
        assertTrue(drawer.isShown());
        String lowBattery = activity.getString(R.string.notification_low_battery_in_app);
        // "Alex's device" comes from the first name MainScreen gives the account.
        Screens.waitFor("the device's name and battery", () -> AppStart.texts(drawer).containsAll(List.of("Alex's device", "(FW1.7.0.0)", "12%", lowBattery)));
        TextView battery = drawer.findViewById(R.id.batteryPercentage);
        Screens.assertReadable(battery);
        // The parent's left plus the battery's right gives the text's right edge in drawer
        // coordinates, which must not pass the drawer's width.
        assertTrue("inside the drawer", ((View) battery.getParent()).getLeft() + battery.getRight() <= drawer.getWidth());
    }

    @Test
    public void connectANewDeviceFromTheStatusBarOrTheNotification() throws Exception {
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.right_drawer);
        View drawer = activity.findViewById(R.id.right_drawer);
        assertTrue(AppStart.texts(drawer).contains(activity.getString(R.string.notConnected)));

        ListView notifications = drawer.findViewById(R.id.notifications_list);
        // Without a paired device exactly one notification is expected, and tapping it must start
        // ConnectToNewDeviceActivity.
        Screens.waitFor(() -> notifications.getCount() == 1);
        notifications.performItemClick(notifications.getChildAt(0), 0, 0);
        // getNextStartedActivity takes the intent off the queue, so the later check sees only the
        // status bar's intent.
        assertEquals(ConnectToNewDeviceActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        drawer.findViewById(R.id.top_status_bar).performClick();
        assertEquals(ConnectToNewDeviceActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tenTapsOnTheBatteryOpenTheDebugMenuWhileConnected() throws Exception {
        DeviceStandIn device = screen.pairDevice();
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.right_drawer);
        View drawer = activity.findViewById(R.id.right_drawer);
        ListView debugMenu = drawer.findViewById(R.id.debug_list);
        // The battery percentage appears once the paired device is connected, which this test
        // needs before tapping.
        Screens.waitFor(() -> AppStart.texts(drawer).contains("80%"));

        // Nine taps must leave the menu hidden; the tenth shows it.
        for (int i = 0; i < 9; i++) drawer.findViewById(R.id.batteryContainer).performClick();
        assertEquals(View.GONE, debugMenu.getVisibility());
        drawer.findViewById(R.id.batteryContainer).performClick();
        assertEquals(View.VISIBLE, debugMenu.getVisibility());
        Screens.waitFor(() -> AppStart.texts(drawer).contains("21.0C"));
        Screens.assertReadable(drawer.findViewById(R.id.shTemp));
        Screens.assertReadable((TextView) debugMenu.getChildAt(0));

        debugMenu.performItemClick(debugMenu.getChildAt(0), 0, 0);
        // The first debug item's effect is seen on the device itself, whose display must then
        // start with "logo".
        Screens.waitFor(() -> device.display != null && device.display.startsWith("logo"));
    }

    @Test
    public void tenTapsOnTheBatteryLeaveTheDebugMenuHiddenWhileDisconnected() throws Exception {
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.right_drawer);
        View drawer = activity.findViewById(R.id.right_drawer);

        // No device is paired here, so even ten taps must leave the debug list GONE.
        for (int i = 0; i < 10; i++) drawer.findViewById(R.id.batteryContainer).performClick();
        assertEquals(View.GONE, drawer.findViewById(R.id.debug_list).getVisibility());
    }
}
