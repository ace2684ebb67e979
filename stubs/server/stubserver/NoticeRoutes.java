package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The stand-in server's message box: the notices sent to each person (the data file's "notices",
 * each with the "personid" it was sent to), which the person may delete.
 */
final class NoticeRoutes {
    private NoticeRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/eduopen/message/delReciveMessage", r -> {
            synchronized (s.data()) {
                JsonArray notices = s.data().getAsJsonArray("notices");
                for (int i = 0; i < notices.size(); i++) {
                    JsonObject n = notices.get(i).getAsJsonObject();
                    if (SchoolServer.str(n, "personid").equals(r.param("personid"))
                            && SchoolServer.str(n, "msgid").equals(r.param("msgid"))) {
                        notices.remove(i);
                        return SchoolServer.ok();
                    }
                }
            }
            return SchoolServer.error("100003", "消息不存在");
        });
    }
}
