/*
 * Static helpers that drive the app's screens in tests through Robolectric controllers, backed by
 * the local cloud API server held in cloud. A test calls startClean first: it replaces the server,
 * resets the device state, points the app at the new URL and empties the Realm store. The test
 * then opens screens through launch, open or next, and ends with close. Screens opened here are
 * kept in controllers, keyed by their activity, so backTo and close can drive their lifecycle.
 * Waiting runs the main looper in slices while AppStart delivers service starts, because the
 * server and the app's other threads answer in real time.
 */
package bike.smarthalo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import bike.smarthalo.app.activities.LaunchActivity;
import bike.smarthalo.app.api.SHUserApi;
import bike.smarthalo.app.api.requests.SHUserLoginRequest;
import bike.smarthalo.app.api.responses.SHUserResponse;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.cloud.CloudApiServer;
import bike.smarthalo.sdk.device.DeviceStandIn;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: a fresh cloud API stand-in the app points at, a clean store, the
 * screens the app starts, and running the main thread until the app's replies have come.
 */
public class Screens {
    public static CloudApiServer cloud;
    /**
     * Lets backTo and close reach the controller of an activity that open returned.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** A new server (no accounts) as the app's API and an empty store. */
    public static void startClean() throws IOException {
        // The previous test's server is stopped first, so each test gets its own accounts.
        if (cloud != null) cloud.stop();
        DeviceStandIn.reset();
        cloud = CloudApiServer.start(0);
        System.setProperty(SHServerSettings.API_URL_SETTING, cloud.baseUrl());
        controllers.clear();
        // The support library keeps the granted listeners between tests until the setting changes.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
        clearStore();
    }

    /** Empties the app's store. */
    public static void clearStore() {
        Realm realm = Realm.getDefaultInstance();
        // deleteAll needs an open write transaction. The commit makes the empty store visible to
        // other Realm instances, and close releases this one.
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    /** Closes the screens opened here and the app's services, so that none outlives the test. */
    public static void close() {
        for (ActivityController<? extends Activity> controller : controllers.values()) {
            // Screens the app has already destroyed are skipped, so each is destroyed only once.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        controllers.clear();
        // AppStart.close then destroys the services and any screens that its own launch opened.
        AppStart.close();
    }

    public static Date yearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        // Counts back from the current date and time. For example, yearsAgo(30) gives the same day
        // and time 30 years earlier, and Calendar turns Feb 29 into Feb 28 when the target year is
        // not a leap year.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    /** An account on the server, logged in on this phone as an earlier login left it. */
    public static CloudApiServer.User storedUser(String email, Date dateOfBirth) throws IOException {
        // Every user made here gets the same password and first name, and storeLogin logs in with
        // that same password.
        CloudApiServer.User user = cloud.addUser(email, "secret", "Alex", dateOfBirth);
        storeLogin(email, "secret");
        return user;
    }

    /** Logs in with these credentials and stores what the app's login stores: user, token, settings. */
    public static void storeLogin(String email, String password) throws IOException {
        SHUserResponse response = logIn(email, password);
        // The test fails if either save reports false.
        assertTrue(UserStorageManager.saveUser(response.user) && UserStorageManager.saveJwt(response.jwt));
        UserSettingsManager.initSettings();
    }

    /** The server's answer to a login with these credentials, null when it refuses them. */
    public static SHUserResponse logIn(String email, String password) throws IOException {
        // execute() calls synchronously on this thread. body() is null for a non-success reply,
        // which is how a refused login returns null.
        return cloudApi(SHUserApi.class).login(new SHUserLoginRequest(email, password)).execute().body();
    }

    /** One of the app's API interfaces, calling the cloud stand-in. */
    public static <T> T cloudApi(Class<T> type) {
        // The scalars converter comes before Gson, so String and primitive bodies travel as raw
        // text and all others as JSON.
        return new Retrofit.Builder().baseUrl(cloud.baseUrl()).addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build().create(type);
    }

    /**
     * Waits for the session the launcher starts with a stored login: the app stores the user
     * again once it has given the server the phone's language.
     */
    public static void awaitSession() throws InterruptedException {
        // A user must already be stored, since getUser is dereferenced on every check.
        waitFor("the session started", () -> UserStorageManager.getUser().realmGet$language() != null);
    }

    /**
     * Starts the app from its launcher, as AppStart does; a stored session is first checked with
     * the server, so the screen it routes to is opened once the reply has come.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is opened through open, so it is kept in controllers and close destroys it.
        Activity launch = open(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher finishes once it has routed, so finishing is the sign that the next screen
        // has been started.
        waitFor(launch::isFinishing);
        return next();
    }

    /** Opens a screen by its intent, as the app starts it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // With a stored user, the bound services are created first, so the screen's binds connect
        // to them.
        if (UserStorageManager.getUser() != null) AppStart.runServices();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        // Starts made during setup reach their services before the looper runs on.
        AppStart.deliverStartedServices();
        settle();
        return controller.get();
    }

    /** Opens the next app screen started (system screens are passed over), once one is. */
    public static Activity next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One-element arrays let the lambda hand back the intent and component it found.
        ComponentName[] started = new ComponentName[1];
        Intent[] intent = new Intent[1];
        waitFor("no screen of the app started", () -> {
            // Each call consumes a started intent, so system screens found before the app's are
            // dropped for good.
            while ((intent[0] = shadowOf(app).getNextStartedActivity()) != null) {
                started[0] = intent[0].resolveActivity(app.getPackageManager());
                if (started[0] != null && started[0].getPackageName().equals(app.getPackageName())) return true;
            }
            return false;
        });
        return open(Class.forName(started[0].getClassName()).asSubclass(Activity.class), intent[0]);
    }

    /** Opens the next app screen started, which is to be of the given type. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Activity next = next();
        // The test fails when another screen opened. That screen is still in controllers, so close
        // destroys it.
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    /** The user comes back to a screen opened here from one it started. */
    public static void backTo(Activity activity) {
        // Pausing and then resuming runs onResume again, as returning from the started screen
        // would.
        controllers.get(activity).pause().resume();
        settle();
    }

    /** Taps a view the screen shows. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible. The failure message names the view
        // by its resource entry name.
        assertTrue(activity.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        view.performClick();
        settle();
    }

    /**
     * setText runs the field's text watchers, but no key events are sent.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * getError returns null while the field shows no error.
     */
    public static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * Asserts that the view's text and hint stand out from the colour behind them (contrast ratio
     * 2.5 or more, as grey hints have; white on white has 1).
     */
    public static void assertReadable(TextView view) {
        assertReadable(view, behind(view));
    }

