/*
 * Projects a location onto a polyline path to find the nearest point on it, then measures the
 * distance left along the path from that point. The constructor scans every segment and compares
 * three candidates: the projected point and both segment ends. It records the winning point
 * together with the index of the next path vertex after it. distanceRemainingOnPath then walks
 * from that point through the remaining vertices, so it depends on the location, nextPathIndex and
 * path that the constructor set.
 */
package bike.smarthalo.app.models;

import android.location.Location;

import java.util.ArrayList;

/**
 * An object for determining where a location projects onto a path
 */

public class ClosestPathLocation {
    public Location location; // The location of closest point
    /**
     * Index of the first path vertex still ahead of location; distanceRemainingOnPath starts
     * summing from here.
     */
    public int nextPathIndex; // How far along the previous location lies on the path
    public ArrayList<SHLatLng> path; // The path that this location lies on

    /*
    For each segment of the path:
    1. get point
    2. get on segment line
    3. if not on segment line, get on ends of segment line
     */

    public ClosestPathLocation(Location location, ArrayList<SHLatLng> path) {
        this.path = path;

        // With fewer than two vertices there is no segment to project onto, so the input location
        // itself is kept and index 0 is used.
        if (this.path == null || this.path.size() < 2) {
            this.location = location;
            this.nextPathIndex = 0;
        } else if (path != null) {
            // Seeds the best candidate with the first vertex so that dmin starts finite;
            // nextPathIndex keeps its default of 0, which matches that vertex.
            this.location = path.get(0).getLocation();
            double dmin = location.distanceTo(this.location);

            for (int i = 0; i < path.size() - 1; i++) {
                SHLatLng s0 = path.get(i);
                SHLatLng s1 = path.get(i + 1);
                Location origin = s0.getLocation();
                Location destination = s1.getLocation();

                Location a = locationFromAPoint(location, s0, s1);
                double da = location.distanceTo(a);
                double dsh0 = location.distanceTo(origin);
                double dsh1 = location.distanceTo(destination);

                // dmin carries the smallest distance over all segments seen so far, and a segment
                // replaces the stored point only when one of its three candidates equals that
                // running minimum.
                dmin = Math.min(dmin, da);
                dmin = Math.min(dmin, dsh0);
                dmin = Math.min(dmin, dsh1);

                // Ties prefer the projected point, then the start vertex, then the end vertex; a
                // point inside segment i has vertex i + 1 as the next one ahead.
                if (dmin == da) {
                    this.location = a;
                    this.nextPathIndex = i + 1;
                }
                else if(dmin == dsh0) {
                    // The closest point is vertex i itself, so the remaining distance counts from
                    // i, and the first hop adds zero.
                    this.nextPathIndex = i;
                    this.location = origin;
                }
                else if(dmin == dsh1) {
                    this.nextPathIndex = i + 1;
                    this.location = destination;
                }
            }
        }
    }

    /**
     * Sums the hop from the closest point to vertex nextPathIndex, then each vertex-to-vertex hop
     * to the end. Example: on a four-vertex path, a point 10 m before vertex 2 where vertices 2
     * and 3 are 50 m apart gives 10 + 50 = 60 m.
     */
    public double distanceRemainingOnPath() {
        double path_remaining = 0;
        Location previous = this.location;

        for (int i = this.nextPathIndex; i < this.path.size(); i++){
            SHLatLng latlng_i = this.path.get(i);

            Location current = latlng_i.getLocation();
            path_remaining += previous.distanceTo(current);
            previous = current;
        }

        return path_remaining;
    }

    /**
     * Projects b onto segment a0–a1 with longitude as x and latitude as y, so the result is a
     * planar approximation, not a geodesic projection.
     */
    private static Location locationFromAPoint(Location b, SHLatLng a0, SHLatLng a1) {
        double a0x = a0.longitude,
                a0y = a0.latitude,
                a1x = a1.longitude,
                a1y = a1.latitude,
                bx = b.getLongitude(),
                by = b.getLatitude();
        double a_length_squared = (a1x - a0x) * (a1x - a0x) + (a1y - a0y) * (a1y - a0y);
        // t is the dot product of (b − a0) and (a1 − a0) divided by the squared segment length,
        // which is the fraction along the segment where the perpendicular from b lands. Example:
        // a0 = (0,0), a1 = (2,0), b = (1,5) gives t = 2 / 4 = 0.5, so the result is (1,0).
        double t = (a0y - by) * (a0y - a1y) + (a0x - bx) * (a0x - a1x);
        t = t / a_length_squared;
        double outX, outY;
        // t below 0 clamps to a0 and t above 1 clamps to a1, which keeps the result on the
        // segment. A zero-length segment makes t 0/0 = NaN, which no comparison catches, so the
        // explicit equality test returns a0 instead.
        if (t < 0 || (a0x == a1x && a0y == a1y)) {
            outX = a0x;
            outY = a0y;
        } else if (t > 1) {
            outX = a1x;
            outY = a1y;
        } else {
            outX = a0x + t * (a1x - a0x);
            outY = a0y + t * (a1y - a0y);
        }
        // Only longitude and latitude are set; every other Location field keeps its default.
        Location answer = new Location("");
        answer.setLongitude(outX);
        answer.setLatitude(outY);
        return answer;
    }
}
