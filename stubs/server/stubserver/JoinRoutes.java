package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's class-management endpoints: a teaching group by its number and a class by
 * its code (the data file's "groups" and "classes"), joining either as the signed-in user (the
 * session id sent), and renaming a person in the user records and the class and group rosters.
 */
final class JoinRoutes {
    private JoinRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/class/teachClassInfo", r -> {
            synchronized (s.data()) {
                JsonObject g = record(s, "groups", "groupNumber", r.param("groupNumber"));
                if (g == null) {
                    return result("100404", "班级不存在");
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"groupId", "groupName", "groupMasterId", "groupMasterName", "groupNumber"}) {
                    row.add(key, g.get(key));
                }
                JsonArray members = g.getAsJsonArray("memberList");
                row.addProperty("count", String.valueOf(members.size()));
                JsonArray list = new JsonArray();
                for (JsonElement e : members) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("orgaName", school(s));
                    list.add(m);
                }
                row.add("memberList", list);
                JsonObject answer = result("000000", "");
                answer.add("list", new JsonArray());
                answer.getAsJsonArray("list").add(row);
                return answer;
            }
        });
        s.route("/class/joinTeachClass", r -> {
            synchronized (s.data()) {
                JsonObject u = s.user(s.personOfSession(r.param("uSessionId")));
                JsonObject g = record(s, "groups", "groupNumber", r.param("groupNumber"));
                if (u == null || g == null) {
                    return result("100404", u == null ? "请重新登录" : "班级不存在");
                }
                if (!add(g.getAsJsonArray("memberList"), u, "personName", g.get("groupId"))) {
                    return result("100409", "你已在该班级中");
                }
                return result("000000", "");
            }
        });
        s.route("/class/info", r -> {
            synchronized (s.data()) {
                JsonObject c = record(s, "classes", "classCode", r.param("classCode"));
                if (c == null) {
                    return result("100404", "班级不存在");
                }
                JsonObject answer = result("000000", "");
                answer.add("classid", c.get("classId"));
                answer.add("classname", c.get("className"));
                answer.addProperty("organame", school(s));
                answer.add("orgaid", c.get("orgaId"));
                answer.add("areaCode", s.data().getAsJsonObject("school").get("areaCode"));
                answer.add("grade", c.get("grade"));
                JsonObject entity = new JsonObject();
                for (String key : new String[]{"classId", "className", "classCode"}) {
                    entity.add(key, c.get(key));
                }
                answer.add("classEntitys", new JsonArray());
                answer.getAsJsonArray("classEntitys").add(entity);
                return answer;
            }
        });
        s.route("/class/join", r -> {
            synchronized (s.data()) {
                JsonObject u = s.user(s.personOfSession(r.param("uSessionId")));
                JsonObject c = record(s, "classes", "classCode", r.param("classCode"));
                if (u == null || c == null) {
                    return result("100404", u == null ? "请重新登录" : "班级不存在");
                }
                String list = SchoolServer.str(u, "usertype").equals("2") ? "parentList" : "memberList";
                if (!add(c.getAsJsonArray(list), u, "userName", null)) {
                    return result("100409", "你已在该班级中");
                }
                return result("000000", "");
            }
        });
        s.route("/class/modifyName", r -> {
            JsonObject info = r.body.getAsJsonObject("userinfo");
            String personId = info == null ? "" : SchoolServer.str(info, "personid");
            synchronized (s.data()) {
                JsonObject u = s.user(personId);
                if (s.personOfSession(r.param("usessionid")).isEmpty() || u == null) {
                    return result("100002", "改名失败");
                }
                String name = SchoolServer.str(info, "name");
                u.addProperty("name", name);
                for (String array : new String[]{"classes", "groups"}) {
                    for (JsonElement e : s.data().getAsJsonArray(array)) {
                        for (String list : new String[]{"teacherList", "memberList", "parentList"}) {
                            JsonObject o = e.getAsJsonObject();
                            for (JsonElement p : o.has(list) ? o.getAsJsonArray(list) : new JsonArray()) {
                                if (SchoolServer.str(p.getAsJsonObject(), "personId").equals(personId)) {
                                    p.getAsJsonObject().addProperty(array.equals("groups") ? "personName" : "userName", name);
                                }
                            }
                        }
                    }
                }
                return result("000000", "");
            }
        });
    }

    /** Adds the user to the roster (a group row when groupId is given); false when already in it. */
    private static boolean add(JsonArray roster, JsonObject u, String nameKey, JsonElement groupId) {
        String personId = SchoolServer.str(u, "personid");
        for (JsonElement e : roster) {
            if (SchoolServer.str(e.getAsJsonObject(), "personId").equals(personId)) {
                return false;
            }
        }
        JsonObject m = new JsonObject();
        if (groupId != null) {
            m.add("groupId", groupId);
            m.add("userType", u.get("usertype"));
        }
        m.addProperty("personId", personId);
        m.add(nameKey, u.get("name"));
        roster.add(m);
        return true;
    }

    private static String school(SchoolServer s) {
        return SchoolServer.str(s.data().getAsJsonObject("school"), "name");
    }

    /** The stored record whose key field has the value, or null; hold the data's lock. */
    private static JsonObject record(SchoolServer s, String array, String key, String value) {
        for (JsonElement e : s.data().getAsJsonArray(array)) {
            if (SchoolServer.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject result(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("desc", desc);
        return o;
    }
}
