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
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.sdk.device.DeviceStandIn;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A rider with an account on the cloud API stand-in, logged in as the login screen leaves the app
 * (user, token and settings stored; notifications already asked), with a clean store.
 */
class Rider {
    final CloudApiServer cloud;
    final String jwt;
    private final long rideStart = System.currentTimeMillis();
    private int fixes;

    private Rider(CloudApiServer cloud, String jwt) {
        this.cloud = cloud;
        this.jwt = jwt;
    }

    static Rider logIn() throws IOException {
        return logIn(null);
    }

    /**
     * The rider owns the given device (paired before: the account holds its id and password) and
     * has given the app the device and location permissions.
     */
    static Rider logIn(DeviceStandIn device) throws IOException {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();

        CloudApiServer cloud = CloudApiServer.start(0);
        System.setProperty(SHServerSettings.API_URL_SETTING, cloud.baseUrl());
        CloudApiServer.User user = cloud.addUser("rider@example.com", "secret", "Robin", new Date(0));
        user.distanceMetric = true;
        if (device != null) {
            user.deviceId = device.id;
            device.password = user.devicePass;
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        }
        JsonObject login = new Gson().fromJson(call(cloud.baseUrl() + "auth/local/login", "POST", null,
                "{\"email\":\"rider@example.com\",\"password\":\"secret\"}"), JsonObject.class);
        UserStorageManager.saveUser(new Gson().fromJson(login.get("user"), SHUser.class));
        UserStorageManager.saveJwt(login.get("jwt").getAsString());
        UserSettingsManager.initSettings();
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
        return new Rider(cloud, login.get("jwt").getAsString());
    }

    /** Stores a ride on the server as an earlier upload from another phone would. */
    void addRideOnServer(long stamp, double distance, long duration, double calories, double co2) throws IOException {
        JsonObject ride = new JsonObject();
        ride.addProperty("stamp", stamp);
        ride.addProperty("start", String.valueOf(stamp));
        ride.addProperty("end", String.valueOf(stamp + duration));
        ride.addProperty("duration", duration);
        ride.addProperty("distance", distance);
        ride.addProperty("calories", calories);
        ride.addProperty("co2", co2);
        JsonArray rides = new JsonArray();
        rides.add(ride);
        call(cloud.baseUrl() + "api/v1/users/rides/sync", "POST", jwt, rides.toString());
    }

    JsonArray serverRides() throws IOException {
        return new Gson().fromJson(call(cloud.baseUrl() + "api/v1/users/rides", "GET", jwt, null), JsonArray.class);
    }

    String serverConfig(String key) throws IOException {
        int userId = UserStorageManager.getUser().realmGet$id();
        JsonObject reply = new Gson().fromJson(call(cloud.baseUrl() + "api/v2/users/" + userId + "/configs", "GET", jwt, null), JsonObject.class);
        return reply.getAsJsonObject("configs").get(key).getAsString();
    }

    /**
     * Moves the device and rides north at 6 m/s (a fix every 2.5 s, about 22 m apart) until the app
     * starts tracking; the app samples the position once a second before it does.
     */
    void startRide(DeviceStandIn device) throws InterruptedException {
        device.move();
        idle();
        for (int i = 0; i < 10 && FitnessStorageManager.getCurrentRide(false).realmGet$timestamp() == null; i++) {
            nextFix();
            Thread.sleep(1000);
            idle();
        }
        assertTrue("tracking started", FitnessStorageManager.getCurrentRide(false).realmGet$timestamp() != null);
    }

    /** The next fix of the ride, a little over a second after the previous one on the app's clock. */
    void nextFix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.5 + fixes * 0.0002);
        location.setLongitude(-73.56);
        location.setSpeed(6f);
        location.setAccuracy(5f);
        location.setTime(rideStart + fixes * 2500L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fixes++;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Starts the app from its launcher and picks the fitness tab of the main screen. */
    static MainActivity openFitness() throws Exception {
        MainActivity main = openApp();
        main.findViewById(R.id.fitness_tab).performClick();
        idle();
        return main;
    }

    /** Starts the app from its launcher, which leads to the main screen. */
    static MainActivity openApp() throws Exception {
        Activity screen = AppStart.launch();
        assertTrue("reached " + screen, screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass (the main looper's clock with the real one) until the condition holds, for
     * delayed work and work done on other threads (HTTP, Rx).
     */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static String call(String url, String method, String jwt, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (jwt != null) {
            connection.setRequestProperty("x-access-token", jwt);
            connection.setRequestProperty("x-consumer-token", "");
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
