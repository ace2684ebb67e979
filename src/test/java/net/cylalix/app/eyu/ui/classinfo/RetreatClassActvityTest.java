/*
 * Tests the screen that lists pending applications for class c001, against the stub SchoolServer
 * that every test in the process shares. keepStore takes a deep copy of the whole JSON store
 * before each test, and restoreStore writes each of its top-level keys back afterwards, so seeded
 * or withdrawn applies and changed members do not reach later tests. Each test reaches the screen
 * the way the class detail does: RetreatClassActvity.enterIn is called on a bare activity, and the
 * intent it records is used to build the screen. Store changes are made while holding the store
 * object's lock, and the tests then wait with AppDriver.runUntil until the list and the server
 * agree.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.recast.module.api.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * The join/quit applications screen, opened as the class detail opens it (enterIn with the class).
 */
@RunWith(RobolectricTestRunner.class)
public class RetreatClassActvityTest {

    /**
     * The one shared server. Its data() object also serves as the lock that writers to the store
     * take.
     */
    private final SchoolServer server = AppDriver.server();
    private JsonObject before;

    @Before
    public void keepStore() {
        // A deep copy, so changes to the live store during the test cannot alter the snapshot.
        before = server.data().deepCopy();
    }

    /** Puts the store back as the test found it (one server serves every test). */
    @After
    public void restoreStore() {
        // Adding a key back replaces the whole array or object stored under it. A top-level key
        // that a test created and the snapshot lacks stays in the store.
        synchronized (server.data()) {
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                server.data().add(e.getKey(), e.getValue());
            }
        }
        AppDriver.drain();
    }

    /**
     * True when personId appears in the memberList of any class. The other person lists of a class
     * are not searched.
     */
    private static boolean inClass(JsonObject data, String personId) {
        for (JsonElement c : data.getAsJsonArray("classes")) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("memberList")) {
                if (m.getAsJsonObject().get("personId").getAsString().equals(personId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The applications screen of Class 3 (2), as its detail opens it for the head teacher. */
    private static RetreatClassActvity applications() {
        // Signs in as teacher01 first. The screen is then built from the intent that enterIn
        // recorded on the bare detail activity.
        AppDriver.signIn("teacher01");
        ClassEntity c = new ClassEntity();
        c.setClassId("c001");
        c.setClassName("Class 3 (2)");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        RetreatClassActvity.enterIn(detail, c);
        return Robolectric.buildActivity(RetreatClassActvity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static String name(RecyclerView list, int row) {
        // Returns "" when the row is not laid out or has no tv_name. That lets runUntil poll it
        // before the list fills, without throwing.
        TextView name = list.getChildCount() <= row ? null : list.getChildAt(row).findViewById(R.id.tv_name);
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void showsFifteenApplicationsThenTheNextPageOnScrollingAndRefusesOne() {
        synchronized (server.data()) {
            // Seeds sixteen pending applies (state 0, joinType 3): p1 to p16, named Pupil 1 to
            // Pupil 16. That is one more than the fifteen that the first page is expected to show.
            for (int i = 1; i <= 16; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("applyId", "p" + i);
                a.addProperty("classId", "c001");
                a.addProperty("personId", "x" + i);
                a.addProperty("userName", "Pupil " + i);
                a.addProperty("joinType", "3");
                a.addProperty("state", "0");
                server.data().getAsJsonArray("applies").add(a);
            }
        }
        RecyclerView list = applications().findViewById(R.id.recyclerView);
        // The first page holds 15. Scrolling to the last row loads the next page, which makes 16
        // in the adapter's data.
        assertTrue(AppDriver.runUntil(() -> list.getAdapter().getItemCount() >= 15));
        assertEquals(15, ((RetreatClassActvity.Adapter) list.getAdapter()).getData().size());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.runUntil(() -> ((RetreatClassActvity.Adapter) list.getAdapter()).getData().size() == 16));
        list.scrollToPosition(0);
        assertTrue(AppDriver.runUntil(() -> name(list, 0).equals("Pupil 1")));

        // Refusing Pupil 1 stores state "1" for p1 and drops the row, so Pupil 2 moves to the top.
        list.getChildAt(0).findViewById(R.id.tv_refuse).performClick();
        assertTrue(AppDriver.runUntil(() -> "已经拒绝该成员退出班级".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", record("p1").get("state").getAsString());
        assertTrue(AppDriver.runUntil(() -> name(list, 0).equals("Pupil 2")));
    }

    @Test
    public void approvingAnApplicationTheServerNoLongerHasIsRefused() {
        // The pupil's quit request is sent synchronously as pupil01; applications() then switches
        // to teacher01.
        HashMap<String, Object> apply = new HashMap<>();
        apply.put("personId", "s001");
        apply.put("classList", new String[]{"c001"});
        AppDriver.signIn("pupil01");
        HttpApi.Instanse().getChooseApi(EyuApplication.I.getJyUser()).applyQuit(apply).blockingFirst();
        RecyclerView list = applications().findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> name(list, 0).equals("Wang Fang")));
        // withdrawn on the platform meanwhile
        synchronized (server.data()) {
            // Replacing applies with an empty array removes the pending apply on the server while
            // its row is still on screen.
            server.data().add("applies", new com.google.gson.JsonArray());
        }
        // drain and settle let the approve reply arrive. The pupil has to remain a member, and the
        // success toast must not be the latest one.
        list.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        AppDriver.drain();
        ClassTabTest.settle();
        assertTrue(inClass(server.data(), "s001"));
        assertTrue(!"已经同意该成员退出班级".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject record(String applyId) {
        return ClassMembersTest.record(server, "applies", "applyId", applyId);
    }

    @Test
    public void listsAPupilsQuitApplicationAndApprovingItIsStoredByTheServer() {
        // the pupil applies to leave, as the class detail's exit does
        AppDriver.signIn("pupil01");
        HashMap<String, Object> apply = new HashMap<>();
        apply.put("personId", "s001");
        apply.put("operateType", "2");
        apply.put("orgaId", "org001");
        apply.put("classList", new String[]{"c001"});
        // blockingFirst waits for the first reply, so the application is stored before the
        // teacher's screen asks for the list.
        HttpApi.Instanse().getChooseApi(EyuApplication.I.getJyUser()).applyQuit(apply).blockingFirst();

        AppDriver.signIn("teacher01");
        ClassEntity c = new ClassEntity();
        c.setClassId("c001");
        c.setClassName("Class 3 (2)");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        RetreatClassActvity.enterIn(detail, c);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        RetreatClassActvity screen = Robolectric.buildActivity(RetreatClassActvity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> list.getChildCount() == 1));
        assertEquals("Wang Fang", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The message joins 申请退出 with the class name that was handed to enterIn in the
        // ClassEntity.
        assertEquals("申请退出Class 3 (2)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        // The server is checked first: s001 must be gone from every memberList. Then the row has
        // to disappear, seen either as no children or as a first child without tv_name.
        assertTrue(AppDriver.runUntil(() -> !inClass(server.data(), "s001")));
        assertTrue(AppDriver.runUntil(() -> list.getChildCount() == 0 || list.getChildAt(0).findViewById(R.id.tv_name) == null));
    }
}
