// Stand-in for the web page the app checks and opens from its own servers (the new-features page):
// a small HTTP server on the JDK's com.sun.net.httpserver serving the pages put into it; any other
// path is 404. Not the site's content.
package bike.smarthalo.web;

import bike.smarthalo.StandInHttpServer;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Started with start(port); the page setting SH_FEATURES_URL is pointed at baseUrl().
 */
public class WebsiteServer extends StandInHttpServer {
    private final Map<String, String> pages = new HashMap<>();

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port.
     */
    public static WebsiteServer start(int port) throws IOException {
        WebsiteServer websiteServer = new WebsiteServer();
        websiteServer.serve(port);
        return websiteServer;
    }

    /**
     * Serves the HTML at the path (no leading slash).
     */
    public synchronized void putPage(String path, String html) {
        pages.put(path, html);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String page;
        synchronized (this) {
            page = pages.get(exchange.getRequestURI().getPath().substring(1));
        }
        reply(exchange, page != null ? 200 : 404, "text/html; charset=utf-8", (page != null ? page : "Not found").getBytes(StandardCharsets.UTF_8));
    }
}
