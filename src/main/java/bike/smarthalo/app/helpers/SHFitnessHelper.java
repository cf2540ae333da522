/*
 * Turns a ride's recorded locations into distance, speed, calorie and CO2 figures, keeps the
 * goal's progress in step with them, and formats values for display. processRideMetrics runs once
 * per new location and adds each step onto the running totals stored on the SHRide.
 * processEndOfRide later trims the trailing locations that follow the last sustained run of
 * movement and subtracts their share from both the ride and the goal. Ride speeds are kept in
 * km/h: a stored location speed is multiplied by 3.6, and a stored speed of -1 means none was
 * given, so speed is derived from distance over time instead. Goal progress moves into
 * previousProgress through updateGoalMetric, and getDisplayProgress reads the two together.
 */
package bike.smarthalo.app.helpers;

import android.support.annotation.NonNull;

import bike.smarthalo.app.controllers.TrackingController;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import layout.FitnessMainViewFragment;

public class SHFitnessHelper {
    
    /**
     * Sums point-to-point distances in meters, walking backwards from the last location. Every
     * consecutive pair is added, down to indices 0 and 1. Fewer than two locations give 0.
     */
    public static float getTotalDistance(List<SHLocation> locations) {
        float traveledDistance = 0f;
        
        for (int i = locations.size() - 1; i > 0; i--) {
            // Only the gaps between neighbours inside the list are summed; the first entry's link
            // to any location before it is not counted.
            traveledDistance += locations.get(i).getLocation().distanceTo(locations.get(i - 1).getLocation());
        }
        
        return traveledDistance;
    }
    
    public static float getMaxSpeed(List<SHLocation> locations) {
        // Starting at 0 means the -1 "no speed" marker never wins, and an empty list gives 0. The
        // raw stored value is returned, so callers convert it with 3.6 themselves.
        float maxSpeed = 0f;
        
        for (SHLocation location: locations) {
            if (location.realmGet$speed() > maxSpeed) {
                maxSpeed = location.realmGet$speed();
            }
        }
        
        return maxSpeed;
    }
    
    public static double getRideCalories(List<SHLocation> middleLocations, boolean isMale, int weight, int height, int age) {
        double calories = 0;
        // Each pair from the end backwards adds the calories for the time gap between them, so a
        // list of fewer than two locations gives 0.
        for (int i = middleLocations.size() - 1; i > 0; i--) {
            SHLocation loc1 = middleLocations.get(i);
            SHLocation loc2 = middleLocations.get(i - 1);
            // A stored speed is converted with 3.6; -1 means none was stored, so speed is derived
            // from the pair's distance and whole-second gap instead.
            double instantaneousSpeed = loc1.realmGet$speed() != -1 ? loc1.realmGet$speed() * 3.6 : getInstantaneousSpeed(loc1.getLocation().distanceTo(loc2.getLocation()), getInstantaneousTime(loc1, loc2));
            calories += getNewCaloriesValues(loc1, loc2, instantaneousSpeed, isMale, weight, height, age);
        }
        return calories;
    }
    
    public static double getAverageSpeed(double traveledDistance, long rideTime) {
        // Meters over seconds, times 3.6, gives km/h. For example, 1000 m in 200000 ms is 1000 /
        // 200 * 3.6 = 18 km/h. A zero or negative time gives 0 rather than dividing by zero.
        return (rideTime > 0) ? traveledDistance / ((double)rideTime / 1000) * 3.6 : 0;
    }

