/*
 * Records a bike ride. startSession builds a new ride from optional pre-tracking locations, loads
 * the user's goal and body data, starts a 30-second persistence timer and subscribes to location
 * updates. Each location arrives on the main thread and is appended to the ride; accurate fixes
 * also go into the good locations, and speed, distance, calorie and goal metrics are then updated
 * from the last two good fixes, with progress animations sent to the consumer. stopSession or
 * onDispose cancels updates and timers and marks the ride inactive. Unless cleaning up, it then
 * finalises and saves the ride and goal and uploads all pending rides, scheduling a retry job when
 * an upload fails. currentRide and currentGoal are also read and written from two Timer threads.
 */
package bike.smarthalo.app.controllers;

import android.app.job.JobInfo;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.controllers.controllerContracts.TrackingContract;
import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.helpers.JobServiceHelper;
import bike.smarthalo.app.helpers.PhoneInfoHelper;
import bike.smarthalo.app.helpers.SHFitnessHelper;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.services.RidesUploadJobService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrackingController implements TrackingContract.Provider {

    //region CONSTANTS
    public static final float MAX_ACCURACY_FOR_MAX_SPEED = 20;
    /**
     * A fix counts as good only when its accuracy is strictly below 30; a value of exactly 30
     * stays out of the good locations.
     */
    public static final float MAX_TRACKING_ACCURACY = 30;
    private static final String TAG = TrackingController.class.getSimpleName();
    /**
     * A goal whose timestamp is within the last 2000 ms gets no progress animation.
     */
    private static final long GOAL_PROGRESS_DISPLAY_DELAY = 2000; //2 seconds
    //endregion

    //region PRIVATE VARIABLES
    private Context context;
    /**
     * Both stop thresholds are only handed to processEndOfRide when the ride ends.
     */
    private float rideStopMinSpeed = 0;
    private int rideStopMinTime = 0;
    private Long rideTimeStamp;
    private SHRide currentRide;
    private SHGoal currentGoal;
    private Timer localStorageTimer;
    private Timer timeGoalTimer;
    private GPXParser gpxParser;

    /**
     * Filled by getUserData. If no user is stored, these keep their previous values, which start
     * at false and 0.
     */
    private boolean isMale;
    private int height;
    private int mass;
    private int age;

    private LocationManagerContract locationManagerContract;
    /**
     * The same subscriber instance is used to request and to disconnect updates, so the manager
     * can match the two calls.
     */
    private LocationUpdateSubscriber locationUpdateSubscriber = new LocationUpdateSubscriber();
    private Disposable locationUpdateSubscription;

    /**
     * Cleared before each push, which cancels uploads still in flight from an earlier push.
     */
    private CompositeDisposable rideUploadDisposable = new CompositeDisposable();
    private IFitnessCloudManager fitnessCloudManager;

    //endregion

    //region CONSTRUCTOR
    private TrackingController(Context context, TrackingContract.Consumer trackingConsumerContract, LocationManagerContract locationManagerContract, IFitnessCloudManager fitnessCloudManager) {
        this.consumer = trackingConsumerContract;
        this.context = context;
        this.locationManagerContract = locationManagerContract;
        this.fitnessCloudManager = fitnessCloudManager;
    }

    public static TrackingContract.Provider buildTrackingProvider(Context context, TrackingContract.Consumer consumer, LocationManagerContract locationManagerContract, IFitnessCloudManager fitnessCloudManager) {
        return new TrackingController(context, consumer, locationManagerContract, fitnessCloudManager);
    }

    //endregion

    //region SHAREDCLASSES

    private TrackingContract.Consumer consumer;

    //endregion SHAREDCLASSES

    //region INTERNAL CLASSES AND METHODS

    private void addPreTrackingLocations(ArrayList<Location> preTrackingLocations, SHRide ride) {
        for (Location location : preTrackingLocations) {
            if (location != null) {
                // Pre-tracking fixes keep their own fix time, whereas live fixes are stamped with
                // the current system time.
                ride.realmGet$locations().add(SHLocation.buildSHLocation(location, location.getTime()));
            }
        }
    }

    private void pushAllPendingRidesToCloud() {
        // The rides come back from storage already sorted, and uploads start in that order.
        List<SHRide> pendingRidesToUpload = FitnessStorageManager.getSortedRidesToUpload();
        rideUploadDisposable.clear();
        for (final SHRide ride : pendingRidesToUpload) {
            rideUploadDisposable.add(fitnessCloudManager.uploadRideToCloud(ride)
                    .subscribe(success -> {
                        if (!success) {
                            scheduleRideUploadJob();
                        }
                    }, e -> scheduleRideUploadJob()));
        }
    }

    private void scheduleRideUploadJob() {
        // The retry job runs only on an unmetered network and is created only on Lollipop or
        // later; on older systems a failed upload is not rescheduled here.
        if (PhoneInfoHelper.isAtLeastLollipop()) {
            // retry the ride upload later through a scheduled job
            JobServiceHelper.createJobService(context, RidesUploadJobService.RIDE_UPLOAD_JOB_ID, JobInfo.NETWORK_TYPE_UNMETERED);
        }
    }

    //region UPDATE_LOCATION
    private void setUpLocationUpdates() {
        locationManagerContract.requestLocationUpdates(locationUpdateSubscriber);
        // observeOn moves delivery to the main thread, so onNewLocation and its metric updates
        // always run there.
        locationUpdateSubscription = locationManagerContract.observeLocationUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewLocation, e -> {
                    Log.e(TAG, "Error occurred while fetching location updates");
                    e.printStackTrace();
                });
    }

    private void cleanUpLocationUpdates() {
        // The subscription is disposed even when the manager is null, so both halves are released
        // independently.
        if (locationManagerContract != null) {
            locationManagerContract.disconnectFromLocationUpdates(locationUpdateSubscriber);
        }

        if (locationUpdateSubscription != null) {
            locationUpdateSubscription.dispose();
            locationUpdateSubscription = null;
        }
    }
    //endRegion UPDATE_LOCATION


    private void onNewLocation(Location location) {
        Log.i(TAG, "Received new location");

        if (!currentRide.realmGet$isActive()) {
            stopSession();
            return;
        }

        //location is formatted here
        SHLocation shLocation = SHLocation.buildSHLocation(location, System.currentTimeMillis());
        // Every fix goes into the full location list; only one with accuracy below the threshold
        // is also added to the good locations and sets this flag.
        boolean isGoodGpsSignal = false;
        currentRide.realmGet$locations().add(shLocation);
        if (shLocation.realmGet$accuracy() < MAX_TRACKING_ACCURACY) {
            isGoodGpsSignal = true;
            currentRide.realmGet$goodLocations().add(shLocation);
        }

        updateRideData(isGoodGpsSignal);
    }

    private void updateRideData(boolean isGoodGpsSignal) {

        // The first good fix only seeds the averages. A speed of -1 is treated as unknown, so the
        // average and maximum start at 0.0; distance and calories always start at 0.0.
        int size = currentRide.realmGet$goodLocations().size();
        if (size == 1) {
            SHLocation location = currentRide.realmGet$goodLocations().get(0);

            if (location.realmGet$speed() != -1) {
                currentRide.realmSet$avgSpeed(location.realmGet$speed());
                currentRide.realmSet$maxSpeed(location.realmGet$speed());
            } else {
                currentRide.realmSet$avgSpeed(0.0);
                currentRide.realmSet$maxSpeed(0.0);
            }

            currentRide.realmSet$traveledDistance(0.0);
            currentRide.realmSet$burntCalories(0.0);
        }


        // Metrics need a new good fix plus an earlier one; a poor fix still updates the end time
        // and goal widget below but not distance or speed.
        if (size > 1 && isGoodGpsSignal) {

            // location0 is the newest good fix and location1 the one before it.
            SHLocation location0 = currentRide.realmGet$goodLocations().get(size - 1);
            SHLocation location1 = currentRide.realmGet$goodLocations().get(size - 2);

            //calculate gps metrics here

            SHFitnessHelper.processRideMetrics(currentRide, location0, location1, isMale, mass, height, age);

            SHFitnessHelper.updateGoalProgress(currentGoal, currentRide);
        }

        // set end time
        currentRide.realmSet$endTime(currentRide.realmGet$locations().get(currentRide.realmGet$locations().size() - 1).realmGet$timestamp());


        //update goal widget
        if (canDisplayGoalProgress(currentGoal)) {
            // Non-speed goals animate only when progress reaches the next threshold; speed goals
            // animate on every update.
            int progress;
            // goal type 2 is shown with the speedometer animation
            if (currentGoal.realmGet$type() != SHGoal.TYPE_SPEED_GOAL) {
                progress = SHFitnessHelper.getDisplayProgress(currentGoal);

                if (progress >= currentGoal.realmGet$nextProgress()) {
                    // The threshold moves to the next multiple of 4 above progress. Example:
                    // progress 37 gives (37 / 4) * 4 + 4 = 40, so the next animation waits for
                    // 40%.
                    currentGoal.realmSet$nextProgress((progress / 4) * 4 + 4);
                    // Completion is recorded and reported only once per goal, at the first update
                    // that reaches 100%.
                    if (progress >= 100 && !currentGoal.realmGet$isCompleted()) {
                        currentGoal.realmSet$isCompleted(true);
                        AnalyticsHelper.sendAnalyticsEvent(context, "goal_completed");
                    }

                    FitnessStorageManager.updateUserGoal(currentGoal);
                    consumer.showGoalProgressAnimation(progress);
                }

            } else {
                // Example: progress 15 against a goal of 30 gives 15 * 100 / 30 = 50.
                progress = (int) (currentGoal.realmGet$progress() * 100 / currentGoal.realmGet$goal());

                consumer.showSpeedometerAnimation(progress);
            }
        }
    }

    private boolean canDisplayGoalProgress(SHGoal goal) {
        if (goal == null || goal.realmGet$goal() == null) {
            return false;
        }

        // Example: a goal stamped 1500 ms ago is not shown yet; one stamped 2500 ms ago is.
        return System.currentTimeMillis() - goal.realmGet$timestamp() > GOAL_PROGRESS_DISPLAY_DELAY;
    }

    private void getUserData() {
        SHUser user = UserStorageManager.getUser();
        if (user == null) return;

        // any gender other than 1 is treated as male
        isMale = (user.realmGet$gender() == null || user.realmGet$gender() != 1);
        // Missing height and weight fall back to 176 cm and 85 kg for male, or 162 cm and 75 kg
        // otherwise.
        height = (user.realmGet$height() != null) ? user.getHeightInt() : (isMale ? 176 : 162);
        mass = (user.realmGet$weight() != null) ? user.getWeightInt() : (isMale ? 85 : 75);

        if (user.realmGet$dateOfBirth() == null) {
            // Used when no date of birth is stored.
            age = 25;
        } else {
            Date currentDate = Calendar.getInstance().getTime();
            Date dob = user.realmGet$dateOfBirth();

            // Milliseconds are divided down to years of 365.25 days and floored. Example: a birth
            // date 30 years and 200 days ago gives 30.
            age = (int) Math.floor((currentDate.getTime() - dob.getTime()) / 365.25 / 24 / 60 / 60 / 1000);
        }
    }

    //endregion

    //region PUBLIC METHODS AND CLASSES

    /**
     * Reloads the user goal and, for a time goal, starts updating its progress every second
     */
    @Override
    public void updateUserGoal() {
        // Does nothing unless a ride exists and is still active.
        if (currentRide == null || !currentRide.realmGet$isActive()) return;

        currentGoal = FitnessStorageManager.getUserGoal(false);
        // Cancelling the old timer keeps repeated calls from stacking several per-second updaters.
        if (timeGoalTimer != null) {
            timeGoalTimer.cancel();
            timeGoalTimer = null;
        }

        // goal type 0 is the time goal
        if (currentGoal != null && currentGoal.realmGet$type() == SHGoal.TYPE_TIME_GOAL) {
            // A Timer runs its task on its own background thread, separate from the main-thread
            // location updates.
            timeGoalTimer = new Timer();
            // update progress
            timeGoalTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // For a time goal, the end time advances every second even when no location
                    // fixes arrive.
                    currentRide.realmSet$endTime(System.currentTimeMillis());

                    if (currentGoal.realmGet$type() == SHGoal.TYPE_TIME_GOAL) {
                        // Example: a ride that started 90,500 ms before this tick gives 90 seconds
                        // of integer duration.
                        long duration = (currentRide.realmGet$endTime() - currentRide.realmGet$timestamp()) / 1000; //duration in seconds
                        SHFitnessHelper.updateGoalMetric(currentGoal, duration);
                    }
                }
            }, 1000, 1000); //update each second
        }
    }

    @Override
    public SHRide getCurrentRide() {
        return currentRide;
    }

    @Override
    public SHGoal getCurrentGoal() {
        return currentGoal;
    }

    /**
     * Starts a fitness tracking session
     * @param preTrackingLocations the locations received before the session started
     * @param timeStamp timestamp of the start of this session
     * @param rideStopMinSpeed minimum speed allowed throughout an active ride
     * @param rideStopMinTime minimum time allowed before stopping a ride when speed is below rideStopMinSpeed
     */
    @Override
    public void startSession(ArrayList<Location> preTrackingLocations, long timeStamp, float rideStopMinSpeed, int rideStopMinTime) {
        Log.i(TAG, "Start fitness tracking session");
        rideTimeStamp = timeStamp;

        // Each session starts with a new ride object and empty location lists, so nothing carries
        // over from the previous ride.
        currentRide = new SHRide();
        currentRide.realmSet$timestamp(rideTimeStamp);
        currentRide.realmSet$endTime(rideTimeStamp);
        currentRide.realmSet$locations(new RealmList<>());
        currentRide.realmSet$goodLocations(new RealmList<>());

        this.rideStopMinSpeed = rideStopMinSpeed;
        this.rideStopMinTime = rideStopMinTime;
        if (preTrackingLocations != null && !preTrackingLocations.isEmpty()) {
            addPreTrackingLocations(preTrackingLocations, currentRide);
        }

        // The ride is stored once before the timers and location updates start.
        FitnessStorageManager.updateCurrentRide(currentRide);

        currentGoal = FitnessStorageManager.getUserGoal(false);
        // updateUserGoal reads the goal again and starts the time-goal timer; it returns early
        // unless the new ride is already active.
        updateUserGoal();
        setUpLocalStorageUpdater();

        // Body data is read before location updates begin, so the first metrics calculation uses
        // it.
        getUserData();
        setUpLocationUpdates();
    }

    @Override
    public void stopSession() {
        endOfRideSequence(false);
    }

    private void endOfRideSequence(boolean isCleanUp) {
        // This guard turns a repeated stop, or a stop without a ride, into a no-op.
        if (currentRide == null || !currentRide.realmGet$isActive()) return;

        //stop tracking
        cleanUpSubscriptions();

        //set ride inactive
        currentRide.realmSet$isActive(false);

        // A cleanup stops tracking and deactivates the ride, but skips end-of-ride processing,
        // saving and upload.
        if (isCleanUp) return;

        if (currentGoal.realmGet$type() == SHGoal.TYPE_TIME_GOAL) {
            // Example: previousProgress 50 and progress 20 give 30, while previousProgress 20 and
            // progress 50 give 0.
            currentGoal.realmSet$previousProgress(currentGoal.realmGet$previousProgress() > currentGoal.realmGet$progress() ? currentGoal.realmGet$previousProgress() - currentGoal.realmGet$progress() : 0);
        }
        // Body data is reloaded so end-of-ride calories use the latest stored user values.
        getUserData();

        SHFitnessHelper.processEndOfRide(currentRide, currentGoal, rideStopMinTime, rideStopMinSpeed, isMale, mass, height, age);

        FitnessStorageManager.updateUserGoal(currentGoal);
        FitnessStorageManager.updateCurrentRide(currentRide);

        //upload pending rides
        Handler mainHandler = new Handler(context.getMainLooper());
        // Posting to the main looper starts the uploads on the main thread whichever thread ended
        // the ride.
        mainHandler.post(this::pushAllPendingRidesToCloud);
    }

    private void cleanUpSubscriptions() {
        //stopLocationListening
        cleanUpLocationUpdates();

        //time entry observable
        if (timeGoalTimer != null) {
            // Cancelling the timers stops the per-second goal updates and the periodic saves for
            // this ride.
            timeGoalTimer.cancel();
            timeGoalTimer = null;
        }

        if (localStorageTimer != null) {
            localStorageTimer.cancel();
            localStorageTimer = null;
        }
    }

    @Override
    public void onDispose(boolean isCleanUp) {
        endOfRideSequence(isCleanUp);
    }

    // region SAVING VARIABLES

    /**
     * set up of timer which periodically saves the current ride and goal to local storage, so data is not lost.
     */
    private void setUpLocalStorageUpdater() {

        // A previous saver is cancelled first, so a new session never runs two savers.
        if (localStorageTimer != null) {
            localStorageTimer.cancel();
            localStorageTimer = null;
        }

        localStorageTimer = new Timer();
        // The first save runs immediately (delay 0), then every 30 seconds on the timer's thread
        // until the session ends.
        localStorageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (currentGoal != null) {
                    FitnessStorageManager.updateUserGoal(currentGoal);
                }

                FitnessStorageManager.updateCurrentRide(currentRide);
            }
        }, 0, 30000); //every 30 seconds
    }
    //endregion SAVING VARIABLES

    //endregion PUBLIC METHODS AND CLASSES
}
