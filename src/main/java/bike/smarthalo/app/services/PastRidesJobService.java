/*
 * Job that syncs rides between cloud and local storage, but only after the stored flag
 * HAS_DOWNLOADED_PAST_RIDES reads true; otherwise it finishes at once. The sync result decides
 * whether jobFinished asks for a reschedule.
 */
package bike.smarthalo.app.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

@TargetApi(21)
public class PastRidesJobService extends JobService {
    public static final int PAST_RIDES_JOB_ID = 2;
    public static final String TAG = "PastRidesJobService";
    @Inject
    IFitnessCloudManager fitnessCloudManager;

    private Disposable rideUpdateSubscription;

    @Override
    public boolean onStartJob(JobParameters params) {
        InjectionHelper.getFitnessCloudManagerComponent(this).inject(this);
        Log.i(TAG, "Started ride upload job");
        // Boolean.valueOf gives true only for "true" in any case; a missing item or other text
        // gives false and skips the sync.
        boolean hasFirstSyncDone = Boolean.valueOf(AppStorageManager.getItem("HAS_DOWNLOADED_PAST_RIDES"));

        if (hasFirstSyncDone) {
            // Success ends the job with no reschedule; an error asks for one.
            rideUpdateSubscription = fitnessCloudManager.updateCloudAndLocalRides()
                    .subscribe(rides -> PastRidesJobService.this.jobFinished(params, false),
                            error -> PastRidesJobService.this.jobFinished(params, true));

            return true;
        } else {
            // No work was started, so the job is finished here and false is returned.
            jobFinished(params, false);
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the scheduler to run the job again after the system stops it.
        clearSubscription();
        return true;
    }

    private void clearSubscription() {
        if (rideUpdateSubscription != null) {
            rideUpdateSubscription.dispose();
            rideUpdateSubscription = null;
        }
    }
}
