/*
 * Robolectric tests of ClassDetailActivity, which is reached by tapping a row of the main screen's
 * class tab. open() signs in, shows the class tab through ClassTabTest, taps the named row and
 * builds the detail screen from the intent that tap started. Tests change the stub server's JSON
 * data through uploads, dissolving a group and leave applications. setUp takes a deep copy, and
 * tearDown writes every snapshot key back under the data's lock before destroying the main screen
 * and settling. clickText, clickInDialog and tapCell are package-visible so other tests can tap
 * dialog text and grid cells.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * The class detail screen (ClassDetailActivity), opened from a row of the class tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailTest {

    /**
     * The stub server shared through AppDriver; its data() object is the state these tests read
     * and change.
     */
    private final SchoolServer server = AppDriver.server();
    /**
     * A deep copy taken before each test; tearDown writes its values back.
     */
    private JsonObject before;
    /**
     * Only the main screen's controller is kept, and open() replaces it, so a test that reopens
     * must destroy the previous one first.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        // A deep copy means later changes to the live data leave the snapshot untouched.
        before = server.data().deepCopy();
    }

    @After
    public void tearDown() {
        // Restores under the same lock that the readers in this file take on the data object.
        synchronized (server.data()) {
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                // add replaces the value of each snapshot key; keys that are absent from the
                // snapshot are left as they are.
                server.data().add(e.getKey(), e.getValue());
            }
        }
        // Null when a test failed before open() ran.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ClassTabTest.settle();
    }

    /** Signs in, opens the class tab and taps the row; the detail screen it starts. */
    private ClassDetailActivity open(String account, int section, String name) {
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        main = ClassTabTest.classTab(controller);
        ClassTabTest.row(main, section, name).performClick();
        Intent intent = AppDriver.nextStarted(main);
        assertEquals(ClassDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent directly, since Robolectric does not launch the next
        // activity itself.
        return Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first and clicks every TextView whose text equals text exactly; a matching
     * view's own children are not searched further.
     */
    static void clickText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            v.performClick();
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Searches the whole window of the most recent dialog, so it works whatever that dialog's
        // layout is.
        clickText(d.getWindow().getDecorView(), text);
    }

    /** A tap on the grid's cell showing the name (null: the add cell). */
    static void tapCell(View grid, String name) {
        RecyclerView rv = grid.findViewById(R.id.recycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View cell = rv.getChildAt(i);
            // With a null name, the cell picked is the one whose add layout is visible rather than
            // one matched by tv_name.
            if (name == null ? cell.findViewById(R.id.ll_add).getVisibility() == View.VISIBLE
                    : ((TextView) cell.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                // Touch coordinates are the cell's centre in the RecyclerView's frame, taken from
                // the child's left and top.
                float x = cell.getLeft() + cell.getWidth() / 2f;
                float y = cell.getTop() + cell.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // Down and up 50 ms apart at the same point, sent through the RecyclerView so its
                // own touch handling sees a tap.
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Only children currently attached to the RecyclerView are searched, so a cell that is
        // scrolled off counts as missing.
        throw new AssertionError("no cell " + name);
    }

    private static JsonObject group(JsonObject data, String id) {
        for (JsonElement g : data.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("groupId").getAsString().equals(id)) {
                return g.getAsJsonObject();
            }
        }
        // Null when no group has the id, which the dissolve test relies on.
        return null;
    }

    @Test
    public void showsTheClassCopiesItsCodeListsMembersAndOpensAProfile() {
        ClassDetailActivity detail = open("teacher01", R.id.my_create_class_layout, "Class 3 (2)");
        // The detail fills in after loading, so the test waits for the head teacher line before
        // reading the other fields.
        assertTrue(AppDriver.runUntil(() -> text(detail, R.id.tv_master).equals("班主任：Li Ming")));
        assertEquals("Class 3 (2)", text(detail, R.id.tv_name));
        assertEquals("班级编号：300302", text(detail, R.id.tv_code));
        View teachers = detail.findViewById(R.id.tg_teacher);
        View pupils = detail.findViewById(R.id.tg_student);
        assertEquals("2人", ((TextView) teachers.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("2人", ((TextView) pupils.findViewById(R.id.tv_count)).getText().toString());
        // The edit icon shows for the head teacher; the pupil test expects it GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_bh_right).getVisibility());

        detail.findViewById(R.id.tv_code).performLongClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The long click copies the bare code, without the label shown in tv_code.
        assertEquals("300302", clip.getText().toString());

        // The pupils grid's right link opens the full member list, which is expected to hold at
        // least two rows once its adapter is set.
        pupils.findViewById(R.id.ll_right).performClick();
        Intent all = AppDriver.nextStarted(detail);
        assertEquals(ClassMemberActivity.class.getName(), all.getComponent().getClassName());
        ClassMemberActivity members = Robolectric.buildActivity(ClassMemberActivity.class, all).setup().get();
        android.widget.ListView lv = members.findViewById(R.id.lv_group);
        assertTrue(AppDriver.runUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2));

        tapCell(pupils, "陈静");
        Intent next = AppDriver.nextStarted(detail);
        assertEquals(ClassUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // A cell tap passes the member as a serializable Contact; 陈静 is s002.
        assertEquals("s002", ((Contact) next.getSerializableExtra("contact")).getPersonId());
    }

    @Test
    public void theHeadTeacherSeesTheApplicationBadgeOpensTheApplicationsAndAddsPupils() {
        HashMap<String, Object> apply = new HashMap<>();
        apply.put("personId", "s002");
        apply.put("classList", new String[]{"c001"});
        AppDriver.signIn("pupil01");
        // As pupil01, files a quit application for s002 from class c001 and blocks until the
        // server replies, so it exists before the teacher opens the class.
        HttpApi.Instanse().getChooseApi(EyuApplication.I.getJyUser()).applyQuit(apply).blockingFirst();

        ClassDetailActivity detail = open("teacher01", R.id.my_create_class_layout, "Class 3 (2)");
        // The pending application shows as a badge count of 1.
        assertTrue(AppDriver.runUntil(() -> text(detail, R.id.tv_invitation_count).equals("1")));
        detail.findViewById(R.id.ll_class_in_out).performClick();
        assertEquals(RetreatClassActvity.class.getName(), AppDriver.nextStarted(detail).getComponent().getClassName());
        // A null name taps the add cell, which opens the screen for adding members.
        tapCell(detail.findViewById(R.id.tg_student), null);
        assertEquals(ClassManagementAddMemberByTeacherActivity.class.getName(),
                AppDriver.nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void aPupilGetsNoHeadTeacherControls() {
        ClassDetailActivity detail = open("pupil01", R.id.my_create_class_layout, "Class 3 (2)");
        assertTrue(AppDriver.runUntil(() -> text(detail, R.id.tv_name).equals("Class 3 (2)")));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_bh_right).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_class_in_out).getVisibility());
    }

    @Test
    public void theHeadTeacherPicksCropsAndUploadsANewClassIcon() throws Exception {
        ClassDetailActivity detail = open("teacher01", R.id.my_create_class_layout, "Class 3 (2)");
        assertTrue(AppDriver.runUntil(() -> detail.findViewById(R.id.iv_bh_right).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.iv_bh_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_img_btn).performClick();
        Intent pick = AppDriver.nextStarted(detail);
        // Picking a local image starts a custom pick action, not the system picker.
        assertEquals("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_neimeng", pick.getAction());

        File picked = new File(detail.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40×40 JPEG is written so the path returned as single_path names a decodable
            // image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("single_path", picked.getPath()));
        // The picked file is handed to the crop action as its data URI.
        Intent crop = AppDriver.nextStarted(detail);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // The test writes to the path the crop request named in EXTRA_OUTPUT, standing in for
            // the cropper's output.
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the screen must read the cropped image from its own
        // output path.
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // the server keeps the new icon; tapping the icon previews it
        String stored = server.baseUrl() + "icons/c001-";
        // The server stores the icon under icons/c001- plus a suffix, so only the prefix is
        // checked.
        assertTrue(AppDriver.runUntil(() -> classIcon().startsWith(stored)));
        // The screen's classEntity must pick up the same URL the server stored before the preview
        // is tested.
        assertTrue(AppDriver.runUntil(() -> classIcon().equals(detail.classEntity.flagpic)));
        detail.findViewById(R.id.iv_bh).performClick();
        Intent preview = AppDriver.nextStarted(detail);
        assertEquals(SpatialImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(classIcon(), preview.getStringArrayListExtra("UrlList").get(0));
    }

    private String classIcon() {
        synchronized (server.data()) {
            for (JsonElement c : server.data().getAsJsonArray("classes")) {
                if (c.getAsJsonObject().get("classId").getAsString().equals("c001")) {
                    return c.getAsJsonObject().get("flagPic").getAsString();
                }
            }
        }
        // Returns an empty string when class c001 is missing, so the polls above keep waiting
        // instead of throwing.
        return "";
    }

    @Test
    public void theGroupsHeadTeacherDissolvesItAndTheTabDropsIt() {
        ClassDetailActivity detail = open("teacher01", R.id.my_create_class_layout, "Maths group");
        assertTrue(AppDriver.runUntil(() -> detail.findViewById(R.id.btn_menu).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.btn_menu).performClick();
        // Each clickInDialog targets the newest dialog: first the menu entry, then the confirm
        // dialog that entry opens.
        clickInDialog("解散班级");
        clickInDialog("确定");
        assertTrue(AppDriver.runUntil(detail::isFinishing));
        // Dissolving removes the g001 record from the server data altogether.
        assertNull(group(server.data(), "g001"));
        // The tab refreshes after the detail finishes: the dissolved group's row is gone and the
        // other class row remains.
        assertNull(ClassTabTest.row(main, R.id.my_create_class_layout, "Maths group"));
        assertTrue(ClassTabTest.row(main, R.id.my_create_class_layout, "Class 3 (2)") != null);
    }

    @Test
    public void aMembersLeavingTheGroupIsAnApplicationThatTheHeadTeacherApproves() {
        ClassDetailActivity detail = open("pupil01", R.id.my_create_class_layout, "Maths group");
        assertTrue(AppDriver.runUntil(() -> detail.findViewById(R.id.btn_menu).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.btn_menu).performClick();
        clickInDialog("退出班级");
        clickInDialog("确定");
        // Leaving a group sends an application, confirmed by a toast, and does not remove the
        // member at once.
        assertTrue(AppDriver.runUntil(() -> "提交退出申请成功~".equals(ShadowToast.getTextOfLatestToast())));
        // The quotes make the check match the exact id s001 in the group's JSON rather than a
        // longer id containing it.
        assertTrue(group(server.data(), "g001").toString().contains("\"s001\""));

        // Destroys the pupil's main screen and settles before open() replaces the controller with
        // the teacher's.
        controller.pause().stop().destroy();
        ClassTabTest.settle();
        ClassDetailActivity master = open("teacher01", R.id.my_create_class_layout, "Maths group");
        assertTrue(AppDriver.runUntil(() -> text(master, R.id.tv_invitation_count).equals("1")));
        master.findViewById(R.id.ll_class_in_out).performClick();
        RetreatClassActvity applies = Robolectric.buildActivity(RetreatClassActvity.class, AppDriver.nextStarted(master)).setup().get();
        RecyclerView list = applies.findViewById(R.id.recyclerView);
        // Exactly one application row is expected: Wang Fang's request to leave Maths group.
        assertTrue(AppDriver.runUntil(() -> list.getChildCount() == 1));
        assertEquals("Wang Fang", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("申请退出Maths group", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_confirm).performClick();
        // Confirming removes s001 from the group's server record.
        assertTrue(AppDriver.runUntil(() -> !group(server.data(), "g001").toString().contains("\"s001\"")));
        // the decision refreshes the detail's badge
        assertTrue(AppDriver.runUntil(() -> master.findViewById(R.id.tv_invitation_count).getVisibility() == View.INVISIBLE));
    }

    @Test
    public void theSchoolRowListsTeachersOpensItsDiscussionsAndCreatesOne() {
        ClassDetailActivity detail = open("teacher01", R.id.school_layout, "Riverside Primary School");
        // School rows show a school message link and no pupils grid.
        assertTrue(AppDriver.runUntil(() -> text(detail, R.id.tv_msg).equals("查看学校消息")));
        assertEquals(View.GONE, detail.findViewById(R.id.tg_student).getVisibility());
        detail.findViewById(R.id.cv_msg).performClick();
        Intent list = AppDriver.nextStarted(detail);
        assertEquals(ClassMessageListActivity.class.getName(), list.getComponent().getClassName());
        // The discussion list for the school is keyed by its organisation id, passed as classCode.
        assertEquals("org001", list.getStringExtra("classCode"));
        detail.findViewById(R.id.add).performClick();
        Intent create = AppDriver.nextStarted(detail);
        // The add button opens the screen for creating a group under the school.
        assertEquals(ClassCreateOftenGroupActivity.class.getName(), create.getComponent().getClassName());
    }
}
