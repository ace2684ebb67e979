package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's class endpoints: a class with its teachers (and subjects) and pupils, a
 * teaching group with its members, and the school's address book (a row per person and class),
 * all read from the data file's "classes" and "groups".
 */
final class ClassRoutes {
    private ClassRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/aamif/class/getClassInfo", r -> {
            JsonObject c = find(s, "classes", "classId", r.param("classId"));
            if (c == null) {
                return result("100404");
            }
            JsonObject answer = result("000000");
            answer.add("classInfo", c);
            return answer;
        });
        s.route("/aamif/group/getGroupInfo", r -> {
            JsonObject g = find(s, "groups", "groupId", r.param("groupId"));
            if (g == null) {
                return result("100404");
            }
            JsonObject answer = result("000000");
            answer.add("groupInfo", g);
            return answer;
        });
        s.route("/addressbook/page", r -> {
            JsonArray list = new JsonArray();
            synchronized (s.data()) {
                for (JsonElement e : s.data().getAsJsonArray("classes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!SchoolServer.str(c, "orgaId").equals(r.param("orgid"))) {
                        continue;
                    }
                    rows(list, c, "teacherList", "teacher", "1");
                    rows(list, c, "memberList", "student", "0");
                    rows(list, c, "parentList", "parent", "2");
                }
            }
            JsonObject answer = result("000000");
            answer.add("list", list);
            return answer;
        });
    }

    private static void rows(JsonArray list, JsonObject c, String key, String type, String userType) {
        for (JsonElement e : c.getAsJsonArray(key)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("personId", p.get("personId"));
            row.add("name", p.get("userName"));
            row.addProperty("type", type);
            row.addProperty("userType", userType);
            row.add("classid", c.get("classId"));
            list.add(row);
        }
    }

    /** A copy of the record of the array whose key field has the value, or null. */
    private static JsonObject find(SchoolServer s, String array, String key, String value) {
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray(array)) {
                if (SchoolServer.str(e.getAsJsonObject(), key).equals(value)) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    private static JsonObject result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }
}