    /**
     * Traverse the list of locations starting at the end to find the last run of consecutive
     * locations at or above the provided speed threshold. The locations after that run are
     * considered to be past the end of the ride.
     * @param ride The ride to check
     * @param freezeNumber The number of consecutive locations at or above the threshold to look for
     * @param minSpeed The speed threshold to consider
     * @return The list of locations to remove or an empty list
     */
    public static List<SHLocation> getEndOfRideSequence(SHRide ride, int freezeNumber, float minSpeed) {

        int continuousIndex = -1;
        int continuousCount = 0;
        // Scanning from the end, for example with 10 locations and freezeNumber 3: if indices 9, 8
        // and 7 are slow and 6, 5 and 4 are fast, the count reaches 3 at i = 4. A zero or -1 speed
        // never counts, even when minSpeed is 0 or lower.
        for (int i = ride.realmGet$goodLocations().size() - 1; i>= 0; i--) {
            SHLocation location = ride.realmGet$goodLocations().get(i);
            if (location.realmGet$speed() > 0.f && location.realmGet$speed() >= minSpeed) {
                continuousCount++;
            } else {
                continuousCount = 0;
            }

            if (continuousCount >= freezeNumber) {
                continuousIndex = i;
                break;
            }
        }

        // In that example sequenceStart = 4 + 3 = 7, which is the first index after the run, and
        // the result is indices 7 to 9.
        int sequenceStart = continuousIndex + freezeNumber;
        List<SHLocation> unrealLocation = new ArrayList<>();
        // Requiring sequenceStart below size - 1 means at least two trailing locations must follow
        // the run. A single trailing location, or no run found at all, gives an empty list.
        if (continuousIndex >= 0 && sequenceStart < ride.realmGet$goodLocations().size() - 1) {
            unrealLocation = ride.realmGet$goodLocations().subList(sequenceStart, ride.realmGet$goodLocations().size());
        }

        return unrealLocation;
    }


    
    public static void processEndOfRide(SHRide ride, SHGoal goal, int freezeNumber, float minSpeed, boolean isMale, int weight, int height, int age) {
        List<SHLocation> unrealLocation = getEndOfRideSequence(ride, freezeNumber, minSpeed);
        
        if (unrealLocation.size() > 0) {
            // Both sublists come from the list held before it is replaced below. The kept part
            // holds the run that was found, so it has at least freezeNumber entries.
            List<SHLocation> middleLocations = ride.realmGet$goodLocations().subList(0, ride.realmGet$goodLocations().size() - unrealLocation.size());

            // Remove the unreal locations from the ride
            ride.realmSet$goodLocations(new RealmList<SHLocation>());
            // Copying into a fresh RealmList keeps only the kept locations on the ride.
            ride.realmGet$goodLocations().addAll(middleLocations);
            
            // This sums only the gaps between the trailing locations themselves, and the same
            // value is removed from the ride and from a distance goal.
            float freezeDistance = getTotalDistance(unrealLocation);
            ride.realmSet$traveledDistance(ride.realmGet$traveledDistance() - freezeDistance);
            // The ride now ends at the timestamp of the last kept location, which is also the
            // start of freezeRideTime below.
            ride.realmSet$endTime(middleLocations.get(middleLocations.size() - 1).realmGet$timestamp());
            
            Long rideTime = getRideTime(ride.realmGet$timestamp(), ride.realmGet$endTime());
            // Milliseconds from the last kept location to the last trailing one; the time goal
            // takes it in seconds.
            long freezeRideTime = getRideTime(middleLocations.get(middleLocations.size() - 1).realmGet$timestamp(), unrealLocation.get(unrealLocation.size() - 1).realmGet$timestamp());

            // Average speed is recomputed from the reduced distance and the shortened duration,
            // rather than being adjusted.
            ride.realmSet$avgSpeed(getAverageSpeed(ride.realmGet$traveledDistance(), rideTime));
            
            
            double unrealCalories = getRideCalories(unrealLocation, isMale, weight, height, age);
            ride.realmSet$burntCalories(ride.realmGet$burntCalories() - unrealCalories);
            
            // CO2 is rebuilt from the new total distance, while unrealCo2 is kept only to take
            // back from a CO2 goal.
            ride.realmSet$co2(getCO2Spared(ride.realmGet$traveledDistance()));
            double unrealCo2 = getCO2Spared(freezeDistance);
            
            // Max speed is recomputed from the kept locations' stored speeds, converted with 3.6
            // to the km/h unit that processRideMetrics stores.
            ride.realmSet$maxSpeed(getMaxSpeed(middleLocations) * 3.6);
            
            // Only an active, not yet completed goal with a target gets its trailing share taken
            // back. Speed goals and goals with no type are left as they are.
            if (goal != null && goal.realmGet$isActive() && !goal.realmGet$isCompleted() && goal.realmGet$goal() != null) {
                if (goal.realmGet$type() == SHGoal.TYPE_TIME_GOAL) { // duration
                    goal.realmSet$progress(goal.realmGet$progress() - freezeRideTime / 1000f);
                } else if (goal.realmGet$type() == SHGoal.TYPE_CALORIE_GOAL) { // calories
                    goal.realmSet$progress(goal.realmGet$progress() - unrealCalories);
                } else if (goal.realmGet$type() == SHGoal.TYPE_CO2_GOAL) { // CO2
                    goal.realmSet$progress(goal.realmGet$progress() - unrealCo2);
                } else if (goal.realmGet$type() == SHGoal.TYPE_DISTANCE_GOAL) { // distance
                    goal.realmSet$progress(goal.realmGet$progress() - freezeDistance);
                }
            }
        }
    }
    
