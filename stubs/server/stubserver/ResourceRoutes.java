package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The stand-in server's resource endpoints: downloading a resource's file (the data file's
 * "resources", each with its "content", or the bytes kept of an upload; 404 for none), collecting
 * and uncollecting ("resourceCollects"), comments ("resourceComments") and deleting; file and image
 * uploads ("uploads", by numeric fid, with their bytes) and registering an uploaded file as a
 * net-disk resource.
 */
final class ResourceRoutes {
    private ResourceRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/cmsft/file/download", r -> {
            JsonObject res = find(s, r.param("fid"));
            JsonObject kept = res != null && res.has("data") ? res : uploaded(s, res == null ? r.param("fid") : SchoolServer.str(res, "fid"));
            if (kept != null) {
                return SchoolServer.str(kept, "data").getBytes(StandardCharsets.ISO_8859_1);
            }
            return res == null ? null : SchoolServer.str(res, "content");
        });
        s.route("/cmsft/file/upload", r -> {
            JsonObject up = uploaded(s, upload(s, r));
            String name = SchoolServer.str(up, "name");
            JsonObject answer = SchoolServer.ok();
            answer.addProperty("resourceUrl", SchoolServer.str(up, "fid"));
            answer.addProperty("resourceId", SchoolServer.str(up, "fid"));
            answer.addProperty("resourceName", name);
            answer.addProperty("resourceExt", name.substring(name.lastIndexOf('.') + 1));
            answer.addProperty("resourceSize", SchoolServer.str(up, "data").length());
            answer.addProperty("md5", Integer.toHexString(r.raw.hashCode()));
            return answer;
        });
        s.route("/cmsft/image/upload", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "200");
            answer.addProperty("url", s.baseUrl() + "cmsft/file/download?fid=" + upload(s, r));
            return answer;
        });
        s.route("/cms-gateway/netdisk/create", r -> {
            JsonObject res = new JsonObject();
            for (String key : new String[] {"userId", "title", "fid"}) {
                res.addProperty(key, r.param(key));
            }
            synchronized (s.data()) {
                res.addProperty("resId", "u" + s.data().getAsJsonArray("resources").size());
                s.data().getAsJsonArray("resources").add(res);
            }
            JsonObject answer = result(null);
            JsonObject data = new JsonObject();
            data.addProperty("contentId", SchoolServer.str(res, "resId"));
            answer.add("data", data);
            return answer;
        });
        // 个人空间收藏到网盘 and the course centre's collect: one collect per user and resource
        s.route("/cms-gateway/collect/addOwner", r -> collect(s, r.param("userId"), r.param("contentId"), r.param("title")));
        s.route("/work/resource/collect", r -> collect(s, r.param("userId"), r.param("resId"), r.param("title")));
        s.route("/work/resource/cancelCollect", r -> {
            JsonObject res = find(s, r.param("courseId"));
            remove(s, "resourceCollects", r.param("userId"), res == null ? r.param("courseId") : SchoolServer.str(res, "resId"));
            return result(null);
        });
        // deletes the user's file, or (type "0") takes the user's collect of a resource away
        s.route("/cms-gateway/netdisk/delete", r -> {
            remove(s, "resourceCollects", r.param("userId"), r.param("resId"));
            if (!"0".equals(r.param("type"))) {
                remove(s, "resources", r.param("userId"), r.param("resId"));
            }
            return result(null);
        });
        s.route("/work/resource/delete", r -> {
            for (JsonElement e : r.body.getAsJsonArray("list")) {
                JsonObject res = find(s, SchoolServer.str(e.getAsJsonObject(), "courseId"));
                if (res != null) {
                    remove(s, "resources", r.param("userId"), SchoolServer.str(res, "resId"));
                }
            }
            return result(null);
        });
        s.route("/cms-gateway/comment/add", r -> {
            if (find(s, r.param("resId")) == null) {
                return result("资源不存在");
            }
            JsonObject comment = new JsonObject();
            for (String key : new String[] {"resId", "userId", "realName", "commentContent"}) {
                comment.addProperty(key, r.param(key));
            }
            synchronized (s.data()) {
                s.data().getAsJsonArray("resourceComments").add(comment);
            }
            return result(null);
        });
        s.route("/cms-gateway/comment/list", r -> {
            JsonArray data = new JsonArray();
            synchronized (s.data()) {
                for (JsonElement c : s.data().getAsJsonArray("resourceComments")) {
                    if (r.param("resId").equals(SchoolServer.str(c.getAsJsonObject(), "resId"))) {
                        data.add(c);
                    }
                }
            }
            JsonObject answer = result(null);
            answer.add("data", data);
            return answer;
        });
    }

    private static JsonObject collect(SchoolServer s, String userId, String resId, String title) {
        if (find(s, resId) == null) {
            return result("资源不存在");
        }
        remove(s, "resourceCollects", userId, resId);
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("resId", resId);
        c.addProperty("title", title);
        synchronized (s.data()) {
            s.data().getAsJsonArray("resourceCollects").add(c);
        }
        return result(null);
    }

    /** Keeps an uploaded body (its file name, size and store) under a new numeric fid, which it returns. */
    private static String upload(SchoolServer s, SchoolServer.Request r) {
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(r.raw);
        synchronized (s.data()) {
            JsonArray uploads = s.data().getAsJsonArray("uploads");
            JsonObject o = new JsonObject();
            o.addProperty("fid", String.valueOf(700000 + uploads.size()));
            o.addProperty("size", r.raw.length());
            o.addProperty("name", name.find() ? name.group(1) : "");
            o.addProperty("store", r.param("store"));
            o.addProperty("data", SchoolServer.filePart(r.raw));
            uploads.add(o);
            return SchoolServer.str(o, "fid");
        }
    }

    /** The upload kept under the fid, or null. */
    private static JsonObject uploaded(SchoolServer s, String fid) {
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("uploads")) {
                if (SchoolServer.str(e.getAsJsonObject(), "fid").equals(fid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The resource whose resId, fid or courseId is id, or null. */
    static JsonObject find(SchoolServer s, String id) {
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("resources")) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(SchoolServer.str(o, "resId")) || id.equals(SchoolServer.str(o, "fid"))
                        || id.equals(SchoolServer.str(o, "courseId"))) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Removes the records of the list that are the user's and of the resource. */
    private static void remove(SchoolServer s, String list, String userId, String resId) {
        synchronized (s.data()) {
            JsonArray a = s.data().getAsJsonArray(list);
            for (int i = a.size() - 1; i >= 0; i--) {
                JsonObject o = a.get(i).getAsJsonObject();
                if (SchoolServer.str(o, "userId").equals(userId) && SchoolServer.str(o, "resId").equals(resId)) {
                    a.remove(i);
                }
            }
        }
    }

    /** These clients read "result" ("000000" is success) and "desc" or "resultDesc". */
    private static JsonObject result(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("result", error == null ? "000000" : "100404");
        o.addProperty("desc", error == null ? "success" : error);
        o.addProperty("resultDesc", error == null ? "success" : error);
        return o;
    }
}
