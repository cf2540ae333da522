/*
 * Tests goal arithmetic in `SHFitnessHelper` and what `TrackingController` sends to the device,
 * without any screen. `@Before` clears the store and saves a user with id 7. `goal` builds active
 * goals timestamped one minute in the past. The first three tests call the helper's static methods
 * on hand-built rides and goals. The last two use `ride` to run a tracking session on
 * Robolectric's `LocationManager` and inspect the calls recorded by `Device` and the stored goal.
 */
package bike.smarthalo.app.fitness;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import bike.smarthalo.app.Screens;
import bike.smarthalo.app.controllers.TrackingController;
import bike.smarthalo.app.controllers.controllerContracts.TrackingContract;
import bike.smarthalo.app.helpers.SHFitnessHelper;
import bike.smarthalo.app.managers.SHLocationManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHUser;

import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalRulesTest {

    @Before
    public void storeARider() {
        Screens.clearStore();
        SHUser user = new SHUser();
        user.realmSet$id(7);
        UserStorageManager.saveUser(user);
    }

    private static SHGoal goal(int type, double target) {
        SHGoal goal = new SHGoal();
        goal.realmSet$type(type);
        goal.realmSet$goal(target);
        goal.realmSet$isActive(true);
        goal.realmSet$id(7);
        goal.realmSet$timestamp(System.currentTimeMillis() - 60_000);
        return goal;
    }

    @Test
    public void eachGoalTypeCountsItsOwnRideTotalAndShowsAShareOfItsTarget() {
        SHRide ride = new SHRide();
        ride.realmSet$traveledDistance(2500);
        ride.realmSet$curSpeed(20);
        ride.realmSet$burntCalories(30);
        ride.realmSet$co2(625);
        // distance in m against a target in km, speed in km/h, calories, CO2 in g; time is counted by a clock
        SHGoal[] goals = {goal(SHGoal.TYPE_DISTANCE_GOAL, 5), goal(SHGoal.TYPE_SPEED_GOAL, 40), goal(SHGoal.TYPE_CALORIE_GOAL, 60), goal(SHGoal.TYPE_CO2_GOAL, 1250), goal(SHGoal.TYPE_TIME_GOAL, 600)};
        // Progress keeps the ride's raw total in the goal's own unit, and the shown value is the
        // share of the target. Distance holds 2500 m against 5 km: 2500 / 5000 = 50. Speed is
        // 20/40, calories 30/60 and CO2 625/1250, each 50. The time goal takes nothing from the
        // ride and stays at 0.
        double[] progress = {2500, 20, 30, 625, 0};
        int[] shown = {50, 50, 50, 50, 0};
        for (int i = 0; i < goals.length; i++) {
            SHFitnessHelper.updateGoalProgress(goals[i], ride);
            assertEquals(progress[i], goals[i].realmGet$progress(), 0.001);
            assertEquals(shown[i], SHFitnessHelper.getDisplayProgress(goals[i]));
        }

        // 9000 m against 5 km would be 180 %, but the shown value is capped at 100.
        ride.realmSet$traveledDistance(9000);
        SHFitnessHelper.updateGoalProgress(goals[0], ride);
        assertEquals(100, SHFitnessHelper.getDisplayProgress(goals[0]));
    }

    @Test
    public void aNewRideAddsToWhatTheGoalHasCountedButASpeedGoalStartsOver() {
        SHGoal distance = goal(SHGoal.TYPE_DISTANCE_GOAL, 5);
        SHGoal speed = goal(SHGoal.TYPE_SPEED_GOAL, 40);
        // Distance adds across rides, 2500 + 1000 = 3500 of 5000 = 70 %. Speed does not add: the
        // second value 10 replaces 30, and previous progress is 0.
        SHFitnessHelper.updateGoalMetric(distance, 2500);
        SHFitnessHelper.updateGoalMetric(speed, 30);

        SHFitnessHelper.updateGoalMetric(distance, 1000);
        SHFitnessHelper.updateGoalMetric(speed, 10);

        assertEquals(70, SHFitnessHelper.getDisplayProgress(distance));
        assertEquals(0, speed.realmGet$previousProgress(), 0);
        assertEquals(10, speed.realmGet$progress(), 0);
    }

    @Test
    public void aSlowTailIsCutFromTheEndedRideWithAllItsDistanceAndTheMaxSpeedStaysInKmH() {
        SHRide ride = new SHRide();
        ride.realmSet$goodLocations(new RealmList<>());
        long start = System.currentTimeMillis() - 60_000;
        ride.realmSet$timestamp(start);
        // Latitudes step by 0.0002° and timestamps by 2.5 s, so the five fast positions are
        // followed by three at 0.5 m/s.
        for (int i = 0; i < 8; i++) { // five fixes at 6 m/s, then three at walking pace
            SHLocation location = new SHLocation();
            location.realmSet$latitude(45.5 + i * 0.0002);
            location.realmSet$longitude(-73.56);
            location.realmSet$speed(i < 5 ? 6f : 0.5f);
            location.realmSet$timestamp(start + i * 2500L);
            ride.realmGet$goodLocations().add(location);
        }
        // The step is measured with the same `distanceTo` the ride's locations give, so the
        // expected distances do not depend on the exact metres. Eight positions give seven steps.
        float step = ride.realmGet$goodLocations().get(0).getLocation().distanceTo(ride.realmGet$goodLocations().get(1).getLocation());
        ride.realmSet$traveledDistance(7 * step);
        ride.realmSet$maxSpeed(6 * 3.6);

        // The end-of-ride processing must drop the three slow positions, leaving five, and cut the
        // distance from 7 to 5 steps within 0.5 m. The maximum speed stays 6 m/s × 3.6 = 21.6
        // km/h.
        SHFitnessHelper.processEndOfRide(ride, null, 3, 2.2f, true, 80, 180, 30);

        assertEquals(5, ride.realmGet$goodLocations().size());
        assertEquals(5 * step, ride.realmGet$traveledDistance(), 0.5);
        assertEquals(6 * 3.6, ride.realmGet$maxSpeed(), 0.001);
    }

    /** What the tracking controller sends to the device. */
    private static class Device implements TrackingContract.Consumer {
        final List<Integer> progress = new ArrayList<>();
        final List<Integer> speedometer = new ArrayList<>();

        @Override
        public void showSpeedometerAnimation(int intensity) {
            speedometer.add(intensity);
        }

        @Override
        public void showGoalProgressAnimation(int frameNumber) {
            progress.add(frameNumber);
        }
    }

    /**
     * Records a ride started at the given time, of fixes 22 m apart with the app's location
     * manager (pause: real time between fixes), for the stored goal.
     */
    private static Device ride(SHGoal goal, long start, int fixes, long pause) throws Exception {
        // The goal goes into storage before the session starts; the tests later read the stored
        // goal back to check completion.
        FitnessStorageManager.updateUserGoal(goal);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Device device = new Device();
        TrackingContract.Provider tracking = TrackingController.buildTrackingProvider(app, device, SHLocationManager.buildLocationManager(app), null);
        tracking.startSession(new ArrayList<>(), start, 2.2f, 5);
        // Main-looper work posted while the session starts is run before the first position is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < fixes; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(45.5 + i * 0.0002);
            location.setLongitude(-73.56);
            location.setSpeed(6f);
            location.setAccuracy(5f);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            // Each position is followed by 1.1 s of simulated main-looper time, so the work it
            // triggers runs. `pause` additionally lets real time pass between positions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Thread.sleep(pause);
        }
        // Ends the session before the caller inspects the recorded calls and the stored goal.
        tracking.onDispose(true);
        return device;
    }

    @Test
    public void aSpeedGoalIsShownOnTheSpeedometerAndNeverCompleted() throws Exception {
        // Positions at 6 m/s (21.6 km/h) exceed the 10 km/h target. Even so, only speedometer
        // calls are made, no progress frames, and the goal is never marked completed.
        Device device = ride(goal(SHGoal.TYPE_SPEED_GOAL, 10), System.currentTimeMillis(), 4, 0);

        assertFalse(device.speedometer.isEmpty());
        assertTrue(device.progress.isEmpty());
        assertFalse(FitnessStorageManager.getUserGoal(false).realmGet$isCompleted());
    }

    @Test
    public void aTimeGoalCountsTheSecondsSinceTheRideStarted() throws Exception {
        // The ride started 120 s ago against a 60 s target, so the goal completes, and the last
        // progress frame sent is 100.
        Device device = ride(goal(SHGoal.TYPE_TIME_GOAL, 60), System.currentTimeMillis() - 120_000, 2, 1200);

        assertTrue(FitnessStorageManager.getUserGoal(false).realmGet$isCompleted());
        assertEquals(100, (int) device.progress.get(device.progress.size() - 1));
    }
}
