package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in server's pushed messages: one message of a person's message box by its msgid (the
 * message itself with "result", as a push handler fetches it), and the notices of a person (the
 * pull after a push). Both answer from the data file's "notices".
 */
final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/eduopen/message/getMsg", r -> {
            synchronized (s.data()) {
                for (JsonElement e : s.data().getAsJsonArray("notices")) {
                    if (SchoolServer.str(e.getAsJsonObject(), "msgid").equals(r.param("msgid"))) {
                        JsonObject msg = withBase(s, e);
                        msg.remove("personid");
                        msg.addProperty("result", "000000");
                        return msg;
                    }
                }
            }
            JsonObject none = SchoolServer.error("100003", "消息不存在");
            none.addProperty("result", "100003");
            return none;
        });
        s.route("/eduopen/message/pullNotifyMessageList", r -> {
            JsonArray list = new JsonArray();
            synchronized (s.data()) {
                for (JsonElement e : s.data().getAsJsonArray("notices")) {
                    if (SchoolServer.str(e.getAsJsonObject(), "personid").equals(r.param("personid"))) {
                        list.add(withBase(s, e));
                    }
                }
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("data", list);
            return answer;
        });
    }

    /** A copy of the notice with the server's own address in place of "{base}". */
    private static JsonObject withBase(SchoolServer s, JsonElement notice) {
        return JsonParser.parseString(notice.toString().replace("{base}", s.baseUrl())).getAsJsonObject();
    }
}
