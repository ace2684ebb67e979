package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The stand-in server's address-book endpoints: a user's friends (the data file's "friends"
 * pairs) and one level of the school's organisation: at the top its departments ("depts" with no
 * parent) and classes; a department's sub-departments, people ("members") and classes; a class's
 * teachers (head teacher, subject) with its pupils and parents as two groups. People's names come
 * from the class lists (else the users), their numbers from "phones".
 */
final class AddressBookRoutes {
    private AddressBookRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/addressbook/friends", r -> {
            JsonArray friends = new JsonArray();
            synchronized (s.data()) {
                for (JsonElement e : s.data().getAsJsonArray("friends")) {
                    JsonObject pair = e.getAsJsonObject();
                    if (SchoolServer.str(pair, "personId").equals(r.param("personid"))) {
                        JsonObject friend = person(s, SchoolServer.str(pair, "friendId"), "");
                        String name = SchoolServer.str(friend, "name");
                        friend.addProperty("zimu", name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT));
                        friends.add(friend);
                    }
                }
            }
            JsonObject answer = result();
            answer.add("friends", friends);
            return answer;
        });
        s.route("/addressbook/dept", r -> {
            JsonArray depts = new JsonArray();
            JsonArray classes = new JsonArray();
            JsonArray members = new JsonArray();
            String deptId = r.param("deptId");
            synchronized (s.data()) {
                JsonObject cls = klass(s, r.param("classId").isEmpty() ? deptId : r.param("classId"));
                if (cls != null) {
                    for (JsonElement e : cls.getAsJsonArray("teacherList")) {
                        JsonObject t = e.getAsJsonObject();
                        JsonObject c = person(s, SchoolServer.str(t, "personId"), "1");
                        JsonArray identity = new JsonArray();
                        if (SchoolServer.str(t, "personId").equals(SchoolServer.str(cls, "headTeacherId"))) {
                            identity.add("1");
                        }
                        c.add("classidentity", identity);
                        JsonArray subjects = t.getAsJsonArray("subjectList");
                        if (subjects != null && subjects.size() > 0) {
                            c.add("majorSubjectName", subjects.get(0).getAsJsonObject().get("subjectName"));
                        }
                        members.add(c);
                    }
                    depts.add(group(s, cls, "memberList", "学生", "0"));
                    depts.add(group(s, cls, "parentList", "家长", "2"));
                } else {
                    for (JsonElement e : s.data().getAsJsonArray("depts")) {
                        JsonObject d = e.getAsJsonObject();
                        if (SchoolServer.str(d, "deptId").equals(deptId)) {
                            for (JsonElement id : d.getAsJsonArray("members")) {
                                members.add(person(s, id.getAsString(), "1"));
                            }
                            for (JsonElement id : d.getAsJsonArray("classes")) {
                                JsonObject c = klass(s, id.getAsString());
                                JsonObject row = new JsonObject();
                                row.add("classid", c.get("classId"));
                                row.add("classname", c.get("className"));
                                row.addProperty("membercount", people(s, c, null).size());
                                classes.add(row);
                            }
                        } else if (SchoolServer.str(d, "parentId").equals(deptId)
                                && SchoolServer.str(d, "orgaId").equals(r.param("orgid"))) {
                            JsonObject row = new JsonObject();
                            row.add("deptId", d.get("deptId"));
                            row.add("name", d.get("name"));
                            row.addProperty("deptType", "1");
                            row.addProperty("memberCount", people(s, null, d).size());
                            depts.add(row);
                        }
                    }
                    for (JsonElement e : deptId.isEmpty() ? s.data().getAsJsonArray("classes") : new JsonArray()) {
                        JsonObject c = e.getAsJsonObject();
                        if (SchoolServer.str(c, "orgaId").equals(r.param("orgid"))) {
                            JsonObject row = new JsonObject();
                            row.add("deptId", c.get("classId"));
                            row.add("name", c.get("className"));
                            row.addProperty("deptType", "2");
                            row.addProperty("memberCount", people(s, c, null).size());
                            depts.add(row);
                        }
                    }
                }
            }
            JsonObject answer = result();
            answer.add("depts", depts);
            answer.add("classes", classes);
            answer.add("members", members);
            return answer;
        });
    }

    /**
     * The ids of the people a class's level lists (teachers, pupils, parents), or of a department's
     * people with those of its classes and sub-departments.
     */
    private static Set<String> people(SchoolServer s, JsonObject cls, JsonObject dept) {
        Set<String> ids = new HashSet<>();
        if (cls != null) {
            for (String list : new String[]{"teacherList", "memberList", "parentList"}) {
                for (JsonElement p : cls.getAsJsonArray(list)) {
                    ids.add(SchoolServer.str(p.getAsJsonObject(), "personId"));
                }
            }
            return ids;
        }
        for (JsonElement id : dept.getAsJsonArray("members")) {
            ids.add(id.getAsString());
        }
        for (JsonElement id : dept.getAsJsonArray("classes")) {
            ids.addAll(people(s, klass(s, id.getAsString()), null));
        }
        for (JsonElement e : s.data().getAsJsonArray("depts")) {
            if (SchoolServer.str(e.getAsJsonObject(), "parentId").equals(SchoolServer.str(dept, "deptId"))) {
                ids.addAll(people(s, null, e.getAsJsonObject()));
            }
        }
        return ids;
    }

    /** The pupils or parents of a class as one group row carrying them. */
    private static JsonObject group(SchoolServer s, JsonObject cls, String list, String tag, String userType) {
        JsonArray people = new JsonArray();
        for (JsonElement e : cls.getAsJsonArray(list)) {
            people.add(person(s, SchoolServer.str(e.getAsJsonObject(), "personId"), userType));
        }
        JsonObject row = new JsonObject();
        row.addProperty("deptId", SchoolServer.str(cls, "classId") + "-" + userType);
        row.addProperty("name", tag);
        row.addProperty("stuTag", tag);
        row.addProperty("memberCount", people.size());
        row.add("studentsMember", people);
        return row;
    }

    private static JsonObject klass(SchoolServer s, String classId) {
        for (JsonElement e : s.data().getAsJsonArray("classes")) {
            if (!classId.isEmpty() && SchoolServer.str(e.getAsJsonObject(), "classId").equals(classId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A person as a contact row: id, name (from the users or a class list), type, number. */
    private static JsonObject person(SchoolServer s, String personId, String userType) {
        JsonObject c = new JsonObject();
        c.addProperty("personId", personId);
        JsonObject user = s.user(personId);
        String name = "";
        String type = user == null ? userType : SchoolServer.str(user, "usertype");
        for (JsonElement e : s.data().getAsJsonArray("classes")) {
            for (String list : new String[]{"teacherList", "memberList", "parentList"}) {
                for (JsonElement p : e.getAsJsonObject().getAsJsonArray(list)) {
                    if (name.isEmpty() && SchoolServer.str(p.getAsJsonObject(), "personId").equals(personId)) {
                        name = SchoolServer.str(p.getAsJsonObject(), "userName");
                    }
                }
            }
        }
        c.addProperty("name", name.isEmpty() && user != null ? SchoolServer.str(user, "name") : name);
        c.addProperty("userType", type);
        JsonObject phones = s.data().getAsJsonObject("phones");
        if (phones.has(personId)) {
            c.add("mobnum", phones.get(personId));
        }
        return c;
    }

    private static JsonObject result() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "000000");
        return o;
    }
}
