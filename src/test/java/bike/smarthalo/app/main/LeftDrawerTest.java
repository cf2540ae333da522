/*
 * Drives the left drawer of the main screen through MainScreen. Each test builds a fresh
 * MainScreen in setUp, may pair a device or change the cloud account before start(), then opens
 * the drawer, taps one entry and checks where that leads. Results are read back from the cloud
 * account, the DeviceStandIn, the locally stored user, started intents or toasts. tearDown stops
 * the screen so each test's servers and app state end with it.
 */
package bike.smarthalo.app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.EditProfileActivity;
import bike.smarthalo.app.activities.LinkedAccountsActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.activities.WebBrowserActivity;
import bike.smarthalo.app.activities.onboarding.OnboardingInstructionsActivity;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.sdk.device.DeviceStandIn;

import layout.LeftDrawerLayout;

import com.instabug.library.Instabug;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeftDrawerTest {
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
    public void editProfileSavesTheNewNameHeightAndWeightToTheCloudAndTheDevice() throws Exception {
        // Pairing has to come before start(), because start() logs in and launches the app with
        // whatever the account holds at that moment.
        DeviceStandIn device = screen.pairDevice();
        screen.user.height = 180.0; // as the onboarding fitness profile leaves it
        screen.user.weight = 75.0;
        screen.user.lastName = "Rider"; // sign-up asks for one, and the form checks each field
        screen.user.heightMetric = screen.user.weightMetric = true;
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.left_drawer);

        activity.findViewById(R.id.left_drawer_profile).performClick();
        EditProfileActivity editProfile = Screens.next(EditProfileActivity.class);
        EditText email = editProfile.findViewById(R.id.email);
        // An incomplete address goes in first so that the first save is refused, while every other
        // field is already valid.
        email.setText("robin@");
        ((EditText) editProfile.findViewById(R.id.first_name)).setText("Robin");
        select(editProfile, R.id.metric_height_spinner, "170cm");
        // The weight unit is switched before its spinner is set, so the weight is chosen in
        // pounds.
        Screens.click(editProfile, R.id.imperial_weight_radio);
        select(editProfile, R.id.imperial_weight_spinner, "176lbs");
        editProfile.findViewById(R.id.checkmark_wrapper).performClick();
        // Screens.idle lets the save attempt run, so its toast exists before it is read.
        Screens.idle();
        assertEquals("a valid name leaves the e-mail's error standing", editProfile.getString(R.string.notValid), ShadowToast.getTextOfLatestToast());
        email.setText("robin@example.org");
        editProfile.findViewById(R.id.checkmark_wrapper).performClick();

        // The save counts as done only once the new first name has reached all three places: the
        // cloud account, the paired device's name and the locally stored user.
        Screens.waitFor(() -> "Robin".equals(screen.user.firstName) && "Robin".equals(device.name)
                && "Robin".equals(UserStorageManager.getUser().realmGet$firstName()));
        assertEquals("robin@example.org", screen.user.email);
        assertEquals(170.0, screen.user.height, 0); // kept through the imperial spinner's 5'7"
        // The 176lbs picked above is expected back as 80.0 in the account, with weightMetric
        // turned false by the imperial choice.
        assertEquals(80.0, screen.user.weight, 0);
        assertFalse(screen.user.weightMetric);
    }

    /**
     * Scans every position for an entry equal to item; with duplicates the last match is selected,
     * and with no match the selection stays put and the closing assertion fails. Screens.settle
     * lets the selection reach the screen before it is checked.
     */
    private static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        Screens.settle();
        assertEquals(item, spinner.getSelectedItem());
    }

    @Test
    public void helpLegalInstructionsAndLinkedAccountsOpenTheirScreens() throws Exception {
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.left_drawer);

        activity.findViewById(R.id.left_drawer_help).performClick();
        WebBrowserActivity help = Screens.next(WebBrowserActivity.class);
        // Help loads a URL from a string resource, while legal loads LeftDrawerLayout.LEGAL_URL;
        // both are read as the WebView's last loaded URL.
        assertEquals(activity.getString(R.string.zendesk_url), shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());

        activity.findViewById(R.id.left_drawer_legal).performClick();
        WebBrowserActivity legal = Screens.next(WebBrowserActivity.class);
        assertEquals(LeftDrawerLayout.LEGAL_URL, shadowOf((WebView) legal.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Instructions and linked accounts are checked only through Screens.next reaching their
        // activity.
        activity.findViewById(R.id.left_drawer_instructions).performClick();
        Screens.next(OnboardingInstructionsActivity.class);
        activity.findViewById(R.id.left_drawer_linked_accounts).performClick();
        Screens.next(LinkedAccountsActivity.class);
    }

    @Test
    public void feedbackOpensAMailWithThePhoneAndDeviceInformation() throws Exception {
        DeviceStandIn device = screen.pairDevice();
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.left_drawer);

        activity.findViewById(R.id.left_drawer_feedback).performClick();

        // The feedback tap starts an activity rather than sending mail, so the intent is taken
        // from the application's queue of started activities.
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        assertTrue(uri.toString().startsWith("mailto:" + activity.getString(R.string.feedback_email) + "?subject="));
        // The mailto URI must carry the paired device's id and firmware version, and the
        // coordinates that MainScreen.launch feeds as the phone's fix.
        assertTrue(uri.toString().contains(device.id));
        assertTrue(uri.toString().contains(device.firmwareVersion));
        assertTrue(uri.toString().contains("45.5017, -73.5673"));
    }

    @Test
    public void tenTapsOnTheVersionToggleBugReporting() throws Exception {
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.left_drawer);
        // The state is read first because the test only checks that ten taps flip it, whichever
        // way it starts.
        boolean wasEnabled = Instabug.isEnabled();

        // Nine taps must leave bug reporting as it was; the tenth flips it, and the toast then
        // names the new state.
        for (int i = 0; i < 9; i++) activity.findViewById(R.id.left_drawer).findViewById(R.id.appVersionText).performClick();
        assertEquals(wasEnabled, Instabug.isEnabled());
        activity.findViewById(R.id.left_drawer).findViewById(R.id.appVersionText).performClick();
        assertNotEquals(wasEnabled, Instabug.isEnabled());
        assertEquals(activity.getString(wasEnabled ? R.string.disabledInstabug : R.string.enabledInstabug), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutWipesTheAccountAndReturnsToTheIntro() throws Exception {
        MainActivity activity = MainScreen.openDrawer(screen.start(), R.id.left_drawer);

        activity.findViewById(R.id.left_drawer_logout).performClick();

        // Logout is complete once MainActivity is finishing. After that the stored user must be
        // gone, and a fresh launch must land on the intro with its "New user" text.
        Screens.waitFor(activity::isFinishing);
        assertNull(UserStorageManager.getUser());
        Activity intro = AppStart.launch();
        assertTrue(AppStart.texts(intro.getWindow().getDecorView()).contains("New user"));
    }
}
