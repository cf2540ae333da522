// Stand-in for androidgpxparser's Gpx (not served): the waypoints and tracks read from one GPX document.
// Not the library's code.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

/**
 * Holds only waypoints and tracks; the library's Gpx also exposes routes and metadata.
 */
public class Gpx {

    private final List<WayPoint> wayPoints;
    private final List<Track> tracks;

    public Gpx(List<WayPoint> wayPoints, List<Track> tracks) {
        this.wayPoints = wayPoints;
        this.tracks = tracks;
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
