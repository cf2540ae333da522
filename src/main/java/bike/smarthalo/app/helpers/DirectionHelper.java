/*
 * Turns GPS fixes, bearings and route points into navigation decisions and display values: whether
 * the rider has drifted off the route's direction, whether a turn or roundabout counts as done,
 * how far along the approach to the next maneuver they are, and which hue to show for that
 * progress. Bearings come from Android Location.bearingTo and may be negative, so the angle
 * helpers at the end accept any sign and fold results back into fixed ranges. Progress is a 0 to
 * 100 value computed from the distance constants. It is then passed to the colour helpers or
 * stored on the NavAngleTurns objects passed in. Every method is static and the class keeps no
 * state between calls.
 */
package bike.smarthalo.app.helpers;

import android.location.Location;
import android.util.Log;

import bike.smarthalo.app.api.valhalla.gets.ValhallaBicycleCostingOptions;
import bike.smarthalo.app.models.ClosestPathLocation;
import bike.smarthalo.app.models.NavAngleTurns;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.sdk.models.SHColour;

import java.util.ArrayList;

public class DirectionHelper {

    /**
     * Largest gap in degrees between the rider's bearing and the path angle that still counts as
     * on course; a wider gap makes checkForOrientationReroute ask for a reroute.
     */
    public static final int BEARING_PROXIMITY_TOLERANCE = 40;
    private static final float BEARING_ACCURACY_TOLERANCE = 25.0f;
    /**
     * A gap above this many degrees between the bearings to two path points means they lie roughly
     * opposite each other as seen from the closest path location, so that location sits on the
     * segment between them.
     */
    private static final int BEARING_OPPOSITION_TOLERANCE = 160;
    private static final float DISTANCE_BETWEEN_BEARING_LOCATION_TOLERANCE = 3.5f;
    private static final int BEARING_COUNT_REQUIRED_TO_REGISTER_CURRENT_BEARING = 3;
    /**
     * Metres; isDistanceSmall treats a point this close or closer as reached.
     */
    public static final double MIN_DISTANCE_TO_REMOVE = 5;
    /**
     * These four are metres. Step progress is 100 at the arrival distance and starts rising from 0
     * at the start distance, and the DESTINATION_ pair is used when the next step is the
     * destination.
     */
    public static final float ARRIVAL_DISTANCE = 20;
    public static final float DESTINATION_ARRIVAL_DISTANCE = 50;
    public static final float ANIMATION_START_DISTANCE = 95;
    public static final float DESTINATION_START_DISTANCE = 105;
    private static final String TAG = DirectionHelper.class.getSimpleName();

    // smallest angle between two angles
    public static int getSmallerAngleGap(int angle1, int angle2) {
        // Takes the smaller of the two one-way gaps, so the result lies in 0 to 180; for 10 and
        // 350 the gaps are 20 and 340, giving 20.
        int gap1 = DirectionHelper.getNormalizedAngleGap(angle1, angle2);
        int gap2 = DirectionHelper.getNormalizedAngleGap(angle2, angle1);
        return gap1 < gap2 ? gap1 : gap2;
    }

    /**
     * Measured from point1, this is true when the point after next is no closer than the next one,
     * or when the two distances are within 2 metres of each other: 10 and 11 metres give true, 10
     * and 15 give false. A null point1 gives false, and point2 must be non-null.
     */
    public static boolean isFollowingDistanceSmaller(SHLatLng point1, SHLatLng point2, SHLatLng point3) {

        if (point1 == null) {
            return false;
        }

        // without a third point, just check whether the second point is within 5 metres of the first
        if (point3 == null) {
            return isDistanceSmall(point1, point2);
        }

        Location location1 = point1.getLocation();
        Location location2 = point2.getLocation();
        Location location3 = point3.getLocation();

        double distance2 = location1.distanceTo(location2);
        double distance3 = location1.distanceTo(location3);

        return (distance2 >= distance3 || Math.abs(distance2 - distance3) < 2.0);
    }

    // is the next point within 5 meters or not
    public static boolean isDistanceSmall(SHLatLng point1, SHLatLng point2) {
        double distance2 = point1.getLocation().distanceTo(point2.getLocation());
        return distance2 <= MIN_DISTANCE_TO_REMOVE;
    }

