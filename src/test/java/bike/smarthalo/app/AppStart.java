package bike.smarthalo.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app in Robolectric as Android does (MainApplication, then
 * the manifest's launcher intent), follows the screens it opens, prints the one it reaches with its
 * texts and saves a PNG of it (target/screen.png), with the cloud API stand-in from stubs/ as its
 * server. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudApiServer cloud = CloudApiServer.start(0);
        System.setProperty(SHServerSettings.API_URL_SETTING, cloud.baseUrl());
        Activity activity = launch();
        System.out.println("Screen reached: " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
        File png = new File("target/screen.png");
        savePng(activity.getWindow().getDecorView(), png);
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static Application servicesApp;

    /**
     * Robolectric runs no service by itself: creates the app's bound services as Android would
     * once bound, so that binding one hands over its real binder. The SDK's service comes first,
     * since the central service binds it when created.
     */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) services.clear(); // each test has its own application
        servicesApp = app;
        for (Class<? extends Service> type : Arrays.asList(SHDeviceService.class, SHCentralService.class, SHDirectionService.class, SHLocationService.class)) {
            if (services.containsKey(type)) continue;
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
            services.put(type, service);
        }
    }

    /** Hands the startService calls made so far to the running services, as Android would. */
    public static void deliverStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) services.clear(); // those of an earlier test's application
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            for (Map.Entry<Class<?>, Service> entry : services.entrySet()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(entry.getKey().getName())) {
                    entry.getValue().onStartCommand(intent, 0, 0);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the launcher intent and follows each activity started until none is. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (UserStorageManager.getUser() != null) runServices();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                // a system screen (e.g. the permission dialog): the app's screen stays
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            deliverStartedServices();
            if (activity == null || !started.isFinishing()) activity = started;
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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
        int width = view.getWidth() > 0 ? view.getWidth() : 1080, height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
