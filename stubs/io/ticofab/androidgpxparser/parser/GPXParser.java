// Stand-in for androidgpxparser's GPXParser (not served): a small pull-parser reader of GPX 1.0/1.1 that collects
// waypoints (<wpt>) and tracks (<trk>/<trkseg>/<trkpt>) with their lat/lon attributes. Not the library's code.
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);

        List<WayPoint> wayPoints = new ArrayList<>();
        List<Track> tracks = new ArrayList<>();
        List<TrackSegment> segments = null;
        List<TrackPoint> points = null;

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // Only wpt, trk, trkseg and trkpt are read, and only their lat and lon attributes;
                // the library's parser also reads elevation, time, names, routes and metadata,
                // which this stub skips.
                switch (parser.getName()) {
                    case "wpt":
                        wayPoints.add(new WayPoint(attribute(parser, "lat"), attribute(parser, "lon")));
                        break;
                    case "trk":
                        segments = new ArrayList<>();
                        break;
                    case "trkseg":
                        points = new ArrayList<>();
                        break;
                    case "trkpt":
                        if (points == null) {
                            throw new XmlPullParserException("<trkpt> outside <trkseg>", parser, null);
                        }
                        points.add(new TrackPoint(attribute(parser, "lat"), attribute(parser, "lon")));
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("trkseg".equals(parser.getName()) && segments != null) {
                    segments.add(new TrackSegment(points));
                    points = null;
                } else if ("trk".equals(parser.getName()) && segments != null) {
                    tracks.add(new Track(segments));
                    segments = null;
                }
            }
        }
        return new Gpx(wayPoints, tracks);
    }

    private static Double attribute(XmlPullParser parser, String name) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            throw new XmlPullParserException("<" + parser.getName() + "> without " + name, parser, null);
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("bad " + name + ": " + value, parser, e);
        }
    }
}
