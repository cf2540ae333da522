/*
 * Job that uploads each locally stored ride waiting for upload to the cloud. Every upload shares a
 * remaining counter and a reschedule flag, and onRideUploadDone calls jobFinished once the counter
 * reaches zero, asking for a reschedule if any upload reported failure. onStopJob cancels all
 * pending uploads.
 */
package bike.smarthalo.app.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.cloudManagers.FitnessCloudManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.SHRide;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

@TargetApi(21)
public class RidesUploadJobService extends JobService {
    /**
     * Job id 1, distinct from the ids 2 and 3 used by the other job services in this package.
     */
    public static final int RIDE_UPLOAD_JOB_ID = 1;
    public static final String TAG = "RidesUploadJobService";
    @Inject
    FitnessCloudManager fitnessCloudManager;

    private CompositeDisposable rideUploadDisposable = new CompositeDisposable();

    @Override
    public boolean onStartJob(JobParameters params) {
        InjectionHelper.getFitnessCloudManagerComponent(this).inject(this);

        Log.i(TAG, "Started ride upload job");
        // Rides are uploaded in stored order, but uploads run at the same time and jobFinished
        // is called once the last one completes. An empty list ends the job at once.
        List<SHRide> ridesToUpload = FitnessStorageManager.getSortedRidesToUpload();
        AtomicInteger remainingUploads = new AtomicInteger(ridesToUpload.size());
        AtomicBoolean needsReschedule = new AtomicBoolean(false);
        for (SHRide ride : ridesToUpload) {
            // A success value of false marks the job for reschedule; an error counts the upload as
            // done without setting the flag.
            rideUploadDisposable.add(fitnessCloudManager.uploadRideToCloud(ride)
                    .subscribe(success -> onRideUploadDone(params, remainingUploads, needsReschedule, !success),
                            error -> onRideUploadDone(params, remainingUploads, needsReschedule, false)));
        }

        // False for an empty list tells the scheduler the job is already over; otherwise the job
        // runs until jobFinished.
        return !ridesToUpload.isEmpty();
    }

    /**
     * Example: 3 uploads, the second reports false and sets the flag; the third brings the count
     * to 0 and jobFinished is called with reschedule true.
     */
    private void onRideUploadDone(JobParameters params, AtomicInteger remainingUploads,
                                  AtomicBoolean needsReschedule, boolean reschedule) {
        if (reschedule) {
            needsReschedule.set(true);
        }
        if (remainingUploads.decrementAndGet() == 0) {
            jobFinished(params, needsReschedule.get());
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Cancels uploads still running; the true below asks for a reschedule.
        rideUploadDisposable.clear();

        return true;
    }
}
