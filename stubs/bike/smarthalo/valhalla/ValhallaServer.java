// Stand-in for the Valhalla routing server's "route" endpoint (GET route?json=...), as the app's
// ValhallaDirectionsApi calls it: a small HTTP server on the JDK's com.sun.net.httpserver that
// computes a bicycle route through the requested locations, with no road map behind it. Not
// Valhalla's code.
package bike.smarthalo.valhalla;

import bike.smarthalo.StandInHttpServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Started with start(port); the app's routing URL setting (SH_VALHALLA_URL) is pointed at
 * baseUrl(). Each pair of consecutive locations gives a leg that follows a grid, as streets often
 * do, turning at its corners; the costing options pick the way round:
 * - use_roads 0 (safest): east-west first, then north-south, on cycleways;
 * - use_hills 0 (flattest): north-south half way, east-west, then the other half;
 * - use_roads 1 (fastest): straight to the next location, on roads;
 * - otherwise (recommended): north-south first, then east-west.
 * The shape has a point about every 20 m, encoded as a polyline of precision 6. Each corner is a
 * maneuver (start, a turn named from the change of bearing, destination) with its length and its
 * time at the bicycle's speed. The asked-for properties (use, grades, surface, cycle_lane) are
 * given as one range over the whole shape.
 */
public class ValhallaServer extends StandInHttpServer {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double SHAPE_STEP_M = 20;
    private static final double SPEED_KMH = 18;
    private static final double KM_PER_MILE = 1.609344;

