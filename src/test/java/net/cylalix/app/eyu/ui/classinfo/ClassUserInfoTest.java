/*
 * Drives a member's profile screen as the head teacher signed in as teacher01, reaching it through
 * the main screen's class tab, the class detail of Class 3 (2) and a tap on a cell of its teacher
 * or pupil grid. Each test then works the screen and checks both the views and the SchoolServer's
 * JSON data, waiting on asynchronous results through AppDriver.runUntil and asserting its boolean
 * result. setUp snapshots the server data and pupil s002's password, and tearDown writes them back
 * along with the user fields the tests change before closing the main activity, to undo the tests'
 * edits.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.settings.ChangeUserNameActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * A member's profile (ClassUserInfoActivity), opened from a cell of the class detail's grids.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassUserInfoTest {

    /**
     * One server is shared by every test in the class, and its data are changed in place, which is
     * why setUp takes a snapshot and tearDown restores it.
     */
    private final SchoolServer server = AppDriver.server();
    /**
     * Deep copy of the server's top-level data taken before each test; tearDown puts each of its
     * entries back.
     */
    private JsonObject before;
    /**
     * The password of user s002 before the test, kept because the reset test overwrites it and
     * tearDown writes it back.
     */
    private String pupilPassword;
    /**
     * Set by profile, so tearDown can close the main activity and the class-subject test can open
     * a second class from the same main screen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The class detail opened by the last profile call; the rename test later checks that its
     * pupil grid shows the new name.
     */
    private ClassDetailActivity detail;

    @Before
    public void setUp() {
        // Resets EventBus's defaultInstance through AppDriver before any activity is built in this
        // test.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        // deepCopy makes the snapshot independent, so edits made to server.data() during the test
        // do not reach it.
        before = server.data().deepCopy();
        pupilPassword = server.user("s002").get("password").getAsString();
    }

    @After
    public void tearDown() {
        // Holds the monitor of the data object, the same lock the tests take when they edit it,
        // while the snapshot is written back.
        synchronized (server.data()) {
            // Only the snapshot's top-level keys are put back, and each one replaces the current
            // value as a whole.
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                server.data().add(e.getKey(), e.getValue());
            }
            // User records are reset field by field: the password saved in setUp, the name the
            // rename test changes, and the userFrom, mobnum and headSize fields that other tests
            // add.
            server.user("s002").addProperty("password", pupilPassword);
            JsonObject s001 = server.user("s001");
            s001.addProperty("name", "Wang Fang");
            s001.remove("userFrom");
            s001.remove("mobnum");
            server.user("t001").remove("headSize");
        }
        // JUnit makes a new instance for each test, so controller is null unless profile ran.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ClassTabTest.settle();
    }

    /** The head teacher's profile screen of a member of Class 3 (2). */
    private ClassUserInfoActivity profile(String grid, String name) {
        // Signs in as teacher01 and builds the main activity through setup; the controller is kept
        // so tearDown can destroy it.
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        MainActivity main = ClassTabTest.classTab(controller);
        ClassTabTest.row(main, R.id.my_create_class_layout, "Class 3 (2)").performClick();
        // Robolectric does not start activities by itself, so each screen is built from the intent
        // the previous screen asked to start.
        detail = Robolectric.buildActivity(ClassDetailActivity.class, AppDriver.nextStarted(main)).setup().get();
        // "teacher" selects the teacher grid; any other value, such as "pupil", selects the pupil
        // grid.
        View g = detail.findViewById(grid.equals("teacher") ? R.id.tg_teacher : R.id.tg_student);
        // Waits until the grid's list has more than one child before tapping, since a cell that is
        // not yet bound could not be found by name.
        assertTrue(AppDriver.runUntil(() -> ((RecyclerView) g.findViewById(R.id.recycler)).getChildCount() > 1));
        ClassDetailTest.tapCell(g, name);
        Intent intent = AppDriver.nextStarted(detail);
        return Robolectric.buildActivity(ClassUserInfoActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and returns the current text, which
     * may still be empty before a reply arrives.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject classC001() {
        // Linear scan of the server's classes array that returns the first entry with classId
        // c001, or null, on which the callers' toString() would throw.
        for (JsonElement c : server.data().getAsJsonArray("classes")) {
            if (c.getAsJsonObject().get("classId").getAsString().equals("c001")) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theHeadTeacherSeesAPupilsAccountAndResetsThePassword() {
        ClassUserInfoActivity info = profile("pupil", "陈静");
        assertEquals("陈静", text(info, R.id.name));
        // The account is waited for rather than read at once, unlike the name checked just above.
        assertTrue(AppDriver.runUntil(() -> text(info, R.id.account).equals("pupil02")));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_panel_manager).getVisibility());

        // Clicking reset and confirming changes the password on the server; the test waits until
        // it has six characters and then reads it as the new one.
        info.findViewById(R.id.settings_psd).performClick();
        ClassDetailTest.clickInDialog("确定");
        String stored = "密码重置成功，新密码为：";
        assertTrue(AppDriver.runUntil(() -> server.user("s002").get("password").getAsString().length() == 6));
        String pwd = server.user("s002").get("password").getAsString();
        // The latest dialog must contain a text view whose whole text is the message prefix joined
        // to that exact password, so a message that shows any other password fails.
        assertTrue(AppDriver.runUntil(() -> {
            View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            return find(shown, stored + pwd);
        }));
    }

    /**
     * Depth-first search from v that matches a TextView only when its full text is equal, and
     * stops at the first match.
     */
    private static boolean find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theHeadTeacherTakesAPupilOutOfTheClass() {
        ClassUserInfoActivity info = profile("pupil", "陈静");
        // The take-out entry must be visible to the head teacher before it is clicked.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_askOut).getVisibility());
        info.findViewById(R.id.ll_askOut).performClick();
        ClassDetailTest.clickInDialog("确定");
        // Confirming starts the class detail again, so the next intent started from the profile
        // must target ClassDetailActivity.
        Intent back = AppDriver.nextStarted(info);
        assertEquals(ClassDetailActivity.class.getName(), back.getComponent().getClassName());
        // Ids are matched together with their quotes so that only a whole id counts; the other
        // pupil, s001, must still be in c001.
        assertFalse(classC001().toString().contains("\"s002\""));
        assertTrue(classC001().toString().contains("\"s001\""));
    }

    @Test
    public void theHeadTeacherGivesATeacherASubjectNoOneTeachesYet() {
        synchronized (server.data()) {
            // 赵磊 teaches 数学 in a second class too
            JsonObject other = classC001().deepCopy();
            other.addProperty("classId", "c003");
            other.addProperty("className", "Class 5 (3)");
            server.data().getAsJsonArray("classes").add(other);
        }
        ClassUserInfoActivity info = profile("teacher", "赵磊");
        assertTrue(AppDriver.runUntil(() -> text(info, R.id.subject_name).equals("数学")));
        // the picker opens once the subjects of the class's phase have come
        assertTrue(AppDriver.runUntil(() -> {
            info.findViewById(R.id.settings_teach_subject).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }));
        // The latest popup is the subject picker that the loop above managed to open.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView wheel = pop.getContentView().findViewById(R.id.wheelview);
        // The wheel must list three subjects; every item except the current subject is clicked,
        // and the current one is left alone.
        assertTrue(AppDriver.runUntil(() -> wheel.getChildCount() == 3));
        for (int i = 0; i < 3; i++) {
            View item = wheel.getChildAt(i);
            String name = ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
            if (!name.equals("数学")) {
                item.performClick();
            }
        }
        // Confirming the picker sends the chosen subjects, and the profile must then show the one
        // that was added.
        pop.getContentView().findViewById(R.id.confirm).performClick();
        // 语文 is taught by the head teacher, so only 英语 is added
        assertTrue(AppDriver.runUntil(() -> text(info, R.id.subject_name).equals("英语")));
        // c001's teacherList on the server must now mention the added subject; the list's text
        // also serves as the failure message.
        String teachers = classC001().get("teacherList").toString();
        assertTrue(teachers, teachers.contains("英语"));

        // his subjects in the other class stay as they were
        MainActivity main = controller.get();
        ClassTabTest.row(main, R.id.my_create_class_layout, "Class 5 (3)").performClick();
        ClassDetailActivity second = Robolectric.buildActivity(ClassDetailActivity.class, AppDriver.nextStarted(main)).setup().get();
        View grid = second.findViewById(R.id.tg_teacher);
        assertTrue(AppDriver.runUntil(() -> ((RecyclerView) grid.findViewById(R.id.recycler)).getChildCount() > 1));
        ClassDetailTest.tapCell(grid, "赵磊");
        ClassUserInfoActivity there = Robolectric.buildActivity(ClassUserInfoActivity.class, AppDriver.nextStarted(second)).setup().get();
        // The teacher's entry in the copied class must still show the original subject.
        assertTrue(AppDriver.runUntil(() -> text(there, R.id.subject_name).equals("数学")));
    }

    @Test
    public void theHeadTeacherRenamesAPupilUnlessThePlatformOfTrainingOwnsTheName() {
        // userFrom set to 1 on the server for s001 makes the rename tap end in a toast, with no
        // screen started.
        server.user("s001").addProperty("userFrom", 1);
        ClassUserInfoActivity info = profile("pupil", "Wang Fang");
        info.findViewById(R.id.settings_name).performClick();
        // String.valueOf turns a missing toast into the text "null", so startsWith does not throw
        // while waiting.
        assertTrue(AppDriver.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("此用户为师训平台用户")));
        assertEquals(null, shadowOf(info).getNextStartedActivity());

        // The flag is changed on the server while the same profile stays open, and the next click
        // must open the rename form, so the check is not fixed when the screen opens.
        server.user("s001").addProperty("userFrom", 0);
        info.findViewById(R.id.settings_name).performClick();
        Intent change = AppDriver.nextStarted(info);
        assertEquals(ChangeUserNameActivity.class.getName(), change.getComponent().getClassName());
        ChangeUserNameActivity form = Robolectric.buildActivity(ChangeUserNameActivity.class, change).setup().get();
        ((EditText) form.findViewById(R.id.et_value)).setText("王芳");
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.runUntil(form::isFinishing));
        // Robolectric does not pass results between activities that were built separately, so the
        // form's result code and intent are handed to the profile by hand.
        shadowOf(info).receiveResult(change, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The new name must show on the profile, on the server's user record, in c001's member
        // entry and, after a wait, in the pupil grid of the class detail built in profile.
        assertEquals("王芳", text(info, R.id.name));
        assertEquals("王芳", server.user("s001").get("name").getAsString());
        assertTrue(classC001().toString().contains("{\"personId\":\"s001\",\"userName\":\"王芳\"}"));
        assertTrue(AppDriver.runUntil(() -> ClassMembersTest.cells(detail.findViewById(R.id.tg_student)).contains("王芳,")));
    }

    @Test
    public void theHeadTeacherTakesAPupilsRightToSendClassMessages() {
        ClassUserInfoActivity info = profile("pupil", "Wang Fang");
        // The pupil starts with the label the head teacher's screen shows for a member who may
        // send messages, once it has loaded.
        assertTrue(AppDriver.runUntil(() -> text(info, R.id.tv_quanxian_head_teacher).equals("可发消息成员")));
        info.findViewById(R.id.ll_quanxian).performClick();
        Intent auth = AppDriver.nextStarted(info);
        ClassAuthActivity form = Robolectric.buildActivity(ClassAuthActivity.class, auth).setup().get();
        CheckBox able = form.findViewById(R.id.cb_value);
        // The form opens with the checkbox ticked to match that label, and unticking it and
        // confirming must change the profile's label.
        assertTrue(able.isChecked());
        able.setChecked(false);
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.runUntil(form::isFinishing));
        shadowOf(info).receiveResult(auth, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("普通成员", text(info, R.id.tv_quanxian_head_teacher));
        // stored for the pupil alone: a new profile screen reads it back
        ClassUserInfoActivity again = Robolectric.buildActivity(ClassUserInfoActivity.class, info.getIntent()).setup().get();
        assertTrue(AppDriver.runUntil(() -> text(again, R.id.tv_quanxian_head_teacher).equals("普通成员")));
        // the class's own mark stays
        assertTrue(server.data().get("classAuth").toString().contains("{\"classId\":\"c001\",\"ableSendMessage\":true}"));
    }

    @Test
    public void aCallAsksThenDialsTheMembersNumberAndTheChatOpensWithHim() {
        // The number is set before the profile opens, and the call permission is granted so the
        // tap leads straight to the confirm dialog.
        server.user("s001").addProperty("mobnum", "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        ClassUserInfoActivity info = profile("pupil", "Wang Fang");
        info.findViewById(R.id.ll_call).performClick();
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ClassDetailTest.clickInDialog("确定");
        // The call intent must carry ACTION_CALL and a tel: URI built from the stored number.
        Intent call = AppDriver.nextStarted(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // The message entry is tapped only after EyuApplication.im_login_success turns true.
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success));
        info.findViewById(R.id.ll_message).performClick();
        Intent chat = AppDriver.nextStarted(info);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The identify extra is the member id with a fixed prefix, and the name extra is the
        // member's display name.
        assertEquals("330101s001", chat.getStringExtra("identify"));
        assertEquals("Wang Fang", chat.getStringExtra("name"));
    }

    @Test
    public void theTeacherPicksCropsAndUploadsHisOwnHeadAndSeesIt() throws Exception {
        // The signed-in teacher opens his own profile from the teacher grid; tearDown later
        // removes the headSize field that the upload adds to t001.
        ClassUserInfoActivity info = profile("teacher", "Li Ming");
        info.findViewById(R.id.settings_photo).performClick();
        // Choosing a local image starts a pick intent with the app's own action, which the test
        // answers itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.local_img_btn).performClick();
        Intent pick = AppDriver.nextStarted(info);
        assertEquals("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_neimeng", pick.getAction());
        // A 60 by 60 JPEG written to the cache directory is returned as the picked file under
        // single_path.
        java.io.File picked = new java.io.File(info.getCacheDir(), "head.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("single_path", picked.getPath()));
        // The screen must then start a crop intent whose EXTRA_OUTPUT URI is where the cropped
        // image is expected.
        Intent crop = AppDriver.nextStarted(info);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The test writes a 48 by 48 JPEG at that path, so the width shows which file ends up on
        // screen.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload appears as headSize on user t001, and the photo view must then hold a bitmap
        // 48 pixels wide, which is the cropped file and not the 60-pixel pick.
        assertTrue(AppDriver.runUntil(() -> server.user("t001").has("headSize")));
        android.widget.ImageView head = info.findViewById(R.id.iv_photo);
        assertTrue(AppDriver.runUntil(() -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 48));
    }
}
