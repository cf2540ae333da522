/*
 * Runs one bike navigation session as an Android service and turns the guidance system's output
 * into light and sound commands for the device behind the bound central service. onStartCommand
 * resets any earlier session, works out the navigation mode and route type from the intent and
 * stored settings, and then takes one of three paths: start directly from the first location fix,
 * load a GPX track, or fetch routes so the user can pick one before starting. guideToDestination
 * marks the session as navigating and starts location updates. From then on, each fix runs through
 * onNewLocation, which updates SHGuidanceSystem and dispatches by mode to the process* methods and
 * the send* helpers. Callbacks, timers and the LocalBinder all share and mutate navigationRoutes,
 * guidanceSystem, presentationState, currentLocation and destinationSHLocation. Every presentation
 * change is pushed through presentationStateSource, and stopSelfAndCleanup or cleanUpNavigation
 * tear everything down.
 */
package bike.smarthalo.app.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.valhalla.gets.ValhallaBicycleCostingOptions;
import bike.smarthalo.app.api.valhalla.gets.ValhallaDirectionsOptions;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.helpers.DebugLogger;
import bike.smarthalo.app.helpers.DirectionHelper;
import bike.smarthalo.app.helpers.SHConnectivityHelper;
import bike.smarthalo.app.helpers.SHInstabugHelper;
import bike.smarthalo.app.helpers.SHNotificationHelper;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.MissingLocationPermissionException;
import bike.smarthalo.app.managers.SHLocationManager;
import bike.smarthalo.app.managers.cloudManagers.DirectionsCloudManager;
import bike.smarthalo.app.managers.cloudManagers.GeocodingManager;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.GenericResponse;
import bike.smarthalo.app.models.NavAngleTurns;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.NavigationState;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.OfflineModeStatus;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHSounds;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.navigation.NavigationStepFactory;
import bike.smarthalo.app.navigation.PresentationNavigationStateFactory;
import bike.smarthalo.app.navigation.guidance.SHGuidanceDisplayStatus;
import bike.smarthalo.app.navigation.guidance.SHGuidanceSoundStatus;
import bike.smarthalo.app.navigation.guidance.SHGuidanceSystem;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.models.SHColour;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SHDirectionService extends Service {
    public static final String TAG = "SHDirectionService";
    public static final String DIRECTION_SERVICE_ALIVE_INTENT = "DIRECTION_SERVICE_ALIVE_INTENT";
    public static final String START_NAVIGATION_ACTION = "START_NAVIGATION_ACTION";

    /**
     * Notification id passed to startForeground when navigation begins; Android requires it to be
     * non-zero.
     */
    private static final int mId = 11;


    /**
     * Used for both the first delay and the repeat period of the reroute timer, so a new route is
     * requested every 10 * 1000 = 10000 ms while the user stays off the path.
     */
    private static final int SECONDS_BEFORE_RETRY_DATA_CONNECTION = 10;
    /**
     * Period of the breathing-light timer started in guideToDestination: breathing is re-enabled
     * on the device every 60000 ms, which is once a minute.
     */
    private static final int MILLISECONDS_BEFORE_RESET_BREATHING_LIGHT = 60000;
    /**
     * After arrival the service stops itself once this delay has passed: 1800000 ms = 30 minutes,
     * unless a new start command cancels it first.
     */
    private static final int ON_COMPLETE_STOP_SELF_TIMEOUT = 1800000;

    /**
     * Wrapped with toSerialized so onNext can be called from the main thread, timer threads and
     * network callbacks without overlapping emissions. It is a PublishProcessor, so late
     * subscribers get no past state.
     */
    private FlowableProcessor<PresentationNavigationState> presentationStateSource;
    /**
     * Stays null when location permission was missing at creation; onStartCommand treats null as
     * the signal to stop immediately.
     */
    private LocationManagerContract locationManager;

    /**
     * The same subscriber instance is passed to requestLocationUpdates and to
     * disconnectFromLocationUpdates, so the manager can match the request it is asked to remove.
     */
    private LocationUpdateSubscriber locationUpdateSubscriber = new LocationUpdateSubscriber();

    private SHGuidanceSystem guidanceSystem;
    /**
     * Non-null only while the central service is bound; every command to the device checks it
     * first and silently does nothing when it is null.
     */
    private SHCentralServiceBinder centralService;
    private AutoRebindingServiceConnection centralServiceConnection;

    /**
     * Index 0 is the route the guidance and presentation code works from. While routes are being
     * prepared before a start, the list collects the recommended route plus up to three
     * alternates.
     */
    private ArrayList<NavigationRoute> navigationRoutes;

    private Disposable locationUpdateSubscription;
    private Disposable initializationSubscription;
    private Disposable gpxReadSubscription;
    /**
     * Latest presentation snapshot. The factory methods usually return a replacement object rather
     * than editing this one, so always re-read this field instead of keeping an old reference.
     */
    private PresentationNavigationState presentationState = new PresentationNavigationState();
    private AlternateRouteType routeType = AlternateRouteType.Recommended;

    private Location currentLocation;
    private SHLocation destinationSHLocation;

    /**
     * A non-null value means a reroute episode is already running; processTurnByTurnOffThePath
     * relies on that to avoid starting a second timer.
     */
    private Timer rerouteTimer;
    private Timer breathingLightTimer;

    /**
     * Set when direct navigation starts; if the central service connects afterwards,
     * onServiceConnected plays the reroute animation as a loading indicator and clears the flag.
     */
    private boolean shouldDisplayLoadingAnimation = false;

    private final Handler completionStopHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a delay of ON_COMPLETE_STOP_SELF_TIMEOUT when the destination is reached, and
     * removed again by onStartCommand and onDestroy.
     */
    private final Runnable completionStopRunnable = this::stopSelf;

    /**
     * Cached copy of guidanceSystem.getNavigationState(), refreshed after each call that changes
     * the guidance system.
     */
    private NavigationState navigationState;

    @Inject
    GPXParser gpxParser;
    @Inject
    GeocodingManager geocodingManager;
    @Inject
    KeyManager keyManager;

    /**
     * Built in onCreate rather than injected because it needs the tester flag of the stored user.
     */
    private DirectionsCloudManager directionsCloudManager;

    /**
     * Only stores the type. The active route does not change here; the new value is read later,
     * for example when onNavigationStart picks the matching route or when rerouting chooses its
     * costing options.
     */
    private void setRouteType(AlternateRouteType type) {
        routeType = type;
        // set alternative route to the service
    }

    /**
     * In-process binder handed to clients by onBind. Its methods call straight into the service on
     * the caller's thread, so they touch the same fields as the location and network callbacks.
     */
    public class LocalBinder extends Binder {
        /**
         * Same instance as SHDirectionService.this; setRouteType goes through this alias because
         * an unqualified call would resolve to the binder's own setRouteType.
         */
        SHDirectionService directionService = SHDirectionService.this;

        private LocalBinder() {}

        public SHDirectionService getService() {
            return SHDirectionService.this;
        }

        // This method sets the current Route Type Selected by the user, callable for the Presentation Layer
        public void setRouteType(AlternateRouteType type) {
            directionService.setRouteType(type);
        }

        // This method updates the algorithm to Magnetometer-As-The-Crow-Flies
        public void enterMagnetometerAsTheCrowFlies() {
            // Does nothing once the guidance system reports completion (see setNewNavigationMode).
            setNewNavigationMode(NavigationMode.AsTheCrowFliesMagnetometer);
        }

        // This method updates the algorithm to GPS-As-The-Crows-Flies
        public void enterGPSAsTheCrowFlies() {
            setNewNavigationMode(NavigationMode.AsTheCrowFliesGPS);
        }

        /**
         * Switches to turn-by-turn guidance that also shows the GPS pointer; onNewLocation runs
         * both result handlers for this mode.
         */
        public void enterAsTheCrowTurns() {
            setNewNavigationMode(NavigationMode.AsTheCrowTurns);
        }

        // This method updates the algorithm to Turn-By-Turn (step-by-step)
        public void enterTurnByTurn() {
            setNewNavigationMode(NavigationMode.TurnByTurn);
        }

        public void enterOfflineTurnByTurn() {
            setNewNavigationMode(NavigationMode.OfflineTurnByTurn);
        }

        // This method returns the subscribable presentation layer source.
        public Flowable<PresentationNavigationState> getPresentationSource() {
            // onBackpressureLatest keeps only the newest state for slow subscribers. Because
            // nothing is replayed, a new subscriber should read getPresentationState for the
            // current snapshot.
            return presentationStateSource.onBackpressureLatest();
        }

        public PresentationNavigationState getPresentationState() {
            return SHDirectionService.this.presentationState;
        }

        /**
         * Passing false makes onNavigationStart build the tracking-bar state with
         * prepareNavigationStateOnStart before guidance begins.
         */
        public void startNavigation(Location location) {
            onNavigationStart(location, false);
        }

        /**
         * Requires a destination to be set and the presentation state to already hold one; both
         * copies are updated so the service and its subscribers agree.
         */
        public void setDestinationType(int type) {
            destinationSHLocation.realmSet$type(type);
            SHDirectionService.this.presentationState.destination.realmSet$type(type);
        }

        public void stopNavigation() {
            stopSelfAndCleanup();
        }
    }

    private void setNewNavigationMode(NavigationMode newMode) {
        // Switching after arrival is ignored, so a finished session cannot be restarted this way.
        if (!guidanceSystem.isComplete()) {
            // Must run before setNavigationMode: stopNavCommandOnSmartHalo reads the current mode
            // to decide which animation to turn off, so reversing the order would stop the new
            // mode's animation instead of the old one.
            stopNavCommandOnSmartHalo();

            guidanceSystem.setNavigationMode(newMode);
            setUpNewNavigationMode(newMode);
        }
    }

    /**
     * Rebuilds the route for the mode just set: crow-flies modes get a straight-line route,
     * offline mode re-enters GPX guidance on the existing route, and every other mode resets
     * guidance and requests fresh routes.
     */
    private void setUpNewNavigationMode(NavigationMode newMode) {
        switch (newMode) {
            case AsTheCrowFliesMagnetometer:
            case AsTheCrowFliesGPS: {
                prepareAsTheCrowFliesPath(false);

            }
            break;
            case OfflineTurnByTurn: {
                guidanceSystem.enterOfflineTurnByTurn();
                recalculatePresentationState(navigationRoutes, routeType, presentationState);
            }
            break;
            default: {
                guidanceSystem.resetNavigationState();

                // Returning to a routed mode reloads the last stored route type rather than
                // keeping the one in memory.
                routeType = AppStorageManager.getLastSelectedRouteType();
                prepareDestinationPath();
            }
            break;
        }

        // Keeps the central service's navigating flag in line with the guidance system after a
        // mode change.
        if (isCentralServiceAvailable()) {
            centralService.setIsNavigating(guidanceSystem.isNavigating());
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same LocalBinder, created when the service object is constructed.
        return mBinder;
    }

    private final IBinder mBinder = new LocalBinder();


    @Override
    public void onCreate() {
        // Must come first, because keyManager is only filled in by injection and is read when the
        // directions manager is built a few steps later.
        InjectionHelper.getGeocodingManagerComponent(this).inject(this);

        // Created before anything can emit, since the binder exposes it as soon as a client binds.
        presentationStateSource = PublishProcessor.<PresentationNavigationState>create().toSerialized();

        // The connection object is created once here; onStartCommand starts it again because
        // cleanUpNavigation stops it at the end of every session.
        setUpCentralServiceConnection();
        centralServiceConnection.startServiceConnection();

        final SHUser user = UserStorageManager.getUser();
        // A missing user counts as a non-tester.
        final boolean isTester = user != null && user.isTester();
        directionsCloudManager = new DirectionsCloudManager(keyManager, isTester);

        try {
            // we might be able to be called before location permissions are flushed
            locationManager = SHLocationManager.buildLocationManager(this);
        } catch (MissingLocationPermissionException ignored) {
            locationManager = null;
        }

        // Lets other components know the service now exists.
        sendBroadcast(new Intent(DIRECTION_SERVICE_ALIVE_INTENT));
    }

    // Stops the navigation animations on SmartHalo that belong to the current navigation mode
    private void stopNavCommandOnSmartHalo() {
        if (isCentralServiceAvailable()) {
            // With no guidance system the mode falls back to NoNavigation, which reaches the inner
            // default branch and turns off both the pointer and the nav animation.
            NavigationMode navModeToStop = guidanceSystem != null ? guidanceSystem.getNavigationMode() : NavigationMode.NoNavigation;

            // AsTheCrowFliesMagnetometer turns off only the compass, AsTheCrowFliesGPS only the
            // pointer, and AsTheCrowTurns turns off the nav animation (plus the pointer when guidance
            // is complete). Every other mode turns off both the pointer and the nav animation.
            switch (navModeToStop) {
                case AsTheCrowTurns: {
                    // The guidance system is non-null here, because the mode can only be
                    // AsTheCrowTurns when it was read from an existing guidance system.
                    if (guidanceSystem.isComplete()) {
                        // turn off pointer
                        stopNavPointerOnSmartHalo();
                    }
                    centralService.nav_off();
                    break;
                }
                default: {
                    switch (navModeToStop) {
                        case AsTheCrowFliesMagnetometer: {
                            // stop compass only
                            centralService.nav_compass_off();
                            break;
                        }
                        case AsTheCrowFliesGPS: {
                            // stop pointer only
                            centralService.nav_pointer_off();
                            break;
                        }
                        // turn off all others
                        default: {
                            centralService.nav_pointer_off();
                            centralService.nav_off();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Without location permission the service stops itself and ignores this intent.
        if (locationManager == null) {
            // we did not have the necessary permissions
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // Cancels a pending stop from an earlier arrival, so that it cannot end this new session
        // 30 minutes later.
        completionStopHandler.removeCallbacks(completionStopRunnable);

        // Tears down any previous session before starting a new one. isStopped is true, so that
        // session's animations are also turned off on the device.
        if (guidanceSystem != null) {
            cleanUpNavigation(true, guidanceSystem.isNavigating());
        }

        // Needed because cleanUpNavigation, above or at the end of the last session, stopped the
        // central service connection.
        centralServiceConnection.startServiceConnection();


        // The origin is optional; without the extra the previous currentLocation is kept, which
        // may be null on a first start.
        if (intent.hasExtra("EXTRA_CURRENT_LOCATION")) {
            currentLocation = intent.getParcelableExtra("EXTRA_CURRENT_LOCATION");
        }
        // May be null; prepareNavigationOnStart then returns without doing anything, while the
        // direct-start path expects a destination.
        destinationSHLocation = intent.getParcelableExtra("EXTRA_DESTINATION");

        // The mode is resolved first because the direct-start and prepare paths both need it; the
        // GPX path picks offline mode by itself.
        final NavigationMode navMode = initializeNavigationMode(intent);
        initializeRouteType(intent);
        initializeInstabugValues(currentLocation, destinationSHLocation);

        if (START_NAVIGATION_ACTION.equals(intent.getAction())) {
            onDirectNavigationStart(navMode);
        } else if (intent.hasExtra("EXTRA_GPX_FILE_PATH")) {
            loadGPXPath(intent.getParcelableExtra("EXTRA_GPX_FILE_PATH"));
        } else {
            prepareNavigationOnStart(navMode, currentLocation, destinationSHLocation);
        }

        // If the process is killed, Android restarts the service and redelivers this intent, so
        // the session is rebuilt from the same extras.
        return Service.START_REDELIVER_INTENT;
    }

    private void initializeRouteType(@NonNull final Intent intent) {
        if (intent.hasExtra("EXTRA_ROUTE_TYPE")) {
            // An explicit route type in the intent wins over the stored last selection.
            routeType = (AlternateRouteType) intent.getSerializableExtra("EXTRA_ROUTE_TYPE");
        } else {
            routeType = AppStorageManager.getLastSelectedRouteType();
        }
    }

    /**
     * Each coordinate pair is registered with SHInstabugHelper only when the location is non-null;
     * onDestroy removes both.
     */
    private void initializeInstabugValues(Location currentLocation, SHLocation destinationSHLocation) {
        if (destinationSHLocation != null) {
            SHInstabugHelper.setDestinationLocation(destinationSHLocation.realmGet$latitude(), destinationSHLocation.realmGet$longitude());
        }
        if (currentLocation != null) {
            SHInstabugHelper.setOriginLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    /**
     * Resolution order: a GPX extra gives OfflineTurnByTurn; otherwise the compass setting chooses
     * AsTheCrowFliesGPS over TurnByTurn. Settings that return null leave the TurnByTurn default.
     * Example: no GPX extra and compass mode on gives AsTheCrowFliesGPS.
     */
    private NavigationMode initializeNavigationMode(final Intent intent) {
        final SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
        NavigationMode navMode = NavigationMode.TurnByTurn;

        if (intent.hasExtra("EXTRA_GPX_FILE_PATH")) {
            navMode = NavigationMode.OfflineTurnByTurn;
        } else if (userSettings != null) {
            navMode = userSettings.realmGet$isNavigationCompassMode() ? NavigationMode.AsTheCrowFliesGPS : NavigationMode.TurnByTurn;
        }

        return navMode;
    }

    /**
     * Replaces any earlier guidance system. The destination must be non-null because its location
     * is read right away, while the current location may be null, as it can be on the GPX path.
     */
    private void initializeGuidanceSystem(NavigationMode navMode, Location currentLocation, SHLocation destinationSHLocation) {
        guidanceSystem = new SHGuidanceSystem(currentLocation, destinationSHLocation.getLocation(), null);
        guidanceSystem.setNavigationMode(navMode);
        navigationState = guidanceSystem.getNavigationState();
    }


    private void setUpCentralServiceConnection() {
        // On connect, the binder is stored, its navigating flag is synced, and any pending loading
        // animation is played. On disconnect, the binder is cleared so that all send helpers
        // become no-ops until the next connect.
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                centralService = ((SHCentralServiceBinder) service);
                if (guidanceSystem != null) {
                    centralService.setIsNavigating(guidanceSystem.isNavigating());
                }
                if (shouldDisplayLoadingAnimation) {
                    sendRerouteCommandToSmartHalo();
                    shouldDisplayLoadingAnimation = false;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                centralService = null;
            }
        }, this);
    }

    /**
     * Both ends are required; when either is missing the call returns before any guidance or
     * presentation update is made.
     */
    private void prepareNavigationOnStart(NavigationMode navMode, Location currentLocation, SHLocation destinationSHLocation) {
        if (currentLocation == null || destinationSHLocation == null) {
            return;
        }

        initializeGuidanceSystem(navMode, currentLocation, destinationSHLocation);

        navigationRoutes = new ArrayList<>();

        // Offline mode is skipped because GPX routes are built by loadGPXPath, not here.
        switch (navMode) {
            case AsTheCrowFliesMagnetometer:
                prepareAsTheCrowFliesPath(false);
                break;

            case AsTheCrowFliesGPS:
                prepareAsTheCrowFliesPath(false);
                break;

            case OfflineTurnByTurn:
                break;

            default:
                prepareDestinationPath();
                break;
        }
    }

    private boolean isCentralServiceAvailable() {
        return centralService != null;
    }


    private void unbindFromCentralService() {
        centralServiceConnection.stopServiceConnection();
    }

    /**
     * Stops the location request in the manager first, then disposes the Rx subscription that
     * consumed the fixes.
     */
    private void cleanUpLocationUpdates() {
        if (locationManager != null) {
            locationManager.disconnectFromLocationUpdates(locationUpdateSubscriber);
        }
        cleanUpLocationSubscription();
    }

    private void cleanUpLocationSubscription() {
        if (locationUpdateSubscription != null) {
            locationUpdateSubscription.dispose();
            locationUpdateSubscription = null;
        }
    }

    @Override
    public boolean stopService(Intent name) {
        super.stopService(name);
        stopSelfAndCleanup();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed stop so it does not run after the service has been destroyed.
        completionStopHandler.removeCallbacks(completionStopRunnable);

        SHInstabugHelper.removeDestinationLocation();
        SHInstabugHelper.removeOriginLocation();

        stopSelfAndCleanup();
    }

    private void setUpLocationUpdates() {
        // Disposes any earlier subscription, such as the single-fix one from a direct start, so
        // only one consumer of fixes exists.
        cleanUpLocationSubscription();

        locationManager.requestLocationUpdates(locationUpdateSubscriber);
        locationUpdateSubscription = locationManager.observeLocationUpdates()
                .onBackpressureLatest()
                .subscribe(this::onNewLocation);
    }

    /**
     * Per-fix pipeline: update the presentation, advance the guidance system, send mode-specific
     * commands, reset the one-shot statuses, then check for arrival. It requires navigationRoutes
     * to have been created by a prepare or start path; an empty list ignores the fix.
     */
    private void onNewLocation(Location newLocation) {
        if ((navigationRoutes.size() == 0)) {
            return;
        }

        NavigationMode navMode = guidanceSystem.getNavigationMode();
        // The last step of the active route marks the destination; checkForArrival measures
        // progress against it.
        NavigationStep destinationStep = navigationRoutes.get(0).getSteps().get(navigationRoutes.get(0).getSteps().size() - 1);

        // The presentation is only updated while navigating, and before guidance is updated, so it
        // uses the off-path flag left by the previous fix.
        if (guidanceSystem.isNavigating()) {
            boolean shouldDisplayRerouteAnimation = false;
            if (guidanceSystem.isOffThePath()) {
                // The reroute animation is only requested in offline mode, where being off the
                // track does not trigger a network reroute.
                if (navMode == NavigationMode.OfflineTurnByTurn) {
                    shouldDisplayRerouteAnimation = true;
                }
            }
            presentationState = PresentationNavigationStateFactory.updateOnNewLocation(presentationState, newLocation, shouldDisplayRerouteAnimation);
            updatePresentationStateSource(presentationState);
        }

        // Update the guidance system from the location update
        guidanceSystem.updateState(newLocation);
        navigationState = guidanceSystem.getNavigationState();
        SHGuidanceDisplayStatus displayStatus = guidanceSystem.getDisplayStatus();
        SHGuidanceSoundStatus soundStatus = guidanceSystem.getSoundStatus();

        switch (navMode) {
            case AsTheCrowFliesMagnetometer:
                processCompassModeResults(displayStatus);
                break;
            case AsTheCrowFliesGPS:
                processGPSCompassModeResults(displayStatus, navigationState, false, false);
                break;
            case OfflineTurnByTurn:
                processOfflineTurnByTurnResults(displayStatus, navigationState, soundStatus, navMode);
                break;
            case AsTheCrowTurns: // as the crow turns is turn by turn combined with the GPS compass
                processStepByStepResults(displayStatus, navigationState, soundStatus, NavigationMode.TurnByTurn);
                processGPSCompassModeResults(displayStatus, navigationState, false, false);
                break;
            default:
                processStepByStepResults(displayStatus, navigationState, soundStatus, navMode);
                break;
        }
        // Sound and removal lists are one-shot: they are cleared and written back so the next fix
        // does not replay the same sound or stop commands.
        guidanceSystem.setSoundStatus(SHGuidanceSoundStatus.NONE);
        displayStatus.typesToRemove.clear();
        guidanceSystem.setDisplayStatus(displayStatus);
        // Stored only after processing, so the process* methods and the offline presentation
        // update see the previous fix in currentLocation.
        currentLocation = newLocation;

        // On a GPX track, arrival is not checked until the guidance system reports that the
        // track's start has been reached.
        if ((navMode == NavigationMode.OfflineTurnByTurn) && !navigationState.hasReachedOfflineModeOrigin) {
            navigationState = guidanceSystem.getNavigationState();
            return;
        } else {
            checkForArrival(destinationStep, newLocation, navigationState);
        }

        navigationState = guidanceSystem.getNavigationState();
    }

    /**
     * Arrival means at least 100 percent progress toward the last step's maneuver point. The
     * isComplete guard keeps completion from running twice.
     */
    private void checkForArrival(NavigationStep destinationStep, Location newLocation, NavigationState navigationState) {
        if (DirectionHelper.getStepProgress(destinationStep.distanceToManeuver(newLocation), destinationStep) >= 100) {
            if (!guidanceSystem.isComplete()) {
                onNavigationCompleted();
            }
        }
    }

    /**
     * setComplete runs first so later checks see the session as finished. Commands are stopped,
     * the destination is added to the trail and subscribers get ArrivedAtDestination. Then the
     * delayed self-stop is scheduled and the session is torn down with isStopped false, since the
     * animations were already turned off above.
     */
    private void onNavigationCompleted() {
        guidanceSystem.setComplete(true);

        stopNavCommandOnSmartHalo();
        presentationState.pastLocations.add(destinationSHLocation.getSHLatLng());
        presentationState.updateType = PresentationNavigationState.UpdateType.ArrivedAtDestination;

        updatePresentationStateSource(presentationState);

        if (centralService != null) {
            centralService.onDestinationReached();
        }

        if (guidanceSystem.getNavigationMode() == NavigationMode.OfflineTurnByTurn) {
            AnalyticsHelper.sendAnalyticsEvent(this, "gpx_completed");
        }

        notifyNavigationComplete();

        completionStopHandler.postDelayed(completionStopRunnable, ON_COMPLETE_STOP_SELF_TIMEOUT);
        // Passes the current navigating flag, so the device gets its stop-breathing and
        // stopped-navigation commands only if guidance was still marked as navigating.
        cleanUpNavigation(false, guidanceSystem.isNavigating());

        AnalyticsHelper.sendAnalyticsEvent(this, "destination_reached");
    }

    /**
     * Forwards the magnetometer compass guidance to the Smart Halo.
     *
     * @param navDisplayStatus The display data required to update the navigation on Smart Halo.
     */
    private void processCompassModeResults(SHGuidanceDisplayStatus navDisplayStatus) {
        sendCompassCommandToSmartHalo(navDisplayStatus.progress, navDisplayStatus.bearing);
    }

    /**
     * Forwards the GPS pointer guidance to the Smart Halo.
     *
     * @param navDisplayStatus The display data required to update the navigation on Smart Halo.
     */
    private void processGPSCompassModeResults(SHGuidanceDisplayStatus navDisplayStatus, NavigationState state, boolean changedMode, boolean showReached) {
        // Only offline mode passes true, when it has just moved to off-path: the step animation is
        // turned off so the pointer does not overlap it.
        if (changedMode) {
            stopNavOnSmartHalo();
        }
        // Progress is always copied to the presentation, even when only the stand-by pointer is
        // shown.
        presentationState.currentProgress = navDisplayStatus.progress;

        // no bearing to show: display the stand-by pointer
        if ((state.currentBearing == 999) && (state.asTheCrowFliesBearing == 999)) {
            sendStandByPointerAnimation(navDisplayStatus.progress);
        } else {
            // Offline mode passes true once the track's start has been reached, and the pointer
            // then uses a fixed colour (hue 30, full saturation and lightness) instead of the
            // progress colour.
            if (showReached) {
                SHColour colour = new SHColour();

                colour.hue = 30;
                colour.saturation = 255;
                colour.lightness = 255;

                sendPointerCommandToSmartHalo(colour, navDisplayStatus.bearing);
            } else {
                sendPointerCommandToSmartHalo(navDisplayStatus.progress, navDisplayStatus.bearing);
            }
            // The presentation bearing only changes when a real pointer is drawn.
            presentationState.currentBearing = navDisplayStatus.bearing;
        }
    }

    /**
     * Forwards the offline (GPX) guidance to the Smart Halo, as a pointer when off the path and step by step otherwise.
     *
     * @param navDisplayStatus The display data required to update the navigation on Smart Halo.
     */
    private void processOfflineTurnByTurnResults(SHGuidanceDisplayStatus navDisplayStatus, NavigationState state, SHGuidanceSoundStatus soundStatus, NavigationMode mode) {
        // Computed before the presentation state is replaced below, so it compares the guidance
        // status against the previous snapshot.
        boolean changedMode = presentationState.offlineModeStatus != state.offlineModeStatus;

        ArrayList<NavigationStep> steps = navigationRoutes.get(0).getSteps();

        // Takes the following step unless the index is within the last two. Example with 5 steps
        // (indexes 0 to 4): index 2 gives step 3, while index 3 (3 < 3 is false) and index 4 give
        // their own step.
        NavigationStep nextStep = state.currentStepIndex < (steps.size() - 2) ? steps.get(state.currentStepIndex + 1) : steps.get(state.currentStepIndex);

        presentationState = PresentationNavigationStateFactory.updateOnOfflineResults(this, state, presentationState, currentLocation, nextStep);


        // Off the track, the user is pointed back toward it; on the track, the normal step-by-step
        // commands are used.
        if (state.offlineModeStatus == OfflineModeStatus.OffPath) {
            processGPSCompassModeResults(navDisplayStatus, state, changedMode, state.hasReachedOfflineModeOrigin);
        } else {
            processStepByStepResults(navDisplayStatus, state, soundStatus, mode);
        }
    }

    /**
     * Forwards the step by step guidance and sounds to the Smart Halo.
     *
     * @param navDisplayStatus The display data required to update the navigation on Smart Halo.
     */
    private void processStepByStepResults(SHGuidanceDisplayStatus navDisplayStatus, NavigationState navigationState, SHGuidanceSoundStatus soundStatus, NavigationMode mode) {

        // Each queued removal turns off either the pointer or the current mode's animation through
        // stopNavCommandOnSmartHalo, whose choice depends on the active mode.
        for (SHGuidanceDisplayStatus.AnimationType typeToRemove : navDisplayStatus.typesToRemove) {
            if (typeToRemove == SHGuidanceDisplayStatus.AnimationType.POINTER) {
                stopNavPointerOnSmartHalo();
            } else {
                stopNavCommandOnSmartHalo();
            }
            switch (typeToRemove) {
                case POINTER: {
                    stopNavPointerOnSmartHalo();
                    break;
                }
                default: {
                    stopNavCommandOnSmartHalo();
                    break;
                }
            }
        }


        // Only the animation the guidance system currently asks for is sent; any other type sends
        // nothing for this fix.
        switch (navDisplayStatus.currentType) {
            case POINTER:
                sendPointerCommandToSmartHalo(navDisplayStatus.progress, navDisplayStatus.bearing);
                break;
            case ANGLE: {
                sendNavAngleCommandToSmartHalo(navDisplayStatus.thisMode, navDisplayStatus.thisTurn, navDisplayStatus.nextMode, navDisplayStatus.nextTurn);
                break;
            }
            case ROUNDABOUT: {
                // Roundabout data comes from the step after the current one, so this case requires
                // a following step to exist.
                NavigationStep step = guidanceSystem.getNavigationRoute().getSteps().get(navigationState.currentStepIndex + 1);
                ArrayList<Integer> angles = step.getStepAngles();
                int stepType = step.getStepTypeInt();
                sendRoundaboutCommandToSmartHalo(angles, navDisplayStatus.progress, navigationState.isTurnStarted, stepType);
                break;
            }
            case DESTINATION: {
                sendNavCommandToSmartHalo(NavigationStep.TransportationMode.CYCLING, NavigationStep.StepType.DESTINATION, navDisplayStatus.progress);
                break;
            }
            case U_TURN: {
                sendNavCommandToSmartHalo(NavigationStep.TransportationMode.CYCLING, NavigationStep.StepType.UTURN, navDisplayStatus.progress);
                break;
            }

            default:
                break;
        }

        // Each sound still passes the user's sound setting and the binding check in
        // sendSoundToSmartHalo.
        switch (soundStatus) {
            case PROGRESS: {
                sendSoundToSmartHalo(SHSounds.progress_sound);
                break;
            }

            case TURN_NOW: {
                sendSoundToSmartHalo(SHSounds.turn_now_sound);
                break;
            }

            case DESTINATION: {
                sendSoundToSmartHalo(SHSounds.destination_sound);
                break;
            }

            case RETURN_TO_PATH: {
                sendSoundToSmartHalo(SHSounds.info_sound);
                break;
            }

            case NONE:
            default:
                break;
        }

        // Handled once: the flag is cleared and written back so the next fix does not advance the
        // presentation again.
        if (navDisplayStatus.incrementCurrentStep) {

            // move the presentation to the next step when at end of current step
            if (guidanceSystem.getNavigationRoute().getSteps().size() - 1 > navigationState.currentStepIndex) {
                NavigationStep nextStep = guidanceSystem.getNavigationRoute().getSteps().get(navigationState.currentStepIndex + 1);
                presentationState = PresentationNavigationStateFactory.updateOnNewStep(presentationState, nextStep, currentLocation);
                updatePresentationStateSource(presentationState);
            }

            navDisplayStatus.incrementCurrentStep = false;

            guidanceSystem.setDisplayStatus(navDisplayStatus);
        }

        // Online modes reroute through the network; offline GPX guidance handles leaving the track
        // with the pointer instead.
        if (guidanceSystem.isOffThePath() && mode != NavigationMode.OfflineTurnByTurn) {
            processTurnByTurnOffThePath(navigationState);
        }

        // The guidance system may mark itself complete while updating; completion then runs from
        // here as well as from checkForArrival.
        if (guidanceSystem.isComplete()) {
            onNavigationCompleted();
        }
    }

    /**
     * Also called from the reroute timer's background thread. It needs data, both ends and a
     * location manager, or it does nothing and the timer tries again later. A heading of -1 is
     * sent as an empty string.
     */
    private void rerouteUser() {
        if (SHConnectivityHelper.isDataAvailable(this) && (destinationSHLocation != null) && currentLocation != null && locationManager != null) {
            final Integer mHeading = locationManager.getCurrentHeading();
            String locationHeading = "";
            if (mHeading != -1) {
                locationHeading = mHeading.toString();
            }
            ValhallaBicycleCostingOptions bikeRouteType = DirectionHelper.getMapzenRouteCostingOption(routeType);
            // A failure only goes to the base callback; the timer set up in
            // processTurnByTurnOffThePath retries every 10 s until a route arrives or the session
            // ends.
            directionsCloudManager.findValhallaStepsToLocation(destinationSHLocation, currentLocation, locationHeading, bikeRouteType, new ValhallaDirectionsOptions(), this, new RequestCallback() {
                @Override
                public void onSuccess(NavigationRoute route) {
                    route.setRouteType(routeType);
                    super.onSuccess(route);
                    completeReroute(route);
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                }
            });
        }
    }

    /**
     * A route that arrives after arrival is dropped; in both cases the reroute timer is cancelled
     * so no more requests are made.
     */
    private void completeReroute(NavigationRoute route) {
        if (!guidanceSystem.isComplete()) {
            // pass new directions to the guidance system
            guidanceSystem.setNewRoute(route);
            // After a reroute, the list holds only the new route, so index 0 is what guidance
            // follows.
            navigationRoutes.clear();
            navigationRoutes.add(route);
            clearRerouteTimer();
            // back on the path
            guidanceSystem.setOffThePath(false);

            navigationState = guidanceSystem.getNavigationState();

            // Turns off the animation shown while off the path before the presentation is
            // recalculated for the new route.
            stopNavCommandOnSmartHalo();

            recalculatePresentationState(navigationRoutes, routeType, presentationState);
        } else {
            clearRerouteTimer();
        }
    }

    private void clearRerouteTimer() {
        if (rerouteTimer != null) {
            rerouteTimer.cancel();
            rerouteTimer = null;
        }
    }

    /**
     * The timer check makes this run once per off-path episode. It starts the 10-second retry
     * timer, shows the reroute animation, lets the guidance system handle being off the path and
     * makes one immediate reroute attempt.
     */
    private void processTurnByTurnOffThePath(NavigationState state) {
        if (rerouteTimer == null) {
            rerouteTimer = new Timer();
            rerouteTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Try to update the route again
                    rerouteUser();
                }
            }, SECONDS_BEFORE_RETRY_DATA_CONNECTION * 1000, SECONDS_BEFORE_RETRY_DATA_CONNECTION * 1000);
            sendRerouteCommandToSmartHalo();

            // let the guidance system handle being off the path
            guidanceSystem.processTurnByTurnOffThePath(currentLocation);
            navigationState = guidanceSystem.getNavigationState();
            Log.i(TAG, "Entering rerouteUser");
            rerouteUser();
            AnalyticsHelper.sendAnalyticsEvent(this, "nav_rerouted");
        }
    }

    private void sendSoundToSmartHalo(byte[] sound) {

        // Settings are read on every sound, so a change to the volume or sound setting applies to
        // the next sound.
        SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);

        if (userSettings == null) {
            Log.d(TAG, "sendSoundToSmartHalo: settings are null");
            return;
        }

        if (userSettings.realmGet$isNavigationSoundOn() && isCentralServiceAvailable()) {
            // The volume comes from settings; the second argument is always 0.
            centralService.playTrack(userSettings.realmGet$navigationVolume(), 0, sound);
        }
    }

    /**
     * Like every send and stop helper below, this silently does nothing while the central service
     * is unbound.
     */
    private void sendRerouteCommandToSmartHalo() {
        if (isCentralServiceAvailable()) {
            centralService.reroute();
        }
    }

    private void stopNavPointerOnSmartHalo() {
        if (isCentralServiceAvailable()) {
            centralService.nav_pointer_off();
        }
    }

    private void stopNavOnSmartHalo() {
        if (isCentralServiceAvailable()) {
            centralService.nav_off();
        }
    }

    private void sendCompassCommandToSmartHalo(int progress, int newCompassAngle) {
        if (isCentralServiceAvailable()) {
            centralService.nav_compass(progress, newCompassAngle);
        }
    }

    private void sendPointerCommandToSmartHalo(SHColour color, int newPointerAngle) {
        if (isCentralServiceAvailable()) {
            centralService.nav_pointer(color, newPointerAngle);
        }
    }

    /**
     * Turns progress into a colour through DirectionHelper, then draws the pointer with it.
     */
    private void sendPointerCommandToSmartHalo(int progress, int newPointerAngle) {
        SHColour color = DirectionHelper.getNavColourFromProgressForSmartHalo(progress);
        sendPointerCommandToSmartHalo(color, newPointerAngle);
    }

    private void sendStandByPointerAnimation(int progress) {
        if (centralService != null) {
            centralService.nav_pointer_standby(progress);
        }
    }

    private void sendErrorAnimation() {
        if (isCentralServiceAvailable()) {
            centralService.playErrorAnimation();
        }
    }

    private void sendRoundaboutCommandToSmartHalo(ArrayList<Integer> angles, int progress, boolean turnStarted, int stepType) {
        if (isCentralServiceAvailable()) {
            centralService.nav_roundabout(angles, progress, turnStarted, stepType);
        }
    }

    private void sendNavAngleCommandToSmartHalo(NavigationStep.TransportationMode thisMode, NavAngleTurns thisTurn, NavigationStep.TransportationMode nextMode, NavAngleTurns nextTurn) {
        // Colours are looked up even if the service is unbound; only the send depends on the
        // binding.
        SHColour thisColour = DirectionHelper.getNavColour(thisMode);
        SHColour nextColour = DirectionHelper.getNavColour(nextMode);
        if (isCentralServiceAvailable()) {


            centralService.navAngleQuick(thisColour, thisTurn, nextColour, nextTurn);
        }
    }

    private void sendNavCommandToSmartHalo(NavigationStep.TransportationMode mode, NavigationStep.StepType stepToShow, int progress) {
        // The colour starts from the transport mode and is overridden for U-turns, whatever the
        // mode was.
        SHColour defaultColour = new SHColour();
        switch (mode) {
            // change to warning orange
            case CAUTION: {
                defaultColour.hue = 38;
                defaultColour.saturation = 234;
                defaultColour.lightness = 249;
                break;
            }
            default: { // set default colour to green
                defaultColour.hue = 67;
                defaultColour.saturation = 255;
                defaultColour.lightness = 255;
                break;
            }
        }
        // change to red for U-Turns
        if (stepToShow == NavigationStep.StepType.UTURN) {
            defaultColour.hue = 253;
            defaultColour.saturation = 237;
            defaultColour.lightness = 255;
        }
        if (isCentralServiceAvailable()) {
            centralService.nav(defaultColour, stepToShow.getType(), progress);
        }
    }

    /**
     * Waits for one fix, then starts navigating without a route selection step. If no fix arrives
     * within 4000 ms, the error animation plays and the service stops 2000 ms later. Without a
     * location manager nothing happens.
     */
    private void onDirectNavigationStart(final NavigationMode navMode) {
        if (locationManager != null) {
            // Consumed by onServiceConnected, which plays the loading animation if the central
            // service connects after this point.
            shouldDisplayLoadingAnimation = true;
            locationManager.requestLocationUpdates(locationUpdateSubscriber);
            SHDirectionService service = this;
            locationUpdateSubscription = locationManager.observeLocationUpdates()
                    .take(1)
                    .timeout(4000L, TimeUnit.MILLISECONDS)
                    .subscribe((location) -> {
                        // The single-fix subscription is disposed before navigation sets up its
                        // own continuous one.
                        service.cleanUpLocationSubscription();
                        service.onLocationReadyForDirectNavigation(location, navMode);
                    }, (e) -> {
                        e.printStackTrace();
                        service.stopNavCommandOnSmartHalo();
                        service.sendErrorAnimation();
                        service.stopSelfAndCleanUpDelayed(2000);
                    });
        }
    }

    /**
     * The destination from the intent must be non-null here. Crow-flies modes build a straight
     * route and start at once with the presentation already set up; routed modes first wait for a
     * network route; offline mode does nothing on this path.
     */
    private void onLocationReadyForDirectNavigation(Location location, NavigationMode navMode) {
        currentLocation = location;
        navigationRoutes = new ArrayList<>();

        initializeGuidanceSystem(navMode, location, destinationSHLocation);
        switch (navMode) {
            case AsTheCrowFliesMagnetometer:
                prepareAsTheCrowFliesPath(true);
                onNavigationStart(currentLocation, true);
                break;
            case AsTheCrowFliesGPS:
                prepareAsTheCrowFliesPath(true);
                onNavigationStart(currentLocation, true);
                break;
            case OfflineTurnByTurn:
                break;
            default:
                // get steps and then start navigation
                prepareDirectTurnByTurnNavigation(location, navMode);
                break;
        }
    }

    private void prepareDirectTurnByTurnNavigation(final Location location, final NavigationMode newMode) {
        // get the steps, then start navigating
        ValhallaBicycleCostingOptions instantRouteCostingOption = DirectionHelper.getMapzenRouteCostingOption(this.routeType);
        // No heading is sent, and the costing options follow the route type taken from the intent
        // or stored settings.
        directionsCloudManager.findValhallaStepsToLocation(
                destinationSHLocation, currentLocation, "", instantRouteCostingOption, new ValhallaDirectionsOptions(), this, new RequestCallback() {
                    @Override
                    public void onSuccess(NavigationRoute route) {
                        // Clears the loading animation before the first guidance command is sent.
                        stopNavCommandOnSmartHalo();
                        route.setRouteType(routeType);
                        navigationRoutes.add(route);
                        presentationState = PresentationNavigationStateFactory.initializeOnDirectNavigation(navigationRoutes, newMode, routeType, location, destinationSHLocation);
                        updatePresentationStateSource(presentationState);
                        onNavigationStart(location, true);
                        // Has no further effect after onNavigationStart, because
                        // guideToDestination returns early once navigating is set.
                        guideToDestination();
                    }

                    @Override
                    public void onFailure(String error) {
                        stopNavCommandOnSmartHalo();
                        sendErrorAnimation();
                        // The session ends 2000 ms after the error animation is sent.
                        stopSelfAndCleanUpDelayed(2000);
                    }
                });
    }

    /**
     * Requires at least one prepared route. In TurnByTurn mode, the first route whose type matches
     * routeType becomes the only route and is given to guidance; if none matches, the list and the
     * guidance route stay as they were.
     */
    private void onNavigationStart(Location currentLocation, final boolean alreadyHasPresentationState) {
        this.currentLocation = currentLocation;
        NavigationMode navMode = guidanceSystem.getNavigationMode();

        if (navMode == NavigationMode.TurnByTurn) {
            // A route with no steps starts a network reroute toward the destination.
            if (navigationRoutes.get(0).getSteps() == null) {
                rerouteUser();
            }
            // go through routes and set the selected one based on user selected alternate route type
            for (NavigationRoute route : navigationRoutes) {
                if (route.getRouteType() == routeType) {
                    guidanceSystem.setNewRoute(route);
                    navigationRoutes.clear();
                    navigationRoutes.add(route);
                    break;
                }
            }
        }

        if (guidanceSystem.getNavigationMode() == NavigationMode.OfflineTurnByTurn) {
            AnalyticsHelper.sendAnalyticsEvent(this, "gpx_start");
        }
        // Direct starts already built their presentation state, so only binder-started sessions
        // prepare the tracking bar here.
        if (!alreadyHasPresentationState) {
            // prepare the tracking bar
            presentationState = PresentationNavigationStateFactory.prepareNavigationStateOnStart(presentationState, routeType, false, currentLocation);
            updatePresentationStateSource(presentationState);
        }
        guideToDestination();
    }

    /**
     * Starting commands are sent once per session: the breathing timer, the device start command,
     * location updates and the foreground notification.
     */
    private void guideToDestination() {
        // ensures the guideToDestination method is only run once, not for each new location
        if (guidanceSystem.isNavigating()) {
            return;
        }
        // set guidance system navigating to true
        guidanceSystem.setNavigating(true);
        navigationState = guidanceSystem.getNavigationState();
        if (isCentralServiceAvailable()) {
            centralService.setIsNavigating(guidanceSystem.isNavigating());
        }

        DebugLogger.i(TAG, "guideToDestination - NavigationService");

        // The breathing timer only starts if the service is bound at this moment; it fires
        // immediately, then every 60 s, and checks the binding again on each tick.
        if (isCentralServiceAvailable()) {
            breathingLightTimer = new Timer();
            breathingLightTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isCentralServiceAvailable()) {
                        centralService.toggleNavBreathing(true);
                    }
                }
            }, 0, MILLISECONDS_BEFORE_RESET_BREATHING_LIGHT);

            // send start command to Halo
            centralService.startNavigation();
        }

        // Location updates start only now, so onNewLocation never runs before navigating is set.
        setUpLocationUpdates();
        startForegroundLocal();
    }

    private void startForegroundLocal() {
        startForeground(mId, SHNotificationHelper.buildDirectionServiceNotification(this));
    }

    /**
     * wasNavigating is captured before navigating is cleared, so cleanUpNavigation still sends the
     * device its stop commands. The navigating flag is only synced when the session is being
     * interrupted before arrival.
     */
    private void stopSelfAndCleanup() {
        Log.i(TAG, "stopSelfAndCleanup");
        boolean wasNavigating = (guidanceSystem != null) && guidanceSystem.isNavigating();
        if ((guidanceSystem != null) && guidanceSystem.isNavigating() && !guidanceSystem.isComplete()) {
            guidanceSystem.setNavigating(false);
            navigationState = guidanceSystem.getNavigationState();

            notifyNavigationComplete();
        }
        cleanUpNavigation(true, wasNavigating);
        // Disposes any pending presentation initialization so its result cannot be emitted after
        // shutdown.
        clearPresentationStateSubscription();

        stopSelf();
    }

    /**
     * Runs on the main looper; both callers pass 2000 ms, so the service keeps running that long
     * after the error animation is sent.
     */
    private void stopSelfAndCleanUpDelayed(long delay) {

        SHDirectionService service = this;
        new Handler(getMainLooper()).postDelayed(() -> service.stopSelfAndCleanup(), delay);
    }

    /**
     * isStopped is true for user stops and restarts, where the current animations must also be
     * turned off; arrival passes false because they were already turned off. The timers, central
     * service binding and location updates are released in every case.
     */
    private void cleanUpNavigation(boolean isStopped, boolean wasNavigating) {
        if (wasNavigating) {
            if ((centralService != null)) {
                // send stop breathing command
                centralService.toggleNavBreathing(false);
                // send stop nav command
                centralService.stoppedNavigation();
            }

            if (isStopped) {
                stopNavCommandOnSmartHalo();
            }

            // true also removes the navigation notification shown by startForegroundLocal.
            stopForeground(true);
        }
        if (breathingLightTimer != null) {
            breathingLightTimer.cancel();
            breathingLightTimer = null;
        }

        clearRerouteTimer();

        unbindFromCentralService();

        cleanUpLocationUpdates();
    }

    /**
     * Syncs the central service's navigating flag; it is called both after arrival and after an
     * interrupted stop.
     */
    private void notifyNavigationComplete() {
        if (isCentralServiceAvailable()) {
            centralService.setIsNavigating(guidanceSystem.isNavigating());
        }
    }

    /**
     * The file is parsed on the io scheduler and turned into a route, its destination is geocoded,
     * and the result is applied on the main thread. An earlier read is disposed first so only the
     * latest file applies. The route is only loaded here; navigation starts later through the
     * binder.
     */
    private void loadGPXPath(@NonNull Uri path) {
        clearGpxReadSubscription();
        final SHDirectionService service = this;

        gpxReadSubscription = gpxParser.getGpxFromFile(path, this)
                .map(response -> response.isSuccess() ?
                        new GenericResponse<>(NavigationStepFactory.createNavigationRouteFromGPX(response.value, service)) :
                        new GenericResponse<NavigationRoute>()
                )
                .flatMap(response -> getGPXDestinationInformation(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A track needs at least one step; otherwise subscribers get GPXError, exactly
                    // as for a read or parse failure.
                    if (response.isSuccess() && response.value.getSteps().size() > 0) {
                        service.navigationRoutes = new ArrayList<>();
                        service.navigationRoutes.add(response.value);
                        service.destinationSHLocation = response.value.getDestination();

                        service.initializeGuidanceSystem(NavigationMode.OfflineTurnByTurn, service.currentLocation, service.destinationSHLocation);
                        service.guidanceSystem.setNewRoute(response.value);
                        service.guidanceSystem.setNavigationMode(NavigationMode.OfflineTurnByTurn);
                        // Starting as off-path means offline guidance first points the user toward
                        // the track's start.
                        service.guidanceSystem.setOffThePath(true);

                        // Builds the presentation state asynchronously from the single GPX route.
                        service.initializePresentationState(service.navigationRoutes, NavigationMode.OfflineTurnByTurn, service.routeType);
                    } else {
                        reportGpxError();
                    }
                }, (error) -> {
                    reportGpxError();
                });
    }

    private void reportGpxError() {
        presentationState.updateType = PresentationNavigationState.UpdateType.GPXError;
        presentationStateSource.onNext(presentationState);
    }

    /**
     * A failed or empty route becomes an empty response, which the caller reports as GPXError.
     * Otherwise the destination gets a default title and is replaced by the geocoded location when
     * lookup succeeds.
     */
    private Single<GenericResponse<NavigationRoute>> getGPXDestinationInformation(GenericResponse<NavigationRoute> response) {

        if (!response.isSuccess() || (response.value.getSteps().size() <= 0)) {
            return Single.just(new GenericResponse<>());
        }
        final SHLocation destinationLocation = response.value.getDestination();
        destinationLocation.realmSet$title(getString(R.string.route_your_destination));

        NavigationRoute responseValue = response.value;
        responseValue.setDestination(destinationLocation);

        return geocodingManager.getLocationInformation(destinationLocation)
                .map((SHLocation location) -> {
                    // Changes the response in place and returns the same object.
                    response.value.setDestination(location);
                    return response;
                })
                // keep the route with its default destination when the lookup fails
                .onErrorReturn((e) -> new GenericResponse<>(responseValue));
    }

    /**
     * Requires a data connection and both ends, or it reports an Error update. Before the session
     * starts, the recommended route is requested with default costing and the alternates are
     * requested after it; during navigation, only one route with the selected type's costing is
     * requested.
     */
    private void prepareDestinationPath() {
        if (!SHConnectivityHelper.isDataAvailable(getApplicationContext()) || (currentLocation == null) || (destinationSHLocation == null)) {
            onFindStepsError();
            return;
        }

        // Cleared before the request so the responses rebuild the list from scratch.
        navigationRoutes.clear();
        ValhallaBicycleCostingOptions instantRouteCostingOption = guidanceSystem.isNavigating() ?
                DirectionHelper.getMapzenRouteCostingOption(routeType) : new ValhallaBicycleCostingOptions();

        directionsCloudManager.findValhallaStepsToLocation(
                destinationSHLocation, currentLocation, "", instantRouteCostingOption,
                new ValhallaDirectionsOptions(),
                this, new RequestCallback() {
                    @Override
                    public void onSuccess(NavigationRoute route) {
                        super.onSuccess(route);
                        Log.d(TAG, "onSuccess: recommended Mapzen");

                        // Before the start, the first answer is tagged as the recommended route
                        // and then the alternates are requested.
                        if (!guidanceSystem.isNavigating()) {
                            prepareNewRoute(route, AlternateRouteType.Recommended);
                            prepareAlternativeRoutes(0);

                        } else {
                            // Provide new directions
                            prepareNewRoute(route, routeType);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        Log.d(TAG, "onFailure: Mapzen " + error);
                        onFindStepsError();
                    }
                }
        );
    }

    /**
     * Recurses through index 0 (Safest), 1 (Fastest) and 2 (Flattest) and returns at 3, so all
     * three requests go out back to back without waiting. Responses can arrive in any order, which
     * decides their order in the list after the recommended route.
     */
    private void prepareAlternativeRoutes(int index) {
        AlternateRouteType alternateRouteType;
        ValhallaBicycleCostingOptions bikeRouteOption;
        switch (index) {
            case 0: {
                alternateRouteType = AlternateRouteType.Safest;
                bikeRouteOption = DirectionHelper.getMapzenRouteCostingOption(alternateRouteType);
                break;
            }
            case 1: {
                alternateRouteType = AlternateRouteType.Fastest;
                bikeRouteOption = DirectionHelper.getMapzenRouteCostingOption(alternateRouteType);
                break;
            }
            case 2: {
                alternateRouteType = AlternateRouteType.Flattest;
                bikeRouteOption = DirectionHelper.getMapzenRouteCostingOption(alternateRouteType);
                break;
            }
            default: {
                return;
            } // no new route types, return
        }
        // Uses the application context instead of the service as the request context.
        directionsCloudManager.findValhallaStepsToLocation(destinationSHLocation, currentLocation, "", bikeRouteOption, new ValhallaDirectionsOptions(), getApplicationContext(), new RequestCallback() {

            @Override
            public void onSuccess(NavigationRoute route) {
                super.onSuccess(route);
                Log.d(TAG, "onSuccess: alternative Mapzen");
                prepareNewRoute(route, alternateRouteType);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                Log.d(TAG, "onFailure: Mapzen " + error);
                onFindStepsError();
            }

        });
        prepareAlternativeRoutes(index + 1);
    }

    /**
     * Tags and appends the route, then applies the guidance mode to route 0. While navigating,
     * guidance restarts at step 0 and the presentation is recalculated. Before the start, the
     * presentation is only built when the fourth route arrives, so one failed request leaves the
     * list short and only the Error update from onFindStepsError reaches subscribers.
     */
    private void prepareNewRoute(NavigationRoute route, AlternateRouteType alternateRouteType) {
        route.setRouteType(alternateRouteType);
        navigationRoutes.add(route);

        NavigationMode mode = guidanceSystem.getNavigationMode();
        navigationRoutes.get(0).setMode(mode);

        if (guidanceSystem.isNavigating()) {
            guidanceSystem.setCurrentStep(0);
            navigationState = guidanceSystem.getNavigationState();
            // Currently Navigating to Destination, update the route
            recalculatePresentationState(navigationRoutes, routeType, presentationState);
        } else {
            if (navigationRoutes.size() == 4) {
                initializePresentationState(navigationRoutes, mode, routeType);
            }
        }
    }

    /**
     * Keeps the current snapshot and only changes its update type, so subscribers can tell a
     * failed route search apart.
     */
    private void onFindStepsError() {
        presentationState.updateType = PresentationNavigationState.UpdateType.Error;
        presentationStateSource.onNext(presentationState);
    }

    /**
     * Builds a single synthetic route from the current location straight to the destination, using
     * the straight-line distance in metres from Location.distanceTo. Missing ends produce an Error
     * update instead of a route.
     */
    private void prepareAsTheCrowFliesPath(boolean onDirectStart) {
        if ((currentLocation == null) || (destinationSHLocation == null)) {
            presentationState.updateType = PresentationNavigationState.UpdateType.Error;
            updatePresentationStateSource(presentationState);
            return;
        }
        float distanceToTravel = currentLocation.distanceTo(destinationSHLocation.getLocation());

        NavigationRoute alternateDirections = NavigationStepFactory.createNavigationRouteFromStartAndEnd(
                currentLocation,
                destinationSHLocation,
                getApplicationContext(),
                distanceToTravel);

        alternateDirections.setMode(guidanceSystem.getNavigationMode());
        if (navigationRoutes.size() > 0) {
            navigationRoutes.clear();
        }
        navigationRoutes.add(alternateDirections);
        // Guidance restarts at the first step of the synthetic route.
        guidanceSystem.setCurrentStep(0);
        guidanceSystem.setNewRoute(alternateDirections);
        navigationState = guidanceSystem.getNavigationState();


        // Direct starts build a new presentation state synchronously; other callers recalculate it
        // when navigating, or initialize it asynchronously when not.
        if (onDirectStart) {
            // initialize presentation state
            presentationState = PresentationNavigationStateFactory.initializeOnDirectNavigation(navigationRoutes, guidanceSystem.getNavigationMode(), routeType, currentLocation, destinationSHLocation);
            updatePresentationStateSource(presentationState);
        } else {
            // update on route type change
            if (guidanceSystem.isNavigating()) {
                // Currently Navigating to Destination, update the route
                recalculatePresentationState(navigationRoutes, routeType, presentationState);
            } else {
                initializePresentationState(navigationRoutes, guidanceSystem.getNavigationMode(), routeType);
            }
        }


    }

    private void updatePresentationStateSource(PresentationNavigationState presentationState) {
        presentationStateSource.onNext(presentationState);
    }

    /**
     * Any pending initialization is disposed so only the latest request's result is applied. The
     * factory runs on the computation scheduler and the result is stored and emitted on the main
     * thread, reading currentLocation and destinationSHLocation when it runs.
     */
    private void initializePresentationState(final ArrayList<NavigationRoute> routes, final NavigationMode mode, final AlternateRouteType alternateRouteType) {
        clearPresentationStateSubscription();
        final SHDirectionService service = this;
        initializationSubscription = Single.fromCallable(() -> {
            return PresentationNavigationStateFactory.initialize(routes, mode, alternateRouteType, service.currentLocation, service.destinationSHLocation);
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((state) -> {
                    service.presentationState = state;
                    service.updatePresentationStateSource(service.presentationState);
                });
    }

    /**
     * Runs synchronously on the caller's thread from the first route, so the list must not be
     * empty.
     */
    private void recalculatePresentationState(ArrayList<NavigationRoute> routes, AlternateRouteType alternateRouteType, PresentationNavigationState presentationState) {
        this.presentationState = PresentationNavigationStateFactory.recalculateState(routes.get(0), presentationState, alternateRouteType, guidanceSystem.getNavigationMode(), currentLocation, destinationSHLocation);
        updatePresentationStateSource(this.presentationState);
    }

    private void clearPresentationStateSubscription() {
        if (initializationSubscription != null) {
            initializationSubscription.dispose();
            initializationSubscription = null;
        }
    }

    private void clearGpxReadSubscription() {
        if (gpxReadSubscription != null) {
            gpxReadSubscription.dispose();
            gpxReadSubscription = null;
        }
    }
}
