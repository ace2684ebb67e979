package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school platform's HTTP API, which can't be had here. It serves the endpoints
 * the app calls on 127.0.0.1, from an in-memory store seeded from school.json and changed by what
 * clients send. One server is shared per JVM; start() also points the app at it through the
 * system property "eyu.server".
 */
public final class SchoolServer {
    private static SchoolServer shared;

    private final HttpServer http;
    private final String base;
    /** The store: the data file's content, changed by what clients send (lock it to change it). */
    private final JsonObject data;
    private final JsonObject school;
    private final List<JsonObject> users = new ArrayList<>();
    /** personid -> push token bound by the app */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** session token -> personid */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private SchoolServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                SchoolServer.class.getResourceAsStream("school.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        school = data.getAsJsonObject("school");
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        route("/eduopen/user/login", r -> login(r.body));
        route("/eduopen/push/addCid", r -> {
            pushTokens.put(r.param("personid"), r.param("cid"));
            return ok();
        });
        route("/eduopen/push/deleteCid", r -> {
            pushTokens.remove(r.param("personid"));
            return ok();
        });
        PortalRoutes.register(this);
        NoticeRoutes.register(this);
        HomeRoutes.register(this);
        ClassRoutes.register(this);
        ImRoutes.register(this);
        ResourceRoutes.register(this);
        JoinRoutes.register(this);
        MessageRoutes.register(this);
        ClassroomRoutes.register(this);
        SingSoundRoutes.register(this);
        MemberRoutes.register(this);
        PointRoutes.register(this);
        AddressBookRoutes.register(this);
        GalleryRoutes.register(this);
        NetdiskRoutes.register(this);
        MockExamRoutes.register(this);
        H5Routes.register(this);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the shared server once and points the app at it. */
    public static synchronized SchoolServer start() throws IOException {
        if (shared == null) {
            shared = new SchoolServer();
            System.setProperty("eyu.server", shared.base);
        }
        return shared;
    }

    public static synchronized void stop() {
        if (shared != null) {
            shared.http.stop(0);
            shared = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    public JsonObject data() {
        return data;
    }

    /** The data file's record of a person, or null. */
    public JsonObject user(String personid) {
        for (JsonObject u : users) {
            if (str(u, "personid").equals(personid)) {
                return u;
            }
        }
        return null;
    }

    /** The personid of the signed-in user who sent the request (its access_token), or "". */
    public String personOf(Request request) {
        String id = sessions.get(request.query.containsKey("access_token") ? request.query.get("access_token") : "");
        return id == null ? "" : id;
    }

    /** The personid of a session id (the sign-in answer's usessionid), or "". */
    public String personOfSession(String token) {
        String id = sessions.get(token);
        return id == null ? "" : id;
    }

    /** The push token bound for a person, or null. */
    public String pushToken(String personid) {
        return pushTokens.get(personid);
    }

    /** The paths of the requests received so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** One request as a route sees it: its query parameters and its JSON body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;
        /** The body as sent, for forms and uploads. */
        public final String raw;

        Request(String method, String path, Map<String, String> query, String raw) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.raw = raw;
            this.body = json(raw);
        }

        /** A parameter from the query, else from the body; "" when absent. */
        public String param(String key) {
            String v = query.get(key);
            return v != null ? v : str(body, key);
        }
    }

    /**
     * Answers a request with a JsonObject (sent as JSON), a String (sent as an HTML page), bytes
     * (sent as a file) or null (404).
     */
    public interface Route {
        Object answer(Request request);
    }

    /** Serves the path (without the query) with the route. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> query = new HashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        Route route = routes.get(path);
        if (route == null) {
            send(ex, 404, error("404", "no such endpoint: " + path));
            return;
        }
        String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Object answer = route.answer(new Request(ex.getRequestMethod(), path, query, raw));
        send(ex, answer == null ? 404 : 200, answer == null ? error("404", "not found") : answer);
    }

    private JsonObject login(JsonObject body) {
        String account = str(body, "account");
        String password = str(body, "password");
        for (JsonObject u : users) {
            if (str(u, "account").equals(account)) {
                if (!str(u, "password").equals(password)) {
                    break;
                }
                JsonObject user = new JsonObject();
                for (Map.Entry<String, JsonElement> e : u.entrySet()) {
                    if (!e.getKey().equals("password")) {
                        user.add(e.getKey(), e.getValue());
                    }
                }
                user.add("platformCode", school.get("platformCode"));
                user.add("loginPlatformCode", school.get("loginPlatformCode"));
                user.addProperty("cmsGatewayUrl", base + "cms-gateway/");
                user.addProperty("cmsFtUrl", base + "cmsft/");
                user.addProperty("spaceUrl", base + "space");
                user.addProperty("amsUrl", base + "ams/");
                user.addProperty("aamifUrl", base);
                String token = UUID.randomUUID().toString();
                user.addProperty("usessionid", token);
                ClassRoutes.addClassLists(this, user, str(u, "personid"));
                sessions.put(token, str(u, "personid"));
                JsonObject answer = ok();
                answer.add("data", user);
                answer.addProperty("token", token);
                return answer;
            }
        }
        return error("100001", "账号或密码错误");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.addProperty("msg", "success");
        return o;
    }

    public static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject json(String raw) {
        try {
            JsonElement e = JsonParser.parseString(new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The content of a multipart body's file part, a char a byte (as the body is read), or "". */
    static String filePart(String raw) {
        int head = raw.indexOf("filename=\"");
        int start = head < 0 ? -1 : raw.indexOf("\r\n\r\n", head);
        if (start < 0) {
            return "";
        }
        int end = raw.indexOf("\r\n" + raw.substring(0, raw.indexOf("\r\n")), start + 4);
        return raw.substring(start + 4, end < 0 ? raw.length() : end);
    }

    private static void send(HttpExchange ex, int status, Object answer) throws IOException {
        boolean page = answer instanceof String;
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : (page ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : page ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
