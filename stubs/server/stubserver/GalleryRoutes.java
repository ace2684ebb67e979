package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's endpoints for what the gallery uploads: registering an uploaded image as
 * a textbook resource of a chapter ("resources"), a pupil's homework handed in again
 * ("homeworkCommits") and a guidance answer ("guidanceAnswers"). Each refuses a file that was
 * never uploaded.
 */
final class GalleryRoutes {
    private GalleryRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/work/resource/upload", r -> {
            if (!uploaded(s, r.param("fId"))) {
                return result("文件不存在");
            }
            JsonObject res = new JsonObject();
            for (String key : new String[] {"userId", "title", "courseChapterId", "courseChapterName", "fileExt"}) {
                res.addProperty(key, r.param(key));
            }
            res.addProperty("fid", r.param("fId"));
            synchronized (s.data()) {
                res.addProperty("resId", "t" + s.data().getAsJsonArray("resources").size());
                s.data().getAsJsonArray("resources").add(res);
            }
            return result(null);
        });
        s.route("/ams/homework/commit", r -> store(s, "homeworkCommits", r.body, r.body.getAsJsonArray("fileResource")));
        s.route("/ams/guidance/addAnswer", r -> store(s, "guidanceAnswers", r.body, r.body.getAsJsonArray("fileList")));
    }

    /** Keeps the request's body in the list when each of its files was uploaded. */
    private static JsonObject store(SchoolServer s, String list, JsonObject body, JsonArray files) {
        for (JsonElement f : files == null ? new JsonArray() : files) {
            if (!uploaded(s, SchoolServer.str(f.getAsJsonObject(), "fid"))) {
                return result("文件不存在");
            }
        }
        synchronized (s.data()) {
            if (!s.data().has(list)) {
                s.data().add(list, new JsonArray());
            }
            s.data().getAsJsonArray(list).add(body);
        }
        return result(null);
    }

    private static boolean uploaded(SchoolServer s, String fid) {
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("uploads")) {
                if (SchoolServer.str(e.getAsJsonObject(), "fid").equals(fid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** These clients read "result" ("000000" is success) and "desc". */
    private static JsonObject result(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("result", error == null ? "000000" : "100404");
        o.addProperty("desc", error == null ? "success" : error);
        return o;
    }
}
