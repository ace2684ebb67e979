package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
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
    private final JsonObject school;
    private final List<JsonObject> users = new ArrayList<>();
    /** personid -> push token bound by the app */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** session token -> personid */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private SchoolServer() throws IOException {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                SchoolServer.class.getResourceAsStream("school.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        school = data.getAsJsonObject("school");
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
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

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        JsonObject body = readBody(ex);
        JsonObject answer;
        switch (path) {
            case "/eduopen/user/login":
                answer = login(body);
                break;
            case "/eduopen/push/addCid":
                pushTokens.put(str(body, "personid"), str(body, "cid"));
                answer = ok();
                break;
            case "/eduopen/push/deleteCid":
                pushTokens.remove(str(body, "personid"));
                answer = ok();
                break;
            default:
                send(ex, 404, error("404", "no such endpoint: " + path));
                return;
        }
        send(ex, 200, answer);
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
                for (String key : new String[]{"personid", "name", "usertype"}) {
                    user.add(key, u.get(key));
                }
                user.add("platformCode", school.get("platformCode"));
                user.add("loginPlatformCode", school.get("loginPlatformCode"));
                user.addProperty("cmsGatewayUrl", base + "cms-gateway/");
                user.addProperty("cmsFtUrl", base + "cmsft/");
                user.addProperty("spaceUrl", base + "space");
                user.addProperty("amsUrl", base + "ams/");
                user.addProperty("aamifUrl", base);
                String token = UUID.randomUUID().toString();
                sessions.put(token, str(u, "personid"));
                JsonObject answer = ok();
                answer.add("data", user);
                answer.addProperty("token", token);
                return answer;
            }
        }
        return error("100001", "账号或密码错误");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.addProperty("msg", "success");
        return o;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        JsonElement e = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
