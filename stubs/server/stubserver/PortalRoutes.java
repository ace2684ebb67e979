package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's portal endpoints: the school's micro-portal address and page (the apps of
 * the data file, by classify), the sign-in ticket for web apps, and net-disk uploads (each kept
 * with its bytes as the uploader's file of the folder, and as a resource that downloads them).
 */
final class PortalRoutes {
    /** The net-disk uploads so far (their ids' numbers). */
    private static int uploaded;

    private PortalRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/eduopen/gateway/login", r -> {
            JsonObject answer = SchoolServer.ok();
            answer.addProperty("microportalurl", s.baseUrl() + "eduopen/microapp/portal?orgaid=" + r.param("orgaid"));
            return answer;
        });
        s.route("/eduopen/microapp/portal", r -> portalPage(s, r.param("classify")));
        s.route("/eduopen/sso/ticket", r -> {
            JsonObject answer = new JsonObject();
            if (s.user(r.param("personid")) == null) {
                answer.addProperty("result", "100002");
                answer.addProperty("desc", "用户不存在");
            } else {
                answer.addProperty("result", "000000");
                answer.addProperty("ticket", UUID.randomUUID().toString());
            }
            return answer;
        });
        s.route("/cms-gateway/netdisk/upload", r -> {
            String name = new String(field(r.raw, "filename=\"([^\"]*)\"").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = SchoolServer.filePart(r.raw);
            JsonObject file = new JsonObject();
            file.addProperty("name", name);
            file.addProperty("parentId", field(r.raw, "name=\"parentId\"\\r\\n(?:[^\\r\\n]*\\r\\n)*?\\r\\n([^\\r\\n]*)"));
            file.addProperty("userId", s.personOf(r));
            file.addProperty("title", name);
            file.addProperty("isFolder", "1");
            file.addProperty("fileExt", name.substring(name.lastIndexOf('.') + 1));
            file.addProperty("fileLength", content.length());
            file.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            file.addProperty("data", content);
            synchronized (s.data()) {
                uploaded++;
                file.addProperty("contentId", "up" + uploaded);
                file.addProperty("resId", "upr" + uploaded);
                file.addProperty("fid", "upf" + uploaded);
                s.data().getAsJsonArray("netdisk").add(file);
                s.data().getAsJsonArray("resources").add(file);
            }
            return SchoolServer.ok();
        });
    }

    /** The portal page: a link per app of the school, of the given classify (all when empty). */
    private static String portalPage(SchoolServer s, String classify) {
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (JsonElement e : s.data().getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (classify.isEmpty() || classify.equals(app.get("classify").getAsString())) {
                page.append("<li><a href=\"").append(app.get("url").getAsString().replace("{base}", s.baseUrl()))
                        .append("\">").append(app.get("name").getAsString()).append("</a></li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    private static String field(String raw, String regex) {
        Matcher m = Pattern.compile(regex).matcher(raw);
        return m.find() ? m.group(1) : "";
    }
}