    /**
     * Expects the new location and the one just before it. It adds one step to the running totals
     * and recomputes the derived values from those totals.
     */
    public static void processRideMetrics(SHRide ride, SHLocation curLoc, SHLocation previousLoc, boolean isMale, int weight, int height, int age) {
        // Update distance
        double newDistance = curLoc.getLocation().distanceTo(previousLoc.getLocation());
        ride.realmSet$traveledDistance(ride.realmGet$traveledDistance() + newDistance);

        // Update speed
        double instantaneousTime = getInstantaneousTime(curLoc, previousLoc);
        double instantaneousSpeed = curLoc.realmGet$speed() != -1 ? curLoc.realmGet$speed() * 3.6 : getInstantaneousSpeed(newDistance, instantaneousTime);

        if (isCurrentSpeedMaxSpeed(ride, curLoc, instantaneousTime, instantaneousSpeed)) {
            ride.realmSet$maxSpeed(instantaneousSpeed);
        }

        if (instantaneousTime != 0) {
            ride.realmSet$curSpeed(instantaneousSpeed);
        }
        
        // The average runs from the ride's start timestamp to this location's timestamp.
        ride.realmSet$avgSpeed(getAverageSpeed(ride.realmGet$traveledDistance(), getRideTime(ride.realmGet$timestamp(), curLoc.realmGet$timestamp())));
        // Calories use the millisecond gap between the two locations, not the truncated seconds.
        double newBurntCalories = getNewCaloriesValues(curLoc, previousLoc, instantaneousSpeed, isMale, weight, height, age);
        ride.realmSet$burntCalories(ride.realmGet$burntCalories() + newBurntCalories);

        ride.realmSet$co2(getCO2Spared(ride.realmGet$traveledDistance()));
    }
    
    public static double getNewCaloriesValues(SHLocation curLoc, SHLocation previousLoc, double speed, boolean isMale, int weight, int height, int age) {
        // The millisecond gap is turned into hours, which getCalories multiplies by.
        return getCalories(speed, getTimeInHours((curLoc.realmGet$timestamp() - previousLoc.realmGet$timestamp())), isMale, weight, height, age);
    }
    
    public static double getCalories(double speed, double instantaneousTime, boolean isMale, int weight, int height, int age) {
        double basalMetabolicRate = 0;
        double Coef = 0;
        if (isMale) {
            // A daily figure divided by 24 gives an hourly rate. For example, a male of weight 70,
            // height 175 and age 30 gives (962.5 + 875 - 202.8 + 66) / 24 = 70.86.
            basalMetabolicRate = (13.75 * weight + 5 * height - 6.76 * age + 66.0) / 24.0;
        } else {
            basalMetabolicRate = (9.56 * weight + 1.85 * height - 4.68 * age + 655.0) / 24.0;
        }

        // Speed is in km/h, and anything below about 2.41 km/h burns nothing. At 20 km/h the speed
        // falls between 19.15 and 22.37, so Coef is 8.0; one minute then gives 70.86 * 8 / 60,
        // about 9.45.
        if (speed < (1.5 * 1.60934)) {  // 1.5mph -> kph
            Coef = 0.000;
        } else if (speed < (5.5 * 1.60934)) { // 5.5mph -> kph
            Coef = 3.5;
        } else if (speed < (9.4 * 1.60934)) { // 9.4mph -> kph
            Coef = 5.8;
        } else if (speed < (11.9 * 1.60934)) { // 11.9mph -> kph
            Coef = 6.8;
        } else if (speed < (13.9 * 1.60934)) { // 13.9mph -> kph
            Coef = 8.0;
        } else if (speed < (15.9 * 1.60934)) { // 15.9mph -> kph
            Coef = 10.0;
        } else if (speed < (19 * 1.60934)) { // 19mph -> kph
            Coef = 12;

        } else {
            Coef = 15.8;
        }

        return basalMetabolicRate * Coef * (instantaneousTime);
    }
    
    public static double getTimeInHours(long timeInMilliseconds) {
        // 3,600,000 ms gives exactly 1 hour.
        return (timeInMilliseconds / (double) 60 / (double) 60 / (double) 1000);
    }

    public static long getRideTime(long start, long end) {
        return (end - start);
    }

    public static double getInstantaneousSpeed(double distance, double instantaneousTime) {
        // Meters per second times 3.6 gives km/h, and zero time gives 0 instead of dividing by
        // zero.
        return (instantaneousTime != 0) ? (distance * 3.6 / instantaneousTime) : 0;
    }
    
    public static long getInstantaneousTime(SHLocation curLoc, SHLocation previousLoc) {
        // Integer division truncates, so a 1999 ms gap is 1 second.
        return (curLoc.realmGet$timestamp() - previousLoc.realmGet$timestamp()) / 1000;
    }
    
