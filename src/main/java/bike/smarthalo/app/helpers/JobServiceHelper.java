/*
 * Schedules one of three background job services with Android's JobScheduler, picking the service
 * class from the job ID.
 */
package bike.smarthalo.app.helpers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import bike.smarthalo.app.services.DeleteRideJobService;
import bike.smarthalo.app.services.PastRidesJobService;
import bike.smarthalo.app.services.RidesUploadJobService;

public class JobServiceHelper {

    public static void createJobService(Context context, int jobId, int networkType) {
        // JobScheduler exists only from Lollipop, so on older devices nothing is scheduled.
        if (PhoneInfoHelper.isAtLeastLollipop()) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // An unknown ID maps to null, and then no job is scheduled and no error is raised.
            Class serviceClass = getJobServiceClassFromId(jobId);

            if (serviceClass != null) {
                // The job runs only on the given network type while the device is idle, and
                // persists across reboots, which Android allows only for apps holding the
                // boot-completed permission. Scheduling replaces any pending job with the same ID.
                JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(context, serviceClass))
                        .setRequiredNetworkType(networkType)
                        .setRequiresDeviceIdle(true)
                        .setPersisted(true)
                        .build();

                scheduler.schedule(jobInfo);
            }

        }
    }

    /**
     * Switch case labels must be distinct compile-time constants, so the three job IDs cannot
     * share a value.
     */
    private static Class getJobServiceClassFromId(int jobId) {
        switch (jobId) {
            case RidesUploadJobService.RIDE_UPLOAD_JOB_ID:
                return RidesUploadJobService.class;
            case PastRidesJobService.PAST_RIDES_JOB_ID:
                return PastRidesJobService.class;
            case DeleteRideJobService.DELETE_RIDE_JOB_ID:
                return DeleteRideJobService.class;
        }

        return null;
    }
}
