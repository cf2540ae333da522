// Stand-in for the app's cloud REST API (the endpoints of SHUserApi, SHUserDeviceConfigsApi,
// SHUserFavouritesApi, SHRideApi and SHDeviceConnectionsApi): a small working HTTP server on the
// JDK's com.sun.net.httpserver that keeps users, login tokens, user configs, favourites, rides and
// device-connection events in memory. Not the service's code.
package bike.smarthalo.cloud;

import bike.smarthalo.StandInHttpServer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Started with start(port); the app's base-URL setting (SH_API_URL) is pointed at baseUrl().
 * Auth paths ("auth/...") are open; "api/" paths need the x-access-token a login or signup
 * issued, and "api/v2/" paths also an x-consumer-token header (only its presence is checked).
 * Dates are written as ISO 8601, and read in the app's Gson form or ISO 8601.
 */
public class CloudApiServer extends StandInHttpServer {
    private static final String ACCESS_TOKEN_HEADER = "x-access-token";
    private static final String CONSUMER_TOKEN_HEADER = "x-consumer-token";
    private static final Pattern USER_PATH = Pattern.compile("api/v2/users/(\\d+)/(configs|favourites)");
    private static final Pattern RIDE_PATH = Pattern.compile("api/v2/rides/(\\d+)");

    /**
     * The JSON shape of the app's SHUser, without the password (kept apart) and the local key.
     */
    public static class User {
        public int id;
        public String firstName;
        public String lastName;
        public String email;
        public Date dateOfBirth;
        public Integer gender;
        public Double height;
        public Double weight;
        public boolean heightMetric;
        public boolean weightMetric;
        public Boolean distanceMetric;
        public String deviceId;
        public String devicePass;
        public boolean isConfirmed;
        public String authLevel;
        public String language;
    }

    /**
     * The JSON shape of the app's UserFavourite; also reads SHCreateFavouriteRequest.
     */
    private static class Favourite {
        Integer id;
        Integer user_id;
        String favourite_type;
        String label;
        String address;
        double lat;
        double lng;
        Date createdAt;
        Date updatedAt;
    }

    /**
     * The JSON shape of the app's SHPastRide; also reads a RideUploadPayload, whose integration
     * key is the alternate name and whose markers are read apart.
     */
    private static class Ride {
        int id;
        int user_id;
        String stamp;
        String start;
        String end;
        long duration;
        double distance;
        double averageSpeed;
        double elevation;
        double calories;
        double co2;
        String createdAt;
        String updatedAt;
        @SerializedName(value = "fitnessIntegrations", alternate = "integration")
        JsonObject fitnessIntegrations;
        transient List<Marker> markers = new ArrayList<>();
    }

    /**
     * The JSON shape of the app's RideMarker; the position fields are read from an uploaded
     * marker's coords.
     */
    private static class Marker {
        long id;
        long timestamp;
        double latitude;
        double longitude;
        float altitude;
        float accuracy;
        float speed;
        double heading;
        String activityType;
        String activityConfidence;
        int ride_id;
        Date created_at;
        Date updated_at;
    }

    /**
     * The JSON shape of SHDeviceConnectionEvent.
     */
    public static class ConnectionEvent {
        public Integer user_id;
        public String event_type;
        public String device_id;
        public String product_serial;
        public String pcba_serial;
        public String lock_serial;
        public Date createdAt;
    }

    /**
     * Answer of a request: status, body and its content type.
     */
    private static class Reply {
        final int status;
        final String body;
        final String contentType;

        Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Map<String, String>> configs = new HashMap<>();
    private final Map<Integer, Favourite> favourites = new LinkedHashMap<>();
    private final Map<Integer, Ride> rides = new LinkedHashMap<>();
    private final List<ConnectionEvent> connectionEvents = new ArrayList<>();
    private int lastId;
    private volatile boolean isDown;

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port.
     */
    public static CloudApiServer start(int port) throws IOException {
        CloudApiServer cloudApiServer = new CloudApiServer();
        cloudApiServer.serve(port);
        return cloudApiServer;
    }

    /**
     * While down, every request is answered 503, as during an outage.
     */
    public void setDown(boolean isDown) {
        this.isDown = isDown;
    }

    /**
     * Seeds an account as signup would; the returned user is the stored one, so a test can set
     * more of it (e.g. isConfirmed).
     */
    public synchronized User addUser(String email, String password, String firstName, Date dateOfBirth) {
        User user = new User();
        user.id = ++lastId;
        user.email = email;
        user.firstName = firstName;
        user.dateOfBirth = dateOfBirth;
        user.authLevel = "PUBLIC";
        user.devicePass = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // No device yet: the empty id, as the app sends when a device is forgotten
        user.deviceId = "";
        users.put(user.id, user);
        passwords.put(user.id, password);
        return user;
    }

    /**
     * The device connection events received so far, oldest first.
     */
    public synchronized List<ConnectionEvent> connectionEvents() {
        return new ArrayList<>(connectionEvents);
    }

