/*
 * Runs the app under Robolectric with a local cloud API server and a local routing server, follows
 * the launcher flow, then prints and saves the screen it reaches. Its static helpers also serve
 * other tests: runServices creates the bound services and registers their binders,
 * deliverStartedServices hands queued startService intents to them, launch follows the activities
 * started, and close tears both down. The services map and the launched list are shared static
 * state, tagged with the Application they belong to (servicesApp, launchedApp). Each helper clears
 * them when RuntimeEnvironment returns a different application, so objects from an earlier test
 * are never reused.
 */
package bike.smarthalo.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.SHLocationService;
import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.cloud.CloudApiServer;
import io.barracks.ota.client.UpdateCheckService;
import bike.smarthalo.valhalla.ValhallaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app in Robolectric as Android does (MainApplication, then
 * the manifest's launcher intent), follows the screens it opens, prints the one it reaches with its
 * texts and saves a PNG of it (target/screen.png), with the cloud API and routing stand-ins from
 * stubs/ as its servers. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server URLs are put into system properties before launch, so the app starts already
        // pointed at these servers.
        CloudApiServer cloud = CloudApiServer.start(0);
        System.setProperty(SHServerSettings.API_URL_SETTING, cloud.baseUrl());
        System.setProperty(SHServerSettings.VALHALLA_URL_SETTING, ValhallaServer.start(0).baseUrl());
        Activity activity = launch();
        System.out.println("Screen reached: " + activity.getClass().getName());
        // Only visible, non-empty texts are printed, in view-tree order, as texts() collects them.
        for (String text : texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
        File png = new File("target/screen.png");
        savePng(activity.getWindow().getDecorView(), png);
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Running services keyed by their class. Start intents are matched against these keys by class
     * name.
     */
    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static Application servicesApp;
    /**
     * Screens in the order launch() opened them; close() destroys them in reverse.
     */
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    private static Application launchedApp;

    /**
     * Robolectric runs no service by itself: creates the app's bound services as Android would
     * once bound, so that binding one hands over its real binder, and the update client's started
     * one. The SDK's service comes first, since the central service binds it when created.
     */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) services.clear(); // each test has its own application
        servicesApp = app;
        // The direction service runs only once started, as on Android: its clients bind without
        // BIND_AUTO_CREATE and bind again on the broadcast it sends when created.
        if (!services.containsKey(SHDirectionService.class)) {
            // Until its first start, bindService for the direction service returns false, as on a
            // phone where it is not running.
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, SHDirectionService.class));
        }
        for (Class<? extends Service> type : Arrays.asList(SHDeviceService.class, SHCentralService.class, SHLocationService.class, UpdateCheckService.class)) {
            if (services.containsKey(type)) continue;
            Intent intent = new Intent(app, type);
            // Only create() runs here, not onStartCommand. Starts reach these services later,
            // through deliverStartedServices.
            Service service = Robolectric.buildService(type, intent).create().get();
            // Registers this instance's real binder for the intent, so a bindService from the app
            // connects to the service just created.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
            services.put(type, service);
        }
    }

    /**
     * Creates the direction service when first started. Its binder is handed out before onCreate,
     * where the service tells its clients to bind.
     */
    private static void createDirectionService(Application app) {
        Intent intent = new Intent(app, SHDirectionService.class);
        ServiceController<SHDirectionService> controller = Robolectric.buildService(SHDirectionService.class, intent);
        // onBind is called on the built but not yet created service, so the binder is registered
        // before the broadcast in onCreate makes clients bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), controller.get().onBind(intent));
        try {
            // Robolectric has no public way to undo declareComponentUnbindable
            Method unbindable = ShadowInstrumentation.class.getDeclaredMethod("getUnbindableComponents");
            // The private list holds the unbindable components. Removing the direction service
            // from it lets binds succeed again.
            unbindable.setAccessible(true);
            ((List<?>) unbindable.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()))).remove(intent.getComponent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // create() runs last, once the binder and bindability are in place, so clients that bind
        // on the broadcast it sends find the service.
        services.put(SHDirectionService.class, controller.create().get());
    }

    /** The service a connection is bound to, which Robolectric keeps only privately. */
    private static ComponentName boundComponent(ServiceConnection connection) {
        try {
            Field data = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForServiceConnection");
            data.setAccessible(true);
            // The map holds a record for each bindService call, keyed by its connection; the
            // record carries the component that was bound.
            Object bound = ((Map<?, ?>) data.get(Shadow.extract(ShadowInstrumentation.getInstrumentation()))).get(connection);
            Field component = bound.getClass().getField("componentNameForBindService");
            component.setAccessible(true);
            return (ComponentName) component.get(bound);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the startService calls made so far to the running services, as Android would. */
    public static void deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) services.clear(); // those of an earlier test's application
        // Android destroys a service that has stopped itself once no client binds it with
        // BIND_AUTO_CREATE, as the direction service's clients don't, and tells them it is gone;
        // its next start creates it anew.
        Service direction = services.get(SHDirectionService.class);
        // isStoppedBySelf is true once the service has called stopSelf.
        if (direction != null && shadowOf(direction).isStoppedBySelf()) {
            services.remove(SHDirectionService.class);
            direction.onDestroy();
            ComponentName component = new ComponentName(app, SHDirectionService.class);
            // The service is made unbindable again before the disconnects, so a client that
            // rebinds in onServiceDisconnected fails until the next start creates the service
            // anew.
            shadowOf(app).declareComponentUnbindable(component);
            // The connections are copied first, so callbacks that unbind do not change the list
            // while it is being walked.
            for (ServiceConnection client : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                if (component.equals(boundComponent(client))) client.onServiceDisconnected(component);
            }
        }
        Intent intent;
        // Each call removes the intent it returns, so every queued start is delivered exactly
        // once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            boolean isRunning = false;
            if (new ComponentName(app, SHDirectionService.class).equals(intent.getComponent())) {
                // Robolectric lists bindService calls among the started services too: the direction
                // service's clients bind with a bare intent, while each start carries extras.
                if (intent.getExtras() == null) continue;
                // The service is created only when services belong to this application. Otherwise
                // it is not in services, and the start falls to the build-per-start branch below.
                if (servicesApp == app && !services.containsKey(SHDirectionService.class)) createDirectionService(app);
            } else if (new ComponentName(app, SHCentralService.class).equals(intent.getComponent()) && !services.containsKey(SHCentralService.class)) {
                // runServices creates the SDK's service before the central one, so the bind the
                // central one makes when created finds it. The loop below then delivers this
                // start.
                runServices(); // the central service binds the SDK's when created
            }
            for (Map.Entry<Class<?>, Service> entry : services.entrySet()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(entry.getKey().getName())) {
                    // flags and startId are passed as 0 for every start delivered here.
                    entry.getValue().onStartCommand(intent, 0, 0);
                    isRunning = true;
                }
            }
            // Intents with no component, or for a class outside the app's package, are dropped.
            if (!isRunning && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                // a service that is only started (e.g. an IntentService): Android creates it for the start
                try {
                    // Such a service is built, created and started for this one intent and is not
                    // kept in services, so the next start builds another.
                    Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Runs what the starts posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs a job the app has scheduled, as Android's job scheduler does once the job's conditions
     * are met: creates its service and starts the job; the service is returned to read how the job
     * finished (shadowOf(service).getIsJobFinished(), getIsRescheduleNeeded()).
     */
    public static JobService runScheduledJob(int jobId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The job's service class comes from the JobInfo that the app scheduled under this id.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(jobId);
        Class<? extends JobService> type = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
        JobService service = Robolectric.buildService(type).create().get();
        service.onStartJob(new JobParameters(null, null, jobId, job.getExtras(), null, null, 0, false, false, false, null, null, null));
        return service;
    }

    /**
     * Closes the app as Android does when it is swiped away: destroys the screens launch() opened
     * and the running services, so that nothing of it outlives the test.
     */
    public static void close() {
        // Lists that belong to an earlier application are dropped untouched, so only this
        // application's screens and services are closed.
        if (RuntimeEnvironment.getApplication() != servicesApp) services.clear(); // an earlier test's
        if (RuntimeEnvironment.getApplication() != launchedApp) launched.clear();
        // Destroying in reverse order closes the last opened screen first, as a back stack
        // unwinds.
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        launched.clear();
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        // Runs the callbacks the destroys posted, so none of them runs in a later test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the launcher intent and follows each activity started until none is. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != launchedApp) launched.clear(); // each test has its own application
        launchedApp = app;
        if (UserStorageManager.getUser() != null) runServices();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass opens one started activity. The loop ends when a pass leaves no further
        // activity started.
        while (intent != null) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            // An intent that resolves to no activity, or to another package, is passed over and
            // the next started one is taken.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                // a system screen (e.g. the permission dialog): the app's screen stays
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the screen is fully
            // shown before the activities it started are read.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            launched.add(controller);
            Activity started = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            // The launcher routes a stored user once the cloud has answered, then finishes
            for (long end = System.currentTimeMillis() + 30_000; activity == null && !started.isFinishing() && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            deliverStartedServices();
            // A screen that finished itself becomes the result only when it is the first one. For
            // example, the launcher finishes and opens home, which stays open: home is returned.
            // If every screen finishes, the first one is returned.
            if (activity == null || !started.isFinishing()) activity = started;
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static void savePng(View view, File file) throws Exception {
        // A view that has not been laid out has zero size, and createBitmap rejects zero, so 1080
        // x 1920 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080, height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing. The result is ignored because mkdirs
        // also returns false for a directory that already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
