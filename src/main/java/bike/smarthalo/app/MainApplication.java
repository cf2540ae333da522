/*
 * Starts the app process: crash reporting, the Realm database, debug inspection tools and the bug
 * reporter are set up first, then the Dagger dependency graph, then the notification channels.
 * onCreate builds one core component and derives four feature components from it, and the getters
 * hand these to the rest of the app. Since the components are created in onCreate, callers can
 * only rely on the getters once the application has been created.
 */
package bike.smarthalo.app;

import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import bike.smarthalo.app.dependencyManagement.components.CoreComponent;
import bike.smarthalo.app.dependencyManagement.components.DaggerCoreComponent;
import bike.smarthalo.app.dependencyManagement.components.FitnessCloudManagerComponent;
import bike.smarthalo.app.dependencyManagement.components.GeocodingManagerComponent;
import bike.smarthalo.app.dependencyManagement.components.StravaCloudManagerComponent;
import bike.smarthalo.app.dependencyManagement.components.UserCloudManagerComponent;
import bike.smarthalo.app.dependencyManagement.modules.ContextModule;
import bike.smarthalo.app.dependencyManagement.modules.FitnessCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.GPXParserModule;
import bike.smarthalo.app.dependencyManagement.modules.GeocodingManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.KeyManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.SHApiModule;
import bike.smarthalo.app.dependencyManagement.modules.StravaCloudManagerModule;
import bike.smarthalo.app.dependencyManagement.modules.UserCloudManagerModule;
import bike.smarthalo.app.helpers.SHBuildConfigHelper;
import bike.smarthalo.app.helpers.SHNotificationHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.stetho.Stetho;
import com.instabug.bug.BugReporting;
import com.instabug.library.Feature;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.ui.onboarding.WelcomeMessage;
import com.uphyca.stetho_realm.RealmInspectorModulesProvider;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

/**
 * Also extends MultiDexApplication, so multidex support is installed for the whole process.
 */
public class MainApplication extends MultiDexApplication {
    public static final String ORS_KEY =  "YOUR_ORS_API_KEY";

    private StravaCloudManagerComponent stravaCloudManagerComponent;
    private UserCloudManagerComponent userCloudManagerComponent;
    private FitnessCloudManagerComponent fitnessCloudManagerComponent;
    private GeocodingManagerComponent geocodingManagerComponent;
    /**
     * Assigned once in initializeComponents and shared by the whole process through the getters
     * below.
     */
    private CoreComponent coreComponent;


    @Override
    public void onCreate() {
        super.onCreate();
        // Crashlytics is registered on every build, but its core is switched off on development
        // builds, so crashes there are not reported.
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(SHBuildConfigHelper.isDevelopmentBuildConfig()).build()).build());
        // Realm must be initialized with a context before any Realm instance is obtained, so this
        // runs ahead of the storage manager and the components below.
        Realm.init(this);

        // Prepare default instance
        AppStorageManager.getDefaultInstance();

        // On any build except release, Stetho exposes the dump app tools and lets the Realm
        // database be browsed through the WebKit inspector.
        if (!SHBuildConfigHelper.isReleaseBuildConfig()) {
            Stetho.initialize(
                    Stetho.newInitializerBuilder(this)
                            .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                            .enableWebKitInspector(RealmInspectorModulesProvider.builder(this).build())
                            .build());
        }

        // Instabug is built, then left disabled
        new Instabug.Builder(this, "YOUR_INSTABUG_APP_TOKEN")
                .setCrashReportingState(Feature.State.DISABLED)
                .build();

        // Instabug's welcome message is turned off and shake is set as the invocation event before
        // the SDK is disabled.
        Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED);
        BugReporting.setInvocationEvents(InstabugInvocationEvent.SHAKE);
        Instabug.disable();

        // Dependency Management
        this.initializeComponents();

        // Initialize the notifications channels in order to be able to correctly handle notifications
        SHNotificationHelper.initializeNotificationChannels(this);
    }

    /**
     * The core component is built from the context, API, GPX parser and key manager modules, and
     * is the parent of every feature component.
     */
    private void initializeComponents() {
        this.coreComponent = DaggerCoreComponent
                .builder()
                .contextModule(new ContextModule(this))
                .sHApiModule(new SHApiModule())
                .gPXParserModule(new GPXParserModule())
                .keyManagerModule(new KeyManagerModule())
                .build();

        // Each feature component is created from the core component by adding its own module, so
        // its graph builds on the core's bindings instead of starting a second graph.
        this.userCloudManagerComponent = this.coreComponent.add(new UserCloudManagerModule());
        this.fitnessCloudManagerComponent = this.coreComponent.add(new FitnessCloudManagerModule());
        this.geocodingManagerComponent = this.coreComponent.add(new GeocodingManagerModule());
        this.stravaCloudManagerComponent = this.coreComponent.add(new StravaCloudManagerModule());
    }

    // DAGGER COMPONENTS GETTERS

    public StravaCloudManagerComponent getStravaCloudManagerComponent() {
        // Null until onCreate has run initializeComponents.
        return stravaCloudManagerComponent;
    }

    public UserCloudManagerComponent getUserCloudManagerComponent() {
        return userCloudManagerComponent;
    }

    public FitnessCloudManagerComponent getFitnessCloudManagerComponent() {
        return fitnessCloudManagerComponent;
    }

    public GeocodingManagerComponent getGeocodingManagerComponent() {
        return geocodingManagerComponent;
    }

    public CoreComponent getCoreComponent() {
        return coreComponent;
    }

    static {
        // Runs once when the class loads, before any activity, so AppCompat can inflate vector
        // drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


}
