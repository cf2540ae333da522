/*
 * Decides when an automatic ride-tracking session starts and stops. When auto-tracking is on and
 * the current ride is active but has no timestamp, startShouldTrackCheck subscribes to location
 * updates and polls the latest fix once a second. Each fix updates a PreTrackingState that adds up
 * the time and distance spent above the speed threshold. Once the latest fix is fast enough and
 * enough time and distance have built up, a session starts on the TrackingContract.Provider and
 * true is emitted. Each check also restarts a 90-second timer; when it fires, any running session
 * stops and false is emitted. Goal animations are shown while waiting and hidden when waiting ends
 * without a start.
 */
package bike.smarthalo.app.controllers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.controllers.controllerContracts.TrackingContract;
import bike.smarthalo.app.controllers.controllerContracts.TrackingLifecycleContract;
import bike.smarthalo.app.helpers.SHBuildConfigHelper;
import bike.smarthalo.app.helpers.SHFitnessHelper;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHSettings;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.ReplayProcessor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TrackingLifecycleController implements TrackingLifecycleContract.Provider
{
    private static final String TAG = "TrackingLifecycleController";

    private TrackingLifecycleContract.Consumer trackingLifecycleConsumer;
    private TrackingContract.Provider trackingProvider;
    private LocationManagerContract locationManagerContract;

    /**
     * Holds the tracking on/off state that getAndObserveTrackingState exposes; it is serialized so
     * that onNext calls from different threads are delivered in order.
     */
    private FlowableProcessor<Boolean> trackingLifecycleSource;

    private Disposable preTrackingSubscription;
    /**
     * Null while no pre-tracking sequence has data; updatePreTrackingState creates it on the first
     * usable fix.
     */
    private PreTrackingState preTrackingState;
    private Context context;
    /**
     * The one subscriber instance used both to request and to disconnect location updates.
     */
    private LocationUpdateSubscriber locationUpdateSubscriber;

    private Disposable trackingStopSubscription;
    /**
     * Delay before checkAndStopActiveRide runs: 90 s, or 90000 ms once multiplied.
     */
    private static final int SECONDS_FOR_AUTO_TRACKING_STOP = 90;

    private int minimumTrackingDistance;
    /**
     * Stored in metres per second, although setStartTrackingThreshold receives km/h.
     */
    private float minimumTrackingSpeed;
    /**
     * Seconds; checkShouldStartTracking compares it to milliseconds as minimumTrackingTime * 1000.
     */
    private int minimumTrackingTime;

    public static final int MIN_TRACKING_DISTANCE = 25;
    public static final int MIN_TRACKING_SPEED = 8;
    public static final int MIN_TRACKING_TIME = 5;
    /**
     * Number of one-second polls before a pre-tracking sequence gives up.
     */
    public static final int START_TRACKING_TIME_OUT_SECONDS = 30;

    private TrackingLifecycleController(Context context, TrackingLifecycleContract.Consumer trackingLifecycleConsumer, TrackingContract.Provider trackingProvider, LocationManagerContract locationManagerContract) {
        locationUpdateSubscriber = new LocationUpdateSubscriber();
        this.context = context;
        this.trackingLifecycleConsumer = trackingLifecycleConsumer;
        this.locationManagerContract = locationManagerContract;
        this.trackingProvider = trackingProvider;

        // A replay size of 1 gives a late subscriber only the current state, and seeding false
        // defines that state before any session exists.
        trackingLifecycleSource = ReplayProcessor.<Boolean>createWithSize(1).toSerialized();
        trackingLifecycleSource.onNext(false);
    }

    public static TrackingLifecycleContract.Provider buildTrackingLifecycleProvider(Context context, TrackingLifecycleContract.Consumer trackingLifecycleConsumer, TrackingContract.Provider trackingProvider, LocationManagerContract locationManagerContract){
        return new TrackingLifecycleController(context, trackingLifecycleConsumer, trackingProvider, locationManagerContract);
    }

    @Override
    public void setStartTrackingThreshold(int minimumTrackingTime, int minimumTrackingDistance, int minimumTrackingSpeed){
        this.minimumTrackingDistance = minimumTrackingDistance;
        // Example: 18 km/h / 3.6 = 5.0 m/s, the same unit as Location.getSpeed().
        this.minimumTrackingSpeed = minimumTrackingSpeed / 3.6f; //Convert from km/h to m/s
        this.minimumTrackingTime = minimumTrackingTime;
    }

    @Override
    public void startShouldTrackCheck(int minimumTrackingTime, int minimumTrackingDistance, int minimumTrackingSpeed){
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        // Without settings or a location manager, nothing starts and the stop timer is left as it
        // was.
        if(settings == null || locationManagerContract == null){
            return;
        }

        SHRide currentRide = FitnessStorageManager.getCurrentRide(false);
        if(settings.realmGet$isAutoTracking()) {
            // A null timestamp on an active ride means that a ride exists but no session has
            // started yet; this guard keeps a later check from restarting a running session.
            if(currentRide.realmGet$timestamp() == null && currentRide.realmGet$isActive()){
                setStartTrackingThreshold(minimumTrackingTime, minimumTrackingDistance, minimumTrackingSpeed);
                // Disposes any earlier polling sequence, so that two sequences never update
                // preTrackingState at the same time.
                cleanUpPreTrackingSubscription();
                locationManagerContract.requestLocationUpdates(locationUpdateSubscriber);
                preTrackingSubscription = observePreTrackSequence();
                displayGoalAnimationsOnMovement();
            }
            // Runs even when a session is already running, so each auto-tracking check pushes the
            // automatic stop another 90 s out.
            setUpTrackingStopTimer();
        }
    }

    private void displayGoalAnimationsOnMovement(){
        SHGoal currentGoal = getCurrentIncompleteGoal();

        if(currentGoal == null){
            return;
        }

        boolean isSpeedGoal = currentGoal.realmGet$type() == SHGoal.TYPE_SPEED_GOAL;
        // The intro plays once per goal: the flag is persisted first, and the animation is posted
        // 3000 ms later on the main thread.
        if(!currentGoal.realmGet$hasShownIntroAnimation()){
            currentGoal.realmSet$hasShownIntroAnimation(true);
            FitnessStorageManager.updateUserGoal(currentGoal);

            new Handler(context.getMainLooper()).postDelayed(() -> trackingLifecycleConsumer.showGoalIntroAnimation(isSpeedGoal), 3000);
        } else if(!isSpeedGoal){
            trackingLifecycleConsumer.showGoalProgressAnimation(SHFitnessHelper.getDisplayProgress(currentGoal));
        }
    }

    private void cleanUpPreTrackingSubscription()
    {
        if(preTrackingSubscription != null)
        {
            preTrackingSubscription.dispose();
            preTrackingSubscription = null;
        }
    }

    private void setUpTrackingStopTimer()
    {
        clearTrackingStopSubscription();

        // Emits a single tick after 90000 ms; the stop check then runs on the main thread.
        trackingStopSubscription = Observable.timer(SECONDS_FOR_AUTO_TRACKING_STOP * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timer -> checkAndStopActiveRide());
    }

    private void clearTrackingStopSubscription()
    {
        if(trackingStopSubscription != null)
        {
            trackingStopSubscription.dispose();
            trackingStopSubscription = null;
        }
    }

    private Disposable observePreTrackSequence()
    {
        // Ticks at 0, 1000, 2000 ms and so on, and take stops after 30 ticks; completion or an
        // error ends the sequence without a start and hides the goal animation.
        return Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .take(START_TRACKING_TIME_OUT_SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tickPeriod -> {
                    Location location = locationManagerContract.getCurrentLocation();
                    // A tick with no fix is skipped and leaves the totals as they were.
                    if(location != null){
                        preTrackingState = updatePreTrackingState(location, preTrackingState);
                        if(checkShouldStartTracking(preTrackingState)){
                            // If the ride is still pending, startTracking disposes this sequence
                            // through clearPreTrackingState, so no further ticks arrive.
                            startTracking();
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    clearPreTrackingState(false);
                }, () -> {
                    clearPreTrackingState(false);
                });
    }

    /**
     * keepGoalAnimation is true only when called from startTracking, so the goal animation stays
     * visible once tracking begins.
     */
    private void clearPreTrackingState(boolean keepGoalAnimation)
    {
        // Cleared first so that the next sequence starts from empty totals and an empty location
        // list.
        preTrackingState = null;

        cleanUpPreTrackingSubscription();

        if(locationManagerContract != null){
            locationManagerContract.disconnectFromLocationUpdates(locationUpdateSubscriber);
        }

        if(!keepGoalAnimation){
            hideActiveGoalAnimation();
        }
    }

    private void sendFitnessTrackingStateAnalyticsEvent(boolean state)
    {
        String analyticsData = state ? "start" : "stop";
        AnalyticsHelper.sendAnalyticsEvent(context, "fitness_state_changed", "fitness_state_changed_value", analyticsData);
    }

    @Override
    public void onDispose(boolean isCleanUp)
    {
        clearTrackingStopSubscription();
        clearPreTrackingState(false);
        trackingProvider.onDispose(isCleanUp);
    }

    @Override
    public void checkAndStopActiveRide()
    {
        // A non-null timestamp on an active ride marks a running session; otherwise this method
        // only hides the goal animation and drops the pre-tracking state.
        SHRide currentRide = FitnessStorageManager.getCurrentRide(false);

        if(currentRide.realmGet$timestamp() != null && currentRide.realmGet$isActive()){
            trackingProvider.stopSession();
            trackingLifecycleSource.onNext(false);
            sendFitnessTrackingStateAnalyticsEvent(false);
        }

        hideActiveGoalAnimation();

        preTrackingState = null;
    }

    private void hideActiveGoalAnimation(){
        SHGoal currentGoal = getCurrentIncompleteGoal();

        if(currentGoal == null){
            return;
        }

        trackingLifecycleConsumer.hideGoalProgressAnimation(currentGoal.realmGet$type() == SHGoal.TYPE_SPEED_GOAL);
    }

    @Override
    public SHRide getCurrentRide() {
        return trackingProvider.getCurrentRide();
    }

    @Override
    public SHGoal getCurrentGoal() {
        return trackingProvider.getCurrentGoal();
    }

    @Override
    public void updateUserGoal() {
        trackingProvider.updateUserGoal();
    }

    @Override
    public Flowable<Boolean> getAndObserveTrackingState() {
        // Returns the processor itself, so a subscriber gets the latest value at once and then
        // every later change.
        return trackingLifecycleSource;
    }

    @Override
    public PreTrackingState updatePreTrackingState(Location location, PreTrackingState preTrackingState)
    {
        // A null argument starts a fresh sequence; otherwise the given object is changed in place
        // and returned.
        if (preTrackingState == null)
        {
            preTrackingState = new PreTrackingState();
        }

        preTrackingState.isSpeedAboveThreshold = isSpeedAboveThreshold(location);
        if(preTrackingState.isSpeedAboveThreshold)
        {
            //Accumulate distance and time since the previous location while above the speed threshold
            if (!preTrackingState.locations.isEmpty())
            {
                Location previousLocation = preTrackingState.locations.get(preTrackingState.locations.size() - 1);
                // Adds the gap from the previous stored fix, even when that fix was below the
                // threshold; the int compound assignment truncates after each addition. Example:
                // two steps of 6.4 m give 6 and then 12.
                preTrackingState.totalDistanceAboveSpeedThreshold += location.distanceTo(previousLocation);
                preTrackingState.totalMilliSecondsAboveSpeedThreshold += location.getTime() - previousLocation.getTime();
            }
        } else {
            //Reset count if we drop below the speed threshold in our check sequence
            //Previous locations are kept
            preTrackingState.totalDistanceAboveSpeedThreshold = 0;
            preTrackingState.totalMilliSecondsAboveSpeedThreshold = 0;
        }

        // Every fix is kept, slow or fast; the list becomes the loadedLocations handed to
        // startSession.
        preTrackingState.locations.add(location);
        return preTrackingState;
    }

    private boolean isSpeedAboveThreshold(Location location)
    {
        // All three conditions must hold: accuracy within
        // TrackingController.MAX_TRACKING_ACCURACY, a speed reading present, and a speed at least
        // the m/s threshold. A fix without speed counts as below the threshold.
        return location.getAccuracy() <= TrackingController.MAX_TRACKING_ACCURACY && location.hasSpeed() && location.getSpeed() >= minimumTrackingSpeed;
    }

    @Override
    public boolean checkShouldStartTracking(PreTrackingState preTrackingState) {
        // Example with time 5 and distance 25: the latest fix must be fast enough, with at least
        // 5000 ms and 25 m gathered since the last drop below speed.
        return preTrackingState.isSpeedAboveThreshold && preTrackingState.totalMilliSecondsAboveSpeedThreshold >= minimumTrackingTime * 1000 && preTrackingState.totalDistanceAboveSpeedThreshold >= minimumTrackingDistance;
    }

    private void startTracking()
    {
        SHRide currentRide = FitnessStorageManager.getCurrentRide(false);

        if(currentRide.realmGet$timestamp() == null && currentRide.realmGet$isActive()){
            // Must run before clearPreTrackingState, which nulls preTrackingState; speed goes in
            // m/s and time in seconds.
            trackingProvider.startSession(preTrackingState.locations, System.currentTimeMillis(), minimumTrackingSpeed, minimumTrackingTime);
            trackingLifecycleSource.onNext(true);
            sendFitnessTrackingStateAnalyticsEvent(true);

            //Audible start cue outside release builds
            if(!SHBuildConfigHelper.isReleaseBuildConfig()){
                trackingLifecycleConsumer.playStartTrackingSound();
            }

            // Passing true keeps the goal animation visible now that a session is running.
            clearPreTrackingState(true);
        }
    }

    private SHGoal getCurrentIncompleteGoal(){
        SHGoal goal = FitnessStorageManager.getUserGoal(false);

        // Returns null for an inactive or completed goal, which callers treat as nothing to
        // animate.
        if(!goal.realmGet$isActive() || goal.realmGet$isCompleted()){
            return null;
        }

        return goal;
    }

    /**
     * Mutable accumulator for one pre-tracking sequence: whole metres and milliseconds above the
     * speed threshold, the latest fix's speed result, and every fix in the order it arrived.
     */
    public class PreTrackingState
    {
        public int totalDistanceAboveSpeedThreshold = 0;
        public boolean isSpeedAboveThreshold = false;
        public long totalMilliSecondsAboveSpeedThreshold = 0;
        public ArrayList<Location> locations = new ArrayList<>();
    }
}
