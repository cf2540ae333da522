/*
 * Robolectric tests of ride recording and upload. Before each test a rider logs in, the fitness
 * screen on MainActivity opens, a ride starts and four location fixes are fed; endRide then flips
 * the tracking switch and waits for the ride to end. One test expects the ride uploaded at once
 * and kept as a past ride; the other keeps the cloud down so the upload falls to a scheduled job
 * that the test runs itself. Screens.close tears the app down after each test.
 */
package bike.smarthalo.app.fitness;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.design.widget.TabLayout;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.services.RidesUploadJobService;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideRecordingTest {
    /**
     * Set in rideOut before every test; both tests read the server's rides through it.
     */
    private Rider rider;
    private MainActivity main;

    @Before
    public void rideOut() throws Exception {
        rider = Rider.logIn(true);
        main = Rider.openFitness();
        rider.startRide();
        // Four fixes make the ride cover ground; the upload test requires more than 50 m of
        // distance.
        for (int i = 0; i < 4; i++) rider.nextFix();
    }

    @After
    public void closeApp() {
        Screens.close();
    }

    /** The rider turns automatic tracking off, which ends the ride. */
    private void endRide() throws InterruptedException {
        main.findViewById(R.id.fitnessStatusBar).findViewById(R.id.statusSwitch).performClick();
        // Either an inactive current ride or one with no timestamp counts as ended.
        Screens.waitFor("ride ended", () -> !FitnessStorageManager.getCurrentRide(false).realmGet$isActive()
                || FitnessStorageManager.getCurrentRide(false).realmGet$timestamp() == null);
    }

    @Test
    public void theDevicesMovementRecordsARideWhichIsUploadedWhenItEnds() throws Exception {
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        Screens.waitFor("current ride shown", () -> tabs.getTabAt(0).getText().toString().equals("Current ride"));
        // Taken before the ride ends so the upload's stamp can be compared with this ride's
        // timestamp.
        SHRide ride = FitnessStorageManager.getCurrentRide(false);

        endRide();
        // Exactly one past ride and an empty upload queue together show the upload went through.
        Screens.waitFor("ride uploaded", () -> FitnessStorageManager.getSortedPastRides().size() == 1 && FitnessStorageManager.getSortedRidesToUpload().isEmpty());
        JsonObject uploaded = rider.serverRides().get(0).getAsJsonObject();
        assertEquals(String.valueOf(ride.realmGet$timestamp()), uploaded.get("stamp").getAsString());
        assertTrue(uploaded.get("distance").getAsDouble() > 50);
        SHPastRide stored = FitnessStorageManager.getSortedPastRides().get(0);
        // The id the server returned for the upload must be the one stored on the past ride.
        assertEquals(uploaded.get("id").getAsInt(), stored.realmGet$id());

        // a screen that binds now sees only that the app is not tracking
        List<Boolean> trackingStates = new ArrayList<>();
        main.bindService(new Intent(main, SHCentralService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((SHCentralServiceBinder) service).getAndObserveTrackingState().subscribe(trackingStates::add);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        Screens.waitFor("tracking state received", () -> !trackingStates.isEmpty());
        // Every state the binder emits is collected; a single false must be all that arrives.
        assertEquals(Collections.singletonList(false), trackingStates);
    }

    @Test
    public void aRideTheServerCannotTakeIsUploadedLaterByTheJobService() throws Exception {
        Screens.cloud.setDown(true);
        endRide();
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // With the cloud down the ride stays queued and an upload job is scheduled that requires
        // an unmetered network.
        Screens.waitFor("upload job scheduled", () -> scheduler.getPendingJob(RidesUploadJobService.RIDE_UPLOAD_JOB_ID) != null);
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, scheduler.getPendingJob(RidesUploadJobService.RIDE_UPLOAD_JOB_ID).getNetworkType());
        assertEquals(1, FitnessStorageManager.getSortedRidesToUpload().size());

        Screens.cloud.setDown(false);
        // The job is run directly; it must finish without asking to be rescheduled, leaving one
        // ride on the server, an empty queue and one past ride.
        JobService job = AppStart.runScheduledJob(RidesUploadJobService.RIDE_UPLOAD_JOB_ID);
        Screens.waitFor("upload job finished", () -> shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(1, rider.serverRides().size());
        assertTrue(FitnessStorageManager.getSortedRidesToUpload().isEmpty());
        assertEquals(1, FitnessStorageManager.getSortedPastRides().size());
    }
}
