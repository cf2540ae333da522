// Stand-in for androidgpxparser's TrackPoint (not served): a GPX <trkpt> position. Not the library's code.
package io.ticofab.androidgpxparser.parser.domain;

/**
 * Holds only latitude and longitude, whereas the library's TrackPoint also carries elevation and
 * time.
 */
public class TrackPoint {

    private final Double latitude;
    private final Double longitude;

    public TrackPoint(Double latitude, Double longitude) {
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
