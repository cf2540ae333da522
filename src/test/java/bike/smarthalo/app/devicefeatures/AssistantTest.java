/*
 * Checks the assistant: the tab's on/off and sound settings, the per-app filter screen, and how
 * NotificationsHandlerService passes notifications and calls to the device. setUp signs a Rider
 * in, installs a package under the WhatsApp name so the filter screen can list it, and grants
 * phone state access for the call test. Notifications are posted straight to a listener built with
 * Robolectric, and each post idles the looper so anything forwarded has reached the device before
 * the asserts read its display and sound.
 */
package bike.smarthalo.app.devicefeatures;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSounds;
import bike.smarthalo.app.services.NotificationsHandlerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    private Rider rider;

    @Before
    public void signIn() throws Exception {
        rider = new Rider();
        // A bare package carrying only its name is enough for the package manager to report
        // WhatsApp as installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = NotificationsHandlerService.WHATSAPP_APP_PACKAGE;
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = whatsapp.packageName;
        shadowOf(rider.app.getPackageManager()).installPackage(whatsapp);
        // Granted so the app may read the phone state the call test broadcasts.
        shadowOf(rider.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stop() {
        rider.stop();
    }

    @Test
    public void assistantSettingsAndAppFiltersAreSavedAndReadBack() throws Exception {
        Activity main = rider.openApp();
        main.findViewById(R.id.assistant_tab).performClick();
        Screens.idle();

        // The assistant starts on: the first toggle turns it off and the second turns it back on.
        Rider.toggle(main.findViewById(R.id.assistantStatusBar));
        assertFalse(rider.settings().isAssistingGlobal);
        Rider.toggle(main.findViewById(R.id.assistantStatusBar));
        assertTrue(rider.settings().isAssistingGlobal);
        Rider.flip(main.findViewById(R.id.assistantSoundsSwitch));
        assertFalse(rider.settings().isAssistingWithSound);

        main.findViewById(R.id.assistantNotificationsPageButton).performClick();
        Activity filters = Screens.next();
        // Rows are found by their visible label, not their position.
        appSwitch(filters, "WhatsApp").performClick();
        appSwitch(filters, "Phone calls").performClick();
        assertTrue(rider.settings().isAssistingWhatsapp);
        assertTrue(rider.settings().isAssistingCalls);
        assertFalse(rider.settings().isAssistingSMS);

        // Reopening the filter screen reads the stored choices back into new rows.
        main.findViewById(R.id.assistantNotificationsPageButton).performClick();
        Activity again = Screens.next();
        assertTrue(appSwitch(again, "WhatsApp").isChecked());
        // Text messages was never tapped, so it stays off.
        assertFalse(appSwitch(again, "Text messages").isChecked());
    }

    @Test
    public void anAllowedAppsNotificationReachesTheDeviceAndAFilteredAppsDoesNot() throws Exception {
        // Only WhatsApp is allowed, so the Gmail post below must leave display and sound
        // untouched.
        UserSettingsManager.updateUserSettings("isAssistingWhatsapp", 1);
        rider.openApp();
        NotificationsHandlerService listener = Robolectric.buildService(NotificationsHandlerService.class).create().get();

        post(listener, NotificationsHandlerService.GMAIL_APP_PACKAGE, Notification.PRIORITY_DEFAULT);
        assertNull(rider.device.display);
        assertNull(rider.device.sound);

        post(listener, NotificationsHandlerService.WHATSAPP_APP_PACKAGE, Notification.PRIORITY_DEFAULT);
        // A WhatsApp message shows a display starting with central[ and plays the SMS sound.
        assertTrue(rider.device.display.startsWith("central["));
        assertArrayEquals(SHSounds.sms_sound, rider.device.sound);
    }

    @Test
    public void filterRules() throws Exception {
        UserSettingsManager.updateUserSettings("isAssistingSMS", 1);
        UserSettingsManager.updateUserSettings("isAssistingWhatsapp", 1);
        rider.openApp();
        // Built and created outside the app so each post goes straight to onNotificationPosted.
        NotificationsHandlerService listener = Robolectric.buildService(NotificationsHandlerService.class).create().get();

        // Any of the known messaging apps counts as text messages
        post(listener, "com.google.android.apps.messaging", Notification.PRIORITY_DEFAULT);
        assertArrayEquals(SHSounds.sms_sound, rider.device.sound);
        // Cleared so the next post's effect, if any, can be seen.
        rider.device.sound = null;
        // A second one of the same kind within a second is taken as the same message
        post(listener, "com.android.mms", Notification.PRIORITY_DEFAULT);
        assertNull(rider.device.sound);
        // Low priority notifications are left out
        post(listener, NotificationsHandlerService.WHATSAPP_APP_PACKAGE, Notification.PRIORITY_LOW);
        assertNull(rider.device.sound);
        // The assistant turned off lets nothing through
        UserSettingsManager.updateUserSettings("isAssistingGlobal", 0);
        post(listener, NotificationsHandlerService.WHATSAPP_APP_PACKAGE, Notification.PRIORITY_DEFAULT);
        assertNull(rider.device.sound);
    }

    @Test
    public void anIncomingCallRingsOnTheDeviceUntilAShortTapMutesIt() throws Exception {
        UserSettingsManager.updateUserSettings("isAssistingCalls", 1);
        Activity main = rider.openApp();

        // Both the shadow's call state and the broadcast carry ringing, so the receiver sees a
        // ringing call whichever it reads.
        shadowOf(main.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        Screens.waitFor(() -> rider.device.sound != null);
        assertArrayEquals(SHSounds.call_sound, rider.device.sound);
        assertTrue(rider.device.display.startsWith("central["));

        // A short tap on the device stops the ringing, which clears the device's sound.
        rider.device.touch("S");
        Screens.idle();
        assertNull(rider.device.sound);
    }

    private static void post(NotificationsHandlerService listener, String app, int priority) {
        Notification notification = new Notification();
        notification.priority = priority;
        // The app's package name fills both package fields, with constant id, uid, times and the
        // current user.
        listener.onNotificationPosted(new StatusBarNotification(app, app, 1, null, 10_001, 0, 0, notification, Process.myUserHandle(), 0));
        Screens.idle();
    }

    /**
     * Searches only the laid-out rows, not the adapter, and fails the test when no row shows the
     * label.
     */
    private static CompoundButton appSwitch(Activity filters, String app) {
        ListView list = filters.findViewById(R.id.notification_items_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppStart.texts(row).contains(app)) return row.findViewById(R.id.item_switch);
        }
        throw new AssertionError(app + " not listed");
    }
}
