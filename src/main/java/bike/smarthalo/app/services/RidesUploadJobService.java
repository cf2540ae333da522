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

import javax.inject.Inject;

/**
 * JobService requires API 21.
 */
@TargetApi(21)
public class RidesUploadJobService extends JobService {
    public static final int RIDE_UPLOAD_JOB_ID = 1;
    public static final String TAG = "RidesUploadJobService";
    @Inject
    FitnessCloudManager fitnessCloudManager;

    private CompositeDisposable rideUploadDisposable = new CompositeDisposable();

    @Override
    public boolean onStartJob(JobParameters params) {
        InjectionHelper.getFitnessCloudManagerComponent(this).inject(this);

        Log.i(TAG, "Started ride upload job");
        // Rides are uploaded in stored order, but uploads run at the same time and each one calls
        // jobFinished when it completes. An empty list leaves the job running until the system
        // stops it.
        List<SHRide> ridesToUpload = FitnessStorageManager.getSortedRidesToUpload();
        for (SHRide ride : ridesToUpload) {
            rideUploadDisposable.add(fitnessCloudManager.uploadRideToCloud(ride)
                    .subscribe(success -> jobFinished(params, !success),
                            error -> jobFinished(params, false)));
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // clear() cancels the uploads in progress and leaves the container reusable.
        rideUploadDisposable.clear();

        return true;
    }
}