    public static void assertReadable(TextView view, int background) {
        String name = "'" + view.getText() + "' (hint '" + view.getHint() + "')";
        // calculateContrast gives 1 for equal colors and 21 for black on white, so 2.5 means a
        // clear difference.
        assertTrue(name + " does not stand out", ColorUtils.calculateContrast(view.getCurrentTextColor(), background) >= 2.5);
        // The hint is checked only when one is set, using the hint color for the view's current
        // state.
        if (view.getHint() != null) assertTrue(name + ": its hint does not", ColorUtils.calculateContrast(view.getCurrentHintTextColor(), background) >= 2.5);
    }

    /** The colour drawn behind a view: the first solid background of it or its parents. */
    public static int behind(View view) {
        for (View v = view; ; v = (View) v.getParent()) {
            // An InsetDrawable is unwrapped, so a color with padding around it still counts.
            Drawable drawable = v.getBackground() instanceof InsetDrawable ? ((InsetDrawable) v.getBackground()).getDrawable() : v.getBackground();
            // A ColorDrawable counts only when fully opaque; a translucent one lets the walk go on
            // to the parent.
            if (drawable instanceof ColorDrawable && Color.alpha(((ColorDrawable) drawable).getColor()) == 255) return ((ColorDrawable) drawable).getColor();
            // A GradientDrawable ends the walk with its default color, whatever that color's
            // alpha.
            if (drawable instanceof GradientDrawable) return ((GradientDrawable) drawable).getColor().getDefaultColor();
        }
    }

    /** Picks the date in the date picker shown and confirms it. */
    public static void pickDate(int year, int month, int day) {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
        // updateDate only moves the picker. The positive button is what hands the date to the
        // app's listener.
        confirmDialog();
    }

    /** Taps the positive button of the dialog shown. */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Lets the screen's animations run to their end. */
    public static void settle() {
        // idleFor moves the looper's clock forward 3 s and runs every message due by then, so
        // delayed posts and animations up to that length finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static void idle() {
        // Unlike settle, this runs only what is due now and does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix, as the phone's location manager reports it. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Both timestamps are set to now, so the fix carries the current wall clock and boot
        // clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        // Runs the callbacks posted for the fix, so listeners have it when this returns.
        idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor("condition not met in time", condition);
    }

    /**
     * Runs the main thread, its clock going on, and the started services until the condition holds
     * (the servers and the app's other threads answer meanwhile).
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30 s of wall time. Each pass sleeps 10 ms for other threads but moves
        // the looper 100 ms, so the app's timers run ahead of the wall clock.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            // Starts queued since the last pass reach their services before the condition is
            // checked.
            AppStart.deliverStartedServices();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last check after the deadline, so a condition that is met at the very end still
        // passes, and the failure message is what.
        assertTrue(what, condition.getAsBoolean());
    }
}
