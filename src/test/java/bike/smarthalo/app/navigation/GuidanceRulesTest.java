/*
 * Robolectric tests of the rules navigation rests on: bearing tracking in GuidanceManager,
 * building NavigationSteps from a GPX file or a Valhalla maneuver, step advance and arrival in
 * SHGuidanceSystem, and the off-path buffer in SHRerouteSystem. GPX tests write the GPX constant
 * to a temp file and parse it through read. Guidance tests feed Locations built by at, with ride
 * spreading fixes along a straight line. Distances in the inline comments are approximate metres
 * at this latitude.
 */
package bike.smarthalo.app.navigation;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;

import bike.smarthalo.app.api.valhalla.responses.ValhallaManeuver;
import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.helpers.DirectionHelper;
import bike.smarthalo.app.managers.GuidanceManager;
import bike.smarthalo.app.models.GenericResponse;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.NavigationState;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.navigation.guidance.SHGuidanceSystem;
import bike.smarthalo.app.navigation.guidance.SHRerouteSystem;

import com.google.gson.Gson;

import io.ticofab.androidgpxparser.parser.domain.Gpx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules guidance rests on: bearings, step progression and arrival, leaving the path, GPX files. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceRulesTest {

    /** A route 220 m north, then 235 m east. */
    private static final String GPX = "<?xml version=\"1.0\"?><gpx version=\"1.1\">"
            + "<wpt lat=\"45.5010\" lon=\"-73.5560\"/>"
            + "<trk><trkseg><trkpt lat=\"45.5020\" lon=\"-73.5560\"/><trkpt lat=\"45.5030\" lon=\"-73.5560\"/></trkseg>"
            + "<trkseg><trkpt lat=\"45.5030\" lon=\"-73.5545\"/><trkpt lat=\"45.5030\" lon=\"-73.5530\"/></trkseg></trk></gpx>";

    @Test
    public void navigationLibGivesTheBearingOfTheRidersMoves() {
        GuidanceManager bearings = new GuidanceManager();
        bearings.clearAllBearingData();
        bearings.updateBearing(45.5000, -73.5600, 5);
        bearings.updateBearing(45.50002, -73.5600, 5); // 2 m: within the fix's accuracy
        // A move inside the 5 m accuracy sets no bearing, so 999 is returned, the same value
        // getCurrentBearing gives after clearCurrentBearing.
        assertEquals(999, bearings.getCurrentBearing());

        bearings.updateBearing(45.5002, -73.5600, 5); // north
        assertEquals(0, bearings.getCurrentBearing());
        bearings.updateBearing(45.5002, -73.5597, 5); // east
        // 45 matches the line from the first fix, about 22 m north and 23 m east, which
        // getAsTheCrowFliesBearing still reports once the current bearing is cleared.
        assertEquals(45, bearings.getCurrentBearing());

        bearings.clearCurrentBearing();
        assertEquals(999, bearings.getCurrentBearing());
        assertEquals(45, bearings.getAsTheCrowFliesBearing());
    }

    @Test
    public void aGpxRouteStartsAtItsWaypointAndEndsAtItsLastTrackPoint() throws Exception {
        NavigationRoute route = NavigationStepFactory.createNavigationRouteFromGPX(read(GPX).value, RuntimeEnvironment.getApplication());

        // The first step's path starts at the waypoint rather than the first track point, and the
        // destination is the last point of the second segment.
        assertEquals(45.5010, route.getSteps().get(0).getFollowingPath().get(0).latitude, 1e-9);
        assertEquals(-73.5530, route.getDestination().realmGet$longitude(), 1e-9);
    }

    @Test
    public void stepsAdvancePastTheTurnAndTheDestinationIsReachedOnArrival() throws Exception {
        NavigationRoute route = NavigationStepFactory.createNavigationRouteFromGPX(read(GPX).value, RuntimeEnvironment.getApplication());
        SHGuidanceSystem guidance = new SHGuidanceSystem(at(45.5010, -73.5560), route.getDestination().getLocation(), route);
        guidance.setNavigationMode(NavigationMode.TurnByTurn);
        guidance.setNavigating(true);
        NavigationStep destination = route.getSteps().get(route.getSteps().size() - 1);

        ride(guidance, 45.5010, -73.5560, 45.5030, -73.5560);
        // The step index stays 0 right at the corner; about 39 m east, 0.0005 degrees, it advances
        // to 1.
        assertEquals(0, guidance.getNavigationState().currentStepIndex); // at the corner
        ride(guidance, 45.5030, -73.5560, 45.5030, -73.5555);
        assertEquals(1, guidance.getNavigationState().currentStepIndex); // the leg east
        // Progress is below 100 at 78 m and exactly 100 at 47 m, so the arrival threshold lies
        // between those two distances.
        assertTrue(DirectionHelper.getStepProgress(destination.distanceToManeuver(at(45.5030, -73.5540)), destination) < 100); // 78 m
        assertEquals(100, DirectionHelper.getStepProgress(destination.distanceToManeuver(at(45.5030, -73.5536)), destination)); // 47 m: arrived
        assertFalse(guidance.isOffThePath());
    }

    @Test
    public void aTurnInsideAManeuverBecomesAStepAsLongAsItsPath() {
        // one maneuver: 111 m north, then a turn and 78 m east twice
        ValhallaManeuver maneuver = new Gson().fromJson("{\"type\":1,\"instruction\":\"Go\",\"length\":0.27,\"begin_shape_index\":0,\"end_shape_index\":3}", ValhallaManeuver.class);
        List<SHLatLng> shape = Arrays.asList(new SHLatLng(45.5000, -73.5600), new SHLatLng(45.5010, -73.5600),
                new SHLatLng(45.5010, -73.5590), new SHLatLng(45.5010, -73.5580));
        List<NavigationStep> steps = NavigationStepFactory.createValhallaNavigationSteps(Arrays.asList(maneuver), shape, RuntimeEnvironment.getApplication());

        assertEquals(2, steps.size());
        // The turn at shape point 1 splits the one maneuver into two steps; the second's first
        // distance must equal the 156 m from point 1 to point 3, within 1 m.
        assertEquals(shape.get(1).getLocation().distanceTo(shape.get(3).getLocation()), steps.get(1).getFirstDistance(), 1);
    }

    @Test
    public void leavingThePathIsToleratedOnlyWithinItsBuffer() throws Exception {
        List<NavigationStep> steps = NavigationStepFactory.createNavigationRouteFromGPX(read(GPX).value, RuntimeEnvironment.getApplication()).getSteps();
        SHRerouteSystem reroute = new SHRerouteSystem();
        NavigationState state = new NavigationState();

        // The same NavigationState is passed each time. At 31 m off the first check still leaves
        // isOffThePath false and the second sets it, so the buffer lies between 23 and 31 m and
        // leaving it takes two checks.
        reroute.checkForUserReroute(steps.get(0), steps.get(1), at(45.5015, -73.5563), state); // 23 m off: in the buffer
        assertFalse(reroute.isOffThePath());
        reroute.checkForUserReroute(steps.get(0), steps.get(1), at(45.5015, -73.5564), state); // 31 m off
        assertFalse(reroute.isOffThePath());
        reroute.checkForUserReroute(steps.get(0), steps.get(1), at(45.5016, -73.5564), state); // still 31 m off
        assertTrue(reroute.isOffThePath());

        SHRerouteSystem farOff = new SHRerouteSystem();
        // A fresh reroute system marks 78 m off as off the path after one check.
        farOff.checkForUserReroute(steps.get(0), steps.get(1), at(45.5015, -73.5570), state); // 78 m off
        assertTrue(farOff.isOffThePath());
    }

    /** Fixes about every 10 m. */
    private static void ride(SHGuidanceSystem guidance, double fromLat, double fromLon, double toLat, double toLon) {
        // 0.00009 degrees of latitude is about 10 m, and longitude is scaled by 0.7, near the
        // cosine of this latitude. Example: 45.5010 to 45.5030 gives 0.002 / 0.00009 = 22.2, so 23
        // fixes; the 0.0005-degree eastward leg gives 0.00035 / 0.00009 = 3.9, so 4.
        int fixes = (int) Math.ceil(Math.hypot(toLat - fromLat, (toLon - fromLon) * 0.7) / 0.00009);
        // Counting from 1 skips the start point, and the last fix lands exactly on the end point.
        for (int i = 1; i <= fixes; i++) {
            guidance.updateState(at(fromLat + (toLat - fromLat) * i / fixes, fromLon + (toLon - fromLon) * i / fixes));
        }
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // A fixed 5 m accuracy, the same figure the bearing test passes to updateBearing.
        location.setAccuracy(5);
        return location;
    }

    private static GenericResponse<Gpx> read(String gpx) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("route", ".gpx");
        Files.write(file.toPath(), gpx.getBytes(StandardCharsets.UTF_8));
        List<GenericResponse<Gpx>> read = new ArrayList<>();
        new GPXParser(context).getGpxFromFile(Uri.fromFile(file), context).subscribe(response -> read.add(response));
        // Polls up to 250 times, sleeping 20 ms and idling the main looper each time, about 5 s in
        // all; if no response arrives, read.get(0) throws IndexOutOfBoundsException.
        for (int i = 0; read.isEmpty() && i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return read.get(0);
    }
}
