package bike.smarthalo.app.navigation.guidance;

import android.location.Location;
import android.util.Log;

import bike.smarthalo.app.helpers.DirectionHelper;
import bike.smarthalo.app.models.NavigationState;
import bike.smarthalo.app.models.NavigationStep;

/**
 * Tracks whether the rider has left the planned route. It never builds a new route itself: it only
 * raises isOffThePath, and the caller is expected to act on it and clear it with setOffThePath.
 */
public class SHRerouteSystem {

    // Store the number of consecutive reroutes
    // Reset once the heading is back on the expected path
    private int consecutiveRerouteCount = 0;
    private Location lastRerouteLocation;
    private Long lastRerouteTime;

    /**
     * Counts consecutive ticks spent slightly off the path. It is reset to zero on any tick where
     * the rider is within the buffer.
     */
    private int ticksAwayFromPath = 0;
    private boolean isOffThePath = false;

    /**
     * Beyond this many metres from the path, the rider counts as fully off it and reroutes at
     * once, with no grace ticks.
     */
    private static final double MAX_DISTANCE_FROM_PATH = 50.0;

    private static final int MAX_TICKS_AWAY_FROM_PATH = 2;

    /**
     * The allowed gap is GPS accuracy plus these 20 m. For example, an accuracy of 8 m gives a
     * buffer of 28 m.
     */
    private static final double REROUTE_EXTRA_GAP_REQUIREMENT = 20.0;
    /**
     * Reroutes need a wider spacing as they repeat: 25 m per consecutive reroute, up to 50 m, and
     * 10 s per reroute, up to 20 s. So after the first reroute the next needs 25 m and 10 s; after
     * two or more, 50 m and 20 s.
     */
    private static final double MAX_REROUTE_DISTANCE = 50.0;
    private static final double MIN_REROUTE_DISTANCE_TICKS = 25;
    private static final float MAX_REROUTE_SECONDS = 20;
    private static final float MIN_REROUTE_SECONDS_TICKS = 10;

    private static String TAG = "SHRerouteSystem";

    public void setOffThePath(boolean isOff) {
        isOffThePath = isOff;
    }

    public boolean isOffThePath() {
        return isOffThePath;
    }


    /**
     * Records a reroute made outside this class. Incrementing the count and stamping time and
     * place makes the spacing rules in reroutePath apply to the next reroute too.
     */
    public void processTurnByTurnOffThePath(Location currentLocation) {
        consecutiveRerouteCount++;
        lastRerouteTime = System.currentTimeMillis();
        lastRerouteLocation = currentLocation;
        isOffThePath = true;
    }