    /**
     * Straight-line distance in metres between the two points, via Location.distanceTo.
     */
    public static double distanceToManeuver(SHLatLng userLocation, SHLatLng upcomingManeuverLocation) {
        double distance = upcomingManeuverLocation.getLocation().distanceTo(userLocation.getLocation());
        return distance;
    }

    /**
     * Initial bearing in degrees east of true north from point1 to point2, truncated toward zero
     * to an int, so it may be negative.
     */
    public static Integer calculateBearing(SHLatLng point1, SHLatLng point2) {
        int bearing = (int) point1.getLocation().bearingTo(point2.getLocation());
        return bearing;
    }


    /**
     * Returns true only when the check is not ignored, a real bearing is known, the path has at
     * least two points, and the bearing differs from the local path angle by more than
     * BEARING_PROXIMITY_TOLERANCE.
     */
    public static boolean checkForOrientationReroute(boolean isIgnored, Integer currentBearing, ArrayList<SHLatLng> points, Location currentLocation) {
        boolean shouldReroute = false;
        if (!isIgnored) {
            // navigation-lib gives 999 while it has no bearing yet (at the start and after each step)
            if (currentBearing != null && currentBearing != 999) {
                ClosestPathLocation closestPathLocation = new ClosestPathLocation(currentLocation, points);
                boolean shouldDeterminePathAngle = true;
                if (points.size() < 2) {
                    shouldReroute = false;
                    shouldDeterminePathAngle = false;
                }

                if (shouldDeterminePathAngle) {
                    // pathAngle starts as the rider's own bearing, so when no segment below is
                    // chosen the gap is 0 and no reroute follows.
                    float pathAngle = (float) currentBearing;
                    // At the first or last point only one segment exists, so its direction is used
                    // directly.
                    if (closestPathLocation.nextPathIndex == 0) {
                        pathAngle = points.get(closestPathLocation.nextPathIndex).getLocation().bearingTo(points.get(closestPathLocation.nextPathIndex + 1).getLocation());
                    } else if (points.size() - 1 == closestPathLocation.nextPathIndex) {
                        pathAngle = points.get(closestPathLocation.nextPathIndex - 1).getLocation().bearingTo(points.get(closestPathLocation.nextPathIndex).getLocation());
                    } else {
                        float bearingFromCurrentToNext = closestPathLocation.location.bearingTo(points.get(closestPathLocation.nextPathIndex).getLocation());
                        float bearingFromCurrentToNextNext = closestPathLocation.location.bearingTo(points.get(closestPathLocation.nextPathIndex + 1).getLocation());
                        float bearingFromCurrentToPrevious = closestPathLocation.location.bearingTo(points.get(closestPathLocation.nextPathIndex - 1).getLocation());

                        // If the next and previous points lie opposite each other seen from the
                        // closest location, that location is on the previous-to-next segment.
                        // Otherwise the same test against the point after next picks the next
                        // segment.
                        if (DirectionHelper.getSmallerAngleGap((int) bearingFromCurrentToNext, (int) bearingFromCurrentToPrevious) > BEARING_OPPOSITION_TOLERANCE) {
                            pathAngle = points.get(closestPathLocation.nextPathIndex - 1).getLocation().bearingTo(points.get(closestPathLocation.nextPathIndex).getLocation());
                        } else if (DirectionHelper.getSmallerAngleGap((int) bearingFromCurrentToNext, (int) bearingFromCurrentToNextNext) > BEARING_OPPOSITION_TOLERANCE) {
                            pathAngle = points.get(closestPathLocation.nextPathIndex).getLocation().bearingTo(points.get(closestPathLocation.nextPathIndex + 1).getLocation());
                        }
                    }

                    // For example, a bearing of 90 against a path angle of 20 gives a gap of 70,
                    // above 40, so a reroute is requested.
                    if (DirectionHelper.getSmallerAngleGap((int) currentBearing, (int) pathAngle) > BEARING_PROXIMITY_TOLERANCE) {
                        shouldReroute = true;
                    }
                }

            }
        }

        return shouldReroute;
    }

