/*
 * Drives the fitness main screen: the tab title showing whether a ride is being tracked, the
 * past-ride list handed to child views, and the auto-tracking setting. On resume it starts the
 * service binding and reactive storage, subscribes to ride-store and user changes, each of which
 * reloads past rides, sets the tab title from the stored ride and loads the list once. Past rides
 * come from local storage once the stored download flag reads true; otherwise a cloud sync fetches
 * them and re-arms the store watcher on success or failure. Pause disposes the binding, the
 * storage and all four subscriptions.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.managers.storageManagers.ReactiveStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.FitnessMainViewContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class FitnessMainViewPresenter extends BasePresenter implements FitnessMainViewContract.Presenter {
    private static final String TAG = "FitnessMainViewPresenter";

    @Inject
    IFitnessCloudManager fitnessCloudManager;

    private FitnessMainViewContract.View view;
    private AutoRebindingServiceConnection centralServiceConnection;
    private ReactiveStorageContract reactiveStorageManager;
    /**
     * Null while unbound; set and cleared by the connection callbacks.
     */
    private SHCentralServiceBinder centralService;

    /**
     * Each of these four is disposed by its own clear method before it is reassigned, so at most
     * one of each is live.
     */
    private Disposable trackingStateSubscription;
    private Disposable pastRideSubscription;
    private Disposable unitsSubscription;
    private Disposable rideUpdatesSubscription;

    private FitnessMainViewPresenter(Context context, FitnessMainViewContract.View view) {
        super(context);
        InjectionHelper.getFitnessCloudManagerComponent(context).inject(this);
        this.view = view;
        setUpCentralServiceConnection();
        reactiveStorageManager = ReactiveStorageManager.buildManager(context);
    }

    public static FitnessMainViewContract.Presenter buildPresenter(Context context, FitnessMainViewContract.View view) {
        return new FitnessMainViewPresenter(context, view);
    }

    @Override
    public boolean getIsFitnessOn() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        // A missing settings object reads as off.
        return (settings != null && settings.realmGet$isAutoTracking());
    }

    @Override
    public void toggleFitness(boolean isOn) {
        updateSetting("FITNESS_AUTO", "isAutoTracking", isOn);
        // The service call runs 300 ms later on the main looper, presumably after the setting
        // write. It is made only when tracking is turned off, and it uses the binder captured when
        // the delay is posted, which is still non-null even if the service disconnects meanwhile.
        SHCentralServiceBinder binder = centralService;
        if (binder != null && !isOn) new Handler(context.getMainLooper()).postDelayed(() -> binder.onFitnessTrackingToggledOff(), 300);
    }

    private void setUpCentralServiceConnection () {
        centralServiceConnection = AutoRebindingServiceConnection
                .getCentralServiceConnection(new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        centralService = (SHCentralServiceBinder) iBinder;
                        startTrackingStateSubscription(centralService.getAndObserveTrackingState());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        // Only the tracking subscription depends on the service; the storage-based
                        // ones keep running until pause.
                        centralService = null;
                        clearTrackingStateSubscription();
                    }
                }, context);
    }

    @Override
    public void onViewResumed() {
        centralServiceConnection.startServiceConnection();
        // Storage is started before the observe calls below ask it for flowables.
        reactiveStorageManager.onStart();
        observeNewPastRidesAndPendingRides();
        observeUnitsChanged();
        SHRide currentRide = FitnessStorageManager.getCurrentRide(false);
        // The starting title comes from the stored ride: true only if it has a timestamp and is
        // active. Once the service connects, the tracking stream updates it.
        view.setCurrentTabTitle(currentRide.realmGet$timestamp() != null && currentRide.realmGet$isActive());
        getPastRides();
    }

    @Override
    public void onViewPaused() {
        centralServiceConnection.stopServiceConnection();
        reactiveStorageManager.onDispose();
        clearTrackingStateSubscription();
        clearPastRideSubscription();
        clearRideUpdatesSubscription();
        clearUnitsSubscription();
    }

    private void getPastRides () {
        // Boolean.valueOf gives true only for the text "true", ignoring case; a missing item gives
        // false, which leads to the cloud sync.
        Boolean hasDownloaded = Boolean.valueOf(AppStorageManager.getItem("HAS_DOWNLOADED_PAST_RIDES"));
        clearPastRideSubscription();
        if (hasDownloaded) {
            pastRideSubscription =  FitnessStorageManager.getPastRidesAsync()
                    .subscribe(pastRidesResponse -> view.givePastRidesToChildView(pastRidesResponse.getAllRides(), pastRidesResponse.getLatestValidRide()));
        }
        else {
            clearPastRideSubscription();
            // During the sync, store changes trigger no reload; both callbacks below re-arm the
            // watcher.
            clearRideUpdatesSubscription();
            pastRideSubscription = fitnessCloudManager.updateCloudAndLocalRides()
                    .subscribe(
                            pastRides -> {
                                observeNewPastRidesAndPendingRides();
                                // The first ride is passed as the latest; an empty list gives
                                // null.
                                view.givePastRidesToChildView(pastRides, (pastRides.isEmpty() ? null :pastRides.get(0)));
                            }, error -> {
                                observeNewPastRidesAndPendingRides();
                                // On failure the view still gets an answer: an empty list and no
                                // latest ride.
                                view.givePastRidesToChildView(new ArrayList<>(), null);
                            }
                    );
        }
    }

    private void observeUnitsChanged() {
        Flowable<SHUser> userFlowable = reactiveStorageManager.getAndObserveUser();
        if (userFlowable != null) {
            clearUnitsSubscription();
            // The first emission is skipped, and every later user emission reloads rides; the
            // mapped unit flag is not compared, so a change to any user field triggers a reload.
            unitsSubscription = userFlowable.skip(1)
                    .map(user -> !Boolean.FALSE.equals(user.realmGet$distanceMetric()))
                    .subscribe(
                            isMetricUnits -> this.getPastRides()
                    );
        }
    }

    private void startTrackingStateSubscription(Flowable<Boolean> trackingFlowable) {
        clearTrackingStateSubscription();
        trackingStateSubscription = trackingFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isTracking -> {
                    // Runs on the main thread through observeOn, so the title can be set directly.
                    view.setCurrentTabTitle(isTracking);
                });
    }

    private void observeNewPastRidesAndPendingRides() {
        clearRideUpdatesSubscription();
        // Either update stream triggers a reload. When the download flag is not set, getPastRides
        // disposes this subscription from inside its own callback and re-creates it when the sync
        // ends.
        rideUpdatesSubscription = Flowable.merge
                (reactiveStorageManager.observePendingRidesUpdates(),
                        reactiveStorageManager.observePastRidesUpdates()
                )
                .subscribe(ping -> {
                    getPastRides();
                    // Called after the reload has been started, not after it finishes.
                    view.onFetchingNewRides();
                });
    }

    private void clearTrackingStateSubscription () {
        if (trackingStateSubscription != null) {
            trackingStateSubscription.dispose();
            trackingStateSubscription = null;
        }
    }

    private void clearUnitsSubscription() {
        if (unitsSubscription != null) {
            unitsSubscription.dispose();
            unitsSubscription = null;
        }
    }

    private void clearPastRideSubscription () {
        if (pastRideSubscription != null) {
            pastRideSubscription.dispose();
            pastRideSubscription = null;
        }
    }

    private void clearRideUpdatesSubscription () {
        if (rideUpdatesSubscription != null) {
            rideUpdatesSubscription.dispose();
            rideUpdatesSubscription = null;
        }
    }
}
