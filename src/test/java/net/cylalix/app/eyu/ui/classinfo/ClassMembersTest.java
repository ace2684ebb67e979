/*
 * Drives the class detail screen and the member, application and profile screens it opens, as head
 * teacher teacher01 or as pupil01, checking both the views and the shared server's JSON data.
 * setUp clears the EventBus default instance and deep-copies the server data. tearDown writes
 * every top-level entry of that copy back, destroys the main screen and settles. detail() opens
 * the main screen once per test and reuses it for each later class row tap, building the started
 * detail screen and waiting for its teacher grid. The static helpers record, cells and rowOf find
 * a server record, read a grid's names and find a member row by name.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.SchoolServer;

/**
 * A class's and a group's members as the head teacher manages them: the member list, adding a
 * teacher, the applications.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassMembersTest {

    /**
     * The server instance is shared by every test class, so edits made here must be undone in
     * tearDown.
     */
    private final SchoolServer server = AppDriver.server();
    private JsonObject before;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        // A deep copy, so later edits to the live data leave the snapshot unchanged.
        before = server.data().deepCopy();
    }

    @After
    public void tearDown() {
        // Restores under the same data lock the tests' own edits take. Each key of the snapshot
        // replaces the live entry, while a top-level key that is absent from the snapshot is left
        // as it is.
        synchronized (server.data()) {
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                server.data().add(e.getKey(), e.getValue());
            }
        }
        // Null when a test never opened the main screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ClassTabTest.settle();
    }

    /** Signs in, taps the class tab's row and opens the detail screen it starts, loaded. */
    private ClassDetailActivity detail(String account, String name) {
        // The first call signs in and opens the class tab; later calls in the same test reuse that
        // screen and only tap the next row.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
            main = ClassTabTest.classTab(controller);
        }
        ClassTabTest.row(main, R.id.my_create_class_layout, name).performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // detail screen from that intent itself.
        ClassDetailActivity d = Robolectric.buildActivity(ClassDetailActivity.class, AppDriver.nextStarted(main)).setup().get();
        RecyclerView grid = d.findViewById(R.id.tg_teacher).findViewById(R.id.recycler);
        // More than one cell in the teacher grid is taken as the detail screen having loaded.
        assertTrue(AppDriver.runUntil(() -> grid.getChildCount() > 1));
        return d;
    }

    static JsonObject record(SchoolServer server, String array, String key, String id) {
        // Returns the live object from the data, not a copy, so callers can edit the server's
        // record in place. Returns null when no element's key matches.
        for (JsonElement e : server.data().getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The shown names of a grid's cells. */
    static String cells(View grid) {
        RecyclerView rv = grid.findViewById(R.id.recycler);
        StringBuilder sb = new StringBuilder();
        // Reads only the laid-out children, each name followed by a comma, as in "A,B,". Tests
        // match "name," so a longer name that contains it does not match.
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(',');
        }
        return sb.toString();
    }

    /** The member list row (not a letter header) showing the name. */
    static int rowOf(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // View type 0 is a member row and 1 a letter header. The adapter position returned is
            // passed to performItemClick.
            if (lv.getAdapter().getItemViewType(i) == 0
                    && name.equals(((net.cylalix.app.eyu.db.Contact) lv.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theGroupsHeadTeacherAddsASchoolTeacherWithNoAccountAndTheGridShowsHimOnce() {
        synchronized (server.data()) {
            // 赵磊 teaches Class 3 (2) but has no account, and is not in the group yet
            for (Iterator<JsonElement> it = record(server, "groups", "groupId", "g001").getAsJsonArray("memberList").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("personId").getAsString().equals("t002")) {
                    it.remove();
                }
            }
        }
        // the class's load stores its teachers, the school's teachers the add list offers
        detail("teacher01", "Class 3 (2)").finish();
        // The group's teacher count reads one person before the add.
        ClassDetailActivity group = detail("teacher01", "Maths group");
        View teachers = group.findViewById(R.id.tg_teacher);
        assertEquals("1人", ((TextView) teachers.findViewById(R.id.tv_count)).getText().toString());
        // The cell with no name starts the add screen, whose intent must carry type 3; -1 would
        // mean the extra is missing.
        ClassDetailTest.tapCell(teachers, null);
        Intent add = AppDriver.nextStarted(group);
        assertEquals(3, add.getIntExtra("type", -1));
        ClassMemberActivity list = Robolectric.buildActivity(ClassMemberActivity.class, add).setup().get();
        assertEquals("添加教师", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView lv = list.findViewById(R.id.lv_group);
        // The list fills asynchronously. A tap on t002's row then asks for confirmation in a
        // dialog.
        assertTrue(AppDriver.runUntil(() -> lv.getAdapter() != null));
        lv.performItemClick(null, rowOf(lv, "赵磊"), 0);
        ClassDetailTest.clickInDialog("确定");

        // The server's group gains the exact member object, with personName and userType "1". The
        // grid then shows the new teacher, with the count raised to two.
        assertEquals(AddSuccessActivity.class.getName(), AppDriver.nextStarted(list).getComponent().getClassName());
        String members = record(server, "groups", "groupId", "g001").get("memberList").toString();
        assertTrue(members, members.contains("{\"groupId\":\"g001\",\"personId\":\"t002\",\"personName\":\"赵磊\",\"userType\":\"1\"}"));
        assertTrue(AppDriver.runUntil(() -> cells(teachers).contains("赵磊,")));
        assertEquals("2人", ((TextView) teachers.findViewById(R.id.tv_count)).getText().toString());
        // The first and last index of the name are equal only when the grid shows him in a single
        // cell.
        assertEquals(cells(teachers).indexOf("赵磊"), cells(teachers).lastIndexOf("赵磊"));

        // left and opened again, the group still shows him
        group.finish();
        // detail() reuses the same main screen and taps the group row again, building a fresh
        // detail screen.
        View again = detail("teacher01", "Maths group").findViewById(R.id.tg_teacher);
        assertTrue(AppDriver.runUntil(() -> cells(again).contains("赵磊,")));
    }

    /** A pending application of the person to join the Maths group. */
    private void applyToJoin(String applyId, String personId, String name) {
        // A new application object goes into the "applies" array under the data lock, pending with
        // state "0" and joinType "2" for group g001.
        synchronized (server.data()) {
            JsonObject a = new JsonObject();
            a.addProperty("applyId", applyId);
            a.addProperty("classId", "g001");
            a.addProperty("personId", personId);
            a.addProperty("userName", name);
            a.addProperty("joinType", "2");
            a.addProperty("state", "0");
            server.data().getAsJsonArray("applies").add(a);
        }
    }

    @Test
    public void anApprovedJoinApplicationAddsThePupilToTheGroupsGridAndComesBackDecided() {
        // The name is taken from the server's user record, so the expected cell text follows the
        // data.
        String name = server.user("s002").get("name").getAsString();
        applyToJoin("j1", "s002", name);
        ClassDetailActivity group = detail("teacher01", "Maths group");
        // This row opens the applications screen, where the single pending application shows its
        // message and its confirm button sends the approval.
        group.findViewById(R.id.ll_class_in_out).performClick();
        RetreatClassActvity applies = Robolectric.buildActivity(RetreatClassActvity.class, AppDriver.nextStarted(group)).setup().get();
        RecyclerView list = applies.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> list.getChildCount() == 1));
        assertEquals("申请加入Maths group", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        // The server's group record must then contain the pupil's id, and the group's pupil grid
        // shows his name.
        assertTrue(AppDriver.runUntil(() -> record(server, "groups", "groupId", "g001").toString().contains("\"s002\"")));
        View pupils = group.findViewById(R.id.tg_student);
        assertTrue(AppDriver.runUntil(() -> cells(pupils).contains(name + ",")));

        // Opening the applications again still lists that application once, with its message text
        // changed from the pending form.
        group.findViewById(R.id.ll_class_in_out).performClick();
        RecyclerView decided = Robolectric.buildActivity(RetreatClassActvity.class, AppDriver.nextStarted(group)).setup().get()
                .findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> decided.getChildCount() == 1));
        assertEquals("加入Maths group", ((TextView) decided.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void afterAJoinOfAPersonTheUserInfoDoesNotKnowTheGroupOpensAgainWithItsMembers() {
        // Here the applicant's name is given directly rather than read from a server user record.
        applyToJoin("j2", "s099", "新同学");
        ClassDetailActivity group = detail("teacher01", "Maths group");
        group.findViewById(R.id.ll_class_in_out).performClick();
        RecyclerView list = Robolectric.buildActivity(RetreatClassActvity.class, AppDriver.nextStarted(group)).setup().get()
                .findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.runUntil(() -> record(server, "groups", "groupId", "g001").toString().contains("\"s099\"")));
        // Lets the approval's follow-up requests finish before the group is reopened.
        ClassTabTest.settle();

        group.finish();
        View pupils = detail("teacher01", "Maths group").findViewById(R.id.tg_student);
        // The reopened group must still load its pupils, shown by an existing pupil's cell.
        assertTrue(AppDriver.runUntil(() -> cells(pupils).contains("Wang Fang,")));
    }

    @Test
    public void theTeacherListGroupsByLetterJumpsByTheIndexBarAndSearchesByName() {
        synchronized (server.data()) {
            // Eleven teachers with ids xA to xK, names starting with their letter and no subjects
            // join the two already in c001, giving the count of thirteen.
            JsonObject c = record(server, "classes", "classId", "c001");
            for (char l = 'A'; l <= 'K'; l++) {
                JsonObject t = new JsonObject();
                t.addProperty("personId", "x" + l);
                t.addProperty("userName", l + "ee " + l);
                t.add("subjectList", new com.google.gson.JsonArray());
                c.getAsJsonArray("teacherList").add(t);
            }
        }
        ClassDetailActivity d = detail("teacher01", "Class 3 (2)");
        View teachers = d.findViewById(R.id.tg_teacher);
        assertTrue(AppDriver.runUntil(() -> "13人".equals(((TextView) teachers.findViewById(R.id.tv_count)).getText().toString())));
        // The right-hand link of the grid opens the full teacher list.
        teachers.findViewById(R.id.ll_right).performClick();
        ClassMemberActivity members = Robolectric.buildActivity(ClassMemberActivity.class, AppDriver.nextStarted(d)).setup().get();
        assertEquals("教师", ((TextView) members.findViewById(R.id.title)).getText().toString());
        ListView lv = members.findViewById(R.id.lv_group);
        // a header row before each letter's members: A..K, L (Li Ming), Z (赵磊)
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItemViewType(i) == 1) {
                letters.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.section)).getText());
            }
        }
        assertEquals("ABCDEFGHIJKLZ", letters.toString());
        // Each letter here has one member, so thirteen members and thirteen headers make
        // twenty-six rows.
        assertEquals(13 + 13, lv.getAdapter().getCount());

        // a touch in the middle of the index bar jumps to the middle letter's group
        View bar = members.findViewById(R.id.indexbar);
        // A down and up touch at the same point, fifty milliseconds apart, one pixel below the
        // bar's middle. With A to K, L and Z present, G is the seventh, middle letter of the
        // thirteen.
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, bar.getTop() + bar.getHeight() / 2f + 1, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, bar.getTop() + bar.getHeight() / 2f + 1, 0));
        assertTrue(AppDriver.runUntil(() -> lv.getFirstVisiblePosition() > 0
                && "G".equals(((net.cylalix.app.eyu.db.Contact) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getZimu())));

        // search by name; a tap on the found member opens the profile
        members.findViewById(R.id.message_search_RelativeLayout).performClick();
        // The popup is read right after the tap, with no wait. One typed character leaves one
        // match, and tapping it starts the profile screen with the member as its "contact" extra.
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.EditText) pop.getContentView().findViewById(R.id.search)).setText("赵");
        RecyclerView found = pop.getContentView().findViewById(R.id.pinnedListView);
        assertTrue(AppDriver.runUntil(() -> found.getChildCount() == 1));
        found.getChildAt(0).performClick();
        Intent profile = AppDriver.nextStarted(members);
        assertEquals(ClassUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("t002", ((net.cylalix.app.eyu.db.Contact) profile.getSerializableExtra("contact")).getPersonId());
    }

    @Test
    public void theSchoolsTeacherListOpensATeachersSpace() {
        // Built directly rather than through detail(), because the school row, not a class row,
        // opens this detail screen.
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        main = ClassTabTest.classTab(controller);
        // the class's load (its head teacher shown) stores its teachers, whom the school lists
        View cls = ClassTabTest.row(main, R.id.my_create_class_layout, "Class 3 (2)");
        // Polls the class row's code line until it starts with the head teacher label, then opens
        // the school's detail screen from its row.
        assertTrue(AppDriver.runUntil(() -> ((TextView) cls.findViewById(R.id.tv_class_code)).getText().toString().startsWith("班主任")));
        ClassTabTest.row(main, R.id.school_layout, "Riverside Primary School").performClick();
        ClassDetailActivity school = Robolectric.buildActivity(ClassDetailActivity.class, AppDriver.nextStarted(main)).setup().get();
        View teachers = school.findViewById(R.id.tg_teacher);
        assertTrue(AppDriver.runUntil(() -> cells(teachers).contains("赵磊,")));
        // In the school's full teacher list, a tap opens the person's space screen with his
        // personId, not a profile.
        teachers.findViewById(R.id.ll_right).performClick();
        ClassMemberActivity list = Robolectric.buildActivity(ClassMemberActivity.class, AppDriver.nextStarted(school)).setup().get();
        assertEquals("全校教师", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView lv = list.findViewById(R.id.lv_group);
        lv.performItemClick(null, rowOf(lv, "赵磊"), 0);
        Intent space = AppDriver.nextStarted(list);
        assertEquals(net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("t002", space.getStringExtra("personId"));
    }

    @Test
    public void aPupilSeesTheTeacherListAndProfilesWithoutTheHeadTeachersControls() {
        ClassDetailActivity d = detail("pupil01", "Class 3 (2)");
        d.findViewById(R.id.tg_teacher).findViewById(R.id.ll_right).performClick();
        ClassMemberActivity list = Robolectric.buildActivity(ClassMemberActivity.class, AppDriver.nextStarted(d)).setup().get();
        // The bottom bar of the list is hidden for a pupil.
        assertEquals(View.GONE, list.findViewById(R.id.tv_bottom).getVisibility());
        ListView lv = list.findViewById(R.id.lv_group);
        lv.performItemClick(null, rowOf(lv, "Li Ming"), 0);
        Intent profile = AppDriver.nextStarted(list);
        ClassUserInfoActivity info = Robolectric.buildActivity(ClassUserInfoActivity.class, profile).setup().get();
        assertEquals("Li Ming", ((TextView) info.findViewById(R.id.name)).getText().toString());
        // The manager panel is hidden, and a tap on the name row starts nothing even after
        // background work is drained.
        assertEquals(View.GONE, info.findViewById(R.id.ll_panel_manager).getVisibility());
        info.findViewById(R.id.settings_name).performClick();
        AppDriver.drain();
        assertEquals(null, org.robolectric.Shadows.shadowOf(info).getNextStartedActivity());
    }
}
