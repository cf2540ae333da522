/*
 * Tests the app's Strava link through its screens against a local Strava server: linking from the
 * drawer, a refused authorization, the settings screen, unlinking, and whether a finished ride
 * goes to Strava. Each test logs in a paired rider, grants storage, starts the server with a
 * client id and key read from the environment, and points the app at it through a system property.
 * Teardown closes the screens and stops the server. To link, the test feeds LinkedAccountsActivity
 * a view intent on the redirect URI that carries a code from strava.authorize. The stored account
 * then appears and the settings screen opens.
 */
package bike.smarthalo.app.fitness;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.ImageView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.LinkedAccountsActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.activities.StravaSettingsActivity;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.StravaLinkedAccount;
import bike.smarthalo.strava.StravaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Strava from the app: linking from the left drawer through the browser's authorization and the
 * deep link back, the Strava settings screen, and the ride upload, against the Strava stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StravaTest {
    /**
     * The redirect URI that the authorize request must carry and that LinkedAccountsActivity takes
     * as a deep link. Tests append state and then either a code or an error.
     */
    private static final String REDIRECT_URI = "smarthalo://mobile.smarthalo.bike/integration/strava";

    private Rider rider;
    private StravaServer strava;

    @Before
    public void setUp() throws Exception {
        rider = Rider.logIn(true);
        // the rider allowed storage when linking asked for it (the ride's GPX file is written there)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SHPermissionsHelper.storagePermissions);
        // the app's client id and secret settings, which its KeyManager reads too
        strava = StravaServer.start(0, System.getenv("SH_STRAVA_CLIENT_ID"), System.getenv("SH_STRAVA_KEY"));
        // Set before any screen opens, so the app's Strava calls reach this server.
        System.setProperty(SHServerSettings.STRAVA_URL_SETTING, strava.baseUrl());
    }

    @After
    public void tearDown() {
        Screens.close();
        strava.stop();
    }

    @Test
    public void linkingFromTheLeftDrawerStoresTheAccountAndShowsIt() throws Exception {
        Activity main = AppStart.launch();
        main.findViewById(R.id.left_drawer_linked_accounts).performClick();
        // Under Robolectric the drawer click only records the intent. The activity is built here
        // from that intent, once nextActivity has checked that it targets LinkedAccountsActivity.
        ActivityController<LinkedAccountsActivity> linkedAccounts = Robolectric.buildActivity(LinkedAccountsActivity.class, nextActivity(LinkedAccountsActivity.class)).setup();
        assertTrue(texts(linkedAccounts.get()).contains("Not connected"));

        linkedAccounts.get().findViewById(R.id.strava_item).performClick();
        linkedAccounts.get().findViewById(R.id.connect_to_strava).performClick();
        // The connect click starts an activity on the authorize URL. Its path and redirect_uri are
        // checked, but the URL is not followed.
        Uri authorize = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("/oauth/authorize", authorize.getPath());
        assertEquals(REDIRECT_URI, authorize.getQueryParameter("redirect_uri"));

        // the rider allows the app in the browser, which opens the redirect URI with a code
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(REDIRECT_URI + "?state=&code=" + strava.authorize("alex_rides", "Alex", "Martin")));
        // Checks that the app's manifest routes the redirect to LinkedAccountsActivity, just as
        // the system would resolve it from the browser.
        assertEquals(LinkedAccountsActivity.class.getName(), redirect.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        // newIntent hands the redirect to the activity that is already open, the way a deep link
        // reaches a screen that is already running.
        linkedAccounts.newIntent(redirect);
        Screens.waitFor("account linked", () -> FitnessStorageManager.getStravaLinkedAccount() != null);

        StravaLinkedAccount account = FitnessStorageManager.getStravaLinkedAccount();
        assertEquals("alex_rides", account.realmGet$username());
        // The stored token must be one that the server issued and still accepts.
        assertTrue(strava.isTokenValid(account.realmGet$authenticationToken()));
        // Linking leads on to the settings screen, which must show the username.
        Activity settings = Screens.next(StravaSettingsActivity.class);
        assertTrue(texts(settings).contains("alex_rides"));
    }

    @Test
    public void aRedirectWithAnErrorLeavesItUnlinked() throws Exception {
        Activity linkedAccounts = Robolectric.buildActivity(LinkedAccountsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(REDIRECT_URI + "?state=&error=access_denied"))).setup().get();
        Screens.idle();

        assertNull(FitnessStorageManager.getStravaLinkedAccount());
        assertTrue(texts(linkedAccounts).contains("Not connected"));
        // No activity was started, so neither the browser nor the settings screen opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void settingsShowTheAthleteAndKeepTheAutoUploadChoice() throws Exception {
        Activity settings = link();
        assertTrue(texts(settings).contains("alex_rides"));
        ImageView picture = settings.findViewById(R.id.profile_picture);
        Screens.waitFor("picture loaded", () -> picture.getDrawable() instanceof BitmapDrawable);
        // The profile picture must load as a bitmap that is 8 pixels wide.
        assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        CompoundButton autoUpload = settings.findViewById(R.id.auto_upload_switch);
        // Auto upload is on after linking. One click turns it off, and the screen text then says
        // so.
        assertTrue(autoUpload.isChecked());
        autoUpload.performClick();
        assertTrue(texts(settings).contains("Your rides are not uploaded to Strava."));

        // A newly built settings screen must show the switch off, so the choice outlasts the
        // screen that made it.
        Activity reopened = Robolectric.buildActivity(StravaSettingsActivity.class).setup().get();
        assertFalse(((CompoundButton) reopened.findViewById(R.id.auto_upload_switch)).isChecked());
    }

    @Test
    public void unlinkingDeauthorizesAndClearsTheStoredAccount() throws Exception {
        Activity settings = link();
        // The token is read before unlinking, because the stored account is gone afterwards.
        String token = FitnessStorageManager.getStravaLinkedAccount().realmGet$authenticationToken();

        // Disconnect asks for confirmation. The looper is idled so the dialog is shown before its
        // positive button is clicked.
        settings.findViewById(R.id.disconnect_account).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings screen finishes once unlinking is done.
        Screens.waitFor("settings closed", settings::isFinishing);

        assertNull(FitnessStorageManager.getStravaLinkedAccount());
        // Unlinking must also revoke the token on the server.
        assertFalse(strava.isTokenValid(token));
    }

    @Test
    public void aFinishedRideIsUploadedToStravaAsGpxWhenAutoUploadIsOn() throws Exception {
        // The fitness tab opens first. link then builds the settings screen, and the main screen
        // stays available for the ride.
        MainActivity main = Rider.openFitness();
        link();
        long timestamp = ride(main);

        List<StravaServer.Upload> uploads = strava.getUploads();
        assertEquals(1, uploads.size());
        assertEquals("gpx", uploads.get(0).dataType);
        // Strava's external id for the upload is the ride's timestamp as text. The GPX must hold
        // track points from latitude 45.50, where nextFix starts.
        assertEquals(String.valueOf(timestamp), uploads.get(0).externalId);
        assertTrue(uploads.get(0).file.contains("<trkpt lat=\"45.50"));
        // The Strava upload id is stored with the local past ride.
        assertEquals(String.valueOf(uploads.get(0).id), FitnessStorageManager.getSortedPastRides().get(0).fitnessIntegrations.stravaId);
    }

    @Test
    public void withAutoUploadOffARideGoesToTheCloudOnly() throws Exception {
        MainActivity main = Rider.openFitness();
        ((CompoundButton) link().findViewById(R.id.auto_upload_switch)).performClick();
        ride(main);

        assertTrue(strava.getUploads().isEmpty());
        assertEquals(1, rider.serverRides().size());
        // A ride not sent to Strava keeps no integration record.
        assertNull(FitnessStorageManager.getSortedPastRides().get(0).fitnessIntegrations);
    }

    /** Links the account as the browser's redirect does and opens the settings screen it leads to. */
    private Activity link() throws Exception {
        Robolectric.buildActivity(LinkedAccountsActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(REDIRECT_URI + "?state=&code=" + strava.authorize("alex_rides", "Alex", "Martin")))).setup();
        // Waiting for the stored account makes sure linking has finished before the settings
        // screen is taken.
        Screens.waitFor("account linked", () -> FitnessStorageManager.getStravaLinkedAccount() != null);
        return Screens.next(StravaSettingsActivity.class);
    }

    /** The device moves, the rider rides, then turns tracking off; returns once the ride is uploaded. */
    private long ride(MainActivity main) throws Exception {
        rider.startRide();
        for (int i = 0; i < 4; i++) rider.nextFix();
        // Read while the ride is still current. It is returned so callers can compare it with what
        // was uploaded.
        long timestamp = FitnessStorageManager.getCurrentRide(false).realmGet$timestamp();
        main.findViewById(R.id.fitnessStatusBar).findViewById(R.id.statusSwitch).performClick();
        // One past ride means the ride ended and was stored. The callers check the uploads
        // themselves.
        Screens.waitFor("ride uploaded", () -> FitnessStorageManager.getSortedPastRides().size() == 1);
        return timestamp;
    }

    private static Intent nextActivity(Class<? extends Activity> type) {
        // Takes the next started-activity intent. The test fails if none was started or if it
        // targets another class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> texts(Activity activity) {
        // Collects the screen's texts from the window's root view, for contains checks.
        return AppStart.texts(activity.getWindow().getDecorView());
    }
}
