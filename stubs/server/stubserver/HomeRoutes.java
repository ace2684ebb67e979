package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * The stand-in server's home-tab endpoints: forwards and comments of space posts; the micro-app
 * list (the school's apps in the user's saved order) and its saving, the banner, the user's
 * level, points, coins, flowers and homework count (from "scores"), the English-practice app
 * address and token.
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
        s.route("/homeapp/list", r -> {
            synchronized (s.data()) {
                JsonObject saved = s.data().getAsJsonObject("myApps").getAsJsonObject(r.param("personId"));
                JsonArray list = new JsonArray();
                int seq = 0;
                for (JsonElement e : s.data().getAsJsonArray("apps")) {
                    JsonObject app = e.getAsJsonObject();
                    JsonObject mine = saved == null ? null : saved.getAsJsonObject(SchoolServer.str(app, "id"));
                    JsonObject ch = new JsonObject();
                    ch.add("id", app.get("id"));
                    ch.add("name", app.get("name"));
                    ch.addProperty("appportalurl", SchoolServer.str(app, "url").replace("{base}", s.baseUrl()));
                    ch.addProperty("strategyid", SchoolServer.str(app, "strategyid"));
                    ch.addProperty("sourceid", SchoolServer.str(app, "id"));
                    ch.addProperty("isdefault", "1");
                    ch.addProperty("personClassify", saved == null ? "0" : mine == null ? "2" : SchoolServer.str(mine, "personClassify"));
                    ch.addProperty("appseq", mine == null ? seq : mine.get("appseq").getAsInt());
                    seq++;
                    list.add(ch);
                }
                JsonObject answer = res();
                answer.add("microappList", list);
                return answer;
            }
        });
        s.route("/homeapp/save", r -> {
            synchronized (s.data()) {
                JsonObject mine = new JsonObject();
                for (JsonElement e : r.body.getAsJsonArray("microappList")) {
                    mine.add(SchoolServer.str(e.getAsJsonObject(), "id"), e);
                }
                s.data().getAsJsonObject("myApps").add(r.param("personId"), mine);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "000000");
                return answer;
            }
        });
        s.route("/homeapp/banner", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data().getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("imgurl", SchoolServer.str(b, "imgurl").replace("{base}", s.baseUrl()));
                list.add(b);
            }
            JsonObject answer = res();
            answer.add("data", list);
            return answer;
        });
        s.route("/space/userLevel", r -> {
            JsonObject data = new JsonObject();
            data.add("level", score(s, r.param("userid")).get("level"));
            JsonObject answer = res();
            answer.add("data", data);
            return answer;
        });
        // the app joins EDUOPEN (ending in "/") and "/score"
        s.route("/eduopen//score/totalApp", r -> {
            JsonObject score = score(s, r.param("personId"));
            JsonObject answer = res();
            answer.add("exTotal", score.get("exTotal"));
            answer.add("exYearTotal", score.get("exYearTotal"));
            answer.addProperty("experUrl", s.baseUrl() + "h5/exper?personId=" + r.param("personId"));
            answer.addProperty("integralUrl", s.baseUrl() + "h5/integral?personId=" + r.param("personId"));
            return answer;
        });
        s.route("/coin/cloudcoin/gateway/v3/queryCloudCoinBalance", r -> {
            JsonObject data = new JsonObject();
            data.add("coin", score(s, r.param("userId")).get("coin"));
            JsonObject answer = res();
            answer.add("data", data);
            return answer;
        });
        s.route("/flower/count", r -> {
            JsonObject data = new JsonObject();
            data.add("sumFlower", score(s, r.param("userid")).get("flowers"));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "000000");
            answer.add("data", data);
            return answer;
        });
        s.route("/flower/workCount", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "000000");
            answer.add("data", score(s, SchoolServer.str(r.body.getAsJsonObject("params"), "personId")).get("homework"));
            return answer;
        });
        s.route("/sound/appUrl", r -> {
            JsonObject answer = res();
            for (JsonElement e : s.data().getAsJsonArray("apps")) {
                if (SchoolServer.str(e.getAsJsonObject(), "strategyid").equals(r.param("strategyid"))) {
                    answer.addProperty("appUrl", SchoolServer.str(e.getAsJsonObject(), "appUrl").replace("{base}", s.baseUrl()));
                }
            }
            return answer;
        });
    }

    /** A done answer of the home services, which tell it by "result". */
    static JsonObject res() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "000000");
        return o;
    }

    /** The person's record of "scores" (empty when none). */
    static JsonObject score(SchoolServer s, String personid) {
        JsonObject score = s.data().getAsJsonObject("scores").getAsJsonObject(personid);
        return score == null ? new JsonObject() : score;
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
