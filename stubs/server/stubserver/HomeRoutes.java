package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's home-tab endpoints: forwards and comments of space posts.
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/space/forward", r -> {
            synchronized (s.data()) {
                JsonObject post = find(s, "spaces", r.param("id"));
                if (post == null) {
                    return SchoolServer.error("100404", "内容不存在");
                }
                JsonObject forward = new JsonObject();
                forward.addProperty("id", r.param("id"));
                forward.addProperty("desc", r.param("desc"));
                forward.addProperty("personid", s.personOf(r));
                s.data().getAsJsonArray("forwards").add(forward);
                post.addProperty("forwardNum", post.get("forwardNum").getAsInt() + 1);
                return SchoolServer.ok();
            }
        });
        s.route("/space/comment", r -> {
            synchronized (s.data()) {
                JsonObject post = find(s, "spaces", r.param("id"));
                if (post == null) {
                    return SchoolServer.error("100404", "内容不存在");
                }
                JsonObject comment = new JsonObject();
                String id = "c" + (s.data().getAsJsonArray("comments").size() + 1);
                comment.addProperty("commentId", id);
                comment.addProperty("id", r.param("id"));
                comment.addProperty("pId", r.param("pId"));
                comment.addProperty("content", r.param("content"));
                comment.addProperty("personid", s.personOf(r));
                s.data().getAsJsonArray("comments").add(comment);
                post.addProperty("commentNum", post.get("commentNum").getAsInt() + 1);
                JsonObject answer = SchoolServer.ok();
                answer.addProperty("commentId", id);
                return answer;
            }
        });
    }

    /** The record of the data list with the id, or null. */
    static JsonObject find(SchoolServer s, String list, String id) {
        for (JsonElement e : s.data().getAsJsonArray(list)) {
            if (SchoolServer.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
