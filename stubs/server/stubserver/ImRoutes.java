package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's IM endpoints: a signed-in user's IM identity and UserSig, a teacher's work
 * time (data file key "worktime"; saved and deleted by the teacher), a user's info, discussions (key "discussions"), and the
 * discussion view and comment statistics the app reports (kept under "discussionViews" and
 * "discussionComments") with who viewed or commented in a discussion, counted from them.
 */
final class ImRoutes {
    private ImRoutes() {
    }

    static void register(SchoolServer s) {
        final Map<String, String> sigs = new ConcurrentHashMap<>();
        s.route("/im/identity", r -> {
            JsonObject u = s.user(s.personOf(r));
            if (u == null) {
                return SchoolServer.error("100002", "用户不存在");
            }
            String id = SchoolServer.str(s.data().getAsJsonObject("school"), "loginPlatformCode") + SchoolServer.str(u, "personid");
            JsonObject answer = SchoolServer.ok();
            answer.addProperty("identifier", id);
            answer.addProperty("userSig", sigs.computeIfAbsent(id, k -> UUID.randomUUID().toString()));
            return answer;
        });
        s.route("/im/worktime/search", r -> {
            JsonObject answer = result("000000");
            JsonElement time = s.data().has("worktime") ? s.data().getAsJsonObject("worktime").get(r.param("personid")) : null;
            if (time != null) {
                answer.add("data", time);
            }
            return answer;
        });
        s.route("/im/worktime/setting", r -> {
            JsonObject time = new JsonObject();
            time.addProperty("worktime", r.param("worktime"));
            time.addProperty("workweek", r.param("workweek"));
            synchronized (s.data()) {
                if (!s.data().has("worktime")) {
                    s.data().add("worktime", new JsonObject());
                }
                s.data().getAsJsonObject("worktime").add(r.param("personid"), time);
            }
            return result("000000");
        });
        s.route("/im/worktime/delete", r -> {
            synchronized (s.data()) {
                boolean had = s.data().has("worktime") && s.data().getAsJsonObject("worktime").remove(r.param("personid")) != null;
                JsonObject answer = result(had ? "000000" : "100404");
                if (!had) {
                    answer.addProperty("desc", "未设置工作时间");
                }
                return answer;
            }
        });
        s.route("/im/dataService/getUserInfoById.action", r -> {
            JsonObject u = s.user(r.param("personId"));
            JsonObject answer = result(u == null ? "100002" : "000000");
            if (u != null) {
                JsonObject user = u.deepCopy();
                user.remove("password");
                answer.add("data", user);
            }
            return answer;
        });
        s.route("/im/ms/discussion/discussionView", r -> {
            JsonObject answer = result("000000");
            JsonArray data = new JsonArray();
            if (s.data().has("discussions")) {
                for (JsonElement d : s.data().getAsJsonArray("discussions")) {
                    String id = r.param("discussionId");
                    if (id.isEmpty() || id.equals(SchoolServer.str(d.getAsJsonObject(), "discussionId"))) {
                        data.add(d);
                    }
                }
            }
            answer.add("data", data);
            return answer;
        });
        s.route("/imstat/statistics/discussion/collect/view", r -> keep(s, "discussionViews", r.body.get("viewDTOS")));
        s.route("/imstat/statistics/discussion/collect/comment", r -> keep(s, "discussionComments", r.body.get("commentDTOS")));
        s.route("/imstat/ms/discussion/statistics/batch/query/comment/view", r -> {
            JsonObject answer = result("000000");
            JsonArray data = new JsonArray();
            JsonElement ids = r.body.get("discussionIds");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject one = new JsonObject();
                one.add("discussionId", id);
                one.add("commentPersonIds", persons(s, "discussionComments", id.getAsString()));
                one.add("viewPersonIds", persons(s, "discussionViews", id.getAsString()));
                data.add(one);
            }
            answer.add("data", data);
            return answer;
        });
    }

    /** Appends the sent records to the store's list under key. */
    private static JsonObject keep(SchoolServer s, String key, JsonElement sent) {
        if (sent == null || !sent.isJsonArray()) {
            return result("100001");
        }
        synchronized (s.data()) {
            if (!s.data().has(key)) {
                s.data().add(key, new JsonArray());
            }
            s.data().getAsJsonArray(key).addAll(sent.getAsJsonArray());
        }
        return result("000000");
    }

    /** The distinct persons of the kept records under key for one discussion. */
    private static JsonArray persons(SchoolServer s, String key, String discussionId) {
        JsonArray out = new JsonArray();
        synchronized (s.data()) {
            if (s.data().has(key)) {
                for (JsonElement e : s.data().getAsJsonArray(key)) {
                    JsonObject o = e.getAsJsonObject();
                    if (discussionId.equals(SchoolServer.str(o, "discussionId")) && !out.contains(o.get("personId"))) {
                        out.add(o.get("personId"));
                    }
                }
            }
        }
        return out;
    }

    /** The answer shape of these services: {"result": code}. */
    private static JsonObject result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }
}
