package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The platform's classroom authorisation for the remote: a user signs in, reads a classroom board
 * (registered by its PC under a guid) and authorises it. The boards are the store's
 * "classroomBoards".
 */
public final class ClassroomRoutes {
    private ClassroomRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/classroom/auth/login", r -> user(s, r) != null ? SchoolServer.ok()
                : SchoolServer.error("100001", "账号或密码错误"));
        s.route("/classroom/auth/classInfo", r -> {
            JsonObject board = board(s, r.param("guid"));
            if (board == null) {
                return SchoolServer.error("100004", "互动课堂不存在");
            }
            JsonObject answer = SchoolServer.ok();
            answer.add("data", board);
            return answer;
        });
        s.route("/classroom/auth/authorize", r -> {
            JsonObject board = board(s, r.param("guid"));
            if (board == null || user(s, r) == null) {
                return SchoolServer.error("100004", "授权失败");
            }
            synchronized (s.data()) {
                board.addProperty("authorizedBy", r.param("account"));
            }
            return SchoolServer.ok();
        });
    }

    /** A classroom PC registers its board: its guid, whether users enter at once ("1"), its scan code. */
    public static void registerBoard(SchoolServer s, String guid, String boardEntry, String scan) {
        synchronized (s.data()) {
            if (!s.data().has("classroomBoards")) {
                s.data().add("classroomBoards", new JsonArray());
            }
            JsonObject board = board(s, guid);
            if (board == null) {
                board = new JsonObject();
                board.addProperty("guid", guid);
                s.data().getAsJsonArray("classroomBoards").add(board);
            }
            board.addProperty("boardEntry", boardEntry);
            board.addProperty("scan", scan);
            board.remove("authorizedBy");
        }
    }

    /** The board with the guid, or null. */
    public static JsonObject board(SchoolServer s, String guid) {
        synchronized (s.data()) {
            JsonArray boards = s.data().getAsJsonArray("classroomBoards");
            for (int i = 0; boards != null && i < boards.size(); i++) {
                if (SchoolServer.str(boards.get(i).getAsJsonObject(), "guid").equals(guid)) {
                    return boards.get(i).getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject user(SchoolServer s, SchoolServer.Request r) {
        for (com.google.gson.JsonElement u : s.data().getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (SchoolServer.str(user, "account").equals(r.param("account"))
                    && SchoolServer.str(user, "password").equals(r.param("password"))) {
                return user;
            }
        }
        return null;
    }
}
