package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The stand-in server's class endpoints: a class with its teachers (and subjects) and pupils, a
 * teaching group with its members, and the school's address book (a row per person and class; a
 * pupil's or parent's holds their own classes), all read from the data file's "classes" and
 * "groups"; a user's classes and groups for the sign-in answer; the discussion mark
 * ("classAuth"); class, group and school icons; dissolving, leaving and quit applications
 * ("applies") and deciding them, group changes; a user's info.
 * A head teacher's changes: the roster and subjects (the "subjects" catalogue by study phase),
 * taking people out, a group's master and members; a user's password, name and head; a search.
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
            JsonObject user = s.user(r.param("personid"));
            String type = user == null ? "" : SchoolServer.str(user, "usertype");
            synchronized (s.data()) {
                for (JsonElement e : s.data().getAsJsonArray("classes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!SchoolServer.str(c, "orgaId").equals(r.param("orgid"))) {
                        continue;
                    }
                    // a pupil's or parent's book: their own classes only
                    if (("0".equals(type) || "2".equals(type)) && !has(c, "memberList", r.param("personid"))
                            && !has(c, "parentList", r.param("personid"))) {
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
        s.route("/im/ms/discussion/queryClassAuth", r -> {
            JsonObject auth = MemberRoutes.auth(s, r.param("classId"), r.param("operatePersonId"));
            JsonObject answer = result("000000");
            answer.addProperty("ableSendMessage", auth != null && auth.get("ableSendMessage").getAsBoolean());
            return answer;
        });
        s.route("/index.php", r -> {
            synchronized (s.data()) {
                if (r.param("r").equals("api/icon/UploadAvatarVersion2")) {
                    JsonObject c = record(s, "classes", "classId", r.param("userid"));
                    if (c == null || r.raw.isEmpty()) {
                        return SchoolServer.error("100404", "no such class");
                    }
                    JsonArray icons = s.data().has("icons") ? s.data().getAsJsonArray("icons") : new JsonArray();
                    s.data().add("icons", icons);
                    icons.add(r.raw.length());
                    c.addProperty("flagPic", s.baseUrl() + "icons/" + r.param("userid") + "-" + icons.size() + ".jpg");
                    return SchoolServer.ok();
                }
                if (r.param("type").equals("2")) {
                    return SchoolServer.str(s.data().getAsJsonObject("school"), "icon");
                }
                JsonObject c = record(s, "classes", "classId", r.param("id"));
                JsonObject g = record(s, "groups", "groupId", r.param("id"));
                return c != null ? SchoolServer.str(c, "flagPic") : g != null ? SchoolServer.str(g, "groupIconMiddle") : "";
            }
        });
        s.route("/article/upload", r -> {
            JsonObject answer = SchoolServer.ok();
            answer.addProperty("fileSrc", "files/" + r.raw.length() + "-" + System.nanoTime() + ".jpg");
            return answer;
        });
        s.route("/aamif/class/dissolve", r -> {
            boolean cls = !r.param("classId").isEmpty();
            return result(remove(s, cls ? "classes" : "groups", cls ? "classId" : "groupId",
                    cls ? r.param("classId") : r.param("groupId")) ? "000000" : "100404");
        });
        s.route("/aamif/class/applyQuit", r -> {
            synchronized (s.data()) {
                for (JsonElement id : r.body.getAsJsonArray("classList")) {
                    quitApply(s, id.getAsString(), r.param("personId"), SchoolServer.str(s.user(r.param("personId")), "name"));
                }
            }
            return result("000000");
        });
        s.route("/aamif/class/applyQuitList", r -> applies(s, r));
        s.route("/aamif/group/queryApplyList", r -> applies(s, r));
        s.route("/aamif/group/memberQuitGroup", r -> {
            synchronized (s.data()) {
                JsonObject g = record(s, "groups", "groupId", r.param("groupId"));
                String personId = s.personOfSession(r.param("uSessionId"));
                if (g == null || !has(g, "memberList", personId)) {
                    JsonObject answer = result("100404");
                    answer.addProperty("desc", "不在该班级中");
                    return answer;
                }
                // leaving is an application: the group's master decides it
                quitApply(s, r.param("groupId"), personId, SchoolServer.str(s.user(personId), "name"));
            }
            return result("000000");
        });
        s.route("/aamif/group/updateGroup", r -> {
            synchronized (s.data()) {
                JsonObject g = record(s, "groups", "groupId", r.param("groupId"));
                if (g == null) {
                    return result("100404");
                }
                for (String key : new String[]{"groupName", "groupIconLarge", "groupIconMiddle", "groupIconSmall"}) {
                    g.addProperty(key, r.param(key));
                }
            }
            return result("000000");
        });
        s.route("/aamif/class/approve", r -> {
            boolean yes = r.body.get("applyResult").getAsInt() == 0;
            boolean decided = true;
            synchronized (s.data()) {
                for (JsonElement id : r.body.getAsJsonArray("applyIds")) {
                    decided &= decide(s, record(s, "applies", "applyId", id.getAsString()), yes, "classes", "classId");
                }
            }
            JsonObject answer = result(decided ? "000000" : "100404");
            answer.addProperty("desc", decided ? "" : "申请不存在或已处理");
            return answer;
        });
        s.route("/aamif/group/approve", r -> {
            synchronized (s.data()) {
                JsonObject a = record(s, "applies", "applyId", r.param("applyId"));
                return result(decide(s, a, r.body.get("type").getAsInt() == 0, "groups", "groupId") ? "000000" : "100404");
            }
        });
        s.route("/eduopen/user/getUserInfoById", r -> {
            JsonObject u = s.user(form(r.raw, "personId"));
            JsonObject answer = result(u == null ? "100002" : "000000");
            if (u != null) {
                JsonObject user = u.deepCopy();
                user.remove("password");
                answer.add("data", user);
            }
            return answer;
        });
        s.route("/aamif/class/updateClassInfo", r -> {
            synchronized (s.data()) {
                JsonObject c = record(s, "classes", "classId", r.param("classId"));
                if (c == null) {
                    return result("100404");
                }
                JsonArray pupils = new JsonArray();
                JsonArray parents = new JsonArray();
                for (JsonElement e : r.body.getAsJsonArray("memberList")) {
                    String id = SchoolServer.str(e.getAsJsonObject(), "personId");
                    (has(c, "parentList", id) ? parents : pupils).add(e);
                }
                c.add("teacherList", r.body.get("teacherList"));
                c.add("memberList", pupils);
                c.add("parentList", parents);
                c.addProperty("headTeacherId", r.param("headTeacherId"));
                c.addProperty("headTeacherName", r.param("headTeacherName"));
            }
            return result("000000");
        });
        s.route("/aamif/class/deletePerson", r -> {
            synchronized (s.data()) {
                JsonObject c = record(s, "classes", "classId", r.param("groupid"));
                boolean removed = false;
                for (JsonElement id : c == null ? new JsonArray() : r.body.getAsJsonArray("personids")) {
                    for (String list : new String[]{"teacherList", "memberList", "parentList"}) {
                        removed |= removeFrom(c.getAsJsonArray(list), id.getAsString());
                    }
                }
                return result(removed ? "000000" : "100404");
            }
        });
        s.route("/aamif/class/querySubjectsFromCms", r -> {
            JsonArray list = new JsonArray();
            synchronized (s.data()) {
                for (JsonElement e : s.data().getAsJsonArray("subjects")) {
                    if (SchoolServer.str(e.getAsJsonObject(), "studyPhase").equals(r.param("periodId"))) {
                        list.add(e);
                    }
                }
            }
            JsonObject answer = result("000000");
            answer.add("data", list);
            return answer;
        });
        s.route("/aamif/group/setGroupMaster", r -> {
            synchronized (s.data()) {
                JsonObject g = record(s, "groups", "groupId", r.param("groupId"));
                if (g == null || !has(g, "memberList", r.param("personId"))) {
                    return result("100404");
                }
                g.addProperty("groupMasterId", r.param("personId"));
                g.addProperty("groupMasterName", SchoolServer.str(s.user(r.param("personId")), "name"));
            }
            return result("000000");
        });
        s.route("/aamif/group/addMembers", r -> {
            synchronized (s.data()) {
                JsonObject g = record(s, "groups", "groupId", r.param("groupId"));
                if (g == null) {
                    return result("100404");
                }
                for (JsonElement id : r.body.getAsJsonArray("personIds")) {
                    JsonObject u = s.user(id.getAsString());
                    // a person with no account yet is known from the school's class rosters
                    JsonObject p = u != null ? null : rosterRow(s, id.getAsString());
                    if (u == null && p == null) {
                        JsonObject answer = result("100404");
                        answer.addProperty("desc", "查无此人");
                        return answer;
                    }
                    if (!has(g, "memberList", id.getAsString())) {
                        JsonObject m = new JsonObject();
                        m.add("groupId", g.get("groupId"));
                        m.add("personId", id);
                        m.add("personName", u != null ? u.get("name") : p.get("userName"));
                        m.add("userType", u != null ? u.get("usertype") : p.get("userType"));
                        g.getAsJsonArray("memberList").add(m);
                    }
                }
            }
            return result("000000");
        });
        s.route("/aamif/group/applyQuitJiaoxueClass", r -> {
            synchronized (s.data()) {
                JsonObject g = record(s, "groups", "groupId", r.param("groupId"));
                return result(g != null && removeFrom(g.getAsJsonArray("memberList"), r.param("personId")) ? "000000" : "100404");
            }
        });
        s.route("/eduopen/user/resetPwd", r -> {
            JsonObject u = s.user(r.param("personid"));
            if (u == null) {
                return result("100002");
            }
            String pwd = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            u.addProperty("password", pwd);
            JsonObject answer = result("000000");
            answer.addProperty("batchsetpasswd", pwd);
            return answer;
        });
        s.route("/eduopen/user/userInfoFrom", r -> {
            JsonObject u = s.user(r.param("personId"));
            JsonObject answer = result(u == null ? "100002" : "000000");
            answer.addProperty("userFrom", u != null && u.has("userFrom") ? u.get("userFrom").getAsInt() : 0);
            return answer;
        });
        s.route("/eduopen/user/modifyName", r -> {
            synchronized (s.data()) {
                JsonObject u = s.user(r.param("personId"));
                if (u == null) {
                    return result("100002");
                }
                u.addProperty("name", r.param("name"));
                for (String array : new String[]{"classes", "groups"}) {
                    for (JsonElement e : s.data().getAsJsonArray(array)) {
                        for (String list : new String[]{"teacherList", "memberList", "parentList"}) {
                            for (JsonElement p : e.getAsJsonObject().has(list) ? e.getAsJsonObject().getAsJsonArray(list) : new JsonArray()) {
                                if (SchoolServer.str(p.getAsJsonObject(), "personId").equals(r.param("personId"))) {
                                    p.getAsJsonObject().addProperty(array.equals("groups") ? "personName" : "userName", r.param("name"));
                                }
                            }
                        }
                    }
                }
            }
            return result("000000");
        });
        s.route("/eduopen/user/uploadHead", r -> {
            JsonObject u = s.user(r.param("diandiNo"));
            if (u == null || !r.body.has("largeLogo")) {
                return "0";
            }
            u.addProperty("headSize", r.body.getAsJsonArray("largeLogo").size());
            return "1";
        });
        // the platform's cached class lists: nothing is cached here
        s.route("/edu_messager/cache/clear", r -> result("000000"));
        s.route("/space/search", r -> {
            JsonArray list = new JsonArray();
            int size = Integer.parseInt(r.param("pageSize"));
            int skip = (Integer.parseInt(r.param("pageNum")) - 1) * size;
            for (JsonElement e : s.data().getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (SchoolServer.str(u, "name").contains(r.param("key")) && skip-- <= 0 && list.size() < size) {
                    JsonObject row = new JsonObject();
                    row.add("personId", u.get("personid"));
                    row.add("name", u.get("name"));
                    row.add("userType", u.get("usertype"));
                    list.add(row);
                }
            }
            JsonObject answer = result("000000");
            answer.add("list", list);
            return answer;
        });
    }

    /**
     * Decides an open application (state 2 approved, 1 refused); an approved quit takes the person
     * out of the class or group, an approved join adds them as a member. Hold the data's lock.
     */
    private static boolean decide(SchoolServer s, JsonObject a, boolean yes, String array, String key) {
        if (a == null || !SchoolServer.str(a, "state").equals("0")) {
            return false;
        }
        a.addProperty("state", yes ? "2" : "1");
        JsonObject o = record(s, array, key, SchoolServer.str(a, "classId"));
        if (!yes || o == null) {
            return true;
        }
        String personId = SchoolServer.str(a, "personId");
        if (SchoolServer.str(a, "joinType").equals("3")) {
            for (String list : new String[]{"teacherList", "memberList", "parentList"}) {
                if (o.has(list)) {
                    removeFrom(o.getAsJsonArray(list), personId);
                }
            }
        } else if (!has(o, "memberList", personId)) {
            JsonObject u = s.user(personId);
            JsonObject m = new JsonObject();
            m.add(key, o.get(key));
            m.addProperty("personId", personId);
            String name = SchoolServer.str(a, "userName");
            m.addProperty(array.equals("groups") ? "personName" : "userName", name.isEmpty() && u != null ? SchoolServer.str(u, "name") : name);
            m.addProperty("userType", u == null ? "0" : SchoolServer.str(u, "usertype"));
            o.getAsJsonArray("memberList").add(m);
        }
        return true;
    }

    /** A field of a form body, "" when absent. */
    private static String form(String raw, String key) {
        try {
            for (String pair : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return "";
    }

    /** The classes and teaching groups the person belongs to, added to the sign-in answer. */
    static void addClassLists(SchoolServer s, JsonObject user, String personId) {
        JsonArray classes = new JsonArray();
        JsonArray groups = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (has(c, "teacherList", personId) || has(c, "memberList", personId) || has(c, "parentList", personId)) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"classId", "className", "classCode"}) {
                        row.add(key, c.get(key));
                    }
                    classes.add(row);
                }
            }
            for (JsonElement e : s.data().getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (has(g, "memberList", personId)) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"groupId", "groupName", "groupNumber", "groupMasterId", "groupMasterName"}) {
                        row.add(key, g.get(key));
                    }
                    row.addProperty("count", g.getAsJsonArray("memberList").size());
                    groups.add(row);
                }
            }
        }
        user.add("classEntities", classes);
        user.add("newGroupsBeans", groups);
    }

    /** Records an open quit application of the person for the class or group. Hold the data's lock. */
    private static void quitApply(SchoolServer s, String classId, String personId, String name) {
        JsonObject apply = new JsonObject();
        apply.addProperty("applyId", "a" + s.data().getAsJsonArray("applies").size());
        apply.addProperty("classId", classId);
        apply.addProperty("personId", personId);
        apply.addProperty("userName", name);
        apply.addProperty("joinType", "3");
        apply.addProperty("state", "0");
        s.data().getAsJsonArray("applies").add(apply);
    }

    /** The person's row in a class roster, with its userType (1 teacher, 0 pupil, 2 parent), or null. Hold the lock. */
    private static JsonObject rosterRow(SchoolServer s, String personId) {
        String[] lists = {"teacherList", "memberList", "parentList"};
        for (JsonElement c : s.data().getAsJsonArray("classes")) {
            for (int i = 0; i < lists.length; i++) {
                for (JsonElement p : c.getAsJsonObject().has(lists[i]) ? c.getAsJsonObject().getAsJsonArray(lists[i]) : new JsonArray()) {
                    if (SchoolServer.str(p.getAsJsonObject(), "personId").equals(personId)) {
                        JsonObject row = p.getAsJsonObject().deepCopy();
                        row.addProperty("userType", new String[]{"1", "0", "2"}[i]);
                        return row;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The applications of a class or group (groupId) in the states and join types asked for (open
     * ones of any type when none are), the rows start to end of them.
     */
    private static JsonObject applies(SchoolServer s, SchoolServer.Request r) {
        String id = r.param("groupId");
        JsonArray states = r.body.has("state") ? r.body.getAsJsonArray("state") : null;
        JsonArray types = r.body.has("joinType") ? r.body.getAsJsonArray("joinType") : null;
        int start = r.param("start").isEmpty() ? 0 : Integer.parseInt(r.param("start"));
        int end = r.param("end").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.param("end"));
        int index = 0;
        JsonArray list = new JsonArray();
        synchronized (s.data()) {
            for (JsonElement e : s.data().getAsJsonArray("applies")) {
                JsonObject a = e.getAsJsonObject();
                if (!SchoolServer.str(a, "classId").equals(id) || (states == null ? !SchoolServer.str(a, "state").equals("0")
                        : !states.contains(a.get("state"))) || (types != null && !types.contains(a.get("joinType")))) {
                    continue;
                }
                if (index >= start && index <= end) {
                    JsonObject row = a.deepCopy();
                    row.add("displayName", a.get("userName"));
                    list.add(row);
                }
                index++;
            }
        }
        JsonObject answer = result("000000");
        answer.add("list", list);
        return answer;
    }

    private static boolean has(JsonObject o, String key, String personId) {
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                if (SchoolServer.str(e.getAsJsonObject(), "personId").equals(personId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Removes the person's rows from the list; false when there were none. */
    private static boolean removeFrom(JsonArray list, String personId) {
        boolean removed = false;
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (SchoolServer.str(it.next().getAsJsonObject(), "personId").equals(personId)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static boolean remove(SchoolServer s, String array, String key, String value) {
        synchronized (s.data()) {
            JsonObject o = record(s, array, key, value);
            return o != null && s.data().getAsJsonArray(array).remove(o);
        }
    }

    /** The stored record itself (to change it; hold the data's lock), or null. */
    private static JsonObject record(SchoolServer s, String array, String key, String value) {
        for (JsonElement e : s.data().getAsJsonArray(array)) {
            if (SchoolServer.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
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
