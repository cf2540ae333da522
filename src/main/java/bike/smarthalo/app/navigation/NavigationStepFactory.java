/*
 * Turns routing output into ordered lists of NavigationStep objects for the bike navigation
 * screens, from three sources: Valhalla maneuvers with their decoded shape, a straight line from
 * the rider to a destination, or a parsed GPX file. For Valhalla, each maneuver's slice of the
 * shared shape list becomes one or more steps: a roundabout absorbs the maneuver that follows it,
 * and a plain maneuver is cut wherever the path switches between footway or steps and other
 * ground. Finer splits come from StepCreationHelper.checkForPathSplits, which is also what cuts a
 * GPX point list into steps. In every builder the last step carries the DESTINATION type, and
 * route duration is distance divided by ESTIMATED_SPEED.
 */
package bike.smarthalo.app.navigation;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import bike.smarthalo.app.R;
import bike.smarthalo.app.api.valhalla.responses.ValhallaManeuver;
import bike.smarthalo.app.helpers.DirectionHelper;
import bike.smarthalo.app.helpers.StepCreationHelper;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHPath;
import bike.smarthalo.app.models.Valhalla.ValhallaTurnTypes;
import bike.smarthalo.app.models.Valhalla.ValhallaUseTypes;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NavigationStepFactory {

    private static final String TAG = "NavigationStepFactory" ;

    /**
     * Divisor for route durations: a route distance of 1000 gives Math.round(1000 / 4.166667) =
     * 240.
     */
    static private final float ESTIMATED_SPEED = 4.166667F;

    private static final boolean IS_USING_ANGLES_FOR_ANIMATION = true;

    /**
     * Maps a maneuver type string to a step type, ignoring case: "arrive", "depart" and the
     * roundabout or rotary names map directly. Any other string is STANDARD, unless
     * isMustValidateUTurn is set and the heading change falls strictly between 170 and 190
     * degrees, which gives UTURN.
     */
    private static NavigationStep.StepType getStepType(String type_trip_direction, int trip_direction, int trip_direction_from, boolean isMustValidateUTurn) {

        if (type_trip_direction.equalsIgnoreCase("arrive")) {
            return NavigationStep.StepType.DESTINATION;
        } else if (type_trip_direction.equalsIgnoreCase("depart")) {
            return NavigationStep.StepType.DEPART;
        } else if (type_trip_direction.equalsIgnoreCase("roundabout") || type_trip_direction.equalsIgnoreCase("roundabout turn") || type_trip_direction.equalsIgnoreCase("rotary")) {
            return NavigationStep.StepType.ROUNDABOUT;
        } else {
            if (isMustValidateUTurn) {
                // Outgoing minus incoming heading, moved into 0..359 when negative; for example 10
                // - 190 = -180 becomes 180, which is inside the 170 to 190 window.
                int turnAngle = trip_direction - trip_direction_from;
                if (turnAngle < 0) turnAngle += 360;
                if (turnAngle > 360) turnAngle -= 360;
                if (turnAngle > 170 && turnAngle < 190) {
                    return NavigationStep.StepType.UTURN;
                } else {
                    return NavigationStep.StepType.STANDARD;
                }
            } else {
                return NavigationStep.StepType.STANDARD;
            }
        }
    }

    /**
     * return an array of normalized angle gap (back to front). The front movement is always 0 :
     * (0 = exact front movement, 90 = right, 180 or -180 = perfect u-turn, -90 = left)
     *
     * @param trip_direction      the angle between north and user will&going head
     * @param trip_direction_from the angle between north and user came from
     * @return the array of angles (representing the waypoints of the path)
     */
    private static ArrayList<Integer> getStepAngle(int trip_direction, int trip_direction_from) {
        // Incoming minus outgoing heading, first moved into 0..359 and then into -179..180. For
        // example from 270 and to 0 gives 270, then -90; from 0 and to 90 gives -90 + 360 = 270,
        // then -90 as well.
        int turnAngle = trip_direction_from - trip_direction;
        if (turnAngle < 0) turnAngle += 360;
        if (turnAngle > 360) turnAngle -= 360;
        if (turnAngle > 180) turnAngle -= 360;
        return new ArrayList<>(Collections.singletonList(turnAngle));
    }

    /**
     * Walks the maneuvers in order and relies on their begin and end shape indexes pointing into
     * shapeList. The loop index is advanced a second time inside the roundabout branch, so a
     * roundabout maneuver must be followed by another maneuver or the get call throws.
     */
    public static ArrayList<NavigationStep> createValhallaNavigationSteps(List<ValhallaManeuver> maneuverList, List<SHLatLng> shapeList, Context context) {
        ArrayList<NavigationStep> response = new ArrayList<>();

        // With no shape points there is nothing to index, so an empty list is returned before any
        // maneuver is read.
        if (shapeList.isEmpty()) return response;

        for (int i = 0; i < maneuverList.size(); i++) {
            ValhallaManeuver maneuver = maneuverList.get(i);
            NavigationStep tempStep;

            String instruction = maneuver.getInstruction();
            // The maneuver distance is passed through float and multiplied by 1000, so 1.25
            // becomes 1250.0.
            Double distance = ((double) maneuver.getDistance().floatValue()) * 1000.0;
            ArrayList<SHLatLng> stepLocations = new ArrayList<>();
            NavigationStep.StepType stepType;

            int beforeAngle, afterAngle = 0;

            int beginShapeIndex = maneuver.getBeginShapeIndex();
            // The incoming bearing is the shape segment ending at the maneuver's first point; it
            // stays 0 for the first emitted step or a maneuver starting at shape index 0.
            if (!response.isEmpty() && beginShapeIndex != 0) {
                beforeAngle = DirectionHelper.calculateBearing(shapeList.get(beginShapeIndex - 1), shapeList.get(beginShapeIndex)).intValue();
            } else {
                beforeAngle = 0;
            }
            ArrayList<Integer> angles = new ArrayList<>();

            SHLatLng direction = null;
            // Special case of roundabout
            if (maneuver.getRoundaboutExitCount() != null) {
                // Roundabout maneuvers collect their shape points from begin to end, both
                // inclusive.
                for (int j = beginShapeIndex; j <= maneuver.getEndShapeIndex() ; j++) {
                    stepLocations.add(shapeList.get(j));
                }
                // Unless this maneuver is the roundabout entry itself, an extra DEPART step is
                // emitted first, with no angles and zero distance, at the roundabout's first
                // point.
                if (maneuver.getType() != ValhallaTurnTypes.kRoundaboutEnter.getType()) {
                    ArrayList<Integer> departAngles = new ArrayList<>();
                    tempStep = new NavigationStep(NavigationStep.StepType.DEPART, departAngles, 0, 0, stepLocations.get(0), null,  NavigationStep.TransportationMode.CYCLING, instruction, new ArrayList<>(Collections.singletonList(stepLocations.get(0))), 0.0);
                    response.add(tempStep);
                }

                // The next maneuver is consumed here so the exit leg is merged into this
                // roundabout step instead of becoming a step of its own.
                i++;
                ValhallaManeuver nextManeuver = maneuverList.get(i);
                // When the exit leg is the arrival, the step becomes a DESTINATION with a single 0
                // angle and keeps only the roundabout's own points.
                if ((nextManeuver.getType().intValue() == ValhallaTurnTypes.kDestination.getType())) {
                    stepType = NavigationStep.StepType.DESTINATION;
                    angles.add(0);
                } else {
                    int destinationBeginShapeIndex = nextManeuver.getBeginShapeIndex();
                    // The exit leg's points are appended starting one past its begin index, so its
                    // first point is not added a second time.
                    for (int j = destinationBeginShapeIndex + 1; j <= nextManeuver.getEndShapeIndex(); j++) {
                        stepLocations.add(shapeList.get(j));
                    }

                    if (maneuver.getIsCounterClockwise()) {
                        stepType = NavigationStep.StepType.ROUNDABOUT_COUNTERCLOCKWISE;
                    } else {
                        stepType = NavigationStep.StepType.ROUNDABOUT_CLOCKWISE;
                    }
                    // The bearing below needs the point after the exit's begin index; if that
                    // point does not exist, the whole result is dropped and an empty list is
                    // returned.
                    if (destinationBeginShapeIndex > shapeList.size() - 2) {
                        return new ArrayList<>();
                    }
                    afterAngle = DirectionHelper.calculateBearing(shapeList.get(destinationBeginShapeIndex), shapeList.get(destinationBeginShapeIndex + 1));
                    angles.add(0);
                    // Angle list is 0 for the entry followed by the exit angles. For a
                    // counterclockwise roundabout each value becomes 360 minus itself, so [0, 90,
                    // 180, 270] turns into [360, 270, 180, 90].
                    angles.addAll(maneuver.getRoundaboutExitAngles());
                    if (stepType == NavigationStep.StepType.ROUNDABOUT_COUNTERCLOCKWISE) {
                        for (int j = 0; j < angles.size(); j++) {
                            angles.set(j, 360 - angles.get(j));
                        }
                    }
                    // The chosen exit is moved to the end of the list: with exit count 2, [0, 90,
                    // 180, 270] becomes [0, 90, 270, 180]. Only when the count is a valid index is
                    // the exit's first point stored as the step direction; otherwise direction
                    // stays null.
                    if (maneuver.getRoundaboutExitCount() < angles.size()) {
                        int angle = angles.get(maneuver.getRoundaboutExitCount());
                        angles.remove((int) maneuver.getRoundaboutExitCount() );
                        angles.add(angle);
                        direction = shapeList.get(destinationBeginShapeIndex);
                    }
                }

                tempStep = new NavigationStep(stepType, angles, beforeAngle, afterAngle, stepLocations.get(0), direction, NavigationStep.TransportationMode.CYCLING, instruction, stepLocations, distance);
                response.add(tempStep);
            } else {
                NavigationStep.TransportationMode transportationMode;
                List<Integer> beginAndStopShapeIndexes = new ArrayList<>();
                beginAndStopShapeIndexes.add(beginShapeIndex);
                beginAndStopShapeIndexes.add(maneuver.getEndShapeIndex());
                boolean firstPart = true;
                // The starting mode comes from the use of the maneuver's first shape point:
                // footway or steps means CAUTION, anything else, including null, means CYCLING.
                ValhallaUseTypes use = shapeList.get(beginShapeIndex).use;
                if (use == ValhallaUseTypes.Footway || use == ValhallaUseTypes.Steps) {
                    transportationMode = NavigationStep.TransportationMode.CAUTION;
                } else {
                    transportationMode = NavigationStep.TransportationMode.CYCLING;
                }
                // Splits the maneuver wherever the use switches between footway or steps and other
                // ground. The point where the switch happens ends the emitted part and also starts
                // the next one, and points whose use is null never cause a switch.
                for (int j = beginShapeIndex; j < maneuver.getEndShapeIndex(); j++) {
                    SHLatLng shLatLng = shapeList.get(j);
                    stepLocations.add(shLatLng);
                    // Every emitted part is built from the maneuver's begin and end indexes and
                    // its full distance, so all parts of one maneuver share the same angles and
                    // distance value.
                    if (transportationMode == NavigationStep.TransportationMode.CYCLING && shLatLng.use != null && (shLatLng.use == ValhallaUseTypes.Footway || shLatLng.use == ValhallaUseTypes.Steps)) {
                        if (!firstPart) {
                            instruction = context.getString(R.string.navigation_injected_continue);
                        }
                        NavigationStep step = createNavigationStep(response.isEmpty(), shapeList, beginAndStopShapeIndexes, stepLocations, transportationMode, instruction, distance);
                        response.add(step);
                        // The next part restarts from the switch point so consecutive parts join
                        // without a gap.
                        stepLocations = new ArrayList<>(Collections.singletonList(shLatLng));
                        transportationMode = NavigationStep.TransportationMode.CAUTION;
                        firstPart = false;
                    } else if (transportationMode == NavigationStep.TransportationMode.CAUTION && shLatLng.use != null && shLatLng.use != ValhallaUseTypes.Footway && shLatLng.use != ValhallaUseTypes.Steps) {
                        if (!firstPart) {
                            instruction = context.getString(R.string.navigation_injected_continue);
                        }
                        NavigationStep step = createNavigationStep(response.isEmpty(), shapeList, beginAndStopShapeIndexes, stepLocations, transportationMode, instruction, distance);
                        response.add(step);
                        stepLocations = new ArrayList<>(Collections.singletonList(shLatLng));
                        transportationMode = NavigationStep.TransportationMode.CYCLING;
                        firstPart = false;
                    }
                }
                // The end point is added here because the loop stops one short of the end index.
                stepLocations.add(shapeList.get(maneuver.getEndShapeIndex()));

                // Only the first part keeps the routing engine's instruction; any later part gets
                // the injected continue text.
                if (!firstPart) {
                    instruction = context.getString(R.string.navigation_injected_continue);
                }

                NavigationStep step = createNavigationStep(response.isEmpty(), shapeList, beginAndStopShapeIndexes, stepLocations, transportationMode, instruction, distance);

                // check if lines crosses then add the steps created and add by the function
                ArrayList<NavigationStep> checkSteps = checkForStepWithinStep(step, context);
                // An empty result from checkForStepWithinStep means no split was found, and the
                // unchanged step is kept; otherwise the split pieces replace it, the first being
                // this step with a shortened path.
                if (checkSteps.size() == 0) {
                    response.add(step);
                } else {
                    response.addAll(checkSteps);
                }
            }
        }
        // Whatever the last produced step was, it is retyped as DESTINATION. At least one step
        // must exist here, so an empty maneuver list with a non-empty shape makes get(-1) throw.
        response.get(response.size() - 1).setStepType(NavigationStep.StepType.DESTINATION);
        return response;
    }



    /**
     * Builds a DEPART step when isDepart is set and a STANDARD step otherwise. Headings are only
     * computed for a non-depart step whose begin index is above 0; in every other case both stay 0
     * and the single angle is the normalized gap of 0 and 0.
     */
    public static NavigationStep createNavigationStep(boolean isDepart, List<SHLatLng> shapeList, List<Integer> beginAndStopShapeIndexes, ArrayList<SHLatLng> stepLocations, NavigationStep.TransportationMode transportationMode, String instruction, double distance) {
        int afterAngle = 0;
        int beforeAngle = 0;

        // The incoming heading uses the shape point just before the begin index, so index 0 has no
        // predecessor and is skipped.
        if (!isDepart && beginAndStopShapeIndexes.get(0) > 0) {
            Location prevLocation = shapeList.get(beginAndStopShapeIndexes.get(0) - 1).getLocation();
            Location currentLocation = shapeList.get(beginAndStopShapeIndexes.get(0)).getLocation();
            // The outgoing heading points from the begin point to the point at the end index, not
            // to the next shape point, and each bearingTo result is truncated to an int.
            Location nextLocation = shapeList.get(beginAndStopShapeIndexes.get(1)).getLocation();

            beforeAngle = (int) prevLocation.bearingTo(currentLocation);
            afterAngle = (int) currentLocation.bearingTo(nextLocation);
        }

        NavigationStep tempStep = new NavigationStep(  isDepart ? NavigationStep.StepType.DEPART :  NavigationStep.StepType.STANDARD,
                new ArrayList<>(Collections.singletonList(DirectionHelper.getNormalizedAngleGap(afterAngle, beforeAngle))),
                beforeAngle,
                afterAngle,
                stepLocations.get(0),
                null,
                transportationMode,
                instruction,
                stepLocations,
                distance);

        return tempStep;
    }

    /**
     * Asks StepCreationHelper to cut the step's path and turns each extra piece into its own
     * STANDARD step in the same transport mode. An empty return means the caller should keep the
     * original step.
     */
    private static ArrayList<NavigationStep> checkForStepWithinStep(NavigationStep step, Context context) {
        ArrayList<NavigationStep> steps = new ArrayList<>();
        final ArrayList<SHLatLng> stepPath = step.getFollowingPath();
        // A path of fewer than two points is not split.
        if (stepPath.size() < 2) return steps;

        final ArrayList<SHPath> pathArray = StepCreationHelper.checkForPathSplits(stepPath, StepCreationHelper.MINIMUM_DISTANCE_REQUIRED_PER_PATH);
        if (pathArray.size() == 0) return steps;

        // The given step is changed in place: its path is shortened to the first piece before it
        // is placed first in the result.
        step.setFollowingPath(pathArray.get(0).path);
        steps.add(step);
        for (int i = 1; i < pathArray.size(); i++) {
            // The instruction depends on the first angle of each later piece: 45 or more gives the
            // right-turn text, and any smaller value, including 0, gives the left-turn text.
            String instruction = context.getString(( pathArray.get(i).getPathAngle().get(0) >= 45 ?
                    R.string.navigation_injected_upcoming_right_turn :
                    R.string.navigation_injected_upcoming_left_turn));

            NavigationStep tempStep = new NavigationStep(NavigationStep.StepType.STANDARD,
                    pathArray.get(i).getPathAngle(),
                    pathArray.get(i).beforeAngle,
                    pathArray.get(i).afterAngle,
                    pathArray.get(i).getPathManeuverLocation(),
                    null,
                    step.getMode(),
                    instruction,
                    pathArray.get(i).path,
                    pathArray.get(i).getPathDistance());
            steps.add(tempStep);
        }
        return steps;
    }


    /**
     * This function create a proposal for a path from current position to user destination
     * the path can be wrong and just here for mapping display
     * @param currentLocation user current position
     * @param destination user destination
     * @param context to retrieve string resource
     */
    public static NavigationRoute createNavigationRouteFromStartAndEnd(final Location currentLocation, SHLocation destination, Context context, float distance) {
        // Builds a two-step route, DEPART then DESTINATION, along the straight segment from the
        // current fix to the destination.
        NavigationRoute navigationRoute = new NavigationRoute();
        // The DEPART step's own distance is the length of this two-point segment, measured between
        // the SHLatLng locations.
        ArrayList<SHLatLng> path = new ArrayList<>(Arrays.asList(
                SHLatLng.buildSHLatLng(currentLocation),
                destination.getSHLatLng()
        ));

        String instruction = context.getString(R.string.navigation_injected_as_the_crow_flies);
        NavigationStep firstStep = new NavigationStep(  NavigationStep.StepType.DEPART,
                new ArrayList<>(),
                0,
                0,
                SHLatLng.buildSHLatLng(currentLocation),
                null,
                NavigationStep.TransportationMode.CYCLING,
                instruction,
                path,
                ((double) path.get(0).getLocation().distanceTo(path.get(path.size() - 1).getLocation())));
        // The first distance is measured against destination.getLocation() rather than the
        // SHLatLng used in the path.
        firstStep.setFirstDistance(currentLocation.distanceTo(destination.getLocation()));

        // The DESTINATION step has an empty path and zero distance, so it only marks the end
        // point.
        instruction = context.getString(R.string.navigation_injected_arrival);
        NavigationStep finalStep = new NavigationStep(NavigationStep.StepType.DESTINATION,
                new ArrayList<>(),
                0,
                0,
                destination.getSHLatLng(),
                null,
                NavigationStep.TransportationMode.CYCLING,
                instruction,
                new ArrayList<>(),
                0.0);

        ArrayList<NavigationStep> steps = new ArrayList<>();
        steps.add(firstStep);
        steps.add(finalStep);
        navigationRoute.setSteps(steps);
        navigationRoute.setDestination(destination);
        // Route distance is the caller's value, not the segment length measured above, and the
        // duration is derived from it.
        navigationRoute.setDistance(distance);
        navigationRoute.setDuration(Math.round(navigationRoute.getDistance() / ESTIMATED_SPEED));
        navigationRoute.setDescription(context.getString(R.string.navigation_injected_as_the_crow_flies));

        return navigationRoute;
    }



    /**
     * A GPX with no usable points gives a route with an empty step list and no destination, mode,
     * distance, duration or description set.
     */
    public static NavigationRoute createNavigationRouteFromGPX(Gpx gpx, Context context) {
        ArrayList<NavigationStep> steps = createStepsFromGPX(gpx, context);
        NavigationRoute navigationRoute = new NavigationRoute();
        navigationRoute.setSteps(steps);
        if (steps.size() > 0) {
            NavigationStep step = steps.get(steps.size() - 1);
            // The destination is the last point of the last step, which is the DESTINATION step
            // appended by createStepsFromGPX.
            navigationRoute.setDestination(step.getFollowingPath().get(step.getFollowingPath().size() - 1).getSHLocation());
            navigationRoute.setMode(NavigationMode.AsTheCrowFliesGPS);
            navigationRoute.setDistance(getGPXTotalDistance(gpx));
            navigationRoute.setDuration(Math.round(navigationRoute.getDistance() / ESTIMATED_SPEED));
            navigationRoute.setDescription(context.getString(R.string.navigation_injected_departure));
        }
        return navigationRoute;
    }

    /**
     * All waypoints come first, then every track point in track and segment order, and the whole
     * list is cut into paths with the GPX minimum path distance.
     */
    private static ArrayList<NavigationStep> createStepsFromGPX(Gpx gpx, Context context) {

        final ArrayList<SHLatLng> SHLatLngs = new ArrayList<>();

        for (WayPoint wayPoint : gpx.getWayPoints()) {
            SHLatLngs.add(SHLatLng.buildSHLatLng(wayPoint.getLatitude().doubleValue(), wayPoint.getLongitude().doubleValue()));
        }

        if (gpx.getTracks().size() > 0) {
            for (Track track : gpx.getTracks()) {
                for (TrackSegment trackSegment : track.getTrackSegments()) {
                    for (TrackPoint trackPoint : trackSegment.getTrackPoints()) {
                        SHLatLngs.add(SHLatLng.buildSHLatLng(trackPoint.getLatitude().doubleValue(), trackPoint.getLongitude().doubleValue()));
                    }
                }
            }
        }

        // Each path becomes a STANDARD step whose instruction comes from its first angle and whose
        // first distance is the summed length of its points.
        final ArrayList<SHPath> pathArray = StepCreationHelper.checkForPathSplits(SHLatLngs, StepCreationHelper.MINIMUM_DISTANCE_REQUIRED_PER_PATH_WITH_GPX);
        ArrayList<NavigationStep> steps = new ArrayList<>();

        for (SHPath shPath : pathArray) {
            NavigationStep tempStep = new NavigationStep(NavigationStep.StepType.STANDARD,
                    shPath.getPathAngle(),
                    shPath.beforeAngle,
                    shPath.afterAngle,
                    shPath.getPathManeuverLocation(),
                    null,
                    NavigationStep.TransportationMode.CYCLING,
                    getStepDescription(shPath.getPathAngle().get(0), context),
                    shPath.path,
                    shPath.getPathDistance());
            tempStep.setFirstDistance(getDistanceOfPath(shPath.path));
            steps.add(tempStep);
        }
        // Afterwards the first step is retyped DEPART with the departure text. When only one path
        // exists, that same step is both the departure and the last path.
        if (steps.size() > 0) {
            NavigationStep tempStep = steps.get(0);
            tempStep.setStepType(NavigationStep.StepType.DEPART);
            tempStep.setInstruction(context.getString(R.string.navigation_injected_departure));

            // A DESTINATION step is appended at the final point of the last path, with that point
            // as its only path point and the last step's heading before.
            tempStep = steps.get(steps.size() - 1);
            ArrayList<SHLatLng> shLatLng = new ArrayList<>(Collections.singletonList(tempStep.getFollowingPath().get(tempStep.getFollowingPath().size() - 1)));
            tempStep = new NavigationStep(NavigationStep.StepType.DESTINATION,
                    new ArrayList<>(),
                    tempStep.getHeadingBefore(),
                    0,
                    shLatLng.get(0),
                    null,
                    NavigationStep.TransportationMode.CYCLING,
                    context.getString(R.string.navigation_injected_arrival),
                    shLatLng,
                    0.0);
            steps.add(tempStep);
        }
        return steps;
    }


    /**
     * Chooses the turn text from a signed angle: 45 or more is right, -45 or less is left, and
     * anything in between is straight. For example 30 gives straight and -60 gives left.
     */
    public static String getStepDescription(int angle, @NonNull Context context) {
        return context.getString( (angle >= 45 ? R.string.navigation_injected_upcoming_right_turn :
                (angle*-1 >= 45 ? R.string.navigation_injected_upcoming_left_turn :
                        R.string.navigation_injected_upcoming_continue_straight)));
    }

    /**
     * Sums the distances between consecutive points. The first iteration measures the first point
     * against itself and adds 0, and an empty list throws at get(0).
     */
    static private float getDistanceOfPath(ArrayList<SHLatLng> shLatLngPath) {
        Location prevLocation = shLatLngPath.get(0).getLocation();
        float res = 0;
        for (SHLatLng shLatLng : shLatLngPath) {
            Location nextLocation = shLatLng.getLocation();
            res += prevLocation.distanceTo(nextLocation);
            prevLocation = nextLocation;
        }
        return res;
    }

    /**
     * Adds up two separate chains, one through the waypoints and one through all track points,
     * without the gap from the last waypoint to the first track point that createStepsFromGPX puts
     * between them.
     */
    private static float getGPXTotalDistance(Gpx gpx) {
        Location prevLocation;
        float res = 0;

        // The waypoint chain starts at the first waypoint, so its first leg has length 0.
        if (gpx.getWayPoints().size() > 0) {
            prevLocation = new Location("");
            final WayPoint startWaypoint = (gpx.getWayPoints()).get(0);
            prevLocation.setLatitude(startWaypoint.getLatitude());
            prevLocation.setLongitude(startWaypoint.getLongitude());

            for (WayPoint wayPoint : gpx.getWayPoints()) {
                final Location location = new Location("");
                location.setLatitude(wayPoint.getLatitude());
                location.setLongitude(wayPoint.getLongitude());
                res += prevLocation.distanceTo(location);
                prevLocation = location;

            }
        }

        // The track chain starts at the first point of the first segment of the first track; that
        // track needs at least one segment with at least one point, or get(0) throws.
        if (gpx.getTracks().size() > 0) {
            prevLocation = new Location("");
            Track track = (gpx.getTracks()).get(0);
            final TrackSegment trackSegment = (track.getTrackSegments()).get(0);
            final TrackPoint trackPoint = (trackSegment.getTrackPoints()).get(0);
            prevLocation.setLatitude(trackPoint.getLatitude());
            prevLocation.setLongitude(trackPoint.getLongitude());

            // The previous location carries over between segments and tracks, so the jump from one
            // segment's last point to the next segment's first point is counted too.
            for (Track trackElement : gpx.getTracks()) {
                for (TrackSegment trackSegmentElement : trackElement.getTrackSegments()) {
                    for (TrackPoint pointElement : trackSegmentElement.getTrackPoints()) {
                        final Location location = new Location("");
                        location.setLatitude(pointElement.getLatitude());
                        location.setLongitude(pointElement.getLongitude());
                        res += prevLocation.distanceTo(location);
                        prevLocation = location;
                    }
                }
            }
        }

        return res;
    }
}