    /**
     * Returns tickState unchanged in every branch. The only output is the isOffThePath flag set
     * through reroutePath.
     */
    public NavigationState checkForUserReroute(NavigationStep currentStep, NavigationStep roundaboutStep,
                                               Location lastKnownLocation, NavigationState tickState) {

        NavigationState returnState = tickState;

        double distanceFromPath = currentStep.distanceFromPath(lastKnownLocation);

        Log.d(TAG, "onReceive: distance from path: " + String.valueOf(distanceFromPath));


        // Check for the path first.  If we are way off the expected path, then we are
        // not going to another turn
        // The allowed gap grows with the reported location accuracy
        double distanceToStepBuffer = lastKnownLocation.getAccuracy() + REROUTE_EXTRA_GAP_REQUIREMENT;

        // This is true only between the buffer and 50 m. If the buffer itself is over 50 m, it can
        // never be true, and any distance past the buffer reroutes at once.
        boolean isNearlyOffPath = distanceFromPath > distanceToStepBuffer && distanceFromPath <= MAX_DISTANCE_FROM_PATH;
        double distanceFromRoundabout = roundaboutStep.distanceFromPath(lastKnownLocation);
        // While a turn has started at a roundabout step with an exit, distance to the roundabout
        // is judged instead of distance to the current step.
        if (distanceFromPath > distanceToStepBuffer && (roundaboutStep.getManeuverExit() == null || !tickState.isTurnStarted)) {

            returnState = rerouteCheck(isNearlyOffPath, tickState, lastKnownLocation);

            Log.d(TAG, "onReceive: reroute on too far off path");
        } else if (distanceFromRoundabout > distanceToStepBuffer &&
                tickState.isTurnStarted && roundaboutStep.getManeuverExit() != null) {

            isNearlyOffPath = distanceFromRoundabout > distanceToStepBuffer &&
                    distanceFromRoundabout <= MAX_DISTANCE_FROM_PATH;

            returnState = rerouteCheck(isNearlyOffPath, tickState, lastKnownLocation);
            Log.d(TAG, "onReceive: reroute on too far off roundabout");
        } else {
            // Good path, reset ticks
            ticksAwayFromPath = 0;
            // The heading check only runs when the position is within the buffer, so a bad heading
            // and a bad distance are never both acted on in one tick.
            if (DirectionHelper.checkForOrientationReroute(tickState.isTurnStarted, tickState.currentBearing,
                    currentStep.getFollowingPath(), lastKnownLocation)) {
                returnState = this.reroutePath(tickState, lastKnownLocation);

                Log.d(TAG, "onReceive: reroute on bad heading");
            } else if (tickState.currentBearing != null && tickState.currentBearing != 999) {
                // Reset the reroute count and timestamp since we found the
                // correct heading
                consecutiveRerouteCount = 0;
                lastRerouteTime = null;
                lastRerouteLocation = null;
            }
        }

        return returnState;
    }

    /**
     * The grace count is not reset when a reroute fires. Later slightly-off ticks therefore
     * reroute immediately until a tick lands back within the buffer.
     */
    private NavigationState rerouteCheck(boolean isNearlyOffPath, NavigationState tickState, Location lastKnownLocation) {
        // If we are close to the path, then allow buffer ticks slightly off
        // to get back onto the path.  If we have too many ticks slightly off
        // then reroute.  if we are completely off the path then reroute

        NavigationState returnState = tickState;

        if (isNearlyOffPath) {
            ticksAwayFromPath++;

            if (ticksAwayFromPath >= MAX_TICKS_AWAY_FROM_PATH) {
                returnState = reroutePath(tickState, lastKnownLocation);
            }
        } else {
            returnState = reroutePath(tickState, lastKnownLocation);
        }

        return returnState;
    }

    private NavigationState reroutePath(NavigationState tickState, Location lastKnownLocation) {
        // Check for minimum time and distance span requirements
        // between re-routes to prevent continual re-routes at the
        // same point
        if (consecutiveRerouteCount > 0) {
            if (lastRerouteTime != null) {
                // Elapsed wall-clock seconds are compared against the needed span. For example,
                // 7.5 s since the last reroute with a count of 1 is under the 10 s needed, so no
                // reroute happens.
                float previousRerouteSecondDiff = (System.currentTimeMillis() - lastRerouteTime) / 1000.0F;
                float neededSpan = Math.min(consecutiveRerouteCount * MIN_REROUTE_SECONDS_TICKS, MAX_REROUTE_SECONDS);
                if (previousRerouteSecondDiff < neededSpan) {
                    Log.d(TAG, "reroutePath: duration too short.");
                    return tickState;
                }
            }

            if (lastRerouteLocation != null) {
                double distanceBetweenRerouteSection = lastKnownLocation.distanceTo(lastRerouteLocation);
                double distanceNeeded = Math.min(consecutiveRerouteCount * MIN_REROUTE_DISTANCE_TICKS,
                        MAX_REROUTE_DISTANCE);
                if (distanceBetweenRerouteSection < distanceNeeded) {
                    Log.d(TAG, "reroutePath: distance too close to previous reroute");
                    return tickState;
                }
            }
        }

        // Unlike processTurnByTurnOffThePath, this does not bump consecutiveRerouteCount or record
        // time and location.
        isOffThePath = true;
        return tickState;
    }
}
