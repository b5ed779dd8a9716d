/*
 * A small stand-in for the app's API server, written for this project's tests and start command
 * (the real server cannot be had): plain Java, the JDK's com.sun.net.httpserver and Gson, listening
 * on 127.0.0.1.
 *
 *   POST /api/<method>  form fields (x-www-form-urlencoded, UTF-8) -> {"status": n, "msg": "...", "data": ...}
 *   GET  /<path>        the file <dataDir>/files/<path> (cover and ad images), 404 when missing
 *
 * State is seeded from the JSON files in the data folder (course times there are hours from now),
 * then kept in memory and changed by the calls (ApiCalls). Nothing is written back to disk.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One row of state: every value a string, as the app's entities expect. */
    public static final class Row extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        public String s(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Path filesDir;
    private final ApiCalls calls;

    // In-memory state (seeded from the data folder, changed by the calls).
    final List<Row> users, courses, categories, ads, orders, comments, likes, regions;
    final List<Row> friends, groups, reminders, follows;
    final List<String> keywords;
    final List<Row> messages = new ArrayList<>();
    final List<Row> clicks = new ArrayList<>();

    private ApiServer(int port, File dataDir) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        users = rows(dataDir, "users");
        courses = rows(dataDir, "courses");
        for (Row c : courses) { // hours from now -> unix-seconds strings
            c.put("date_start", String.valueOf(now + hoursToSeconds(c.s("start_hours"))));
            c.put("date_end", String.valueOf(now + hoursToSeconds(c.s("end_hours"))));
        }
        categories = rows(dataDir, "categories");
        ads = rows(dataDir, "ads");
        orders = rows(dataDir, "orders");
        for (Row o : orders) {
            o.put("ordertime", String.valueOf(now + hoursToSeconds(o.s("order_hours"))));
        }
        comments = rows(dataDir, "comments");
        likes = rows(dataDir, "likes");
        regions = rows(dataDir, "regions");
        friends = rows(dataDir, "friends");
        groups = rows(dataDir, "groups");
        reminders = rows(dataDir, "reminders");
        follows = rows(dataDir, "follows");
        keywords = new ArrayList<>();
        File kw = new File(dataDir, "keywords.json");
        if (kw.isFile()) {
            for (JsonElement e : JsonParser.parseString(Files.readString(kw.toPath())).getAsJsonArray()) {
                keywords.add(e.getAsString());
            }
        }
        filesDir = new File(dataDir, "files").toPath().toAbsolutePath().normalize();
        calls = new ApiCalls(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port), seeded from dataDir. */
    public static ApiServer start(int port, File dataDir) {
        try {
            return new ApiServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, what BASE_URL / UPLOAD_URL_FILE should point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Args: port (default 8080), data folder (default stubs/data). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        ApiServer s = start(port, data);
        System.out.println("API stand-in listening on " + s.baseUrl() + " (data: " + data.getAbsolutePath() + ")");
    }

    // ---- read access for tests: copies of the lists, the rows themselves are the live ones ----

    public synchronized List<Row> courses() { return new ArrayList<>(courses); }
    public synchronized List<Row> ads() { return new ArrayList<>(ads); }
    /** Comments {id, order_id, product_id, uid, stars, content}. */
    public synchronized List<Row> comments() { return new ArrayList<>(comments); }
    /** Likes {uid, product_id}. */
    public synchronized List<Row> likes() { return new ArrayList<>(likes); }
    /** Sent chat messages {id, uid (sender), friendid, guid, content, to, to_type ("user"/"group")}. */
    public synchronized List<Row> messages() { return new ArrayList<>(messages); }
    /** Ad clicks {remind_id, uid}. */
    public synchronized List<Row> clicks() { return new ArrayList<>(clicks); }
    /** Reminders {id, uid, type, courseid}. */
    public synchronized List<Row> reminders() { return new ArrayList<>(reminders); }
    /** Followed live groups {uid, groupid}. */
    public synchronized List<Row> follows() { return new ArrayList<>(follows); }
    public synchronized List<String> keywords() { return new ArrayList<>(keywords); }

    public synchronized Row user(String id) { return find(users, "user_id", id); }
    public synchronized Row course(String id) { return find(courses, "id", id); }
    /** An order; "uid" is the buyer, statuspay "0" unpaid / "1" paid / "2" cancelled. */
    public synchronized Row order(String id) { return find(orders, "id", id); }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // From the raw target: a path starting "//" (base url with a trailing slash + "/x.png")
            // would otherwise be read as an authority by URI.
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "");
            path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8).replaceFirst("^/+", "/");
            if (path.startsWith("/api/")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), form);
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
                }
                Map<String, Object> reply;
                synchronized (this) {
                    reply = calls.call(path.substring(5), form);
                }
                int code = 200;
                if (reply == null) {
                    code = 404;
                    reply = ApiCalls.reply(0, "未知接口");
                }
                send(ex, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                Path f = filesDir.resolve(path.replaceFirst("^/+", "")).normalize();
                if (f.startsWith(filesDir) && Files.isRegularFile(f)) {
                    send(ex, 200, contentType(f.toString()), Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            String body = gson.toJson(ApiCalls.reply(0, "服务器错误: " + e));
            send(ex, 500, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- seed loading and small helpers ----

    private static List<Row> rows(File dir, String name) throws IOException {
        List<Row> out = new ArrayList<>();
        File f = new File(dir, name + ".json");
        if (!f.isFile()) return out;
        JsonArray arr = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonArray();
        for (JsonElement e : arr) {
            Row r = new Row();
            e.getAsJsonObject().entrySet().forEach(en ->
                    r.put(en.getKey(), en.getValue().isJsonNull() ? "" : en.getValue().getAsString()));
            out.add(r);
        }
        return out;
    }

    private static long hoursToSeconds(String hours) {
        return hours.isEmpty() ? 0 : Math.round(Double.parseDouble(hours) * 3600);
    }

    static Row find(List<Row> list, String key, String value) {
        if (value == null) return null;
        for (Row r : list) {
            if (value.equals(r.get(key))) return r;
        }
        return null;
    }
}