    /**
     * The order of checks matters. ignoringBearing wins and returns true; then a null bearing or a
     * disabled progress recalculation returns false before any angle is compared. After that, the
     * maneuver bearing and the direct bearing to the maneuver location must each be within 40
     * degrees of the current bearing. maneuverBearing is unboxed, so it must be non-null.
     */
    public static boolean validateTurnCompleteStateFromBearing(boolean ignoringBearing, boolean shouldRecalculateProgress, Integer currentBearing, Integer maneuverBearing, Location currentLocation, Location maneuverLocation) {
        if (ignoringBearing) {
            return true;
        }

        if (currentBearing == null) {
            return false;
        }

        if (!shouldRecalculateProgress) {
            return false;
        }

        // maneuverBearing can be 340 degrees while currentBearing can be -20, so bring it into the same range as currentBearing.

        if (maneuverBearing > 180) {
            // For example, 350 becomes -10, which against a current bearing of 10 gives a gap of
            // 20 and passes.
            maneuverBearing = maneuverBearing - 360;
        }

        if (getSmallerAngleGap(currentBearing, maneuverBearing) >= 40) {
            return false;
        }

        // also compare currentBearing with the bearing from the current location to the maneuver location

        float currentLocToManeuverLocBearing = currentLocation.bearingTo(maneuverLocation);

        // Fails when the maneuver point lies 40 degrees or more off the rider's heading, even if
        // the heading matches the maneuver's own bearing.
        if (getSmallerAngleGap(currentBearing, (int) currentLocToManeuverLocBearing) >= 40) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when forced. Otherwise it returns true only when shouldCheckBearing is set and
     * the bearing from locationAfter to the maneuver location is within 40 degrees of
     * angleArrived. With shouldCheckBearing false and no forcing, the result is always false.
     */
    public static boolean validateRoundaboutComplete(Boolean forceCompleteManeuver, Location locationAfter, int angleArrived, boolean shouldCheckBearing, Location maneuverLocation) {
        if (forceCompleteManeuver) {
            return true;
        }

        int currentLocToManeuverLocBearing = (int) locationAfter.bearingTo(maneuverLocation);


        if (currentLocToManeuverLocBearing < 0) {
            // Shifts a negative Location bearing into 0 to 360, e.g. -90 becomes 270.
            currentLocToManeuverLocBearing = 360 + currentLocToManeuverLocBearing;
        }

        if (getSmallerAngleGap(currentLocToManeuverLocBearing, angleArrived) < 40) {
            if (shouldCheckBearing) {
                return true;
            }
        }

        return false;
    }


    /**
     * Fills currentTurn from the next step and nextTurn from the step after it, the quick turn.
     * currentLegStepIndex + 1 must be a valid index; the step after it is read only when index + 2
     * exists. currentTurn.turnProgress is not set here.
     */
    public static void checkForAngleTurnProgressData(int currentLegStepIndex, ArrayList<NavigationStep> simplifiedSteps, NavAngleTurns currentTurn, NavAngleTurns nextTurn, Location currentLocation) {
        NavigationStep currentStep = simplifiedSteps.get(currentLegStepIndex);
        NavigationStep nextStep = simplifiedSteps.get(currentLegStepIndex + 1);

        NavigationStep quickTurnOverStep = null;
        if (currentLegStepIndex < simplifiedSteps.size() - 2) {
            quickTurnOverStep = simplifiedSteps.get(currentLegStepIndex + 2);
            if (quickTurnOverStep.getType() == NavigationStep.StepType.DESTINATION || quickTurnOverStep.getManeuverExit() != null) {
                nextTurn.turnProgress = 0;
            } else {
                // This branch excludes a destination step, so getStepProgress uses the 20 and 95
                // metre distances. A summed distance of 57.5 metres gives progress 50.
                double quickTurnDistance = nextStep.distanceToStepEnd(currentLocation) + currentStep.distanceToStepEnd(currentLocation);
                nextTurn.turnProgress = getStepProgress(quickTurnDistance, quickTurnOverStep);
                Log.d(TAG, "onReceive: quick turn distance: " + String.valueOf(quickTurnDistance));
                Log.d(TAG, "onReceive: quick turn progress: " + String.valueOf(nextTurn.turnProgress));
            }
        } else {
            nextTurn.turnProgress = 0;
        }

        currentTurn.relativeTurnAngle = (int) nextStep.getStepAngles().get(0);
        currentTurn.relativeToNorthAngle = nextStep.getHeadingAfter();

        // If there is no next-next step, it has a maneuver exit or it is the destination, then dont show the quick turn icon
        if (quickTurnOverStep == null || quickTurnOverStep.getManeuverExit() != null || quickTurnOverStep.getType() == NavigationStep.StepType.DESTINATION) {
            nextTurn.relativeTurnAngle = 0;
            nextTurn.relativeToPreviousTurnAngle = 0;
            nextTurn.relativeToNorthAngle = 0;
            return;
        }

        nextTurn.relativeTurnAngle = (int) quickTurnOverStep.getStepAngles().get(0);
        // The sum of the two turn angles is not normalized, so turns of 120 and 120 give 240.
        nextTurn.relativeToPreviousTurnAngle = (int) nextStep.getStepAngles().get(0) + (int) quickTurnOverStep.getStepAngles().get(0);
        nextTurn.relativeToNorthAngle = quickTurnOverStep.getHeadingAfter();
    }

    /**
     * Builds the current turn angle from two bearings: the straight bearing to the step end, and
     * the bearing from the step end to the next step's maneuver entrance, which must be non-null.
     */
    public static void checkForAngleTurnProgressDataWithoutFirstStep(NavigationStep nextStep, NavAngleTurns currentTurn, NavAngleTurns nextTurn, Location currentLocation, Location locationEndOfStep) {
        double bearingTo = currentLocation.bearingTo(locationEndOfStep);
        double maneuverBearingTo = locationEndOfStep.bearingTo(nextStep.getManeuverEntrance().getLocation());
        // This difference is normalized into -180 to 180, e.g. 170 - (-170) gives -20.
        currentTurn.relativeTurnAngle = getNormalizedAngle((int) (maneuverBearingTo - bearingTo));
        // This is a Location bearing truncated to an int, so it stays in -180 to 180 rather than 0
        // to 360.
        currentTurn.relativeToNorthAngle = (int) maneuverBearingTo;

        // If the next step is the destination, then dont show the quick turn icon
        if (nextStep.getType() == NavigationStep.StepType.DESTINATION) {
            nextTurn.turnProgress = 0;
            nextTurn.relativeTurnAngle = 0;
            nextTurn.relativeToPreviousTurnAngle = 0;
            nextTurn.relativeToNorthAngle = 0;
            return;
        }

        // Adds the straight-line distance to the step end and the next step's own distance to its
        // maneuver. Destination steps returned above, so progress uses the non-destination
        // distances.
        double quickTurnDistance = (double) currentLocation.distanceTo(locationEndOfStep) + nextStep.distanceToManeuver(currentLocation);
        nextTurn.turnProgress = getStepProgress(quickTurnDistance, nextStep);
        Log.d(TAG, "quick turn distance GPX: " + String.valueOf(quickTurnDistance));
        Log.d(TAG, "quick turn progress GPX: " + String.valueOf(nextTurn.turnProgress));

        nextTurn.relativeTurnAngle = (int) nextStep.getStepAngles().get(0);
        // An unnormalized sum as in checkForAngleTurnProgressData, here built on the computed
        // current turn angle.
        nextTurn.relativeToPreviousTurnAngle = currentTurn.relativeTurnAngle + (int) nextStep.getStepAngles().get(0);
        nextTurn.relativeToNorthAngle = nextStep.getHeadingAfter();

    }


    // Check if this step's animation needs to be animated immediately
    public static boolean isThisStepAnimationNow(double distanceFromNextAnimatedStep, NavigationStep nextStep, boolean isArriving) {
        // The threshold is 95 metres, or 105 when the next step is the destination; isArriving
        // forces true regardless of distance.
        return (distanceFromNextAnimatedStep < (nextStep.getType() != NavigationStep.StepType.DESTINATION ? DirectionHelper.ANIMATION_START_DISTANCE : DirectionHelper.DESTINATION_START_DISTANCE) || isArriving);
    }

    /**
     * @param distanceFromNextAnimatedStep
     * @return the percentage completion with 100 (max) when distance is <= the arrival distance
     */
    public static int getStepProgress(double distanceFromNextAnimatedStep, NavigationStep nextStep) {
        // Maps distance linearly from the start distance (0) down to the arrival distance (100).
        // For a normal step the span is 95 - 20 = 75 metres, so 57.5 gives 100 - 37.5*100/75 = 50.
        // For the destination the span is 50 to 105 metres, and 77.5 also gives 50. Distances
        // below arrival give 100 and distances beyond start give 0.
        int currentProgress = 100;
        float arrivalDistance = nextStep.getType() == NavigationStep.StepType.DESTINATION ? DESTINATION_ARRIVAL_DISTANCE : ARRIVAL_DISTANCE;
        double startDistance = nextStep.getType() == NavigationStep.StepType.DESTINATION ? DirectionHelper.DESTINATION_START_DISTANCE : DirectionHelper.ANIMATION_START_DISTANCE;

        double currentStepRatioProgress = (currentProgress - (int) Math.max((distanceFromNextAnimatedStep - arrivalDistance) * 100 /
                (startDistance - arrivalDistance), 0));

        return (int) Math.max(currentStepRatioProgress, 0);
    }

    /**
     * Uses the same formula as getStepProgress, but always with the non-destination 20 and 95
     * metre distances.
     */
    public static int getStepProgressWithDistance(double distance) {
        float arrivalDistance = ARRIVAL_DISTANCE;
        double startDistance = ANIMATION_START_DISTANCE;

        double currentStepRatioProgress = (100 - (int) Math.max((distance - arrivalDistance) * 100 /
                (startDistance - arrivalDistance), 0));

        return (int) Math.max(currentStepRatioProgress, 0);
    }

    // progress (0 - 100) towards the root location, using the destination arrival distance as slack
    public static int getAsTheCrowFliesProgress(Location currentLocation, Location rootLocation, float rootDistance) {
        // Reaches 100 once within 50 metres of the root location.
        return getDirectionProgress(currentLocation, rootLocation, rootDistance, DESTINATION_ARRIVAL_DISTANCE);
    }

    // progress (0 - 100) towards the root location, using the animation start distance as slack
    public static int getReturnToPathProgress(Location currentLocation, Location rootLocation, float rootDistance) {
        // Reaches 100 once within 95 metres of the root location.
        return getDirectionProgress(currentLocation, rootLocation, rootDistance, DirectionHelper.ANIMATION_START_DISTANCE);
    }

    /**
     * Computes (rootDistance - distance + backupDistance) / rootDistance * 100, clamped to 0..100,
     * so 100 is reached once within backupDistance. With rootDistance 200, distance 150 and backup
     * 50 this gives 50. A rootDistance of 0 yields an infinity or NaN, which the clamps and int
     * cast turn into 100 or 0.
     */
    public static int getDirectionProgress(Location currentLocation, Location rootLocation, float rootDistance, float backupDistance) {
        float distance = currentLocation.distanceTo(rootLocation);
        int progress = (int) Math.min(100, StrictMath.max(0, (rootDistance - distance + backupDistance) / rootDistance * 100));
        return progress;
    }

    // converts % progress to a hue between the start hue (0%) and the end hue (100%)
    public static SHColour getNavColourFromProgressForMap(int progress) {
        // Progress 50 gives hue 10 + 0.5 * 80 = 50.
        int startHue = 10;
        int endHue = 90;
        return getNavColourFromProgress(progress, startHue, endHue);
    }

    public static SHColour getNavColourFromProgressForSmartHalo(int progress) {
        // A narrower band than the map: progress 50 gives hue 17 + 25 = 42.
        int startHue = 17;
        int endHue = 67;
        return getNavColourFromProgress(progress, startHue, endHue);
    }




    public static SHColour getNavColourFromProgress(int progress, int startHue, int endHue) {
        // Hue grows linearly from startHue to endHue and is truncated to an int; the other two
        // colour components are fixed at 255.
        return new SHColour(startHue + (int) ((progress / 100f) * (endHue - startHue)), 255, 255);
    }

    // gets a colour based on transportation mode
    public static SHColour getNavColour(NavigationStep.TransportationMode mode) {
        SHColour shColour = new SHColour();
        // CYCLING and any other mode get the same hue 67 colour, the top of the SmartHalo progress
        // band; CAUTION gets hue 38 with lower saturation and lightness.
        switch (mode) {

            case CYCLING:
                shColour.hue = 67;
                shColour.saturation = 255;
                shColour.lightness = 255;
                break;
            case CAUTION:
                shColour.hue = 38;
                shColour.saturation = 234;
                shColour.lightness = 249;
                break;
            default:
                shColour.hue = 67;
                shColour.saturation = 255;
                shColour.lightness = 255;
                break;
        }

        return shColour;
    }

    // check whether the quick turn is displayed
    public static boolean checkForQuickTurnDisplayed(NavigationStep firstStep, NavigationStep secondStep) {
        // The quick turn shows only when the first step's first distance is known and under 95
        // metres, neither step has a maneuver exit, and the second step is not the destination.
        Double distanceBetween = firstStep.getFirstDistance();


        if ((distanceBetween == null || firstStep.getManeuverExit() != null || secondStep.getManeuverExit() != null || secondStep.getType() == NavigationStep.StepType.DESTINATION)
                || distanceBetween >= ANIMATION_START_DISTANCE) {
            return false;
        }
        return true;
    }

    /**
     * Maps the chosen route type to Valhalla bicycle costing weights. Safest avoids roads (0),
     * while Fastest and Flattest allow them fully (1), and Flattest also sets hill use to 0. Ferry
     * and bad-surface weights are the same for all three, and any other type keeps the defaults of
     * a new ValhallaBicycleCostingOptions.
     */
    public static ValhallaBicycleCostingOptions getMapzenRouteCostingOption(AlternateRouteType route) {
        ValhallaBicycleCostingOptions bicycleCostingOptions = new ValhallaBicycleCostingOptions();
        switch (route) {
            case Safest:
                bicycleCostingOptions.useRoads = 0f;
                bicycleCostingOptions.useHills = .5f;
                bicycleCostingOptions.useFerry = .5f;
                bicycleCostingOptions.avoidBadSurfaces = .25f;
                break;
            case Fastest:
                bicycleCostingOptions.useRoads = 1;
                bicycleCostingOptions.useHills = .5f;
                bicycleCostingOptions.useFerry = .5f;
                bicycleCostingOptions.avoidBadSurfaces = .25f;
                break;
            case Flattest:
                bicycleCostingOptions.useRoads = 1;
                bicycleCostingOptions.useHills = 0f;
                bicycleCostingOptions.useFerry = .5f;
                bicycleCostingOptions.avoidBadSurfaces = .25f;
                break;
            default:
                break;
        }

        return bicycleCostingOptions;
    }


    public static int calculateDifferenceBetweenAngles(int firstAngle, int secondAngle) {
        // Signed change from firstAngle to secondAngle, folded into -180 to 180: from 350 to 10
        // gives -340, which becomes 20.
        int difference = secondAngle - firstAngle;
        while (difference < -180) difference += 360;
        while (difference > 180) difference -= 360;
        return difference;
    }

    /**
     * For example, 90 and 0 give 90; 0 and 90 make angle1 360, a difference of 270, and a result
     * of -90; equal angles give 180.
     */
    public static int getClockwiseAngleGap(int angle1, int angle2) {
        //clockwise
        if (angle2 > angle1) {
            angle1 = 360 + angle1;
        }
        int difference = angle1 - angle2;
        return (difference - 180) * -1;
    }

    // gets an equivalent angle clamped in the +- 180 angle range
    public static int getNormalizedAngle(int angle) {
        while (angle > 180) angle -= 360;
        while (angle < -180) angle += 360;
        return angle;
    }

    public static int getNormalizedAngleGap(int angle1, int angle2) {
        // gap from angle2 to angle1, brought into the 0 - 360 range

        int gap = angle1 - angle2;

        while (gap < 0) gap += 360;
        while (gap > 360) gap -= 360;

        return gap;
    }

}
