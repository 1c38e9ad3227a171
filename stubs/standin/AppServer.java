// Stand-in for the app's own server (the form-posting user/profile API plus picture hosting).
// Keeps users in memory; serves uploaded pictures at /image/<user_id>/<n>.jpg.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppServer extends StandInServer {
    static final String[] FIELDS = {"title", "first_name", "middle_name", "last_name", "mobile", "phone",
            "email", "company_name", "web_address", "address", "image", "mobile2", "mobile3", "designation",
            "facebook_url", "twitter_url", "instagram_url", "skype_id"};

    static class User {
        final int id;
        final Map<String, String> fields = new HashMap<String, String>();
        byte[] picture;      // null when none
        int pictureNo;       // grows with each upload
        User(int id) { this.id = id; }
    }

    private final Map<Integer, User> users = new HashMap<Integer, User>();
    private int nextId = 1;

    private AppServer(int port) throws IOException {
        super(port, 4);
    }

    public static AppServer start(int port) throws IOException {
        AppServer app = new AppServer(port);
        app.serve();
        return app;
    }

    public String url() { return "http://localhost:" + port() + "/"; }

    @Override
    void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/image/")) {
            byte[] jpg = picture(path);
            if (jpg == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "image/jpeg", jpg);
            }
            return;
        }
        Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "localhost:" + port();
        String reply = call(form, "http://" + host + "/image/");
        send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String call(Map<String, String> form, String imageBase) {
        String fn = form.get("functionName");
        User u = null;
        if ("addUser".equals(fn)) {
            u = new User(nextId++);
            users.put(u.id, u);
            store(u, form);
        } else if ("getUserDetail".equals(fn)) {
            u = find(form.get("user_id"));
        } else if ("updateUserProfile".equals(fn)) {
            u = find(form.get("user_id"));
            if (u != null) store(u, form);
        }
        if (u == null) return "{\"status\":0}";
        StringBuilder sb = new StringBuilder("{\"status\":1,\"result\":{\"employeeInfo\":{\"user_id\":").append(u.id);
        for (String f : FIELDS) {
            String v;
            if (f.equals("image")) {
                v = u.picture == null ? "" : imageBase + u.id + "/" + u.pictureNo + ".jpg";
            } else {
                v = u.fields.get(f);
                if (v == null) v = "";
            }
            sb.append(",\"").append(f).append("\":\"").append(escape(v)).append('"');
        }
        return sb.append("}}}").toString();
    }

    private User find(String id) {
        if (id == null) return null;
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void store(User u, Map<String, String> form) {
        for (String f : FIELDS) {
            String v = form.get(f);
            if (v == null) continue;
            if (f.equals("image")) {
                if (v.trim().isEmpty()) continue; // "" keeps the old picture
                try {
                    // a '+' sent unescaped arrives as a space; base64 has no spaces, so put it back
                    u.picture = Base64.getMimeDecoder().decode(v.replace(' ', '+'));
                    u.pictureNo++;
                } catch (IllegalArgumentException e) {
                    // not base64: ignore, keep old picture
                }
            } else {
                u.fields.put(f, v);
            }
        }
    }

    private synchronized byte[] picture(String path) {
        // /image/<id>/<n>.jpg
        String[] p = path.split("/");
        if (p.length != 4 || !p[3].endsWith(".jpg")) return null;
        User u = find(p[2]);
        if (u == null || u.picture == null) return null;
        if (!p[3].equals(u.pictureNo + ".jpg")) return null;
        return u.picture;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                m.put(k, v); // badly escaped: keep raw
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return m;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