    /**
     * The device configs stored for a user; the returned map is the stored one, so a test can seed it.
     */
    public synchronized Map<String, String> configs(int userId) {
        return configs.computeIfAbsent(userId, id -> new HashMap<>());
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                reply = isDown ? error(503, "ServiceUnavailable")
                        : route(exchange, exchange.getRequestURI().getPath().substring(1), body);
            }
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException
                | NullPointerException e) {
            // A body that is not the expected JSON, or lacks a part the call needs.
            reply = error(400, "BadRequest");
        }
        reply(exchange, reply.status, reply.contentType, reply.body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply route(HttpExchange exchange, String path, String body) {
        String method = exchange.getRequestMethod();
        switch (method + " " + path) {
            case "POST auth/local/signup":
                return signup(gson.fromJson(body, JsonObject.class));
            case "POST auth/local/login":
                return login(gson.fromJson(body, JsonObject.class));
            case "POST auth/local/checkEmail":
                return text(200, findUser(string(gson.fromJson(body, JsonObject.class), "email")) == null
                        ? "email available" : "email taken");
            case "POST auth/forgot":
                return findUser(string(gson.fromJson(body, JsonObject.class), "email")) == null
                        ? error(404, "UserNotFound") : text(200, "Email sent");
            default:
                break;
        }
        if (!path.startsWith("api/")) {
            return error(404, "NotFound");
        }
        User user = users.get(tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst(ACCESS_TOKEN_HEADER))));
        if (user == null || (path.startsWith("api/v2/") && !exchange.getRequestHeaders().containsKey(CONSUMER_TOKEN_HEADER))) {
            return error(401, "Unauthorized");
        }
        switch (method + " " + path) {
            case "GET api/v1/users/whoami":
                return json(200, user);
            case "PUT api/v1/users/update":
                return updateUser(user, gson.fromJson(body, JsonObject.class).getAsJsonObject("user"));
            case "POST api/v1/users/sendConfirm":
                return findUser(string(gson.fromJson(body, JsonObject.class), "email")) == null
                        ? error(404, "UserNotFound") : text(200, "Email sent");
            case "POST api/v1/users/rides/sync":
                return syncRides(user, gson.fromJson(body, JsonArray.class));
            case "GET api/v1/users/rides":
                List<Ride> userRides = new ArrayList<>();
                for (Ride ride : rides.values()) {
                    if (ride.user_id == user.id) {
                        userRides.add(ride);
                    }
                }
                return json(200, userRides);
            case "POST api/v2/device_connections":
                return addConnectionEvent(user, gson.fromJson(body, ConnectionEvent.class));
            default:
                break;
        }
        Matcher rideMatcher = RIDE_PATH.matcher(path);
        if (method.equals("DELETE") && rideMatcher.matches()) {
            Ride ride = rides.get(Integer.valueOf(rideMatcher.group(1)));
            if (ride == null || ride.user_id != user.id) {
                return error(404, "NotFound");
            }
            rides.remove(ride.id);
            return json(200, true);
        }
        Matcher userMatcher = USER_PATH.matcher(path);
        if (!userMatcher.matches()) {
            return error(404, "NotFound");
        }
        if (Integer.parseInt(userMatcher.group(1)) != user.id) {
            return error(403, "Forbidden");
        }
        if (userMatcher.group(2).equals("configs")) {
            return userConfigs(method, user, body);
        }
        return userFavourites(method, user, body);
    }

    private Reply signup(JsonObject request) {
        String email = string(request, "email");
        String password = string(request, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return error(400, "ValidationError");
        }
        if (findUser(email) != null) {
            return error(409, "SequelizeUniqueConstraintError");
        }
        User user = addUser(email, password, string(request, "firstName"), gson.fromJson(request.get("dateOfBirth"), Date.class));
        user.lastName = string(request, "lastName");
        user.language = string(request, "language");
        return userWithToken(user);
    }

    private Reply login(JsonObject request) {
        User user = findUser(string(request, "email"));
        if (user == null || !passwords.get(user.id).equals(string(request, "password"))) {
            return error(401, "LoginFailed");
        }
        return userWithToken(user);
    }

    private Reply userWithToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        JsonObject response = new JsonObject();
        response.addProperty("jwt", token);
        response.add("user", gson.toJsonTree(user));
        return json(200, response);
    }

    /**
     * The whole user is sent, so its profile fields replace the stored ones (an absent field is
     * cleared); id, device password, confirmation and auth level stay the server's.
     */
    private Reply updateUser(User user, JsonObject sentUser) {
        User sent = gson.fromJson(sentUser, User.class);
        if (sent.email != null && !sent.email.isEmpty()) {
            User owner = findUser(sent.email);
            if (owner != null && owner != user) {
                return error(400, "SequelizeUniqueConstraintError");
            }
            user.email = sent.email;
        }
        user.firstName = sent.firstName;
        user.lastName = sent.lastName;
        user.dateOfBirth = sent.dateOfBirth;
        user.gender = sent.gender;
        user.height = sent.height;
        user.weight = sent.weight;
        user.heightMetric = sent.heightMetric;
        user.weightMetric = sent.weightMetric;
        user.distanceMetric = sent.distanceMetric;
        user.deviceId = sent.deviceId;
        user.language = sent.language;
        return text(200, "User updated");
    }

    private Reply userConfigs(String method, User user, String body) {
        Map<String, String> userConfigs = configs.computeIfAbsent(user.id, id -> new HashMap<>());
        switch (method) {
            case "GET":
                JsonObject response = new JsonObject();
                response.addProperty("success", true);
                response.add("configs", gson.toJsonTree(userConfigs));
                return json(200, response);
            case "PUT":
                JsonObject sentConfigs = gson.fromJson(body, JsonObject.class).getAsJsonObject("configs");
                if (sentConfigs == null) {
                    return error(400, "ValidationError");
                }
                for (Map.Entry<String, JsonElement> config : sentConfigs.entrySet()) {
                    userConfigs.put(config.getKey(), config.getValue().isJsonNull() ? null : config.getValue().getAsString());
                }
                return json(200, true);
            default:
                return error(405, "MethodNotAllowed");
        }
    }

    private Reply userFavourites(String method, User user, String body) {
        switch (method) {
            case "GET":
                List<Favourite> userFavourites = new ArrayList<>();
                for (Favourite favourite : favourites.values()) {
                    if (favourite.user_id == user.id) {
                        userFavourites.add(favourite);
                    }
                }
                return json(200, userFavourites);
            case "POST":
                Favourite favourite = gson.fromJson(body, Favourite.class);
                if (favourite.favourite_type == null) {
                    return error(400, "ValidationError");
                }
                favourite.id = ++lastId;
                favourite.user_id = user.id;
                favourite.createdAt = favourite.updatedAt = new Date();
                favourites.put(favourite.id, favourite);
                return json(200, true);
            case "DELETE":
                Integer favouriteId = Integer.valueOf(param(body, "favourite_id"));
                Favourite deleted = favourites.get(favouriteId);
                if (deleted == null || deleted.user_id != user.id) {
                    return error(404, "NotFound");
                }
                favourites.remove(favouriteId);
                return json(200, true);
            default:
                return error(405, "MethodNotAllowed");
        }
    }

    /**
     * Stores each uploaded ride (a ride with an already stored stamp replaces it, keeping its id)
     * and answers with one list of its saved markers per ride, in upload order.
     */
    private Reply syncRides(User user, JsonArray uploads) {
        List<List<Marker>> response = new ArrayList<>();
        for (JsonElement upload : uploads) {
            Ride ride = gson.fromJson(upload, Ride.class);
            ride.user_id = user.id;
            ride.id = ++lastId;
            ride.createdAt = ride.updatedAt = DateAdapter.format(new Date());
            for (Ride stored : new ArrayList<>(rides.values())) {
                if (stored.user_id == user.id && stored.stamp != null && stored.stamp.equals(ride.stamp)) {
                    rides.remove(stored.id);
                    ride.id = stored.id;
                    ride.createdAt = stored.createdAt;
                }
            }
            JsonArray markers = upload.getAsJsonObject().getAsJsonArray("markers");
            if (markers != null) {
                for (JsonElement sentMarker : markers) {
                    JsonObject coords = sentMarker.getAsJsonObject().getAsJsonObject("coords");
                    Marker marker = coords == null ? new Marker() : gson.fromJson(coords, Marker.class);
                    marker.id = ++lastId;
                    marker.timestamp = sentMarker.getAsJsonObject().get("timestamp").getAsLong();
                    marker.ride_id = ride.id;
                    marker.created_at = marker.updated_at = new Date();
                    ride.markers.add(marker);
                }
            }
            rides.put(ride.id, ride);
            response.add(ride.markers);
        }
        return json(200, response);
    }

    private Reply addConnectionEvent(User user, ConnectionEvent event) {
        if (event.user_id == null || event.user_id != user.id) {
            return error(403, "Forbidden");
        }
        if (event.device_id == null || !("PAIR".equals(event.event_type) || "FORGET".equals(event.event_type))) {
            return error(400, "ValidationError");
        }
        event.createdAt = new Date();
        connectionEvents.add(event);
        return text(201, "");
    }

    private User findUser(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private Reply json(int status, Object body) {
        return new Reply(status, gson.toJson(body), "application/json; charset=utf-8");
    }

    private static Reply text(int status, String body) {
        return new Reply(status, body, "text/plain; charset=utf-8");
    }

    private Reply error(int status, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return json(status, body);
    }

    /**
     * Reads dates as the app's Gson writes them (or ISO 8601) and writes ISO 8601 in UTC, which
     * the app's Gson reads back.
     */
    private static class DateAdapter extends TypeAdapter<Date> {
        private static final TypeAdapter<Date> GSON_DATES = new Gson().getAdapter(Date.class);

        static String format(Date date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(date);
        }

        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(format(date));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            return GSON_DATES.read(in);
        }
    }
}
