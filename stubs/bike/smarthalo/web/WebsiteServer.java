// Stand-in for the web pages the app opens from its own servers (the new-features page, the legal
// page): a small HTTP server on the JDK's com.sun.net.httpserver serving the pages put into it;
// any other path is 404. Not the sites' content.
package bike.smarthalo.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Started with start(port); the page settings (SH_FEATURES_URL, SH_LEGAL_URL) are pointed at
 * baseUrl().
 */
public class WebsiteServer {
    private final HttpServer server;
    private final Map<String, String> pages = new HashMap<>();

    private WebsiteServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port.
     */
    public static WebsiteServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WebsiteServer websiteServer = new WebsiteServer(httpServer);
        httpServer.createContext("/", websiteServer::handle);
        httpServer.start();
        return websiteServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves the HTML at the path (no leading slash).
     */
    public synchronized void putPage(String path, String html) {
        pages.put(path, html);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page;
        synchronized (this) {
            page = pages.get(exchange.getRequestURI().getPath().substring(1));
        }
        byte[] bytes = (page != null ? page : "Not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
