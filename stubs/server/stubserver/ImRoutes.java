package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's IM endpoints: a signed-in user's IM identity and UserSig, a teacher's work
 * time (data file key "worktime"), a user's info, and the discussion view and comment statistics
 * the app reports (kept under "discussionViews" and "discussionComments").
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
        s.route("/imstat/statistics/discussion/collect/view", r -> keep(s, "discussionViews", r.body.get("viewDTOS")));
        s.route("/imstat/statistics/discussion/collect/comment", r -> keep(s, "discussionComments", r.body.get("commentDTOS")));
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

    /** The answer shape of these services: {"result": code}. */
    private static JsonObject result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }
}
