/*
 * Test helper that sets up a logged-in rider and drives the app as that rider would: it logs in
 * against the test cloud server, opens the app's screens, feeds GPS fixes, and calls the server's
 * ride endpoints directly with the stored token. logIn must come first, because it clears the
 * store and adds the user that every later call relies on. startRide needs a paired rider, since
 * it moves device, which is null otherwise. rideStart and the fixes counter are shared by
 * startRide and nextFix, so each call continues the same straight track.
 */
package bike.smarthalo.app.fitness;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.sdk.device.DeviceStandIn;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A rider with an account on the cloud API stand-in, logged in as the login screen leaves the app
 * (user, token and settings stored; notifications already asked), with a clean store.
 */
class Rider {
    /** The rider's own device, if paired. */
    final DeviceStandIn device;
    /**
     * Wall-clock time when this helper was created. Fix times are offset from it, so they keep
     * rising however long the test runs.
     */
    private final long rideStart = System.currentTimeMillis();
    /**
     * Count of fixes sent so far. It sets both the latitude step and the time step of the next
     * fix.
     */
    private int fixes;

    private Rider(DeviceStandIn device) {
        this.device = device;
    }

    static Rider logIn() throws IOException {
        return logIn(false);
    }

    /**
     * When paired, the rider owns the first device in range (the account holds its id and
     * password) and has given the app the device and location permissions.
     */
    static Rider logIn(boolean paired) throws IOException {
        Screens.startClean();
        // Creates the account on the server with the same email and password that storeLogin uses
        // below.
        CloudApiServer.User user = Screens.cloud.addUser("rider@example.com", "secret", "Robin", new Date(0));
        user.distanceMetric = true;
        DeviceStandIn device = paired ? DeviceStandIn.inRange().get(0) : null;
        if (paired) {
            // Pairing is set on both sides: the account holds the device's id, and the device
            // takes the account's device password.
            user.deviceId = device.id;
            device.password = user.devicePass;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        }
        Screens.storeLogin("rider@example.com", "secret");
        // Marks the notification permission as already requested, as the login screen leaves it.
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
        return new Rider(device);
    }

    /** Stores a ride on the server as an earlier upload from another phone would. */
    void addRideOnServer(long stamp, double distance, long duration, double calories, double co2) throws IOException {
        JsonObject ride = new JsonObject();
        ride.addProperty("stamp", stamp);
        // stamp goes in as a number, while start and end go in as strings. end is the stamp plus
        // duration, so stamp 1000 with duration 600 gives end "1600".
        ride.addProperty("start", String.valueOf(stamp));
        ride.addProperty("end", String.valueOf(stamp + duration));
        ride.addProperty("duration", duration);
        ride.addProperty("distance", distance);
        ride.addProperty("calories", calories);
        ride.addProperty("co2", co2);
        JsonArray rides = new JsonArray();
        rides.add(ride);
        // The body is a JSON array, so one sync call can carry several rides; here it holds one.
        call(Screens.cloud.baseUrl() + "api/v1/users/rides/sync", "POST", rides.toString());
    }

    JsonArray serverRides() throws IOException {
        // Reads back, as a JSON array, the rides the server holds for the user whose token is
        // stored.
        return new Gson().fromJson(call(Screens.cloud.baseUrl() + "api/v1/users/rides", "GET", null), JsonArray.class);
    }

    /**
     * Moves the device and rides north at 6 m/s (a fix every 2.5 s, about 22 m apart) until the app
     * starts tracking; the app samples the position once a second before it does.
     */
    void startRide() throws InterruptedException {
        // The device is moved first, then fixes follow until the app begins tracking.
        device.move();
        Screens.idle();
        // Runs up to ten rounds, each a fix, a real one-second sleep and an idle. It stops as soon
        // as the current ride has a timestamp, the sign that tracking began, so it waits about ten
        // seconds at most.
        for (int i = 0; i < 10 && FitnessStorageManager.getCurrentRide(false).realmGet$timestamp() == null; i++) {
            nextFix();
            Thread.sleep(1000);
            Screens.idle();
        }
        // Fails the test if ten rounds passed without tracking starting.
        assertTrue("tracking started", FitnessStorageManager.getCurrentRide(false).realmGet$timestamp() != null);
    }

    /** The next fix of the ride, a little over a second after the previous one on the app's clock. */
    void nextFix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Each fix is 0.0002 degrees of latitude north of the last: fix 0 is at 45.5 and fix 3 at
        // 45.5006. Longitude stays fixed.
        location.setLatitude(45.5 + fixes * 0.0002);
        location.setLongitude(-73.56);
        location.setSpeed(6f);
        location.setAccuracy(5f);
        // Fix times step by 2500 ms from rideStart, so fix 4 is stamped rideStart + 10000.
        location.setTime(rideStart + fixes * 2500L);
        // Elapsed realtime is read from the clock at this moment, unlike the fix time set above.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fixes++;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Advances the main looper by 1.1 s so the app's once-a-second sampling handles this fix
        // before the next one arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Starts the app from its launcher and picks the fitness tab of the main screen. */
    static MainActivity openFitness() throws Exception {
        MainActivity main = openApp();
        // Clicks the fitness tab, then idles the looper so the tab's screen is in place before it
        // is returned.
        main.findViewById(R.id.fitness_tab).performClick();
        Screens.idle();
        return main;
    }

    /** Starts the app from its launcher, which leads to the main screen. */
    static MainActivity openApp() throws Exception {
        Activity screen = AppStart.launch();
        // The launch can end on a different screen. In that case the failure message names the
        // screen it reached.
        assertTrue("reached " + screen, screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    private static String call(String url, String method, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Sends the token stored at login, so each call acts as the logged-in rider. The consumer
        // token header is sent empty.
        connection.setRequestProperty("x-access-token", AppStorageManager.getJwt());
        connection.setRequestProperty("x-consumer-token", "");
        // Only a non-null body turns on output and the JSON content type. GET calls pass null.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole response as UTF-8. HttpURLConnection throws IOException here on an error
        // status, so a failed call fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
