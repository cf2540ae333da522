/*
 * Job that deletes on the cloud the past rides marked for deletion in local storage, then removes
 * each locally once its cloud delete succeeds. onStartJob injects the cloud manager, keeps the job
 * parameters and runs deletePendingRides, which either finishes at once on an empty list or fans
 * out one delete per ride. Responses share a counter and a failure flag, and finishWhenAllDone
 * calls jobFinished when the count reaches zero. A ride with a negative id makes the job refresh
 * cloud and local rides first and then read the list again.
 */
package bike.smarthalo.app.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.cloudManagers.FitnessCloudManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.SHPastRide;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

@TargetApi(21)
public class DeleteRideJobService extends JobService {
    /**
     * Job id 3, distinct from the ids 1 and 2 used by the upload and past-ride job services in
     * this package.
     */
    public static final int DELETE_RIDE_JOB_ID = 3;
    public static final String TAG = "DeleteRideJobService";
    @Inject
    FitnessCloudManager fitnessCloudManager;

    /**
     * Holds every pending delete so onStopJob can cancel them together.
     */
    private CompositeDisposable deleteRideCloudManagerSubscription = new CompositeDisposable();
    private Disposable updateRealmRidesSubscription;
    private JobParameters parameters;

    @Override
    public boolean onStartJob(JobParameters params) {
        InjectionHelper.getFitnessCloudManagerComponent(this).inject(this);
        // Kept in a field because jobFinished is called later from callbacks, not from this
        // method.
        parameters = params;
        deletePendingRides();
        // True tells the scheduler work goes on after return; the job ends only through
        // jobFinished.
        return true;
    }

    private void deletePendingRides() {
        List<SHPastRide> ridesToDelete = FitnessStorageManager.getPastRidesToDelete();
        // Nothing to delete: the job ends with no reschedule.
        if (ridesToDelete.isEmpty()) {
            jobFinished(parameters, false);
            return;
        }
        // Starts at the ride count; with 3 rides the third response, success or error, brings it
        // to 0.
        AtomicInteger remaining = new AtomicInteger(ridesToDelete.size());
        AtomicBoolean anyFailed = new AtomicBoolean(false);
        for (SHPastRide ride : ridesToDelete) {
            // A negative id stops the loop, and updateAllRealmRidesId refreshes the rides before
            // deletePendingRides reads the list again.
            if (ride.realmGet$id() < 0) {
                updateAllRealmRidesId();
                return;
            }

            // jobFinished is called once, after the last response. A failed delete asks for a
            // reschedule.
            deleteRideCloudManagerSubscription.add(fitnessCloudManager.deleteRide(ride)
                    .subscribe(response -> {
                        if(response.isSuccessful()) {
                            FitnessStorageManager.deletePastRide(ride);
                        } else {
                            anyFailed.set(true);
                        }
                        finishWhenAllDone(remaining, anyFailed);
                    }, error -> {
                        anyFailed.set(true);
                        finishWhenAllDone(remaining, anyFailed);
                    }));
        }
    }

    /**
     * Example: remaining 2, one failed response then one success gives 1 then 0, so jobFinished is
     * called with reschedule true.
     */
    private void finishWhenAllDone(AtomicInteger remaining, AtomicBoolean anyFailed) {
        if (remaining.decrementAndGet() == 0) {
            jobFinished(parameters, anyFailed.get());
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        disposeDeleteRideSubscription();
        // True asks the scheduler to run the job again after the system stops it.
        return true;
    }

    private void updateAllRealmRidesId() {
        // Success reruns the whole delete pass on the refreshed list; an error ends the job and
        // asks for a reschedule.
        updateRealmRidesSubscription = fitnessCloudManager.updateCloudAndLocalRides()
                .subscribe(rides -> deletePendingRides(), error -> jobFinished(parameters, true));
    }

    private void disposeDeleteRideSubscription() {
        // clear cancels the deletes but leaves the container usable for a later pass.
        deleteRideCloudManagerSubscription.clear();
        if (updateRealmRidesSubscription != null && !updateRealmRidesSubscription.isDisposed()) {
            updateRealmRidesSubscription.dispose();
            updateRealmRidesSubscription = null;
        }
    }
}
