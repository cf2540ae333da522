// Stand-in for the firmware update server the update client (io.barracks.ota.client) talks to: a small
// working HTTP server on the JDK's com.sun.net.httpserver that holds one firmware package, answers update
// checks from it and serves it for download. Not the service's code.
package bike.smarthalo.ota;

import bike.smarthalo.StandInHttpServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Started with start(port, apiKey); the app's SH_BARRACKS_URL setting is pointed at baseUrl(). Both
 * calls need an Authorization header equal to the key the server was given (a run gives it the
 * SH_BARRACKS_KEY setting, which the app's KeyManager reads too). An update check
 * (POST api/device/update/check, body {unitId, versionId, customClientData}) answers 200 with the
 * held package's details when its version is newer than the sent one, else 204; the package is
 * served at GET api/device/update/package/{versionId}.
 */
public class FirmwareUpdateServer extends StandInHttpServer {
    private static final String CHECK_PATH = "/api/device/update/check";
    private static final String PACKAGE_PATH = "/api/device/update/package/";

    private final String apiKey;
    private final Gson gson = new Gson();
    private String versionId;
    private String description;
    private byte[] packageBytes;
    private int checkCount;
    private int downloadCount;
    private JsonObject lastCheck;

    private FirmwareUpdateServer(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Starts serving on 127.0.0.1 (port 0 takes any free port), accepting the given key.
     */
    public static FirmwareUpdateServer start(int port, String apiKey) throws IOException {
        FirmwareUpdateServer updateServer = new FirmwareUpdateServer(apiKey == null ? "" : apiKey);
        updateServer.serve(port);
        return updateServer;
    }

    /**
     * Holds the package offered to devices; a null package leaves its download answering 404.
     */
    public synchronized void setPackage(String versionId, String description, byte[] packageBytes) {
        this.versionId = versionId;
        this.description = description;
        this.packageBytes = packageBytes;
    }

    /**
     * Update checks received, refused ones included.
     */
    public synchronized int getCheckCount() {
        return checkCount;
    }

    public synchronized int getDownloadCount() {
        return downloadCount;
    }

    /**
     * The body of the last update check received, or null.
     */
    public synchronized JsonObject getLastCheck() {
        return lastCheck;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body = new byte[0];
        String contentType = "application/json; charset=utf-8";
        try (InputStream in = exchange.getRequestBody()) {
            String request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            synchronized (this) {
                if (path.equals(CHECK_PATH)) {
                    checkCount++;
                }
                if (!apiKey.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    status = 401;
                } else if (method.equals("POST") && path.equals(CHECK_PATH)) {
                    lastCheck = gson.fromJson(request, JsonObject.class);
                    if (versionId != null && compareVersions(versionId, lastCheck.get("versionId").getAsString()) > 0) {
                        status = 200;
                        body = gson.toJson(details()).getBytes(StandardCharsets.UTF_8);
                    } else {
                        status = 204;
                    }
                } else if (method.equals("GET") && path.equals(PACKAGE_PATH + versionId) && packageBytes != null) {
                    downloadCount++;
                    status = 200;
                    body = packageBytes;
                    contentType = "application/zip";
                } else {
                    status = 404;
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | NumberFormatException e) {
            status = 400;
        }
        reply(exchange, status, contentType, body);
    }

    private JsonObject details() {
        JsonObject packageInfo = new JsonObject();
        packageInfo.addProperty("url", baseUrl() + PACKAGE_PATH.substring(1) + versionId);
        JsonObject descriptions = new JsonObject();
        descriptions.addProperty("en", description);
        JsonObject customUpdateData = new JsonObject();
        customUpdateData.add("description", descriptions);
        JsonObject details = new JsonObject();
        details.addProperty("versionId", versionId);
        details.add("packageInfo", packageInfo);
        details.add("customUpdateData", customUpdateData);
        return details;
    }

    /**
     * Compares versions of the form a.b.c.d[-x] by their numbers; the part after '-' is left out.
     */
    static int compareVersions(String first, String second) {
        String[] a = first.split("-")[0].split("\\.");
        String[] b = second.split("-")[0].split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }
}