    private static final Gson GSON = new Gson();

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port.
     */
    public static ValhallaServer start(int port) throws IOException {
        ValhallaServer valhallaServer = new ValhallaServer();
        valhallaServer.serve(port);
        return valhallaServer;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int status;
        JsonObject body;
        String json = param(exchange.getRequestURI().getRawQuery(), "json");
        // Only GET with the json query parameter is routed here, whereas Valhalla also takes the
        // same JSON as a POST body.
        if (!exchange.getRequestMethod().equals("GET") || !exchange.getRequestURI().getPath().equals("/route")) {
            status = 404;
            body = error(status, "Not found");
        } else if (json == null) {
            status = 400;
            body = error(status, "Failed to parse json request");
        } else {
            try {
                JsonObject request = GSON.fromJson(json, JsonObject.class);
                JsonArray locations = request.getAsJsonArray("locations");
                if (locations == null || locations.size() < 2) {
                    status = 400;
                    body = error(status, "Insufficient number of locations provided");
                } else {
                    status = 200;
                    body = route(request, locations);
                }
            } catch (JsonParseException | IllegalStateException | ClassCastException | NullPointerException
                     | UnsupportedOperationException | NumberFormatException e) {
                status = 400;
                body = error(status, "Failed to parse json request");
            }
        }
        reply(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject route(JsonObject request, JsonArray locations) {
        JsonObject bicycle = object(object(request, "costing_options"), "bicycle");
        double useRoads = number(bicycle, "use_roads", 0.5);
        double useHills = number(bicycle, "use_hills", 0.5);
        JsonObject directionsOptions = object(request, "directions_options");
        String units = directionsOptions != null && directionsOptions.has("units") ? directionsOptions.get("units").getAsString() : "kilometers";
        // Only the exact word miles switches units, whereas Valhalla also accepts mi and km; an mi
        // request here is measured in kilometres while the reply still echoes mi.
        double metersPerUnit = units.equals("miles") ? KM_PER_MILE * 1000 : 1000;

        JsonArray tripLocations = new JsonArray();
        JsonArray legs = new JsonArray();
        List<double[]> tripShape = new ArrayList<>();
        double tripMeters = 0;
        // A leg is made between every pair of consecutive locations, whereas Valhalla starts a new
        // leg only at break locations, so through and via points fall inside one leg there.
        for (int i = 0; i + 1 < locations.size(); i++) {
            double[] from = latLon(locations.get(i));
            double[] to = latLon(locations.get(i + 1));
            List<double[]> corners = corners(from, to, useRoads, useHills);
            List<double[]> shape = new ArrayList<>();
            JsonArray maneuvers = new JsonArray();
            double legMeters = 0;
            for (int c = 0; c + 1 < corners.size(); c++) {
                int begin = shape.size() == 0 ? 0 : shape.size() - 1;
                double meters = addSegment(shape, corners.get(c), corners.get(c + 1));
                legMeters += meters;
                Double turn = c == 0 ? null : turnAngle(corners.get(c - 1), corners.get(c), corners.get(c + 1));
                maneuvers.add(maneuver(turn, bearing(corners.get(c), corners.get(c + 1)), begin, shape.size() - 1, meters, metersPerUnit));
            }
            if (shape.isEmpty()) {
                shape.add(from);
            }
            maneuvers.add(maneuver(shape.size() - 1, metersPerUnit));
            JsonObject leg = new JsonObject();
            leg.add("maneuvers", maneuvers);
            leg.add("summary", summary(shape, legMeters, metersPerUnit));
            leg.addProperty("shape", encode(shape));
            legs.add(leg);
            tripShape.addAll(shape);
            tripMeters += legMeters;
        }
        for (JsonElement location : locations) {
            JsonObject tripLocation = new JsonObject();
            tripLocation.addProperty("lat", latLon(location)[0]);
            tripLocation.addProperty("lon", latLon(location)[1]);
            // Every location is echoed as a break whatever type was asked, whereas Valhalla
            // reports each location's own type.
            tripLocation.addProperty("type", "break");
            tripLocations.add(tripLocation);
        }

        JsonObject trip = new JsonObject();
        trip.add("locations", tripLocations);
        trip.add("legs", legs);
        trip.add("summary", summary(tripShape, tripMeters, metersPerUnit));
        trip.addProperty("status", 0);
        trip.addProperty("status_message", "Found route between points");
        trip.addProperty("units", units);
        trip.addProperty("language", directionsOptions != null && directionsOptions.has("language") ? directionsOptions.get("language").getAsString() : "en-US");
        JsonObject response = new JsonObject();
        response.add("trip", trip);
        String asked = directionsOptions != null && directionsOptions.has("properties") ? directionsOptions.get("properties").getAsString() : "";
        response.add("properties", properties(asked, tripShape.size(), useRoads));
        return response;
    }

    /**
     * The points the leg turns at, from the start to the end location, without repeats.
     */
    private static List<double[]> corners(double[] from, double[] to, double useRoads, double useHills) {
        List<double[]> corners = new ArrayList<>();
        corners.add(from);
        if (useRoads <= 0) {
            corners.add(new double[]{from[0], to[1]});
        } else if (useHills <= 0) {
            double midLat = (from[0] + to[0]) / 2;
            corners.add(new double[]{midLat, from[1]});
            corners.add(new double[]{midLat, to[1]});
        } else if (useRoads < 1) {
            corners.add(new double[]{to[0], from[1]});
        }
        corners.add(to);
        List<double[]> distinct = new ArrayList<>();
        for (double[] corner : corners) {
            if (distinct.isEmpty() || distance(distinct.get(distinct.size() - 1), corner) > 1) {
                distinct.add(corner);
            }
        }
        return distinct;
    }

    /**
     * Adds the points from one corner to the next (the first only when the shape is empty) and
     * returns the segment's length in metres.
     */
    private static double addSegment(List<double[]> shape, double[] from, double[] to) {
        double meters = distance(from, to);
        int steps = Math.max(1, (int) Math.ceil(meters / SHAPE_STEP_M));
        if (shape.isEmpty()) {
            shape.add(from);
        }
        for (int s = 1; s <= steps; s++) {
            double f = (double) s / steps;
            shape.add(new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f});
        }
        return meters;
    }

    /**
     * A start (turn null) or turn maneuver covering one segment.
     */
    private static JsonObject maneuver(Double turn, double bearing, int begin, int end, double meters, double metersPerUnit) {
        int type;
        String instruction;
        if (turn == null) {
            type = 1;
            instruction = "Bike " + cardinal(bearing) + ".";
        } else {
            double size = Math.abs(turn);
            String side = turn > 0 ? "right" : "left";
            if (size < 10) {
                type = 8;
                instruction = "Continue.";
            } else if (size < 45) {
                type = turn > 0 ? 9 : 16;
                instruction = "Bear " + side + ".";
            } else if (size < 135) {
                type = turn > 0 ? 10 : 15;
                instruction = "Turn " + side + ".";
            } else {
                type = turn > 0 ? 11 : 14;
                instruction = "Make a sharp " + side + ".";
            }
        }
        JsonObject maneuver = new JsonObject();
        maneuver.addProperty("type", type);
        maneuver.addProperty("instruction", instruction);
        // The spoken instruction repeats the written one word for word, whereas Valhalla writes
        // its own verbal text, usually naming the street and the distance ahead.
        maneuver.addProperty("verbal_pre_transition_instruction", instruction);
        maneuver.addProperty("length", round(meters / metersPerUnit));
        // Time uses the fixed SPEED_KMH, here and in the summaries, and ignores cycling_speed in
        // the costing options; Valhalla honours that option and otherwise picks a default speed
        // from bicycle_type.
        maneuver.addProperty("time", (int) Math.round(meters / (SPEED_KMH / 3.6)));
        maneuver.addProperty("begin_shape_index", begin);
        maneuver.addProperty("end_shape_index", end);
        maneuver.addProperty("travel_mode", "bicycle");
        // travel_type is always road and the request's bicycle_type is ignored, whereas Valhalla
        // reports the bicycle type actually used, hybrid by default.
        maneuver.addProperty("travel_type", "road");
        return maneuver;
    }

    /**
     * The destination maneuver at the leg's last point.
     */
    private static JsonObject maneuver(int last, double metersPerUnit) {
        JsonObject maneuver = new JsonObject();
        maneuver.addProperty("type", 4);
        maneuver.addProperty("instruction", "You have arrived at your destination.");
        maneuver.addProperty("length", 0.0);
        maneuver.addProperty("time", 0);
        maneuver.addProperty("begin_shape_index", last);
        maneuver.addProperty("end_shape_index", last);
        maneuver.addProperty("travel_mode", "bicycle");
        maneuver.addProperty("travel_type", "road");
        return maneuver;
    }

    private static JsonObject summary(List<double[]> shape, double meters, double metersPerUnit) {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (double[] point : shape) {
            minLat = Math.min(minLat, point[0]);
            maxLat = Math.max(maxLat, point[0]);
            minLon = Math.min(minLon, point[1]);
            maxLon = Math.max(maxLon, point[1]);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("length", round(meters / metersPerUnit));
        summary.addProperty("time", (int) Math.round(meters / (SPEED_KMH / 3.6)));
        summary.addProperty("min_lat", minLat);
        summary.addProperty("min_lon", minLon);
        summary.addProperty("max_lat", maxLat);
        summary.addProperty("max_lon", maxLon);
        return summary;
    }

    /**
     * One block per asked-for name, each a single range over all points: paved, flat, and on a
     * separated cycleway when roads are avoided, else a road with a shared lane.
     */
    private static JsonObject properties(String asked, int points, double useRoads) {
        JsonObject properties = new JsonObject();
        for (String name : asked.split("\\|")) {
            double value;
            switch (name) {
                case "use":
                    value = useRoads <= 0 ? 20 : 0;
                    break;
                case "cycle_lane":
                    value = useRoads <= 0 ? 3 : 1;
                    break;
                case "grades":
                    name = "grade";
                    value = 0;
                    break;
                case "surface":
                    value = 0;
                    break;
                default:
                    continue;
            }
            JsonObject property = new JsonObject();
            property.add("summary", GSON.toJsonTree(new double[][]{{value, 1}}));
            property.add("overall_summary", GSON.toJsonTree(new double[][]{{value, 1}}));
            property.add("indices", GSON.toJsonTree(new int[][]{{0, points}}));
            properties.add(name, property);
        }
        return properties;
    }

    /**
     * Google's encoded polyline form, at 6 decimal places as Valhalla writes shapes.
     */
    private static String encode(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long previousLat = 0, previousLon = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e6);
            long lon = Math.round(point[1] * 1e6);
            encodeValue(encoded, lat - previousLat);
            encodeValue(encoded, lon - previousLon);
            previousLat = lat;
            previousLon = lon;
        }
        return encoded.toString();
    }

