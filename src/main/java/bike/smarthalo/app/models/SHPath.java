/*
 * Holds the points of a path and the bearings before and after a maneuver. It gives the turn
 * angle, the first point and the summed distance along the points. The first point and the
 * distance both call path.get(0), so they throw on an empty path.
 */
package bike.smarthalo.app.models;

import android.location.Location;

import java.util.ArrayList;

public class SHPath {

    public ArrayList<SHLatLng> path = new ArrayList<>();

    public int beforeAngle;
    public int afterAngle;

    public ArrayList<Integer> getPathAngle(){
        ArrayList<Integer> bearingPath = new ArrayList<>();
        // Wraps the difference into the range -180 to 180: before 350 and after 10 give -340, plus
        // 360 gives a 20-degree turn. The list always holds this one value.
        float bearingValue = afterAngle - beforeAngle;
        while (bearingValue < -180) {
            bearingValue+=360;
        }
        while (bearingValue > 180) {
            bearingValue-=360;
        }
        bearingPath.add((int)bearingValue);
        return bearingPath;
    }

    public SHLatLng getPathManeuverLocation(){
        return path.get(0);
    }

    /**
     * Sums each point's distance from the previous point.
     */
    public double getPathDistance(){
        double pathDistance = 0;
        // The first pass measures point 0 to itself and adds zero, so the sum covers each pair of
        // neighbouring points.
        Location latestLocation = path.get(0).getLocation();
        for (SHLatLng latLng : path) {

            pathDistance += latestLocation.distanceTo(latLng.getLocation());
            latestLocation = latLng.getLocation();
        }
        return pathDistance;
    }
}
