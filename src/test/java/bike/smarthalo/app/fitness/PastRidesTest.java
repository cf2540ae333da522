/*
 * Robolectric tests of the past-rides tab, the per-day screen and the job services that delete and
 * refresh rides. Each test seeds rides on the server through the rider. `openPastRides` waits for
 * the expected number of day rows. `openDay` taps a row and builds `DailyRidesActivity` from the
 * recorded intent, waiting for the day's ride count. Delete tests confirm the dialog, then compare
 * the server and the local store. The offline and server-down cases also run
 * `DeleteRideJobService` through `AppStart.runScheduledJob` and check the pending-delete list.
 */
package bike.smarthalo.app.fitness;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.DailyRidesActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.services.DeleteRideJobService;
import bike.smarthalo.app.services.PastRidesJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PastRidesTest {
    private Rider rider;

    @Before
    public void logIn() throws Exception {
        rider = Rider.logIn();
    }

    @After
    public void closeApp() {
        Screens.close();
    }

    /**
     * Returns a time the given number of days back at the given hour, keeping the current minutes
     * and seconds: (1, 9) is yesterday at 09:mm.
     */
    private static long daysAgoAt(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    /** Opens the past tab and waits for its day rows. */
    private static RecyclerView openPastRides(int days) throws Exception {
        MainActivity main = Rider.openFitness();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        RecyclerView pastRides = main.findViewById(R.id.pastRides);
        // Waits for the view to be shown and for exactly the expected number of day rows, so a
        // list still filling in does not pass.
        Screens.waitFor("past ride days shown", () -> pastRides.isShown() && pastRides.getChildCount() == days);
        return pastRides;
    }

    /** Taps a day row and starts the screen it asks for. */
    private static DailyRidesActivity openDay(RecyclerView pastRides, int row, int rides) throws Exception {
        pastRides.getChildAt(row).performClick();
        // The tap only records the intent, so the day screen is built from it here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DailyRidesActivity day = Robolectric.buildActivity(DailyRidesActivity.class, intent).setup().get();
        RecyclerView list = day.findViewById(R.id.dailyRidesList);
        Screens.waitFor("a day's rides listed", () -> list.getChildCount() == rides);
        return day;
    }

    @Test
    public void pastRidesAreDownloadedOnFirstViewGroupedByDayAndADayListsItsRides() throws Exception {
        rider.addRideOnServer(daysAgoAt(1, 9), 3000, 600_000, 80, 750);
        rider.addRideOnServer(daysAgoAt(1, 17), 5000, 900_000, 120, 1250);
        // The 30 m ride is stored, which makes four local rides, but the day row counts only "2
        // rides" and "8.0 km". Yesterday is row 0 and the day three back is row 1.
        rider.addRideOnServer(daysAgoAt(1, 12), 30, 60_000, 1, 7);
        rider.addRideOnServer(daysAgoAt(3, 12), 2000, 400_000, 50, 500);

        RecyclerView pastRides = openPastRides(2);

        assertTrue(AppStart.texts(pastRides.getChildAt(0)).contains("2 rides"));
        assertTrue(AppStart.texts(pastRides.getChildAt(0)).contains("8.0 km"));
        assertTrue(AppStart.texts(pastRides.getChildAt(1)).contains("1 ride"));
        assertEquals(4, FitnessStorageManager.getSortedPastRides().size());
        openDay(pastRides, 0, 2);
    }

    @Test
    public void aDeletedRideIsRemovedLocallyAndOnTheServer() throws Exception {
        rider.addRideOnServer(daysAgoAt(1, 9), 3000, 600_000, 80, 750);
        rider.addRideOnServer(daysAgoAt(1, 17), 5000, 900_000, 120, 1250);
        DailyRidesActivity day = openDay(openPastRides(1), 0, 2);

        deleteFirstRide(day);
        assertEquals(1, rider.serverRides().size());
        assertEquals(1, FitnessStorageManager.getSortedPastRides().size());
    }

    private static void deleteFirstRide(DailyRidesActivity day) throws Exception {
        RecyclerView list = day.findViewById(R.id.dailyRidesList);
        // The count is taken before deleting so the wait below expects exactly one row fewer.
        int rides = list.getChildCount();
        list.getChildAt(0).findViewById(R.id.deleteRideIcon).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor("ride removed from the list", () -> list.getChildCount() == rides - 1);
    }

    @Test
    public void aRideDeletedOfflineIsDeletedOnTheServerByTheJobService() throws Exception {
        rider.addRideOnServer(daysAgoAt(1, 9), 3000, 600_000, 80, 750);
        rider.addRideOnServer(daysAgoAt(1, 17), 5000, 900_000, 120, 1250);
        DailyRidesActivity day = openDay(openPastRides(1), 0, 2);
        // With no active network the delete stays local: the server still has both rides and one
        // ride waits in the pending-delete list.
        shadowOf((ConnectivityManager) day.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        deleteFirstRide(day);
        assertEquals(2, rider.serverRides().size());
        assertEquals(1, FitnessStorageManager.getPastRidesToDelete().size());

        // Running the job sends the pending delete. When it finishes without asking to reschedule,
        // the server, the pending list and the local store each agree on one ride, with nothing
        // pending.
        JobService job = AppStart.runScheduledJob(DeleteRideJobService.DELETE_RIDE_JOB_ID);
        Screens.waitFor("delete job finished", () -> shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(1, rider.serverRides().size());
        assertEquals(0, FitnessStorageManager.getPastRidesToDelete().size());
        assertEquals(1, FitnessStorageManager.getSortedPastRides().size());
    }

    @Test
    public void aDeleteTheServerCannotTakeIsKeptForTheJobWhichAsksToRunAgain() throws Exception {
        rider.addRideOnServer(daysAgoAt(1, 9), 3000, 600_000, 80, 750);
        rider.addRideOnServer(daysAgoAt(1, 17), 5000, 900_000, 120, 1250);
        DailyRidesActivity day = openDay(openPastRides(1), 0, 2);
        // With the cloud stopped, the job still finishes but asks to be rescheduled and keeps the
        // pending delete.
        Screens.cloud.stop();

        deleteFirstRide(day);
        assertEquals(1, FitnessStorageManager.getPastRidesToDelete().size());

        JobService job = AppStart.runScheduledJob(DeleteRideJobService.DELETE_RIDE_JOB_ID);
        Screens.waitFor("delete job finished", () -> shadowOf(job).getIsJobFinished());
        assertTrue(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(1, FitnessStorageManager.getPastRidesToDelete().size());
    }

    @Test
    public void thePastRidesJobScheduledAtStartRefreshesTheRidesOnceTheFitnessTabFirstDownloadedThem() throws Exception {
        rider.addRideOnServer(daysAgoAt(2, 9), 3000, 600_000, 80, 750);
        MainActivity main = Rider.openApp();
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job scheduled at app start requires an unmetered network.
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, scheduler.getPendingJob(PastRidesJobService.PAST_RIDES_JOB_ID).getNetworkType());

        // Run before the fitness tab has downloaded anything, the job finishes at once and stores
        // no rides.
        JobService early = AppStart.runScheduledJob(PastRidesJobService.PAST_RIDES_JOB_ID);
        assertTrue(shadowOf(early).getIsJobFinished());
        assertEquals(0, FitnessStorageManager.getSortedPastRides().size());

        main.findViewById(R.id.fitness_tab).performClick();
        Screens.waitFor("first download", () -> FitnessStorageManager.getSortedPastRides().size() == 1);
        // A ride added after the first download must be picked up by the next job run, bringing
        // the store to two.
        rider.addRideOnServer(daysAgoAt(1, 9), 5000, 900_000, 120, 1250);
        JobService job = AppStart.runScheduledJob(PastRidesJobService.PAST_RIDES_JOB_ID);
        Screens.waitFor("past rides job finished", () -> shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(2, FitnessStorageManager.getSortedPastRides().size());
    }
}
