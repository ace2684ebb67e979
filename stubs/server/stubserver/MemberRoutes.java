package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's class permissions of members: whether a member may send class messages
 * ("classAuth" rows with a "personId"; a row without one is the class's own mark).
 */
final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/im/ms/discussion/changeAuth", r -> {
            JsonObject answer = new JsonObject();
            synchronized (s.data()) {
                JsonObject auth = auth(s, r.param("classId"), r.param("operatePersonId"));
                if (auth == null || !auth.has("personId")) {
                    auth = new JsonObject();
                    auth.addProperty("classId", r.param("classId"));
                    auth.addProperty("personId", r.param("operatePersonId"));
                    s.data().getAsJsonArray("classAuth").add(auth);
                }
                auth.addProperty("ableSendMessage", r.body.get("ableSendMessage").getAsBoolean());
            }
            answer.addProperty("result", "000000");
            return answer;
        });
    }

    /** The person's permission row in the class, else the class's own, else null. */
    static JsonObject auth(SchoolServer s, String classId, String personId) {
        JsonObject found = null;
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("classAuth")) {
                JsonObject a = e.getAsJsonObject();
                if (SchoolServer.str(a, "classId").equals(classId)) {
                    if (SchoolServer.str(a, "personId").equals(personId)) {
                        return a;
                    }
                    found = a.has("personId") || found != null ? found : a;
                }
            }
        }
        return found;
    }
}
