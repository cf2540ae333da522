/*
 * Converts a ride's good locations into GPX XML and reads GPX files back through a third-party
 * reader. Writing builds a DOM tree, then serializes it to the target file with a Transformer.
 * Reading runs on the io scheduler, delivers on the main thread, and turns every failure into a
 * response holding null. One instance keeps its reader and both XML factories across calls.
 */
package bike.smarthalo.app.gpx;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import bike.smarthalo.app.models.GenericResponse;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHRide;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.ticofab.androidgpxparser.parser.domain.Gpx;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.danlew.android.joda.JodaTimeAndroid;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Construct it before reading, because the constructor prepares Joda-Time's Android time-zone
 * data.
 */
public class GPXParser {

    /**
     * Third-party reader used only by getGpxFromFile; this class shares its simple name, so it is
     * referenced by its fully qualified name.
     */
    io.ticofab.androidgpxparser.parser.GPXParser gpxReader = new io.ticofab.androidgpxparser.parser.GPXParser();

    /**
     * The factories are created once per instance; each write takes a fresh DocumentBuilder and
     * Transformer from them.
     */
    private TransformerFactory transformerFactory = TransformerFactory.newInstance();
    private DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

    private Context context;

    public GPXParser(Context context) {
        // The context goes only to JodaTimeAndroid.init, which prepares Joda-Time's Android
        // time-zone data before any parsing.
        JodaTimeAndroid.init(context);
    }

    /**
     * Writes the GPX file from the ride.
     * @param ride SHRide
     * @param file File
     * @throws ParserConfigurationException in case of exception
     * @throws TransformerException in case of exception
     * @throws IOException in case of exception
     */
    public void writeGPXFromRide(SHRide ride, File file)
            throws ParserConfigurationException, TransformerException, IOException {

        final DocumentBuilder builder = builderFactory.newDocumentBuilder();
        // The pattern prints a literal Z, so the formatter must use UTC for that suffix to hold;
        // for example, 0 ms formats as 1970-01-01T00:00:00Z.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Document document = builder.newDocument();

        // The tree nests gpx, then trk, then trkseg, then one trkpt per location, giving a single
        // track with a single segment.
        Element gpxElement = document.createElement("gpx");
        document.appendChild(gpxElement);
            Element trkElement = document.createElement("trk");
            gpxElement.appendChild(trkElement);
                Element trksegElement = document.createElement("trkseg");
                trkElement.appendChild(trksegElement);
                    // Points keep the order of getGoodLocations; an empty list still produces an
                    // empty trkseg.
                    for (SHLocation pt : ride.getGoodLocations()) {
                        final Element trkptElement = document.createElement("trkpt");
                        NamedNodeMap attr = trkptElement.getAttributes();
                        final Attr latAttr = document.createAttribute("lat");
                        // A null latitude or longitude is written as "0", so the point is kept at
                        // that coordinate rather than dropped.
                        latAttr.setNodeValue(pt.getLatitude() != null ?
                                pt.getLatitude().toString() : "0");
                        attr.setNamedItem(latAttr);
                        final Attr lonAttr = document.createAttribute("lon");
                        lonAttr.setNodeValue(pt.getLongitude() != null ?
                                pt.getLongitude().toString() : "0");
                        attr.setNamedItem(lonAttr);

                        // the altitude is written as the GPX elevation
                        final Element eleElement = document.createElement("ele");
                        // A missing altitude is written as elevation "0" in the same way.
                        eleElement.appendChild(document.createTextNode(pt.getAltitude() != null ?
                                pt.getAltitude().toString() : "0"));
                        trkptElement.appendChild(eleElement);

                        final Element timeElement = document.createElement("time");
                        // The timestamp is read as epoch milliseconds by Date and formatted in
                        // UTC.
                        timeElement.appendChild(document
                                .createTextNode(dateFormatter.format(new
                                        Date(pt.getTimestamp()))));
                        trkptElement.appendChild(timeElement);

                        trksegElement.appendChild(trkptElement);
                    }

        final DOMSource source = new DOMSource(document);
        // FileWriter truncates any existing file and uses the platform default charset.
        final FileWriter writer = new FileWriter(file);
        try {
            final StreamResult result = new StreamResult(writer);
            final Transformer transformer = transformerFactory.newTransformer();
            // Errors propagate to the caller; the finally block still closes the writer.
            transformer.transform(source, result);
        } finally {
            writer.close();
        }
    }

    /**
     * Reads a Gpx from the file at the given Uri.
     * @return Single of the response, holding null if the file could not be read
     */
    public Single<GenericResponse<Gpx>> getGpxFromFile(@NonNull final Uri uri, @NonNull Context context) {
        // Every failure path yields a GenericResponse holding null rather than an error signal.
        return Single.fromCallable(() -> {
            InputStream input = null;
            try {
                try {
                    // If the stream cannot be opened, the method returns at once; finally then
                    // sees a null input and closes nothing.
                    input = context.getContentResolver().openInputStream(uri);
                } catch (Exception e) {
                    return new GenericResponse<Gpx>(null);
                }
                // openInputStream may return null, and that case also gives a null response.
                if (input != null) {
                    final Gpx outputGpx = gpxReader.parse(input);
                    return new GenericResponse<>(outputGpx);
                }
                return new GenericResponse<Gpx>(null);
            } catch (Exception e) {
                // Parse failures thrown by the reader land here.
                return new GenericResponse<Gpx>(null);
            } finally {
                if (input != null) {
                    // If close throws, it replaces the pending return and fails the callable;
                    // onErrorReturn then turns that failure into a null response.
                    input.close();
                }
            }
        }).subscribeOn(Schedulers.io())
                // if error occurs, we still return a null response
                .onErrorReturn(e -> new GenericResponse<Gpx>(null))
                .observeOn(AndroidSchedulers.mainThread());
    }



}