    private static void encodeValue(StringBuilder encoded, long value) {
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        while (shifted >= 0x20) {
            encoded.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        encoded.append((char) (shifted + 63));
    }

    private static double distance(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    /**
     * Initial bearing in degrees, 0 to 360 clockwise from north.
     */
    private static double bearing(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Change of bearing at a corner, -180 to 180, positive to the right.
     */
    private static double turnAngle(double[] before, double[] corner, double[] after) {
        double turn = bearing(corner, after) - bearing(before, corner);
        while (turn > 180) turn -= 360;
        while (turn <= -180) turn += 360;
        return turn;
    }

    private static String cardinal(double bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    private static double[] latLon(JsonElement location) {
        JsonObject object = location.getAsJsonObject();
        return new double[]{object.get("lat").getAsDouble(), object.get("lon").getAsDouble()};
    }

    private static JsonObject object(JsonObject parent, String name) {
        return parent == null || !parent.has(name) ? null : parent.getAsJsonObject(name);
    }

    private static double number(JsonObject object, String name, double otherwise) {
        return object == null || !object.has(name) ? otherwise : object.get(name).getAsDouble();
    }

    private static JsonObject error(int status, String message) {
        // Errors hold only error and status_code, whereas Valhalla's error replies also carry a
        // numeric error_code and the status text.
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        error.addProperty("status_code", status);
        return error;
    }
}
