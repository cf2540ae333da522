/*
 * Drives the current-ride fitness screen by binding to the central service while the view is
 * resumed, following its tracking-state stream, and, while tracking is on, pushing the service's
 * current ride and goal to the view once per second. It also builds, resets and reads the stored
 * user goal, seeding a new goal's progress from a ride already in progress, and tells the service
 * to refresh its goal state after each store. onViewResumed and onViewPaused must come in pairs:
 * pause drops the binding and disposes both subscriptions. The service callbacks set and clear
 * centralService, which every other use checks for null.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.FitnessCurrentViewContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class FitnessCurrentViewPresenter extends BasePresenter implements FitnessCurrentViewContract.Presenter {
    private FitnessCurrentViewContract.View view;
    private AutoRebindingServiceConnection centralServiceConnection;
    /**
     * Binder to the central service; set in onServiceConnected and nulled in
     * onServiceDisconnected, so each use checks it for null first.
     */
    private SHCentralServiceBinder centralService;
    /**
     * Cached user, re-read on resume and in updateCurrentRide; isUsingMetric and addGoal read it,
     * and the ticker checks it for null before each update.
     */
    private SHUser currentUser;

    /**
     * Follows the service's tracking flag; at most one is live, since each start disposes the
     * previous one.
     */
    private Disposable trackingStateSubscription;
    /**
     * One-second ticker that exists only while the tracking flag is true.
     */
    private Disposable activeRideSubscription;

    @Inject
    IFitnessCloudManager fitnessCloudManager;

    public interface LatestRideCallback {
        void onLatestRideReady(SHRide latestRide, SHGoal userGoal, boolean isMetric);
    }

    /**
     * Only creates the service connection; binding starts in onViewResumed. The user is read
     * before injection so currentUser is set from the start.
     */
    private FitnessCurrentViewPresenter (Context context, FitnessCurrentViewContract.View view) {
        super(context);
        this.view = view;
        this.currentUser = UserStorageManager.getUser();
        InjectionHelper.getFitnessCloudManagerComponent(context).inject(this);
        setUpCentralServiceConnection();
    }

    public static FitnessCurrentViewContract.Presenter buildPresenter(Context context, FitnessCurrentViewContract.View view) {
        return new FitnessCurrentViewPresenter(context, view);
    }

    @Override
    public void onViewResumed () {
        // Subscriptions start only once onServiceConnected fires, not here.
        centralServiceConnection.startServiceConnection();
        // Re-read so a unit change made on another screen is picked up on return.
        this.currentUser = UserStorageManager.getUser();
    }

    @Override
    public void onViewPaused() {
        centralServiceConnection.stopServiceConnection();
        // Both are disposed here; otherwise the ticker would keep calling the view after pause.
        clearTrackingStateSubscription();
        clearActiveRideSubscription();
    }

    private void setUpCentralServiceConnection() {
        centralServiceConnection = AutoRebindingServiceConnection
                .getCentralServiceConnection(new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        centralService = (SHCentralServiceBinder) iBinder;
                        // Every new connection starts its own tracking subscription, replacing any
                        // left from an earlier one.
                        startTrackingStateSubscription(centralService.getAndObserveTrackingState());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        centralService = null;
                        // Clearing both stops the ticker from polling a binder that is gone.
                        clearTrackingStateSubscription();
                        clearActiveRideSubscription();
                    }
                }, context);
    }

    private void startTrackingStateSubscription (Flowable<Boolean> trackingStateFlowable) {
        // Disposes any earlier subscription so a reconnect leaves only one live.
        clearTrackingStateSubscription();
        trackingStateSubscription = trackingStateFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        isTracking -> {
                            // A true value starts or restarts the ticker; false stops it, so the
                            // view is updated only while a ride is tracked.
                            if (isTracking) startTrackingSubscription();
                            else clearActiveRideSubscription();
                        }
                );
    }

    private void startTrackingSubscription() {
        if (centralService != null) {
            // The tracking stream may emit true more than once, so the old ticker is disposed to
            // keep a single one.
            clearActiveRideSubscription();
            // Flowable.interval emits on a background scheduler; observeOn moves each tick to the
            // main thread before the view is touched.
            activeRideSubscription = Flowable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                elapsed -> {
                                    // Rechecked on every tick because the binder can be nulled
                                    // between ticks.
                                    if (centralService != null && currentUser != null) {
                                        view.onActiveRideUpdated(centralService.getCurrentRide(), isUsingMetric());
                                        view.onGoalUpdated(centralService.getCurrentGoal(), isUsingMetric());
                                    }
                                }
                        );
        }
    }

    private void clearTrackingStateSubscription () {
        if (trackingStateSubscription != null) {
            trackingStateSubscription.dispose();
            trackingStateSubscription = null;
        }
    }

    private void clearActiveRideSubscription () {
        if (activeRideSubscription != null) {
            activeRideSubscription.dispose();
            activeRideSubscription = null;
        }
    }

    @Override
    public void updateCurrentRide(SHPastRide latestValidRide) {
        SHRide currentRide = FitnessStorageManager.getCurrentRide(false);
        // If the stored ride is active but has no timestamp and a past ride is given, the past
        // ride is shown instead. Example: isActive true, timestamp null, latestValidRide present
        // gives latestValidRide.asRide(); a set timestamp keeps the stored ride.
        SHRide activeRide = (currentRide.realmGet$timestamp() == null && currentRide.realmGet$isActive() && latestValidRide != null)
                ? latestValidRide.asRide()
                : currentRide;
        SHGoal currentGoal = FitnessStorageManager.getUserGoal(false);
        // An inactive stored goal is passed to the view as null.
        SHGoal checkedGoal = currentGoal
                .realmGet$isActive()
                ? currentGoal
                : null;
        // Re-read so the null check below can guard isUsingMetric; without a user the view gets
        // false for units.
        currentUser = UserStorageManager.getUser();
        view.updateGoalAndRide
                (activeRide, checkedGoal, currentUser != null && isUsingMetric());
    }

    @Override
    public SHGoal addGoal(int goalType, double value) {
        // A new goal starts with zero progress, the current user's id and the current time;
        // currentUser must be set here.
        SHGoal goal = new SHGoal();
        goal.realmSet$type(goalType);
        goal.realmSet$goal(value);
        goal.realmSet$progress(0d);
        goal.realmSet$nextProgress(0);
        goal.realmSet$isActive(true);
        goal.realmSet$id(currentUser.realmGet$id());
        goal.realmSet$timestamp(System.currentTimeMillis());

        //Add previous value if ride in progress
        SHRide currentRide = FitnessStorageManager.getCurrentRide(false);
        // A ride counts as in progress only when it is active and has a start timestamp; otherwise
        // previousProgress is zero.
        if (currentRide.realmGet$isActive() && currentRide.realmGet$timestamp() != null) {
            if (goal.realmGet$type() == SHGoal.TYPE_TIME_GOAL) {
                // The cast comes before the divide so fractions are kept. Example: a ride that
                // began 90,500 ms ago gives 90.5, so previousProgress is -90.5 and progress is
                // 90.5.
                double elapsedSeconds = (double) (System.currentTimeMillis() - currentRide.realmGet$timestamp()) / 1000L;
                goal.realmSet$previousProgress( (-1) * elapsedSeconds );
                goal.realmSet$progress( elapsedSeconds );
            }
            else if (goal.realmGet$type() == SHGoal.TYPE_DISTANCE_GOAL) {
                // Example: 12.5 already travelled gives previousProgress -12.5 and progress 12.5.
                goal.realmSet$previousProgress((-1) * currentRide.realmGet$traveledDistance());
                goal.realmSet$progress(currentRide.realmGet$traveledDistance());
            }
            else if (goal.realmGet$type() == SHGoal.TYPE_SPEED_GOAL) {
                // A speed goal takes nothing from the ride; its progress stays 0.
                goal.realmSet$previousProgress(0d);
            }
            else if (goal.realmGet$type() == SHGoal.TYPE_CALORIE_GOAL) {
                goal.realmSet$previousProgress( (-1) * (currentRide.realmGet$burntCalories()) );
                goal.realmSet$progress(currentRide.realmGet$burntCalories());
            }
            else if (goal.realmGet$type() == SHGoal.TYPE_CO2_GOAL) {
                goal.realmSet$previousProgress( (-1) * (currentRide.realmGet$co2()) );
                goal.realmSet$progress(currentRide.realmGet$co2());
            }
        }
        else goal.realmSet$previousProgress(0d);

        // The intro animation plays only with a connected device, and the flag is set before the
        // goal is saved so that it is stored too.
        if(centralService != null && centralService.getIsConnected()) {
            goal.realmSet$hasShownIntroAnimation(true);
            centralService.showGoalIntroAnimation(goal.realmGet$type() == SHGoal.TYPE_SPEED_GOAL);
        }
        // The goal is saved first, then the service is told to refresh.
        FitnessStorageManager.updateUserGoal(goal);
        if (centralService != null) centralService.updateUserGoal();

        return goal;
    }

    @Override
    public boolean isUsingMetric() {
        // Only an explicit FALSE means non-metric; a null distanceMetric counts as metric.
        // currentUser must not be null here.
        return !Boolean.FALSE.equals(currentUser.realmGet$distanceMetric());
    }

    @Override
    public boolean hasOngoingGoal() {
        // Depends only on isCompleted, so an inactive but uncompleted goal still counts as
        // ongoing.
        return !FitnessStorageManager.getUserGoal(false).realmGet$isCompleted();
    }

    @Override
    public void deleteGoal() {
        SHGoal goal = FitnessStorageManager.getUserGoal(false);

        // This runs before the type is overwritten below, because the speed flag is read from the
        // old type.
        if (centralService != null)
            centralService.removeGoalProgress(goal.realmGet$type() == SHGoal.TYPE_SPEED_GOAL);


        // The stored goal is reset in place to an inactive no-goal state, not removed.
        goal.realmSet$isActive(false);
        goal.realmSet$type(SHGoal.TYPE_NO_GOAL);
        goal.realmSet$progress(0d);
        goal.realmSet$previousProgress(0);
        goal.realmSet$nextProgress(0);
        goal.realmSet$hasShownIntroAnimation(false);
        FitnessStorageManager.updateUserGoal(goal);
        if (centralService != null) centralService.updateUserGoal();
    }

    @Override
    public int getCurrentGoalType() {
        return FitnessStorageManager.getUserGoal(false).realmGet$type();
    }
}
