// Stand-in for the weather web service (api.openweathermap.org /data/2.5/weather).
// Reached as an HTTP proxy (http.proxyHost/http.proxyPort), so requests carry absolute URIs;
// only the path and query are looked at. Answers with the nearest place from a fixed table.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WeatherServer extends StandInServer {
    // name, lat, lon, temperature in Kelvin
    static final Object[][] PLACES = {
            {"London", 51.51, -0.13, 285.15},
            {"New York", 40.71, -74.01, 288.71},
            {"Tokyo", 35.69, 139.69, 291.48},
            {"Sydney", -33.87, 151.21, 295.37},
            {"Amsterdam", 52.37, 4.89, 283.82},
    };

    private WeatherServer(int port) throws IOException {
        super(port, 2);
    }

    public static WeatherServer start(int port) throws IOException {
        WeatherServer weather = new WeatherServer(port);
        weather.serve();
        return weather;
    }

    @Override
    void answer(HttpExchange ex) throws IOException {
        // for "GET http://api.openweathermap.org/data/2.5/weather?..." the URI is absolute; getPath() is still the path
        String path = ex.getRequestURI().getPath();
        if (!"/data/2.5/weather".equals(path)) {
            sendJson(ex, 404, "{\"cod\":\"404\",\"message\":\"Internal error\"}");
            return;
        }
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> query = AppServer.parseForm(raw == null ? "" : raw);
        // Needs no appid key, unlike the real service, which answers 401 without one.
        Double lat = param(query, "lat");
        Double lon = param(query, "lon");
        if (lat == null || lat < -90 || lat > 90) {
            sendJson(ex, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude\"}");
            return;
        }
        if (lon == null || lon < -180 || lon > 180) {
            sendJson(ex, 400, "{\"cod\":\"400\",\"message\":\"wrong longitude\"}");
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
        // Real replies carry far more fields; this gives only main.temp and name.
        sendJson(ex, 200, "{\"main\":{\"temp\":" + best[3] + "},\"name\":\"" + best[0] + "\"}");
    }

    static Double param(Map<String, String> query, String name) {
        try {
            double v = Double.parseDouble(query.get(name).trim());
            return Double.isNaN(v) || Double.isInfinite(v) ? null : v;
        } catch (Exception e) {
            return null;
        }
    }

    static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