    public static boolean isCurrentSpeedMaxSpeed(SHRide ride, SHLocation curLoc, double instantaneousTime, double instantaneousSpeed) {
        // A new maximum must beat the stored one, come from a fix whose accuracy value is within
        // the tracking limit, and have a non-zero time gap.
        return (instantaneousSpeed > ride.realmGet$maxSpeed()
                && curLoc.realmGet$accuracy() <= TrackingController.MAX_ACCURACY_FOR_MAX_SPEED
                && instantaneousTime != 0);
    }
    
    public static float getWaitedAverage(float newValue, float lastAverage, int currentCount) {
        // A running mean, where currentCount is the number of values already averaged. For
        // example, an average of 10 over 3 values plus 14 gives 14/4 + 10*3/4 = 11. A count of 0
        // returns newValue.
        return newValue * (1.f / (currentCount + 1)) + lastAverage * ((float)currentCount / (currentCount + 1));
    }
    
    public static double getCO2Spared(double distanceTraveled) {
        // This scales distance linearly: 1000 m gives 250.
        return distanceTraveled * 250.0 / 1000.0;
    }
    
    public static void updateGoalProgress(SHGoal goal, SHRide ride) {
        // Free (-1) and duration (0) goals are not updated from the ride metrics
        if (goal != null && goal.realmGet$goal() != null && goal.realmGet$type() != SHGoal.TYPE_NO_GOAL && goal.realmGet$type() != SHGoal.TYPE_TIME_GOAL && goal.realmGet$isActive()) {
            if (goal.realmGet$type() == SHGoal.TYPE_DISTANCE_GOAL) { // distance
                // Distance, calorie and CO2 goals take the ride's running totals, while a speed
                // goal takes the current speed.
                updateGoalMetric(goal, ride.realmGet$traveledDistance());
            } else if (goal.realmGet$type() == SHGoal.TYPE_SPEED_GOAL) { // speed
                updateGoalMetric(goal, ride.realmGet$curSpeed());
            } else if (goal.realmGet$type() == SHGoal.TYPE_CALORIE_GOAL) { // calories
                updateGoalMetric(goal, ride.realmGet$burntCalories());
            } else if (goal.realmGet$type() == SHGoal.TYPE_CO2_GOAL) { // CO2
                updateGoalMetric(goal, ride.realmGet$co2());
            }
        }
    }

    public static void updateGoalMetric(SHGoal goal, double value) {
        // A value lower than the stored progress means a new ride's totals started again from
        // zero, so the old progress is banked. For example, progress 5000 then a value of 120 adds
        // 5000 to previousProgress and sets progress to 120. Speed goals are excluded because
        // speed rises and falls within a ride.
        if (goal.realmGet$progress() > value && goal.realmGet$type() != SHGoal.TYPE_SPEED_GOAL) {
            goal.realmSet$previousProgress(goal.realmGet$previousProgress() + goal.realmGet$progress());
        }
        goal.realmSet$progress(value);
    }
    
    public static String getPrettyUnitString(String cmShortUnit, String cmLongUnit, double cmValue) {
        String ret = "";
        // Values below 1000 are truncated, so 999.9 gives "999". Larger values are divided by 1000
        // with one decimal, so 1534 gives "1.5" with the locale's decimal separator.
        if (cmValue < 1000) {
            int intValue = (int)cmValue;
            ret = String.valueOf(intValue) + " " + cmShortUnit;
        } else {
            ret = String.format("%.1f", cmValue / 1000) + " " + cmLongUnit;
        }
        return ret;
    }
    
    public static int getDisplayProgress(SHGoal goal) {
        if (goal == null) {
            return 0;
        }
        // Distance goals are compared against a progress measured in meters
        int goalInMeters = goal.realmGet$type() == SHGoal.TYPE_DISTANCE_GOAL ?
                1000 :
                1;
        // This is the banked plus current progress, as a percentage of the target and capped at
        // 100. For example, a distance goal of 10 with 2500 + 2500 m gives 5000 / 10000 * 100 =
        // 50.
        return Math.min(100, (int) ((goal.realmGet$previousProgress() + goal.realmGet$progress()) / (goalInMeters * goal.realmGet$goal()) * 100));
    }

    public static SHPastRide getFirstValidRide(@NonNull List<SHPastRide> pastRides) {
        // The first ride in list order that is not marked for deletion and is longer than the
        // minimum is returned; null means none qualified.
        for (SHPastRide ride : pastRides) {
            if (!ride.realmGet$hasDeleteRequest() && ride.realmGet$distance() > FitnessMainViewFragment.MINIMUM_RIDE_DISTANCE) {
                return ride;
            }
        }
        return null;
    }
}
