/*
 * Turns routing data into navigation geometry. It decodes an encoded polyline into points, copies
 * per-range road properties onto each point, derives a roundabout's turn sense, exit and arrow
 * angles from its points, and splits a point list into paths at sharp corners. injectProperties
 * expects the points in the order that the property ranges index, as parseEncodedPolyline returns
 * them. checkForPathSplits collects the paths and hands each later one to createNewPath, which
 * sets its entry and exit bearings from the previous path. Distances and bearings come from
 * Location.distanceTo and bearingTo, in meters and degrees.
 */
package bike.smarthalo.app.helpers;

import android.location.Location;

import bike.smarthalo.app.api.valhalla.responses.ValhallaProperties;
import bike.smarthalo.app.api.valhalla.responses.ValhallaProperty;
import bike.smarthalo.app.models.NavigationStep.StepType;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHPath;
import bike.smarthalo.app.models.SHRoundabout;
import bike.smarthalo.app.models.SHRoundaboutCurvature;
import bike.smarthalo.app.models.Valhalla.ValhallaCycleLaneTypes;
import bike.smarthalo.app.models.Valhalla.ValhallaSurfaceTypes;
import bike.smarthalo.app.models.Valhalla.ValhallaUseTypes;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class StepCreationHelper {

    private static final String TAG = "StepCreationHelper";
    public static final double MINIMUM_DISTANCE_REQUIRED_PER_PATH = 3.0;
    public static final double MINIMUM_DISTANCE_REQUIRED_PER_PATH_WITH_GPX = 2.0;
    /**
     * Threshold in degrees that checkForPathSplits compares with the absolute bearing change at a
     * corner.
     */
    public static final int MINIMUM_ANGLE_TO_SPLIT_STEPS = 45;

    /*This method will create a list of lat lon pairs of routes give the
    encoded polyline, as well as the precision to decode as integer and return
    the list as List<SHLatLng>*/
    public static List<SHLatLng> parseEncodedPolyline(String encoded, int precision) {
        List<SHLatLng> routeMap = new ArrayList<>();
        // Precision 6 gives a scale of 0.000001, so an accumulated integer 45500000 becomes 45.5
        // degrees.
        double finalPrecision = 1.0d / Math.pow(10.0d, (double) precision);
        double latCoord;
        double lngCoord;
        int index = 0;
        // Each encoded value is a delta from the previous point, so these running totals carry
        // over from point to point.
        int[] previous = new int[]{0, 0};
        while (index < encoded.length()) {
            int shift = 0;
            int[] current = new int[]{0, 0};
            int i = 0;
            // Pass 0 decodes latitude and pass 1 longitude, so each point consumes exactly two
            // encoded values.
            while (i <= 1) {
                shift = 0;
                byte value = 32;
                // each chunk carries 5 bits; a set continuation bit (32) means more chunks follow
                while (value >= 32) {
                    // Characters are offset by 63; index is not bounds-checked inside this loop,
                    // so a string that ends mid-value throws StringIndexOutOfBoundsException.
                    value = (byte) (encoded.charAt(index) - 63);
                    index++;
                    // The first chunk supplies the lowest bits: chunks 1 then 2 give 1 | 2 << 5 =
                    // 65.
                    current[i] = current[i] | (value & 31) << shift;
                    shift += 5;
                }
                // A set low bit marks a negative delta: a raw 3 becomes ~1 = -2 and a raw 1
                // becomes -1, while an even raw value v becomes v / 2.
                if ((current[i] & 1) > 0) {
                    current[i] = previous[i] + (~(current[i] >> 1));
                }
                else {
                    current[i] = previous[i] + (current[i] >> 1);
                }
                previous[i] = current[i];
                i++;
            }
            latCoord = ((double) current[0]) * finalPrecision;
            lngCoord = ((double) current[1]) * finalPrecision;
            routeMap.add(new SHLatLng(latCoord, lngCoord));
        }
        return routeMap;
    }

    /**
     * Moves the range cursor forward once the point index reaches the current range's end minus
     * one, and never past the last range. With ranges ending at 5 and 9, the cursor moves from 0
     * to 1 after point 4, so points 0 to 4 take range 0 and point 5 onward take range 1.
     */
    private static int incrementProperty(int index, int propertyIndex,
                                         ValhallaProperty property) {

        if ((shouldIncrementPropertyIndex(index, property.getIndices()[propertyIndex][1] - 1, propertyIndex, property.getIndices().length - 1))) {
            propertyIndex = propertyIndex + 1;
        }
        return propertyIndex;
    }

    /*This method will inject the properties into the SHLatLng objects of
    the given list and return them in a new list*/
    public static List<SHLatLng> injectProperties(List<SHLatLng> shLatLngs,
                                                  ValhallaProperties properties) {
        // The four cursors move independently because each property has its own range boundaries.
        List<SHLatLng> returnList = new ArrayList<>();
        int useCount = 0, gradeCount = 0,
                surfaceCount = 0, cycleLaneCount = 0;
        int index = 0;
        for (SHLatLng latLngElement : shLatLngs) {

            // Sets fields on the caller's objects, so the returned list holds the same SHLatLng
            // instances, now changed; the first column of the current summary row holds the value.
            latLngElement.use = ValhallaUseTypes.getUseType(properties.getUse().getSummary()[useCount][0]);
            latLngElement.grade = properties.getGrade().getSummary()[gradeCount][0];
            latLngElement.surface = ValhallaSurfaceTypes.getSurfaceType(properties.getSurface().getSummary()[surfaceCount][0]);
            latLngElement.cycleLane = ValhallaCycleLaneTypes.getCycleLaneType(properties.getCycleLane().getSummary()[cycleLaneCount][0]);
            returnList.add(latLngElement);

            // The cursors advance only after the assignments, so the point at a range's last index
            // still gets that range's value.
            useCount = incrementProperty(index, useCount, properties.getUse());
            gradeCount = incrementProperty(index, gradeCount, properties.getGrade());
            surfaceCount = incrementProperty(index, surfaceCount, properties.getSurface());
            cycleLaneCount = incrementProperty(index, cycleLaneCount, properties.getCycleLane());
            ++index;
        }
        return returnList;
    }

    private static boolean shouldIncrementPropertyIndex(int index, int rangeEndIndex,
                                                        int rangeIndex, int lastRangeIndex) {
        // Once the last range is reached, it covers all remaining points.
        return (index >= rangeEndIndex && rangeIndex < lastRangeIndex);
    }

    /**
     * Builds an SHRoundabout from the points around a roundabout: a turn sense from the first
     * bearing change, an exit index and exit bearing from the bends found, and numOfArrows + 1
     * angles stepping from 0 to the summed bend angle. A non-null maxExitNo stops the scan at that
     * bearing index and limits which bends are merged.
     */
    public static SHRoundabout getDerivedRoundabout(List<SHLatLng> shLatLngs, int numOfArrows, Integer maxExitNo) {
        boolean isFirstElement;
        //list of bearings along the roundabout's center line
        ArrayList<Float> bearings = new ArrayList<>();

        //list of distances between points of the center line
        ArrayList<Float> distances = new ArrayList<>();
        StepType stepType = StepType.ROUNDABOUT;
        int exitNumber = 0;
        /*find bearing and distance for all adjacent locations along the roundabout's center line*/
        int exitBearing = 0;
        // Stays -359 when no bend is found or when merging yields -360 or less.
        int arrowDirection = -359;

        // Three or fewer points skip all analysis and give type ROUNDABOUT, exit 0 and angles
        // ending at -359.
        isFirstElement = shLatLngs.size() <= 3;

        if (!isFirstElement) {
            Location location1 = shLatLngs.get(0).getLocation();
            for (int i = 1; i < shLatLngs.size(); i++) {
                //distance between these two points in meters
                Location location2 = shLatLngs.get(i).getLocation();
                Float distance = location1.distanceTo(location2);

                //only add points with >0.5m distance between them
                if (distance > 0.5f) {
                    //bearing from location1 facing location2
                    Float bearing = location1.bearingTo(location2);
                    bearings.add(bearing);
                    distances.add(distance);
                }
                location1 = location2;
            }
            ArrayList<SHRoundaboutCurvature> curvatures = new ArrayList<>();

            // At least two bearings are needed to compare; fewer also returns the defaults with
            // isFirstElement set.
            if (bearings.size() > 1) {
                //turn direction between the first two bearings
                int direction = DirectionHelper.calculateDifferenceBetweenAngles(bearings.get(0).intValue(), bearings.get(1).intValue());

                // A positive difference from DirectionHelper is taken as clockwise.
                stepType = direction > 0 ? StepType.ROUNDABOUT_CLOCKWISE : StepType.ROUNDABOUT_COUNTERCLOCKWISE;

                //distance accumulated since the last change of direction
                float firstTurnDistance = distances.get(0);

                //check for changes in direction of bearings (indicates a bend in the roundabout)
                for (int index = 1; index < bearings.size() - 1; index++) {
                    int bearing = bearings.get(index).intValue();
                    int newDirection = DirectionHelper.calculateDifferenceBetweenAngles(bearing, bearings.get(index + 1).intValue());
                    // Records the current bearing index as the last bend, with the distance
                    // gathered so far.
                    if (maxExitNo != null && index == maxExitNo) {
                        curvatures.add(new SHRoundaboutCurvature(index, bearings.get(index + 1).intValue(), firstTurnDistance));

                        //stop at the requested exit
                        break;
                    }

                    //we found a change of direction in the roundabout's shape
                    // If the new angle is on the same side of the current angle we are ok
                    if (!((newDirection <= 0) == (direction <= 0))) {
                        curvatures.add(new SHRoundaboutCurvature(index, bearings.get(index + 1).intValue(), firstTurnDistance));

                        //reset the distance to the turn
                        firstTurnDistance = 0;
                    }

                    //accumulate the distances from the roundabout start until the next turn
                    firstTurnDistance += distances.get(index);

                    //update the turn direction
                    direction = newDirection;
                }

                // Each bend sums the turn differences from the previous bend's exit index to its
                // own. Each term is weighted by its segment length over the bend's mean segment
                // length: its distance divided by its exit index + 1 minus the previous exit
                // index. For a first bend with exit 2 over 20 m, a 10 degree turn on a 5 m segment
                // adds 10 * 5 / (20 / 3) = 7.5, truncated to 7 by the int sum.
                for (int index = 0; index < curvatures.size(); index++) {
                    int curvatureExitIndex = index > 0 ? curvatures.get(index - 1).exitIndex : 0;
                    int sum = 0;
                    // The second bound keeps the bearing read at curvatureExitIndex + 1 within the
                    // list.
                    while (curvatureExitIndex < curvatures.get(index).exitIndex && curvatureExitIndex < bearings.size() - 1) {
                        int bearing = bearings.get(curvatureExitIndex).intValue();
                        curvatureExitIndex++;
                        sum += DirectionHelper.calculateDifferenceBetweenAngles(bearing, bearings.get(curvatureExitIndex).intValue()) * distances.get(curvatureExitIndex - 1) / (curvatures.get(index).distance / (curvatures.get(index).exitIndex + 1 - (index != 0 ? curvatures.get(index - 1).exitIndex : 0)));
                    }

                    curvatures.get(index).curvature = sum;
                }

                if (curvatures.size() > 0) {
                    SHRoundaboutCurvature firstCurvature = curvatures.get(0);
                    int curvatureAngle = firstCurvature.curvature;
                    exitNumber = firstCurvature.exitIndex;
                    exitBearing = firstCurvature.exitBearing;

                    //merge the following curvatures that bend the same way, up to the requested exit
                    for (int curvatureIndex = 1; curvatureIndex < curvatures.size(); curvatureIndex++) {
                        SHRoundaboutCurvature curvature2 = curvatures.get(curvatureIndex);

                        //both curvatures go the same way?
                        if ((curvatureAngle <= 0) == (curvature2.curvature <= 0)) {
                            //if no maximum exit was requested, or the requested exit is not reached yet
                            if (maxExitNo == null || maxExitNo > curvature2.exitIndex) {
                                curvatureAngle += curvature2.curvature;
                                exitNumber = curvature2.exitIndex;
                                exitBearing = curvature2.exitBearing;
                            }
                        }
                    }

                    // A result at exit index 1 is doubled, so 50 becomes 100.
                    if (exitNumber == 1)
                        curvatureAngle *= 2;

                    // Only the top is clamped to 359; negative sums are bounded only by the -360
                    // check below.
                    if (curvatureAngle >= 360) curvatureAngle = 359;

                    if (curvatureAngle > -360) arrowDirection = curvatureAngle;
                } else {
                    isFirstElement = true;
                }
            } else {
                isFirstElement = true;
            }
        }

        // Integer division spaces the arrows: numOfArrows 3 and direction 100 give 0, 33, 66, 100,
        // while numOfArrows 0 or 1 gives just 0 and the direction.
        ArrayList<Integer> angles = new ArrayList<>();
        angles.add(0);
        for (int i = 1; i < numOfArrows; i++) {
            angles.add(i * arrowDirection / numOfArrows);
        }
        angles.add(arrowDirection);
        return new SHRoundabout(angles, stepType, exitNumber, exitBearing, isFirstElement);
    }

    /**
     * difference1 and difference2 measure the two ways round between the angles, each in 0..359.
     * The method takes the bisector of the shorter arc and adds 180, so the result points away
     * from the narrower gap. For 10 and 100, difference1 is 270 and difference2 is 90, giving 10 +
     * 45 + 180 = 235.
     */
    public static int getConvexNormalAngle(int angle1, int angle2, int testAngle) {
        int difference1 = (angle1 - angle2 < 0) ? (angle1 - angle2 + 360) : (angle1 - angle2);
        int difference2 = angle2 - angle1 < 0 ? (angle2 - angle1 + 360) : (angle2 - angle1);
        int oppositeNormalAngle;
        // Equal differences mean the angles are equal or 180 apart. Both opposite bisectors are
        // tried, and the one closer to testAngle wins, with ties going to the second.
        if (difference1 == difference2) {
            oppositeNormalAngle = angle2 + (difference1) / 2 + 180;
            int normalOppositeAngle = angle1 + difference2 / 2 + 180;
            if (DirectionHelper.getSmallerAngleGap(oppositeNormalAngle, testAngle) >= DirectionHelper.getSmallerAngleGap(normalOppositeAngle, testAngle))
                oppositeNormalAngle = normalOppositeAngle;
        } else {
            oppositeNormalAngle = difference1 < difference2 ?
                    angle2 + (difference1) / 2 + 180 : angle1 + difference2 / 2 + 180;
        }
        // With inputs in 0..359 the raw value stays under 720, so one wrap suffices; exactly 360
        // is returned unchanged.
        return oppositeNormalAngle < 0 ? oppositeNormalAngle + 360 : (oppositeNormalAngle > 360 ? oppositeNormalAngle - 360 : oppositeNormalAngle);
    }

    /**
     * Reports clockwise when angle1 is closer than angle2 to angle + 90, as measured by
     * DirectionHelper.getSmallerAngleGap. For angle 0, angle1 90 and angle2 270, the gaps are 0
     * and 180, so the result is clockwise.
     */
    public static StepType getAngleDirection(int angle, int angle1, int angle2) {
        return DirectionHelper.getSmallerAngleGap(angle + 90, angle1) < DirectionHelper.getSmallerAngleGap(angle + 90, angle2) ?
                StepType.ROUNDABOUT_CLOCKWISE : StepType.ROUNDABOUT_COUNTERCLOCKWISE;
    }

    /**
     * Returns the plain mean of newLocation and every listed location, each term divided by the
     * total count. For latitudes 10 and 20 this gives 5 + 10 = 15. An empty list returns
     * newLocation's coordinates, and only latitude and longitude are set.
     */
    public static Location getAveragedLocation(ArrayList<Location> locations, Location newLocation) {
        double lat = 0, lng = 0;
        int size = locations.size() + 1;

        lat += newLocation.getLatitude() / (double) size;
        lng += newLocation.getLongitude() / (double) size;
        for (Location l : locations) {
            lat += l.getLatitude() / (double) size;
            lng += l.getLongitude() / (double) size;
        }
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /**
     * Splits the positions into separate paths wherever the direction
     * changes by more than MINIMUM_ANGLE_TO_SPLIT_STEPS degrees, only
     * considering points whose neighbours are farther than criticalDistance.
     * A new path starts at the point where the direction changes.
     * Returns an empty list when no split was found.
     */

    public static ArrayList<SHPath> checkForPathSplits(ArrayList<SHLatLng> positions, double criticalDistance) {

        ArrayList<SHPath> pathsToReturn = new ArrayList<>();

        SHPath currentPath = new SHPath();

        // Needs at least two positions; the first two always seed the first path.
        SHLatLng currentLatLng = positions.get(0);
        SHLatLng lastLatLng = positions.get(1);

        currentPath.path.add(currentLatLng);
        currentPath.path.add(lastLatLng);

        // Each pass looks at the corner at position i, between the segment from i - 1 and the
        // segment to i + 1.
        for (int i = 1; i < positions.size() - 1; i++) {

            Location currentLocation = positions.get(i - 1).getLocation();
            Location lastLocation = positions.get(i).getLocation();
            Location nextLastLocation = positions.get(i + 1).getLocation();

            float distanceFromNextLastLocation = lastLocation.distanceTo(nextLastLocation);
            float distanceFromPreviousLocation = lastLocation.distanceTo(currentLocation);

            float prevAngle = currentLocation.bearingTo(lastLocation);
            float nextAngle = lastLocation.bearingTo(nextLastLocation);

            if (distanceFromNextLastLocation > criticalDistance && distanceFromPreviousLocation > criticalDistance) {

                // The bearing difference is folded into -180..180, so 170 followed by -170 gives
                // 20 rather than -340.
                float crossProduct = nextAngle - prevAngle;

                while (crossProduct < -180) crossProduct += 360;
                while (crossProduct > 180) crossProduct -= 360;


                if (Math.abs(crossProduct) > MINIMUM_ANGLE_TO_SPLIT_STEPS) {

                    // The first split stores the points gathered so far with both angles 0, since
                    // no earlier path exists.
                    if (pathsToReturn.size() == 0) {
                        currentPath.beforeAngle = 0;
                        currentPath.afterAngle = 0;
                        pathsToReturn.add(currentPath);
                    } else {
                        createNewPath(pathsToReturn, currentPath);
                    }
                    currentPath = new SHPath();
                    // The corner point was already added as the previous path's last point, so
                    // consecutive paths share it.
                    currentPath.path.add(positions.get(i));
                }
            }
            // Every pass adds the point after the corner, so a path created at a split always
            // holds at least two points before createNewPath reads it.
            currentPath.path.add(positions.get(i + 1));
        }

        // The trailing path needs two points for createNewPath to read its first bearing.
        if (currentPath.path.size() > 1 && pathsToReturn.size() > 0){
            createNewPath(pathsToReturn, currentPath);
        }

        return pathsToReturn;
    }

    /**
     * Sets beforeAngle from the bearing of the previous path's last segment and afterAngle from
     * the bearing of the new path's first segment, both truncated to int degrees. Both paths need
     * at least two points.
     */
    public static void createNewPath(ArrayList<SHPath> pathsToReturn, SHPath currentPath) {
        SHPath lastPath = pathsToReturn.get(pathsToReturn.size() - 1);
        Location lastLocation = lastPath.path.get(lastPath.path.size() - 2).getLocation();
        Location currentLocation = lastPath.path.get(lastPath.path.size() - 1).getLocation();

        float lastAngle = lastLocation.bearingTo(currentLocation);

        Location nextLocation = currentPath.path.get(0).getLocation();
        Location nextInLineLocation = currentPath.path.get(1).getLocation();

        float nextAngle = nextLocation.bearingTo(nextInLineLocation);

        currentPath.beforeAngle = (int) (lastAngle);
        currentPath.afterAngle = (int) (nextAngle);

        pathsToReturn.add(currentPath);
    }
}
