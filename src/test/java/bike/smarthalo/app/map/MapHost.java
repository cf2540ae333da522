package bike.smarthalo.app.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.sdk.device.DeviceStandIn;
import bike.smarthalo.valhalla.ValhallaServer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a signed-in rider finds it: the cloud and routing stand-ins, an account and
 * token stored as after a login, settings from the login, location permission, and the rider's
 * own device in range. The rider's position is fed through Android's location manager.
 */
class MapHost {
    static CloudApiServer cloud;
    static ValhallaServer valhalla;
    static CloudApiServer.User user;
    static DeviceStandIn device;
    private static String jwt;
    private static double latitude, longitude;

    /**
     * Stores a signed-in rider (a tester, who may import GPX files) standing at the given place,
     * with the device paired to the account or not.
     */
    static void signIn(double lat, double lon, boolean paired) throws Exception {
        if (cloud == null) {
            cloud = CloudApiServer.start(0);
            valhalla = ValhallaServer.start(0);
        }
        System.setProperty(SHServerSettings.API_URL_SETTING, cloud.baseUrl());
        System.setProperty(SHServerSettings.VALHALLA_URL_SETTING, valhalla.baseUrl());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();

        String email = "rider" + System.nanoTime() + "@example.com";
        user = cloud.addUser(email, "secret1", "Rider", new Date(90, 0, 1));
        user.authLevel = "BETA";
        user.distanceMetric = true;
        DeviceStandIn.reset();
        device = DeviceStandIn.inRange().get(1);
        device.password = user.devicePass;
        user.deviceId = paired ? device.id : null;
        String login = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + "auth/local/login")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"email\":\"" + email + "\",\"password\":\"secret1\"}"))
                .build()).execute().body().string();
        JsonObject reply = new Gson().fromJson(login, JsonObject.class);
        jwt = reply.get("jwt").getAsString();
        UserStorageManager.saveUser(new Gson().fromJson(reply.get("user"), SHUser.class));
        UserStorageManager.saveJwt(jwt);
        UserSettingsManager.initSettings();
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        latitude = lat;
        longitude = lon;
    }

    /** Starts the app from its launcher; the phone then gets its next fix. */
    static MainActivity launch() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        settle(300);
        moveTo(latitude, longitude);
        return activity;
    }

    static MainActivity launchSignedIn(double lat, double lon) throws Exception {
        signIn(lat, lon, true);
        return launch();
    }

    /** A GPS fix, as the phone's location manager reports it. */
    static void moveTo(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next fix, a second later. */
    static void rideTo(double lat, double lon) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        moveTo(lat, lon);
        settle(40);
    }

    /** Lets the app's background work (HTTP calls, timers, Rx schedulers) answer on the main looper. */
    static void settle(int millis) throws Exception {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static GoogleMap map(Activity activity) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        find(activity.getWindow().getDecorView(), MapView.class).getMapAsync(googleMap -> map[0] = googleMap);
        settle(40);
        return map[0];
    }

    /** Types in the toolbar's search box and returns the result list. */
    static ListView search(Activity activity, String query) throws Exception {
        activity.findViewById(R.id.search_title_view).performClick();
        settle(100);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        settle(800);
        return activity.findViewById(R.id.search_results);
    }

    /** Searches and picks the first result. */
    static void routeTo(Activity activity, String query) throws Exception {
        pick(search(activity, query), 0);
    }

    /** Picks a search result and waits for its routes. */
    static void pick(ListView results, int position) throws Exception {
        results.performItemClick(null, position, position);
        settle(200);
        AppStart.deliverStartedServices();
        settle(1000);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** GET on the cloud stand-in as the signed-in rider. */
    static String cloudGet(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .header("x-access-token", jwt).header("x-consumer-token", "consumer").build()).execute().body().string();
    }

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
