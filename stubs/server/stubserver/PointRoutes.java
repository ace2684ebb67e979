package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The stand-in server's point endpoints: a point earned by a rule, a resource's spread and a video
 * share are each stored in "points" with what the app sent and the kind ("add", "spread",
 * "shareVideo").
 */
final class PointRoutes {
    private PointRoutes() {
    }

    static void register(SchoolServer s) {
        for (String kind : new String[] {"add", "spread", "shareVideo"}) {
            s.route("/eduopen/point/" + kind, r -> {
                JsonObject point = r.body.deepCopy();
                point.addProperty("kind", kind);
                synchronized (s.data()) {
                    if (!s.data().has("points")) {
                        s.data().add("points", new JsonArray());
                    }
                    s.data().getAsJsonArray("points").add(point);
                }
                return SchoolServer.ok();
            });
        }
    }
}
