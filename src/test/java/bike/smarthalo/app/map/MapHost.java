/*
 * Prepares and drives the map screen for tests through static state shared by all its methods.
 * signIn resets Screens, starts a ValhallaServer once per test process, adds a beta account, links
 * the device or leaves it unlinked, stores the login and records where the rider stands. launch
 * then starts the app and feeds that place as the first fix, and rideTo feeds later fixes. The
 * other helpers find the GoogleMap, its markers and search results, wait for routes, read texts
 * and call the cloud with the stored token. signIn must run before launch, because launch reads
 * the recorded position.
 */
package bike.smarthalo.app.map;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.sdk.device.DeviceStandIn;
import bike.smarthalo.valhalla.ValhallaServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a signed-in rider finds it: the cloud and routing stand-ins, an account and
 * token stored as after a login, settings from the login, location permission, and the rider's
 * own device in range. The rider's position is fed through Android's location manager.
 */
class MapHost {
    /**
     * Created on the first signIn and reused after that; each signIn still re-sets its URL
     * property.
     */
    private static ValhallaServer valhalla;
    static CloudApiServer.User user;
    static DeviceStandIn device;
    /**
     * Set by signIn and read by launch for the first fix.
     */
    private static double latitude, longitude;

    /**
     * Stores a signed-in rider (a tester, who may import GPX files) standing at the given place,
     * with the device paired to the account or not.
     */
    static void signIn(double lat, double lon, boolean paired) throws Exception {
        Screens.startClean();
        if (valhalla == null) valhalla = ValhallaServer.start(0);
        System.setProperty(SHServerSettings.VALHALLA_URL_SETTING, valhalla.baseUrl());
        user = Screens.cloud.addUser("rider@example.com", "secret1", "Rider", new Date(90, 0, 1));
        user.authLevel = "BETA";
        user.distanceMetric = true;
        // Index 1 is taken, unlike MainScreen's index 0. The device gets the account's password
        // whether or not it is paired.
        device = DeviceStandIn.inRange().get(1);
        device.password = user.devicePass;
        // When unpaired, the account names no device, though the device itself stays in range.
        user.deviceId = paired ? device.id : null;
        Screens.storeLogin("rider@example.com", "secret1");
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        latitude = lat;
        longitude = lon;
    }

    /** Starts the app from its launcher; the phone gets its next fix once the session has started. */
    static MainActivity launch() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        Screens.awaitSession();
        Screens.fix(latitude, longitude);
        return activity;
    }

    static MainActivity launchSignedIn(double lat, double lon) throws Exception {
        signIn(lat, lon, true);
        return launch();
    }

    /** The next fix, a second later. */
    static void rideTo(double lat, double lon) throws Exception {
        // Moving the main looper's clock by a second spaces successive fixes a second apart, and
        // settle(40) then lets the app react.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.fix(lat, lon);
        settle(40);
    }

    /** Lets the app's background work (HTTP calls, timers, Rx schedulers) answer on the main looper. */
    static void settle(int millis) throws Exception {
        // Runs millis / 20 rounds of a 20 ms sleep followed by a main-looper idle, so settle(40)
        // gives two rounds and anything under 20 gives none. The real sleep gives other threads
        // time to post results for the idle to run.
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static GoogleMap map(Activity activity) throws Exception {
        // A one-element array carries the map out of the callback, since a lambda cannot assign a
        // local. If the callback has not run by the end of settle(40), null is returned.
        GoogleMap[] map = new GoogleMap[1];
        find(activity.getWindow().getDecorView(), MapView.class).getMapAsync(googleMap -> map[0] = googleMap);
        settle(40);
        return map[0];
    }

    static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        // When several markers share the title, only the first is returned.
        throw new AssertionError("no marker " + title + " on the map");
    }

    /** Types in the toolbar's search box and waits for the result list to show what is looked for. */
    static ListView search(Activity activity, String query, Predicate<ListView> shown) throws Exception {
        activity.findViewById(R.id.search_title_view).performClick();
        // Clicking the title opens the search view, and the pause lets it appear before the query
        // is set.
        settle(100);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        ListView results = activity.findViewById(R.id.search_results);
        Screens.waitFor("search results for '" + query + "'", () -> shown.test(results));
        return results;
    }

    /** Searches and waits for a place named as the query to come first in the list. */
    static ListView search(Activity activity, String query) throws Exception {
        // The first check needs at least one row that is not a footer. The second lowercases the
        // title but not the query, so a query with capitals never matches. String.valueOf turns a
        // null title into "null" rather than throwing.
        return search(activity, query, results -> results.getAdapter().getCount() > results.getFooterViewsCount()
                && String.valueOf(((SHLocation) results.getItemAtPosition(0)).realmGet$title()).toLowerCase().contains(query));
    }

    /** Searches and picks the first result. */
    static void routeTo(Activity activity, String query) throws Exception {
        pick(activity, search(activity, query), 0);
    }

    /** Picks a search result and waits for its routes. */
    static void pick(Activity activity, ListView results, int position) throws Exception {
        // The position is also passed as the row id, and no view is given.
        awaitRoutes(activity, () -> results.performItemClick(null, position, position));
    }

    /** Asks for routes and waits for them to be drawn on the map. */
    static void awaitRoutes(Activity activity, Runnable ask) throws Exception {
        GoogleMap map = map(activity);
        // Polylines already present are kept, so the wait ends only once one not among them is
        // drawn.
        List<Polyline> before = map.getPolylines();
        ask.run();
        Screens.waitFor("routes shown", () -> !before.containsAll(map.getPolylines()));
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** GET on the cloud stand-in as the signed-in rider. */
    static String cloudGet(String path) {
        try {
            // The stored JWT and a consumer token go in the headers so the call is made as the
            // signed-in rider; an IOException is rethrown unchecked.
            return new OkHttpClient().newCall(new Request.Builder().url(Screens.cloud.baseUrl() + path)
                    .header("x-access-token", AppStorageManager.getJwt()).header("x-consumer-token", "consumer").build()).execute().body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Searches depth-first, starting with view itself, and returns the first view of the type, or
     * null when there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
