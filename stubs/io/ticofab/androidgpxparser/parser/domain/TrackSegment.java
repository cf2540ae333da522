// Stand-in for androidgpxparser's TrackSegment (not served): a GPX <trkseg> with its points. Not the library's code.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class TrackSegment {

    private final List<TrackPoint> trackPoints;

    public TrackSegment(List<TrackPoint> trackPoints) {
        this.trackPoints = trackPoints;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
