package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's English-practice (SingSound) service: the practice login token of a
 * platform user, and under /singsound/ the app's base info, the user info of a token, and the mock
 * exams (papers by city page by page, the city list, unfinished records), from the data file's
 * "singsound" record and its users.
 */
final class SingSoundRoutes {
    /** Papers on one page of the mock-exam list. */
    static final int PAGE_SIZE = 10;
    /** practice token -> personid */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** personid -> the city whose papers the person listed last */
    private static final Map<String, String> LAST_CITY = new ConcurrentHashMap<>();

    private SingSoundRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/sound/loginToken", r -> {
            if (s.user(r.param("personid")) == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("result", "100404");
                return answer;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, r.param("personid"));
            JsonObject answer = HomeRoutes.res();
            answer.addProperty("loginToken", token);
            return answer;
        });
        s.route("/singsound/baseinfo/v2", r -> {
            JsonObject app = JsonParser.parseString(sing(s).getAsJsonObject("app").toString()
                    .replace("{base}", s.baseUrl())).getAsJsonObject();
            return status(app);
        });
        s.route("/singsound/v1/user/info", r -> {
            JsonObject u = s.user(person(r));
            if (u == null) {
                return invalid();
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", SchoolServer.str(u, "personid"));
            info.addProperty("username", SchoolServer.str(u, "account"));
            info.addProperty("truename", SchoolServer.str(u, "name"));
            info.addProperty("role", SchoolServer.str(u, "usertype"));
            info.addProperty("isVip", vip(u));
            if ("0".equals(SchoolServer.str(u, "usertype"))) {
                info.addProperty("studentId", SchoolServer.str(u, "personid"));
            }
            info.addProperty("schoolId", SchoolServer.str(u, "orgid"));
            info.addProperty("schoolName", SchoolServer.str(u, "organame"));
            info.addProperty("classId", SchoolServer.str(u, "classid"));
            info.addProperty("className", SchoolServer.str(u, "classname"));
            return status(info);
        });
        s.route("/singsound/v1/mockexam/list", r -> {
            String personid = person(r);
            JsonObject u = s.user(personid);
            if (u == null) {
                return invalid();
            }
            // without the app's VIP switch only free papers are offered
            boolean all = "1".equals(r.param("is_vip"));
            // no city chosen yet: the school's city
            String city = r.param("area").isEmpty() ? SchoolServer.str(sing(s), "area") : r.param("area");
            LAST_CITY.put(personid, city);
            int page = Math.max(1, Integer.parseInt(r.param("page").isEmpty() ? "1" : r.param("page")));
            JsonArray papers = new JsonArray();
            int index = 0;
            for (JsonElement e : sing(s).getAsJsonArray("papers")) {
                JsonObject p = e.getAsJsonObject();
                if (!SchoolServer.str(p, "area").equals(city) || !all && p.get("free").getAsInt() != 1) {
                    continue;
                }
                if (index++ / PAGE_SIZE == page - 1) {
                    JsonObject row = new JsonObject();
                    row.add("id", p.get("id"));
                    row.add("name", p.get("name"));
                    row.add("free", p.get("free"));
                    papers.add(row);
                }
            }
            int unfinished = 0;
            for (JsonElement e : sing(s).getAsJsonArray("records")) {
                JsonObject record = e.getAsJsonObject();
                if (SchoolServer.str(record, "personid").equals(personid) && record.get("finished").getAsInt() == 0) {
                    unfinished = 1;
                }
            }
            JsonObject data = new JsonObject();
            data.add("paper", papers);
            data.addProperty("isVip", vip(u));
            data.addProperty("has_unfinished", unfinished);
            return status(data);
        });
        s.route("/singsound/v1/mockexam/screening", r -> {
            if (s.user(person(r)) == null) {
                return invalid();
            }
            JsonObject cur = new JsonObject();
            JsonArray area = new JsonArray();
            // the city the user last listed papers for, the school's before any
            area.add(LAST_CITY.getOrDefault(person(r), SchoolServer.str(sing(s), "area")));
            cur.add("area", area);
            JsonObject dic = new JsonObject();
            dic.add("area", sing(s).get("areas"));
            JsonObject data = new JsonObject();
            data.add("curCondition", cur);
            data.add("dicCondition", dic);
            return status(data);
        });
    }

    static JsonObject sing(SchoolServer s) {
        return s.data().getAsJsonObject("singsound");
    }

    /** The person whose practice token the request sends ("access-token"), or "". */
    static String person(SchoolServer.Request r) {
        String id = TOKENS.get(r.param("access-token"));
        return id == null ? "" : id;
    }

    /** 1 when the person's record says VIP. */
    static int vip(JsonObject u) {
        return u.has("vip") ? u.get("vip").getAsInt() : 0;
    }

    static JsonObject status(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1000);
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    static JsonObject invalid() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1002);
        o.addProperty("msg", "登录已失效");
        return o;
    }
}
