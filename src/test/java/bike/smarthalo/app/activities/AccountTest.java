/*
 * Drives the app's account screens through Robolectric and checks both what they show and what
 * lands in local storage and on the server-side account records. Each test follows one account
 * job: a stored session at launch, logging in, a password reset, the age gate or the permission
 * steps. Each test prepares a user, launches or opens a screen, clicks through it, and waits
 * whenever the step goes through the server. The setUp and tearDown pair brackets every test.
 */
package bike.smarthalo.app.activities;

import android.app.Activity;
import android.provider.Settings;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.onboarding.ForgotPasswordActivity;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.cloud.CloudApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static bike.smarthalo.app.Screens.click;
import static bike.smarthalo.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the app's start, against the cloud API stand-in: session restore, log in,
 * forgot password, age gate and permissions (edit profile and log out: main/LeftDrawerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's users and stored items are the only ones it sees.
        Screens.startClean();
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    @Test
    public void aStoredSessionIsRefreshedAndOpensTheMainScreen() throws Exception {
        // Thirty years back keeps this user clear of the age gate that
        // anUnderageUserGivesTheirBirthDateAndGoesOn hits with twelve.
        CloudApiServer.User account = Screens.storedUser("rider@example.com", Screens.yearsAgo(30));
        // Without this flag, a stored adult lands on PermissionsActivity, as
        // grantingNotificationAccessLeadsThroughTheAssistantSetup shows; setting it lets launch
        // reach MainActivity.
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
        // The name is changed only on the server record after storing, so finding "Alexandra"
        // locally proves launch fetched the profile again.
        account.firstName = "Alexandra";

        Activity screen = Screens.launch();

        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("Alexandra", UserStorageManager.getUser().realmGet$firstName());
        // The language reaches the server record later, so the test polls for it instead of
        // asserting at once.
        Screens.waitFor("the phone's language sent", () -> "en".equals(account.language));
    }

    @Test
    public void loggingInStoresTheSessionAndAsksForNotifications() throws Exception {
        Screens.cloud.addUser("rider@example.com", "secret", "Alex", Screens.yearsAgo(30));
        Activity intro = Screens.launch();
        click(intro, R.id.login_button);
        // next() hands over the screen that the click just opened; the tests chain it after each
        // navigating click.
        Activity login = Screens.next();

        type(login, R.id.email_edit_text, "rider@example.com");
        type(login, R.id.password_edit_text, "secret");
        Screens.assertReadable(login.findViewById(R.id.email_edit_text));
        Screens.assertReadable(login.findViewById(R.id.password_edit_text));
        click(login, R.id.login_user_button);
        // Login goes through the server, so the test waits until the screen finishes before it
        // looks at what opened next.
        Screens.waitFor(login::isFinishing);

        // A fresh login has no notifications flag stored, so it is routed to PermissionsActivity
        // rather than MainActivity.
        assertEquals(PermissionsActivity.class, Screens.next().getClass());
        assertTrue(SHRoutingHelper.isLoggedIn());
        assertEquals("rider@example.com", UserStorageManager.getUser().realmGet$email());
    }

    @Test
    public void forgotPasswordSendsTheResetEmail() throws Exception {
        Screens.cloud.addUser("rider@example.com", "secret", "Alex", Screens.yearsAgo(30));
        Activity intro = Screens.launch();
        click(intro, R.id.login_button);
        click(Screens.next(), R.id.forgot_password_textview);
        Activity forgot = Screens.next();
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());

        type(forgot, R.id.email_edit_text, "rider@example.com");
        Screens.assertReadable(forgot.findViewById(R.id.email_edit_text));
        click(forgot, R.id.send_user_button);

        // The toast appears only after the server answers, so the wait comes first and the exact
        // text is compared afterwards.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(forgot.getString(R.string.forgot_password_email_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnderageUserGivesTheirBirthDateAndGoesOn() throws Exception {
        // A twelve-year-old birth date makes launch open UnderageActivity instead of the main
        // screen.
        CloudApiServer.User account = Screens.storedUser("young@example.com", Screens.yearsAgo(12));
        Activity screen = Screens.launch();
        assertEquals(UnderageActivity.class, screen.getClass());
        Screens.assertReadable(screen.findViewById(R.id.date_of_birth)); // its hint shows with no birth date stored

        click(screen, R.id.date_of_birth);
        Screens.pickDate(1990, Calendar.MAY, 12);
        click(screen, R.id.confirm_button);
        Screens.waitFor(screen::isFinishing);

        assertEquals(MainActivity.class, Screens.next().getClass());
        Calendar birthDate = Calendar.getInstance();
        // account is the server's record, so a 1990 year there proves that confirming sent the
        // picked date, not just stored it locally.
        birthDate.setTime(account.dateOfBirth);
        assertEquals(1990, birthDate.get(Calendar.YEAR));
    }

    @Test
    public void grantingNotificationAccessLeadsThroughTheAssistantSetup() throws Exception {
        // No notifications flag is set, so this stored adult launches into PermissionsActivity.
        Screens.storedUser("rider@example.com", Screens.yearsAgo(30));
        Activity permissions = Screens.launch();
        assertEquals(PermissionsActivity.class, permissions.getClass());

        click(permissions, R.id.accept_permission_button);
        // Accepting sends the user to the system notification listener settings, so the test
        // checks only the action of the started intent.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(permissions).getNextStartedActivity().getAction());
        // Writing the app's listener component into enabled_notification_listeners plays the part
        // of the user granting access in those settings.
        Settings.Secure.putString(permissions.getContentResolver(), "enabled_notification_listeners",
                permissions.getPackageName() + "/bike.smarthalo.app.services.NotificationListener");
        // The grant is written before returning, so the permissions screen finds access already
        // granted when it comes back.
        Screens.backTo(permissions);
        click(permissions, R.id.setup_notifications_button);
        assertEquals(AssistantNotificationsActivity.class, Screens.next().getClass());
        Screens.backTo(permissions);

        click(permissions, R.id.finish_button);
        assertEquals(MainActivity.class, Screens.next().getClass());
    }
}
