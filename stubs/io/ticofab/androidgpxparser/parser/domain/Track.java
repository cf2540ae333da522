// Stand-in for androidgpxparser's Track (not served): a GPX <trk> with its segments. Not the library's code.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Track {

    private final List<TrackSegment> trackSegments;

    public Track(List<TrackSegment> trackSegments) {
        this.trackSegments = trackSegments;
    }

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }
}
