// Shared by the stand-in servers (cloud API, firmware updates, Strava, Valhalla, web pages): a small HTTP server
// on the JDK's com.sun.net.httpserver, on 127.0.0.1, with the reply and URL-form decoding they all use.
package bike.smarthalo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.HttpUrl;

public abstract class StandInHttpServer {
    private HttpServer server;

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port.
     */
    protected void serve(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    protected static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The decoded value of a field of a URL-encoded query or form body, or null.
     */
    protected static String param(String encoded, String name) {
        return encoded == null ? null : HttpUrl.get("http://127.0.0.1/?" + encoded).queryParameter(name);
    }
}
