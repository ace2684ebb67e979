package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's net-disk endpoints: creating a user's net disk ("netdiskOwners"), a page of
 * a folder and creating a folder. A folder's items are the data file's "netdiskItems" (folders,
 * and files whose resId names their cloud file among the "resources", which ResourceRoutes
 * downloads, collects and deletes; a deleted one leaves the folder), the files the user uploaded
 * into it ("netdisk", by parentId) and, in the top folder "0", the resources the user collected.
 */
final class NetdiskRoutes {
    private NetdiskRoutes() {
    }

    static void register(SchoolServer s) {
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("netdiskItems")) {
                if (e.getAsJsonObject().has("resId")) {
                    s.data().getAsJsonArray("resources").add(e);
                }
            }
        }
        s.route("/cms-gateway/netdisk/createDisk", r -> {
            String userId = r.param("userId");
            if (s.user(userId) == null) {
                return result("100404", "用户不存在");
            }
            synchronized (s.data()) {
                JsonArray owners = s.data().getAsJsonArray("netdiskOwners");
                for (JsonElement e : owners) {
                    if (e.getAsString().equals(userId)) {
                        return result("01001403", "网盘已存在");
                    }
                }
                owners.add(userId);
            }
            return result("000000", "success");
        });
        s.route("/cms-gateway/netdisk/queryResource", r -> {
            List<JsonObject> items = items(s, r.param("userId"), r.param("parentId"));
            int size = Integer.parseInt(r.param("pageSize"));
            int from = Math.min(items.size(), (Integer.parseInt(r.param("pageNum")) - 1) * size);
            JsonArray list = new JsonArray();
            for (JsonObject o : items.subList(from, Math.min(items.size(), from + size))) {
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", items.size());
            data.add("list", list);
            JsonObject answer = result("000000", "success");
            answer.add("data", data);
            return answer;
        });
        s.route("/cms-gateway/netdisk/createFolder", r -> {
            if (r.param("fileName").isEmpty()) {
                return result("100400", "文件夹名称为空");
            }
            JsonObject folder = new JsonObject();
            folder.addProperty("userId", r.param("userId"));
            folder.addProperty("parentId", r.param("parentId"));
            folder.addProperty("title", r.param("fileName"));
            folder.addProperty("isFolder", "0");
            folder.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            synchronized (s.data()) {
                JsonArray all = s.data().getAsJsonArray("netdiskItems");
                folder.addProperty("contentId", "d" + (1000 + all.size()));
                all.add(folder);
            }
            JsonObject catalog = new JsonObject();
            catalog.add("contentId", folder.get("contentId"));
            catalog.add("fileName", folder.get("title"));
            catalog.add("parentCatalogId", folder.get("parentId"));
            catalog.add("createTime", folder.get("createTime"));
            JsonObject answer = result("000000", "success");
            answer.add("data", catalog);
            return answer;
        });
    }

    /** The user's items in the folder: folders first, then files, each in the order stored. */
    private static List<JsonObject> items(SchoolServer s, String userId, String parentId) {
        List<JsonObject> folders = new ArrayList<>();
        List<JsonObject> files = new ArrayList<>();
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("netdiskItems")) {
                JsonObject o = e.getAsJsonObject();
                if (SchoolServer.str(o, "userId").equals(userId) && SchoolServer.str(o, "parentId").equals(parentId)
                        && (!o.has("resId") || s.data().getAsJsonArray("resources").contains(o))) {
                    (SchoolServer.str(o, "isFolder").equals("0") ? folders : files).add(o);
                }
            }
            for (JsonElement e : s.data().getAsJsonArray("netdisk")) {
                JsonObject up = e.getAsJsonObject();
                if (SchoolServer.str(up, "userId").equals(userId) && SchoolServer.str(up, "parentId").equals(parentId)
                        && (!up.has("resId") || s.data().getAsJsonArray("resources").contains(up))) {
                    JsonObject file = up.deepCopy();
                    file.remove("data");
                    files.add(file);
                }
            }
            // the resources the user collected, in the top folder, marked collected (type "0")
            for (JsonElement e : "0".equals(parentId) ? s.data().getAsJsonArray("resourceCollects") : new JsonArray()) {
                JsonObject collect = e.getAsJsonObject();
                JsonObject res = SchoolServer.str(collect, "userId").equals(userId) ? ResourceRoutes.find(s, SchoolServer.str(collect, "resId")) : null;
                if (res != null) {
                    JsonObject file = res.deepCopy();
                    file.remove("data");
                    file.remove("content");
                    file.addProperty("contentId", "c" + SchoolServer.str(res, "resId"));
                    file.addProperty("parentId", parentId);
                    file.addProperty("isFolder", "1");
                    file.addProperty("type", "0");
                    files.add(file);
                }
            }
        }
        folders.addAll(files);
        return folders;
    }

    private static JsonObject result(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("resultDesc", desc);
        return o;
    }
}
