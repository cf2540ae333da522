package bike.smarthalo.app.presenters;

import android.app.job.JobInfo;
import android.content.Context;
import android.support.annotation.NonNull;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.JobServiceHelper;
import bike.smarthalo.app.helpers.PhoneInfoHelper;
import bike.smarthalo.app.helpers.SHConnectivityHelper;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.RideDay;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.presenters.presenterContracts.DailyRidesContract;
import bike.smarthalo.app.services.DeleteRideJobService;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the rides of one day, hides rides already marked for deletion, and deletes rides locally,
 * through the cloud, or by scheduling a deferred job.
 */
public class DailyRidesPresenter extends BasePresenter implements DailyRidesContract.Presenter {
    private DailyRidesContract.View view;
    private List<SHPastRide> individualRides;
    private Disposable dailyPastRideSubscription, deleteRideCloudManagerSubscription, updateRealmRidesSubscription;

    @Inject
    IFitnessCloudManager fitnessCloudManager;

    private DailyRidesPresenter(@NonNull Context context, @NonNull DailyRidesContract.View view) {
        super(context);
        this.view = view;
        InjectionHelper.getFitnessCloudManagerComponent(context).inject(this);
    }

    public static DailyRidesContract.Presenter buildPresenter(@NonNull Context context, @NonNull DailyRidesContract.View view) {
        return new DailyRidesPresenter(context, view);
    }

    @Override
    public void onViewPaused() {
        super.onViewPaused();
        disposeDailyPastRideSubscription();
        disposeDeleteRideSubscription();
        disposeUpdateRealmRidesSubscription();
    }

    @Override
    public void getDailyRides(RideDay rideDay) {
        disposeDailyPastRideSubscription();
        List<SHPastRide> totalRides = rideDay.getPastRides();
        List<SHPastRide> markRideForDeletion = new ArrayList<>();
        //This is an operation that will only occur when the user tries to delete a ride but does not have internet
        //regardless the ride has to be deleted, thats the reason for markRideForDeletion
        for (SHPastRide pastRide : totalRides) {
            // These rides failed to delete online earlier and wait for the scheduled job, so they
            // are hidden now rather than shown until that job runs.
            if (pastRide.realmGet$hasDeleteRequest()) {
                markRideForDeletion.add(pastRide);
            }
        }

        //now rides that were to be deleted will not be displayed
        totalRides.removeAll(markRideForDeletion);
        individualRides = totalRides;
        // Sorting uses the reverse of SHPastRide's natural order.
        Collections.sort(individualRides, Collections.reverseOrder());
        view.showDailyRides(individualRides);
    }

    @Override
    public void deleteRides(@NonNull SHPastRide pastRide) {
        disposeDeleteRideSubscription();

        //check if ride exists in the cloud - based on whether a pastride object with same stamp exists
        if (FitnessStorageManager.getPastRideByStamp(pastRide.realmGet$stamp()) == null) {
            FitnessStorageManager.deleteRideAssociatedWithPastRide(pastRide);
            refreshViewOnDeleteRide(pastRide);
        } else if (SHConnectivityHelper.isDataAvailable(context)) {
            //When the ride has an id set to -1, we are allowing the app to make a call to the ride server and make an update on
            //all rides that have an id set to -1
            if (pastRide.realmGet$id() == -1) {
                view.showProgressDialog();
                updateAllRealmRidesId(pastRide);
                return;
            }
            deleteRideCloudManagerSubscription = fitnessCloudManager.deleteRide(pastRide)
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            FitnessStorageManager.deletePastRide(pastRide);
                            refreshViewOnDeleteRide(pastRide);
                        } else {
                            createDeleteRideJobServiceOrError(pastRide);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        createDeleteRideJobServiceOrError(pastRide);
                    });
        } else {
            createDeleteRideJobServiceOrError(pastRide);
        }
    }

    private void createDeleteRideJobServiceOrError(SHPastRide pastRide) {
        // Deferred deletion depends on the job scheduler, so below Lollipop the user only gets a
        // no-network message.
        if (PhoneInfoHelper.isAtLeastLollipop()) {
            //Ensures that this ride is marked for deletion when the jobScheduler runs
            pastRide.realmSet$hasDeleteRequest(true);
            refreshViewOnDeleteRide(pastRide);
            FitnessStorageManager.updateLocalRide(pastRide);
            JobServiceHelper.createJobService(context, DeleteRideJobService.DELETE_RIDE_JOB_ID, JobInfo.NETWORK_TYPE_ANY);
        } else {
            view.showNoNetworkMessage();
        }
    }

    /**
     * Updates the ids of all cloud and local rides, then retries deleting the ride.
     *
     * @param pastRide ride to delete
     */
    private void updateAllRealmRidesId(SHPastRide pastRide) {
        disposeUpdateRealmRidesSubscription();
        updateRealmRidesSubscription = fitnessCloudManager.updateCloudAndLocalRides()
                .subscribe(updatedRidesSize -> {
                    view.dismissProgressDialog();
                    // This re-enters deleteRides with the same ride. It now carries a server id,
                    // assuming the refresh assigned one.
                    deleteRides(pastRide);
                }, throwable -> {
                    view.dismissProgressDialog();
                    view.showErrorMessage();
                });
    }

    private void refreshViewOnDeleteRide(SHPastRide pastRide) {
        individualRides.remove(pastRide);
        view.showDailyRides(individualRides);
        // Once the last ride of the day is removed, the empty screen is closed.
        if (individualRides.size() == 0) {
            view.onBackPressed();
        }
    }

    private void disposeDailyPastRideSubscription() {
        if (dailyPastRideSubscription != null && !dailyPastRideSubscription.isDisposed()) {
            dailyPastRideSubscription.dispose();
            dailyPastRideSubscription = null;
        }
    }

    private void disposeUpdateRealmRidesSubscription() {
        if (updateRealmRidesSubscription != null && !updateRealmRidesSubscription.isDisposed()) {
            updateRealmRidesSubscription.dispose();
            updateRealmRidesSubscription = null;
        }
    }

    private void disposeDeleteRideSubscription() {
        if (deleteRideCloudManagerSubscription != null && !deleteRideCloudManagerSubscription.isDisposed()) {
            deleteRideCloudManagerSubscription.dispose();
            deleteRideCloudManagerSubscription = null;
        }
    }
}
