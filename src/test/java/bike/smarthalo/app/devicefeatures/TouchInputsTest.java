/*
 * Robolectric tests that drive a simulated rider and device through the touch-input settings page
 * and through the tap codes the device sends. Each test creates a `Rider` and stores it in the
 * field so the `@After` method can stop it. It then opens the app and does one of two things. It
 * may remap a tap code through the list and edit page. Or it may feed codes, strings of the
 * letters S and L, through `rider.device.touch`. It then checks the stored settings, the device's
 * display and sound fields, the cloud configs or the next started service. `clickRow` and
 * `featureRow` find rows by their visible text and throw an `AssertionError` when none matches.
 */
package bike.smarthalo.app.devicefeatures;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.api.SHUserFavouritesApi;
import bike.smarthalo.app.api.requests.SHCreateFavouriteRequest;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.FavouriteType;
import bike.smarthalo.app.models.SHSounds;
import bike.smarthalo.app.services.SHDirectionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TouchInputsTest {
    /**
     * Start of the display string the device shows when a touch has no action it can carry out;
     * tests compare with `startsWith`, so the rest of the frame is not checked.
     */
    private static final String ERROR_ANIMATION = "central[253, 237, 255";
    /**
     * Every test must assign this before anything can fail, because `stop()` dereferences it
     * without a null check.
     */
    private Rider rider;

    @After
    public void stop() {
        rider.stop();
    }

    /**
     * Assigns the rider field, opens the assistant tab and enters the touch-input page through its
     * button. It then takes the activity that click started. It waits until the list has an
     * adapter, because the rows are filled in after the page opens and `clickRow` only sees rows
     * that exist.
     */
    private Activity touchInputsPage() throws Exception {
        rider = new Rider();
        Activity main = rider.openApp();
        main.findViewById(R.id.assistant_tab).performClick();
        Screens.idle();
        // The button is a view group whose first child is its label, so readability is checked on
        // that child.
        Screens.assertReadable((TextView) ((ViewGroup) main.findViewById(R.id.touchInputPageButton)).getChildAt(0));
        main.findViewById(R.id.touchInputPageButton).performClick();
        Activity page = Screens.next();
        Screens.waitFor(() -> ((ListView) page.findViewById(R.id.touch_inputs_list)).getAdapter() != null);
        return page;
    }

    @Test
    public void aTapMappedToAnActionIsSavedAndRunsItOnTheDevice() throws Exception {
        Activity page = touchInputsPage();

        // Both the stored setting and the device flag must turn off, which shows the switch
        // reached the device as well as storage.
        page.findViewById(R.id.touch_sound_switch).performClick();
        Screens.idle();
        assertFalse(rider.settings().isTouchSoundEnabled);
        assertFalse(rider.device.areTouchSoundsOn);

        // Three short taps, which take the rider home, now show the time instead of one short tap.
        clickRow(page, "3 short touches");
        // The option row is checked for readability before it is tapped.
        Screens.assertReadable(featureRow(page, "Show the time"));
        featureRow(page, "Show the time").performClick();
        Screens.idle();
        // Confirming the dialog moves "SSS" from navigating home to the clock. That is why the
        // clock code becomes "SSS" and the home code becomes the empty string.
        Rider.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("SSS", rider.settings().clockTouchCode);
        assertEquals("", rider.settings().navHomeTouchCode);
        assertNotNull(ShadowToast.getLatestToast());
        // Two seconds of main-looper time are run so delayed work can complete before the list
        // must again show the new mapping and be visible.
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.waitFor(() -> AppStart.texts(page.findViewById(R.id.touch_inputs_list)).contains("Show the time"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.touch_inputs_list).getVisibility());

        // The remapped code now produces a clock frame on the device instead of starting
        // navigation.
        rider.device.touch("SSS");
        Screens.idle();
        assertTrue(rider.device.display.startsWith("clock["));
    }

    @Test
    public void theLightsTapCannotBeGivenAnotherAction() throws Exception {
        Activity page = touchInputsPage();

        // The row for "2 short touches" is refused: a toast with `touch_input_override_light`
        // appears and the edit page stays `GONE`.
        clickRow(page, "2 short touches");
        assertEquals(page.getString(R.string.touch_input_override_light), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.touch_input_edit_page).getVisibility());
    }

    @Test
    public void eachTouchRunsItsAction() throws Exception {
        rider = new Rider();
        // The home favourite is created on the server before the app opens, and the wait below
        // blocks until the local favourites are no longer empty. The "SSS" touch later depends on
        // that home.
        saveHome();
        rider.openApp();
        Screens.waitFor("home downloaded", () -> !UserStorageManager.getLocalFavourites().isEmpty());

        rider.device.touch("L");
        Screens.idle();
        assertArrayEquals(SHSounds.horn_sound, rider.device.sound);

        rider.device.touch("S");
        Screens.idle();
        assertTrue(rider.device.display.startsWith("clock["));

        // The light toggle is checked in three places: the local setting, exactly one flash on the
        // device, and `LIGHT_BLINK` = "true" in the cloud config. The cloud check is polled
        // because the upload is not immediate.
        rider.device.touch("LL");
        Screens.idle();
        assertTrue(rider.settings().isLightBlinking);
        assertEquals(1, rider.device.lightFlash);
        Screens.waitFor(() -> "true".equals(Screens.cloud.configs(rider.user.id).get("LIGHT_BLINK")));

        rider.device.touch("LLL");
        Screens.idle();
        assertTrue(rider.settings().isNavigationCompassMode);
        Screens.waitFor(() -> "COMPASS".equals(Screens.cloud.configs(rider.user.id).get("NAV_MODE")));

        while (shadowOf(rider.app).getNextStartedService() != null) ;
        // The empty loop above drains earlier service starts, so the next started service must
        // come from this touch: `SHDirectionService` with `START_NAVIGATION_ACTION`.
        rider.device.touch("SSS");
        Screens.idle();
        Intent navigation = shadowOf(rider.app).getNextStartedService();
        assertEquals(SHDirectionService.class.getName(), navigation.getComponent().getClassName());
        assertEquals(SHDirectionService.START_NAVIGATION_ACTION, navigation.getAction());

        // No work place saved, and no navigation to stop: the device shows an error.
        rider.device.display = null;
        rider.device.touch("SSSS");
        Screens.idle();
        assertTrue(rider.device.display.startsWith(ERROR_ANIMATION));
        rider.device.display = null;
        rider.device.touch("LLLL");
        Screens.idle();
        assertTrue(rider.device.display.startsWith(ERROR_ANIMATION));
    }

    @Test
    public void touchesDoNothingOnFirmwareWithoutTouchInputs() throws Exception {
        rider = new Rider();
        // The firmware version is set before `openApp` so the app sees it from the start;
        // afterwards neither the horn sound nor light blinking may appear.
        rider.device.firmwareVersion = "1.2.1.0";
        rider.openApp();

        rider.device.touch("L");
        rider.device.touch("LL");
        Screens.idle();
        assertNull(rider.device.sound);
        assertFalse(rider.settings().isLightBlinking);
    }

    @Test
    public void aTestersFirstMoveAfterConnectingGreetsAtChristmas() throws Exception {
        rider = new Rider("BETA");
        rider.openApp();

        // Only month and day are changed, so the year and time of day stay those of the current
        // moment.
        Calendar christmasEve = Calendar.getInstance();
        christmasEve.set(Calendar.MONTH, Calendar.DECEMBER);
        christmasEve.set(Calendar.DAY_OF_MONTH, 24);
        SystemClock.setCurrentTimeMillis(christmasEve.getTimeInMillis()); // the clock the controller reads (robolectric.properties)

        rider.device.move();
        // The sound is polled for because it arrives after the move, not during `move()` itself.
        Screens.waitFor(() -> rider.device.sound != null);
        assertArrayEquals(SHSounds.christmas_sound, rider.device.sound);
    }

    /** The rider's home, saved on the account; the app downloads it when it starts. */
    private void saveHome() throws IOException {
        SHCreateFavouriteRequest home = new SHCreateFavouriteRequest(rider.user.id, FavouriteType.HOME, "", "Home", 45.5, -73.6);
        // Posts straight to the cloud favourites API with the stored JWT and asserts that the
        // response body is true, so a refused request fails the test here.
        assertTrue(Screens.cloudApi(SHUserFavouritesApi.class).createUserFavourite(AppStorageManager.getJwt(), "", rider.user.id, home).execute().body());
    }

    /**
     * Scans only the list's on-screen children. `performItemClick` wants the adapter position, so
     * the child index is offset by the first visible position: a match at child 1 with first
     * visible 3 is clicked as position 4.
     */
    private static void clickRow(Activity page, String tapcode) {
        ListView list = page.findViewById(R.id.touch_inputs_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.texts(list.getChildAt(i)).contains(tapcode)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError(tapcode + " not listed");
    }

    /**
     * The edit page's first child holds the option rows; each is cast to `TextView`, and the match
     * is by prefix, so a row whose text only begins with the feature name still matches.
     */
    private static TextView featureRow(Activity page, String feature) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) page.findViewById(R.id.touch_input_edit_page)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().startsWith(feature)) return row;
        }
        throw new AssertionError(feature + " not offered");
    }
}
