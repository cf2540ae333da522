/*
 * Drives the app's main screen under Robolectric with native graphics. Each test first launches a
 * signed-in rider at a given position through MapHost, then acts on views found by id. Results are
 * read back from the map's camera and markers, the search list, the app's stored user data, or
 * what the cloud side holds for the user. Screens.waitFor polls wherever the app works
 * asynchronously, and Screens.close runs after every test.
 */
package bike.smarthalo.app.map;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static bike.smarthalo.app.map.MapHost.cloudGet;
import static bike.smarthalo.app.map.MapHost.find;
import static bike.smarthalo.app.map.MapHost.launchSignedIn;
import static bike.smarthalo.app.map.MapHost.map;
import static bike.smarthalo.app.map.MapHost.marker;
import static bike.smarthalo.app.map.MapHost.routeTo;
import static bike.smarthalo.app.map.MapHost.search;
import static bike.smarthalo.app.map.MapHost.settle;
import static bike.smarthalo.app.map.MapHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen's map, search, favourites and map settings, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /**
     * JUnit runs this after each test whether it passed or failed, so a failed assertion still
     * reaches Screens.close.
     */
    @After
    public void closeApp() {
        Screens.close();
    }

    @Test
    public void mapCentresOnTheRiderAndFindMeComesBackToThem() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        GoogleMap map = map(screen);
        // The 1e-9 tolerance in assertCameraOn means the camera target must be the launch fix
        // itself, not just a point near it.
        assertCameraOn(map, 45.5030, -73.5560);

        MapHost.rideTo(45.5100, -73.5600);
        // The rider has moved about 840 m to the north-west, so find_me must bring the camera from
        // the launch point to the newest fix.
        screen.findViewById(R.id.find_me).performClick();

        assertCameraOn(map, 45.5100, -73.5600);
    }

    @Test
    public void findMyBikeShowsWhereTheLinkToTheBikeDropped() throws Exception {
        MainActivity screen = launchSignedIn(45.5041, -73.5575);
        GoogleMap map = map(screen);
        // Nothing is stored before the link drops, so the marker found below can only come from
        // this test's loss of the link.
        assertNull(UserStorageManager.getUserBikeLocation());

        MapHost.device.goOutOfRange();
        settle(200);
        MapHost.rideTo(45.5041, -73.5575); // the first fix once the link is lost
        // The rider then moves on, so the marker still at 45.5041 below shows that it keeps the
        // drop point rather than following the rider.
        MapHost.rideTo(45.5100, -73.5600);

        // The bike marker is found by its title from the string resources, the same title the last
        // check looks for after reconnecting.
        Marker bike = marker(map, screen.getString(R.string.bike_location_title));
        assertEquals(45.5041, bike.getPosition().latitude, 1e-9);
        screen.findViewById(R.id.find_bike).performClick();
        // find_bike centres on the bike marker, not on the rider, who is now at 45.5100.
        assertCameraOn(map, 45.5041, -73.5575);

        MapHost.device.comeBackInRange();
        screen.startService(SHDeviceServiceStartHelper.getActiveScanForKnownDeviceIntent(screen)); // as the screen does on start
        // The stored location is cleared asynchronously after the scan starts, so the store is
        // polled rather than checked once.
        Screens.waitFor("bike location deleted again on reconnect", () -> UserStorageManager.getUserBikeLocation() == null);
        // The bike Marker fetched earlier still carries its title, and once the location is gone
        // no marker on the map may share that title.
        for (Marker marker : map.getMarkers()) assertFalse(bike.getTitle().equals(marker.getTitle()));
    }

    @Test
    public void searchPredictsPlacesAndPickingOneRoutesThereAndKeepsIt() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);

        // The first prediction for the query must be an SHLocation titled with the place's name.
        ListView results = search(screen, "old port");
        assertEquals("Old Port of Montréal", ((SHLocation) results.getItemAtPosition(0)).realmGet$title());
        routeTo(screen, "old port");

        assertEquals("Old Port of Montréal", text(screen, R.id.destination));
        // The destination marker is titled with the place name and sits at the place's latitude,
        // 45.5075.
        assertEquals(45.5075, marker(map(screen), "Old Port of Montréal").getPosition().latitude, 1e-9);
        // An empty query lists kept places; the condition given to search is that the first entry
        // is a history entry, which the routed place should now be.
        ListView history = search(screen, "", list -> list.getItemAtPosition(0) instanceof SHLocation
                && ((SHLocation) list.getItemAtPosition(0)).realmGet$type() == SHLocation.TYPE_HISTORY);
        SHLocation kept = (SHLocation) history.getItemAtPosition(0);
        assertEquals("Old Port of Montréal", kept.realmGet$title());
    }

    @Test
    public void emptyQueryShowsNoResultsAndNoError() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        // A query with no matches runs first so the no-results text is visible before the query is
        // emptied; without it, the GONE check below would prove nothing.
        search(screen, "zzzz", list -> screen.findViewById(R.id.search_no_results_text).getVisibility() == View.VISIBLE);
        View noResults = screen.findViewById(R.id.search_no_results_text);

        ListView results = search(screen, "", list -> noResults.getVisibility() == View.GONE);

        // The adapter also counts footer views, so the real results are its count minus the
        // footers; zero means an empty query lists nothing.
        assertEquals(0, results.getAdapter().getCount() - results.getFooterViewsCount());
        assertEquals(View.GONE, noResults.getVisibility());
        // No toast either, so an empty query is not reported as an error.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void homeIsSetUsedAndDeletedWithTheCloud() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        routeTo(screen, "old port");
        // The favourites button opens a dialog; row 1 of its list is home and is clicked on the
        // next line.
        screen.findViewById(R.id.favourites).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // home
        // The favourites path for this user, read back directly from the cloud side.
        String favourites = "api/v2/users/" + MapHost.user.id + "/favourites";
        // Saving goes over the network, so the test polls until the stored list holds a HOME
        // favourite.
        Screens.waitFor("home saved on the cloud", () -> cloudGet(favourites).contains("\"favourite_type\":\"HOME\""));

        // Cancelling the route clears the destination, so the empty search below lists kept places
        // again.
        screen.findViewById(R.id.direction_cancel).performClick();
        // The condition scans only real entries (count minus footers) and holds once a home entry
        // appears among them.
        ListView results = search(screen, "", list -> {
            for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                if (((SHLocation) list.getItemAtPosition(i)).realmGet$type() == SHLocation.TYPE_HOME) return true;
            }
            return false;
        });
        // The condition above guarantees that a home entry exists, so this walk stops before it
        // reaches the footers.
        int home = 0;
        while (((SHLocation) results.getItemAtPosition(home)).realmGet$type() != SHLocation.TYPE_HOME) home++; // after the history
        MapHost.pick(screen, results, home);
        // Picking the home entry gives a destination that the screen marks as saved.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.isSaved).getVisibility());
        // On a saved home, row 1 of the favourites dialog leads to a confirmation dialog whose
        // positive button deletes it.
        screen.findViewById(R.id.favourites).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The settle lets the confirmation dialog open before getLatestDialog is asked for it.
        settle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // delete it

        // The cloud side serialises an empty favourites list as "[]", so this waits until the user
        // has no favourites left.
        Screens.waitFor("home deleted on the cloud", () -> "[]".equals(cloudGet(favourites)));
    }

    @Test
    public void mapSettingsAreSavedAndReadBack() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        // The settings panel opens from this icon; the settle lets it lay out before its switches
        // are looked up.
        screen.findViewById(R.id.settings_icon_wrapper).performClick();
        settle(200);
        // find digs the SwitchCompat out of each setting's view.
        find(screen.findViewById(R.id.navigationModeSwitch), SwitchCompat.class).performClick(); // compass
        find(screen.findViewById(R.id.soundSwitch), SwitchCompat.class).performClick(); // sound off
        // Both settings must reach the user's cloud configs: NAV_MODE as "COMPASS" and NAV_SOUNDS
        // as the string "false".
        Screens.waitFor("settings sent to the cloud", () -> "COMPASS".equals(Screens.cloud.configs(MapHost.user.id).get("NAV_MODE"))
                && "false".equals(Screens.cloud.configs(MapHost.user.id).get("NAV_SOUNDS")));

        // The settings are also saved locally, and they are read back here through
        // UserSettingsManager.
        assertTrue(UserSettingsManager.getUserSettings(screen, false).realmGet$isNavigationCompassMode());
        assertFalse(UserSettingsManager.getUserSettings(screen, false).realmGet$isNavigationSoundOn());
        // Two clicks close the panel and open it again, so the switches below are read from a
        // freshly opened panel, not from the state left by the taps.
        screen.findViewById(R.id.settings_icon_wrapper).performClick();
        screen.findViewById(R.id.settings_icon_wrapper).performClick();
        settle(200);
        assertTrue(find(screen.findViewById(R.id.navigationModeSwitch), SwitchCompat.class).isChecked());
        assertFalse(find(screen.findViewById(R.id.soundSwitch), SwitchCompat.class).isChecked());
    }

    /**
     * Both coordinates must match within 1e-9 degrees, about a tenth of a millimetre, so the
     * camera must sit on the exact point given.
     */
    private static void assertCameraOn(GoogleMap map, double lat, double lon) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(lat, camera.target.latitude, 1e-9);
        assertEquals(lon, camera.target.longitude, 1e-9);
    }
}
