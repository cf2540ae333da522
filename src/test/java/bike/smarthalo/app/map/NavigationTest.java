/*
 * Drives routing and guidance end to end from the main screen. A signed-in rider is launched at a
 * corner and a destination is chosen by search, long press, map place or GPX file; a tap on
 * navigation_handler then starts guidance. Movement comes from ride, which splits a straight line
 * into fixes about 12 m apart and hands each one to MapHost.rideTo. Checks read the instruction on
 * screen, what MapHost.device last received to display or play, and the map's markers and
 * polylines. directionService binds to SHDirectionService to reach its notification, and lineAt
 * picks a route line to tap by its nearest vertex.
 */
package bike.smarthalo.app.map;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.SHSounds;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.services.SHDirectionService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static bike.smarthalo.app.map.MapHost.awaitRoutes;
import static bike.smarthalo.app.map.MapHost.device;
import static bike.smarthalo.app.map.MapHost.find;
import static bike.smarthalo.app.map.MapHost.launchSignedIn;
import static bike.smarthalo.app.map.MapHost.map;
import static bike.smarthalo.app.map.MapHost.marker;
import static bike.smarthalo.app.map.MapHost.rideTo;
import static bike.smarthalo.app.map.MapHost.routeTo;
import static bike.smarthalo.app.map.MapHost.settle;
import static bike.smarthalo.app.map.MapHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Routes to a destination found by search or chosen on the map, and turn-by-turn guidance on the
 * device, from the main screen's map. The rider starts at the same corner each time: the destination lies about
 * 500 m north and 235 m east.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {

    /**
     * JUnit runs this after each test whether it passed or failed, so a failed check still reaches
     * Screens.close.
     */
    @After
    public void closeApp() {
        Screens.close();
    }

    @Test
    public void goGuidesTheRiderStepByStepToTheDestination() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        routeTo(screen, "old port");
        List<String> routes = new ArrayList<>();
        // Every alternate route has a marker titled with its type, so the titles show which routes
        // were drawn; the list is printed if the check fails.
        for (Marker marker : map(screen).getMarkers()) routes.add(marker.getTitle());
        assertTrue(routes.toString(), routes.containsAll(List.of("Recommended", "Safest", "Fastest", "Flattest")));
        // About 500 m north plus 235 m east makes roughly 735 m, shown in kilometres as 0.7.
        assertEquals("0.7", text(screen, R.id.total_distance));

        screen.findViewById(R.id.navigation_handler).performClick();
        // The tap on navigation_handler has started guidance, and the direction service must now
        // hold a foreground notification.
        assertNotNull(shadowOf(directionService(screen)).getLastForegroundNotification());
        // The rider rides north to 45.5068, about 420 m in 35 fixes; there the screen must
        // announce a right turn and the device display must start with nav_angle_quick[.
        ride(45.5030, -73.5560, 45.5068, -73.5560);
        assertTrue(text(screen, R.id.instruction_description), text(screen, R.id.instruction_description).startsWith("Turn right. in"));
        assertTrue(device.display, device.display.startsWith("nav_angle_quick["));
        // The last leg runs straight from there to the destination point, so guidance ends in
        // arrival: the arrival text on screen and the destination sound on the device.
        ride(45.5068, -73.5560, 45.5075, -73.5530);

        assertEquals("You have arrived at your destination", text(screen, R.id.instruction_description));
        assertArrayEquals(SHSounds.destination_sound, device.sound);
    }

    @Test
    public void anAlternateRouteIsChosenFromTheListByItsLineAndByItsMarker() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        routeTo(screen, "old port");
        // Once a route is chosen, it comes first in this list, as the waits below check.
        RecyclerView list = screen.findViewById(R.id.alternate_routes_control);

        // Distance, unit and time must pass Screens.assertReadable before the list is opened.
        for (int id : new int[] {R.id.total_distance, R.id.total_distance_unit, R.id.total_time}) {
            Screens.assertReadable(screen.findViewById(id));
        }

        // The settle gives the opened list time before the row under it is checked for
        // readability.
        list.getChildAt(0).performClick(); // opens the list
        settle(600);
        Screens.assertReadable(list.getChildAt(1).findViewById(R.id.alternate_route_type));
        // The row whose texts include Fastest is clicked; AppStart.texts gives a view's texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.texts(list.getChildAt(i)).contains("Fastest")) list.getChildAt(i).performClick();
        }
        // Choosing Fastest must store it as the last selected type, move it to the top of the list
        // and show its shorter length, 0.6 instead of 0.7.
        Screens.waitFor("the fastest route first", () -> AppStorageManager.getLastSelectedRouteType() == AlternateRouteType.Fastest
                && AppStart.texts(list).indexOf("Fastest") == 0 && "0.6".equals(text(screen, R.id.total_distance))); // the list closes and is laid out again

        GoogleMap map = map(screen);
        // Here a line is tapped instead of a row: the clickable line with a vertex nearest the
        // Safest marker is taken as Safest's line, and tapping it must select that route.
        map.tap(lineAt(map, marker(map, "Safest").getPosition()));
        Screens.waitFor("the safest route first", () -> AppStorageManager.getLastSelectedRouteType() == AlternateRouteType.Safest
                && AppStart.texts(list).indexOf("Safest") == 0);

        // A marker tap also selects a route; only the stored type is checked here.
        map.tap(marker(map, "Flattest"));
        Screens.waitFor("the flattest route chosen", () -> AppStorageManager.getLastSelectedRouteType() == AlternateRouteType.Flattest);
    }

    @Test
    public void aNewRiderGetsKilometresFromTheFirstFixInAMetricCountry() throws Exception {
        // The rider is signed in without launching, so the unit can be cleared before the screen
        // first starts.
        MapHost.signIn(45.5030, -73.5560, true);
        MapHost.user.distanceMetric = null; // a new account: no unit yet
        // The locally stored user loses its unit too, so neither the cloud account nor the local
        // copy gives the app a unit.
        SHUser stored = UserStorageManager.getUser();
        stored.realmSet$distanceMetric(null);
        UserStorageManager.saveUser(stored);
        MainActivity screen = MapHost.launch();
        // The unit is filled in some time after launch, from the first fix, so the test polls for
        // it before routing.
        Screens.waitFor("the unit set from the first fix", () -> UserStorageManager.getUser().realmGet$distanceMetric() != null);

        routeTo(screen, "old port");

        // The stored unit is now TRUE, and the route length is shown as 0.7 km.
        assertEquals(Boolean.TRUE, UserStorageManager.getUser().realmGet$distanceMetric());
        assertEquals("0.7", text(screen, R.id.total_distance));
        assertEquals("km", text(screen, R.id.total_distance_unit));
    }

    @Test
    public void aLongPressOrAPlaceOnTheMapBecomesTheDestination() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        GoogleMap map = map(screen);

        // A long press on the old port's point makes an unnamed destination. It is shown with the
        // generic route_your_destination label and routed at the same 0.7.
        awaitRoutes(screen, () -> map.longPress(new LatLng(45.5075, -73.5530)));
        assertEquals(screen.getString(R.string.route_your_destination), text(screen, R.id.destination));
        assertEquals("0.7", text(screen, R.id.total_distance));
        // The destination marker carries that generic title and sits exactly on the pressed
        // longitude.
        assertEquals(-73.5530, marker(map, screen.getString(R.string.route_your_destination)).getPosition().longitude, 1e-9);

        // The first route is cancelled, and the screen settles before the next choice.
        screen.findViewById(R.id.direction_cancel).performClick();
        settle(300);
        // Tapping a map place names the destination after the place, here Market, and puts its
        // marker at the place's position.
        awaitRoutes(screen, () -> map.tap(new PointOfInterest(new LatLng(45.5088, -73.5540), "place-1", "Market")));
        assertEquals("Market", text(screen, R.id.destination));
        assertEquals(45.5088, marker(map, "Market").getPosition().latitude, 1e-9);
    }

    @Test
    public void leavingTheRouteReroutesFromWhereTheRiderIs() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        // Guidance starts, and the rider rides about 33 m north along the route in 3 fixes, so
        // they are on the path before leaving it.
        routeTo(screen, "old port");
        screen.findViewById(R.id.navigation_handler).performClick();
        ride(45.5030, -73.5560, 45.5033, -73.5560);

        ride(45.5033, -73.5560, 45.5035, -73.5550); // east, off the route going north

        GoogleMap map = map(screen);
        // The rider ends near -73.5550, about 78 m east of the original street at -73.5560. A line
        // whose third point lies east of -73.5559 must therefore start from there rather than
        // follow the first route north. Lines of two points or fewer are skipped so that get(2)
        // cannot fail.
        Screens.waitFor("rerouted from where the rider is", () -> { // the route on the map now heads north from the rider's street
            for (Polyline line : map.getPolylines()) {
                if (line.getPoints().size() > 2 && line.getPoints().get(2).longitude > -73.5559) return true;
            }
            return false;
        });
    }

    @Test
    public void compassModePointsTheDeviceToTheDestination() throws Exception {
        MainActivity screen = launchSignedIn(45.5030, -73.5560);
        // Compass mode is switched on in the settings panel, and the panel is closed again before
        // routing.
        screen.findViewById(R.id.settings_icon_wrapper).performClick();
        settle(200);
        find(screen.findViewById(R.id.navigationModeSwitch), SwitchCompat.class).performClick();
        screen.findViewById(R.id.settings_icon_wrapper).performClick();
        routeTo(screen, "old port");

        // In compass mode, after a ride of about 33 m, the screen names the destination instead of
        // a turn and the device display starts with nav_pointer[.
        screen.findViewById(R.id.navigation_handler).performClick();
        ride(45.5030, -73.5560, 45.5033, -73.5560);

        assertTrue(text(screen, R.id.instruction_description).startsWith("Your destination is"));
        assertTrue(device.display, device.display.startsWith("nav_pointer["));
    }

    @Test
    public void gpxFileBecomesARouteToFollow() throws Exception {
        // The track runs north along the rider's street to 45.5050, then east to -73.5530; it is
        // written to a temporary file for the picker to return.
        File gpx = File.createTempFile("route", ".gpx");
        Files.write(gpx.toPath(), ("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><trkseg>"
                + "<trkpt lat=\"45.5030\" lon=\"-73.5560\"/><trkpt lat=\"45.5040\" lon=\"-73.5560\"/>"
                + "<trkpt lat=\"45.5050\" lon=\"-73.5560\"/><trkpt lat=\"45.5050\" lon=\"-73.5545\"/>"
                + "<trkpt lat=\"45.5050\" lon=\"-73.5530\"/></trkseg></trk></gpx>").getBytes(StandardCharsets.UTF_8));
        // The rider starts at 45.5027, about 33 m south of the track's first point.
        MainActivity screen = launchSignedIn(45.5027, -73.5560);
        routeTo(screen, "old port");
        screen.findViewById(R.id.direction_cancel).performClick(); // the direction service stops itself
        settle(300);

        // The import button starts an activity for a result; the shadow hands back the picker's
        // intent, so the test can answer it with RESULT_OK and the file's URI.
        screen.findViewById(R.id.import_gpx_file).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        awaitRoutes(screen, () -> shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gpx))));
        // A GPX route has no place name, so the destination shows the generic label.
        assertEquals(screen.getString(R.string.route_your_destination), text(screen, R.id.destination));

        screen.findViewById(R.id.navigation_handler).performClick();
        // The ride stops at 45.5048, about 22 m before the track turns east at 45.5050. The next
        // instruction is therefore that right turn, checked as "Turn right in", without the full
        // stop that the searched route's text carries.
        ride(45.5027, -73.5560, 45.5048, -73.5560);

        assertTrue(text(screen, R.id.instruction_description).startsWith("Turn right in"));
        assertTrue(device.display, device.display.startsWith("nav_angle_quick["));
    }

    /** Rides in a straight line, a fix about every 12 m. */
    private static void ride(double fromLat, double fromLon, double toLat, double toLon) throws Exception {
        // Longitude degrees are scaled by 0.7, close to the cosine of 45.5°, so they can be
        // compared with latitude degrees; 0.00011° of latitude is about 12 m. For example, north
        // from 45.5030 to 45.5068 gives 0.0038 / 0.00011 = 34.5, rounded up to 35 fixes.
        int fixes = (int) Math.ceil(Math.hypot(toLat - fromLat, (toLon - fromLon) * 0.7) / 0.00011);
        // Counting from 1 skips the start point and ends exactly on the end point; if both ends
        // are equal there are 0 fixes and nothing is sent.
        for (int i = 1; i <= fixes; i++) {
            rideTo(fromLat + (toLat - fromLat) * i / fixes, fromLon + (toLon - fromLon) * i / fixes);
        }
    }

    private static SHDirectionService directionService(Activity screen) throws Exception {
        // A one-element array lets the anonymous connection hand the service back, because a
        // captured local variable cannot be reassigned.
        SHDirectionService[] service = new SHDirectionService[1];
        screen.bindService(new Intent(screen, SHDirectionService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((SHDirectionService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // The settle gives the connection callback time to run; if it has not run, null is
        // returned.
        settle(40);
        return service[0];
    }

    /** The clickable line passing closest to the point, as a finger there would tap it. */
    private static Polyline lineAt(GoogleMap map, LatLng point) {
        // Returns null when no line is clickable. Distances are taken in raw degrees, without the
        // longitude scaling that ride uses. Only vertices count, not the points between them.
        Polyline nearest = null;
        double best = Double.MAX_VALUE;
        for (Polyline line : map.getPolylines()) {
            for (LatLng at : line.getPoints()) {
                double distance = Math.hypot(at.latitude - point.latitude, at.longitude - point.longitude);
                // The clickable check sits in the inner loop, so lines that cannot be clicked are
                // walked but never chosen.
                if (line.isClickable() && distance < best) {
                    best = distance;
                    nearest = line;
                }
            }
        }
        return nearest;
    }
}
