// Stand-in for the weather web service (api.openweathermap.org /data/2.5/weather).
// Reached as an HTTP proxy (http.proxyHost/http.proxyPort), so requests carry absolute URIs;
// only the path and query are looked at. Answers with the nearest place from a fixed table.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WeatherServer {
    // name, lat, lon, temperature in Kelvin
    static final Object[][] PLACES = {
            {"London", 51.51, -0.13, 285.15},
            {"New York", 40.71, -74.01, 288.71},
            {"Tokyo", 35.69, 139.69, 291.48},
            {"Sydney", -33.87, 151.21, 295.37},
            {"Amsterdam", 52.37, 4.89, 283.82},
    };

    private final HttpServer server;
    private final ExecutorService pool;

    private WeatherServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    public static WeatherServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(2, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "WeatherServer");
                t.setDaemon(true);
                return t;
            }
        });
        s.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    answer(ex);
                } finally {
                    ex.close();
                }
            }
        });
        s.setExecutor(pool);
        startDaemon(s);
        return new WeatherServer(s, pool);
    }

    // The HttpServer dispatcher thread takes its daemon flag from the thread that calls start(),
    // so start it from a short-lived daemon thread to keep it from holding the JVM open.
    static void startDaemon(final HttpServer s) {
        Thread t = new Thread(new Runnable() {
            public void run() { s.start(); }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    static void answer(HttpExchange ex) throws IOException {
        // for "GET http://api.openweathermap.org/data/2.5/weather?..." the URI is absolute; getPath() is still the path
        String path = ex.getRequestURI().getPath();
        if (!"/data/2.5/weather".equals(path)) {
            send(ex, 404, "{\"cod\":\"404\",\"message\":\"Internal error\"}");
            return;
        }
        String query = ex.getRequestURI().getRawQuery();
        Double lat = param(query, "lat");
        Double lon = param(query, "lon");
        if (lat == null || lat < -90 || lat > 90) {
            send(ex, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude\"}");
            return;
        }
        if (lon == null || lon < -180 || lon > 180) {
            send(ex, 400, "{\"cod\":\"400\",\"message\":\"wrong longitude\"}");
            return;
        }
        Object[] best = PLACES[0];
        double bestD = Double.MAX_VALUE;
        for (Object[] p : PLACES) {
            double dLat = lat - (Double) p[1];
            double dLon = lon - (Double) p[2];
            double d = dLat * dLat + dLon * dLon;
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        send(ex, 200, "{\"main\":{\"temp\":" + best[3] + "},\"name\":\"" + best[0] + "\"}");
    }

    static Double param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 || !pair.substring(0, eq).equals(name)) continue;
            try {
                double v = Double.parseDouble(URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
                return Double.isNaN(v) || Double.isInfinite(v) ? null : v;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
