// Stand-in for Strava's OAuth and v3 API, for the calls the app's StravaApi makes: a small working HTTP server
// on the JDK's com.sun.net.httpserver that keeps athletes, authorization codes, access tokens and uploads in
// memory and answers from what it was sent. Not the service's code.
package bike.smarthalo.strava;

import bike.smarthalo.StandInHttpServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Started with start(port, clientId, clientSecret); the app's SH_STRAVA_URL setting is pointed at
 * baseUrl(). The token exchange needs the client id and secret the server was given (a run gives
 * it the SH_STRAVA_CLIENT_ID and SH_STRAVA_KEY settings, which the app's KeyManager reads too). The
 * authorize page is a browser page, not served: authorize() plays the rider allowing the app and
 * gives the code the page would hand back in its redirect.
 */
public class StravaServer extends StandInHttpServer {
    private static final Pattern UPLOAD_PATH = Pattern.compile("/api/v3/uploads/(\\d+)");
    private static final Pattern PICTURE_PATH = Pattern.compile("/pictures/(\\d+)\\.png");

    /**
     * The JSON shape of an athlete.
     */
    public static class Athlete {
        public long id;
        public String username;
        public int resource_state = 2;
        public String firstname;
        public String lastname;
        public String profile_medium;
    }

    /**
     * An upload as received: its form parts and file.
     */
    public static class Upload {
        public long id;
        public long athleteId;
        public String dataType;
        public String externalId;
        public String file;
        public Long activityId;
    }

    private final String clientId;
    private final String clientSecret;
    private final Gson gson = new Gson();
    private final Map<Long, Athlete> athletes = new HashMap<>();
    private final Map<String, Long> codes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private long lastId = 1000;

    private StravaServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Starts serving on 127.0.0.1 (port 0 takes any free port), accepting the given client.
     */
    public static StravaServer start(int port, String clientId, String clientSecret) throws IOException {
        StravaServer stravaServer = new StravaServer(clientId == null ? "" : clientId, clientSecret == null ? "" : clientSecret);
        stravaServer.serve(port);
        return stravaServer;
    }

    /**
     * The rider signs in on the authorize page as this athlete (made on first use) and allows the
     * app: returns the one-time code the page passes to the redirect URI.
     */
    public synchronized String authorize(String username, String firstName, String lastName) {
        Athlete athlete = null;
        for (Athlete known : athletes.values()) {
            if (known.username.equals(username)) {
                athlete = known;
            }
        }
        if (athlete == null) {
            athlete = new Athlete();
            athlete.id = ++lastId;
            athlete.username = username;
            athlete.firstname = firstName;
            athlete.lastname = lastName;
            athlete.profile_medium = baseUrl() + "pictures/" + athlete.id + ".png";
            athletes.put(athlete.id, athlete);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, athlete.id);
        return code;
    }

    public synchronized boolean isTokenValid(String accessToken) {
        return tokens.containsKey(accessToken);
    }

    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int status;
        Object reply;
        byte[] picture = null;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            synchronized (this) {
                Matcher uploadMatcher = UPLOAD_PATH.matcher(path);
                Matcher pictureMatcher = PICTURE_PATH.matcher(path);
                // The token is read only from the access_token query parameter, and an
                // Authorization: Bearer header is ignored, whereas Strava's API takes the token in
                // that header.
                Athlete athlete = athletes.get(tokens.get(param(exchange.getRequestURI().getRawQuery(), "access_token")));
                if (method.equals("POST") && path.equals("/oauth/token")) {
                    String form = new String(body, StandardCharsets.UTF_8);
                    Long athleteId = codes.remove(String.valueOf(param(form, "code")));
                    // grant_type is never read here, while Strava's token endpoint requires it:
                    // authorization_code for a first exchange, or refresh_token to renew a token.
                    if (!clientId.equals(param(form, "client_id")) || !clientSecret.equals(param(form, "client_secret"))) {
                        status = 401;
                        reply = error("Authorization Error", "client_id", "invalid");
                    } else if (athleteId == null) {
                        status = 400;
                        reply = error("Bad Request", "code", "invalid");
                    } else {
                        // Tokens made here never expire, and the reply has no refresh_token or
                        // expires_at, unlike Strava, whose short-lived access tokens come with
                        // both.
                        String accessToken = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(accessToken, athleteId);
                        JsonObject tokenReply = new JsonObject();
                        tokenReply.addProperty("token_type", "Bearer");
                        tokenReply.addProperty("access_token", accessToken);
                        tokenReply.add("athlete", gson.toJsonTree(athletes.get(athleteId)));
                        status = 200;
                        reply = tokenReply;
                    }
                } else if (method.equals("POST") && path.equals("/oauth/deauthorize")) {
                    String accessToken = param(new String(body, StandardCharsets.UTF_8), "access_token");
                    if (tokens.remove(accessToken) == null) {
                        status = 401;
                        reply = error("Authorization Error", "access_token", "invalid");
                    } else {
                        JsonObject deauthorized = new JsonObject();
                        deauthorized.addProperty("access_token", accessToken);
                        status = 200;
                        reply = deauthorized;
                    }
                } else if (method.equals("GET") && pictureMatcher.matches() && athletes.containsKey(Long.valueOf(pictureMatcher.group(1)))) {
                    status = 200;
                    reply = null;
                    picture = picture();
                } else if (athlete == null) {
                    status = 401;
                    reply = error("Authorization Error", "access_token", "invalid");
                } else if (method.equals("GET") && path.equals("/api/v3/athlete")) {
                    status = 200;
                    reply = athlete;
                } else if (method.equals("POST") && path.equals("/api/v3/uploads")) {
                    Upload upload = upload(athlete, parts(exchange.getRequestHeaders().getFirst("Content-Type"), body));
                    status = upload == null ? 400 : 201;
                    reply = upload == null ? error("Bad Request", "file", "empty") : uploadStatus(upload);
                } else if (method.equals("GET") && uploadMatcher.matches()) {
                    Upload upload = findUpload(athlete, Long.parseLong(uploadMatcher.group(1)));
                    if (upload == null) {
                        status = 404;
                        reply = error("Record Not Found", "id", "invalid");
                    } else {
                        // Processing ends by the time the rider asks again.
                        if (upload.activityId == null) {
                            upload.activityId = ++lastId;
                        }
                        status = 200;
                        reply = uploadStatus(upload);
                    }
                } else {
                    status = 404;
                    reply = error("Record Not Found", "path", "invalid");
                }
            }
        }
        reply(exchange, status, picture != null ? "image/png" : "application/json; charset=utf-8",
                picture != null ? picture : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes a GPX, TCX or FIT file with its form fields; null when the file or its type is missing.
     */
    private Upload upload(Athlete athlete, Map<String, String> parts) {
        String file = parts.get("file");
        String dataType = parts.get("data_type");
        // Only gpx, tcx and fit pass here, whereas Strava also accepts the gzipped fit.gz, tcx.gz
        // and gpx.gz types.
        if (file == null || file.isEmpty() || dataType == null || !dataType.matches("gpx|tcx|fit")) {
            return null;
        }
        Upload upload = new Upload();
        upload.id = ++lastId;
        upload.athleteId = athlete.id;
        upload.dataType = dataType;
        upload.externalId = parts.get("external_id");
        upload.file = file;
        uploads.add(upload);
        return upload;
    }

    private Upload findUpload(Athlete athlete, long id) {
        for (Upload upload : uploads) {
            if (upload.id == id && upload.athleteId == athlete.id) {
                return upload;
            }
        }
        return null;
    }

    private static JsonObject uploadStatus(Upload upload) {
        JsonObject status = new JsonObject();
        status.addProperty("id", upload.id);
        status.addProperty("external_id", upload.externalId);
        status.add("error", null);
        status.addProperty("status", upload.activityId == null ? "Your activity is still being processed." : "Your activity is ready.");
        status.addProperty("activity_id", upload.activityId);
        return status;
    }

    private static JsonObject error(String message, String field, String code) {
        JsonObject detail = new JsonObject();
        detail.addProperty("resource", "Application");
        detail.addProperty("field", field);
        detail.addProperty("code", code);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.add("errors", errors);
        return error;
    }

    /**
     * Splits a multipart/form-data body on its boundary into the contents of its named parts.
     */
    private static Map<String, String> parts(String contentType, byte[] body) {
        Map<String, String> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split(Pattern.quote(boundary))) {
            int headersEnd = section.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headersEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = section.substring(headersEnd + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            parts.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    /**
     * An athlete's profile picture: a small one-colour PNG.
     */
    private static byte[] picture() throws IOException {
        // Every athlete gets this same image, where Strava links each athlete's own profile photo.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, 0xFC4C02);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
