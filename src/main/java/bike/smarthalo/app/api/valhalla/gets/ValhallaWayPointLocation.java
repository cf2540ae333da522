/*
 * One waypoint of a Valhalla route request, serialized by Gson with its matching defaults.
 */
package bike.smarthalo.app.api.valhalla.gets;

import com.google.gson.annotations.SerializedName;

public class ValhallaWayPointLocation {
    public double lat;
    public double lon;
    /**
     * Boxed, so the two-argument constructor leaves it null, and Gson's default setting then omits
     * the heading key entirely.
     */
    public Integer heading; // in degree. must be between 0 and 360
    @SerializedName("heading_tolerance")
    public int headingTolerance = 45;
    @SerializedName("minimum_reachability")
    public int minimumReachability = 50;
    public int radius = 0; // in meters

    public ValhallaWayPointLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public ValhallaWayPointLocation(double lat, double lon, Integer heading) {
        this.lat = lat;
        this.lon = lon;
        this.heading = heading;
    }
}
