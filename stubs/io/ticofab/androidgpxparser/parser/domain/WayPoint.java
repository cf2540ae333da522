// Stand-in for androidgpxparser's WayPoint (not served): a GPX <wpt> position. Not the library's code.
package io.ticofab.androidgpxparser.parser.domain;

/**
 * Holds only latitude and longitude, whereas the library's WayPoint also carries elevation and
 * time.
 */
public class WayPoint {

    private final Double latitude;
    private final Double longitude;

    public WayPoint(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
