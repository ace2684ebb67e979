package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SchoolServer;

/**
 * A member's profile (ClassUserInfoActivity), opened from a cell of the class detail's grids.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassUserInfoTest {

    private final SchoolServer server = AppDriver.server();
    private JsonObject before;
    private String pupilPassword;
    private ActivityController<MainActivity> controller;
    private ClassDetailActivity detail;

    @Before
    public void setUp() {
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        before = server.data().deepCopy();
        pupilPassword = server.user("s002").get("password").getAsString();
    }

    @After
    public void tearDown() {
        synchronized (server.data()) {
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                server.data().add(e.getKey(), e.getValue());
            }
            server.user("s002").addProperty("password", pupilPassword);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ClassTabTest.settle();
    }

    /** The head teacher's profile screen of a member of Class 3 (2). */
    private ClassUserInfoActivity profile(String grid, String name) {
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        MainActivity main = ClassTabTest.classTab(controller);
        ClassTabTest.row(main, R.id.my_create_class_layout, "Class 3 (2)").performClick();
        detail = Robolectric.buildActivity(ClassDetailActivity.class, AppDriver.nextStarted(main)).setup().get();
        View g = detail.findViewById(grid.equals("teacher") ? R.id.tg_teacher : R.id.tg_student);
        assertTrue(AppDriver.runUntil(() -> ((RecyclerView) g.findViewById(R.id.recycler)).getChildCount() > 1));
        ClassDetailTest.tapCell(g, name);
        Intent intent = AppDriver.nextStarted(detail);
        return Robolectric.buildActivity(ClassUserInfoActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject classC001() {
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
        assertTrue(AppDriver.runUntil(() -> text(info, R.id.account).equals("pupil02")));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_panel_manager).getVisibility());

        info.findViewById(R.id.settings_psd).performClick();
        ClassDetailTest.clickInDialog("确定");
        String stored = "密码重置成功，新密码为：";
        assertTrue(AppDriver.runUntil(() -> server.user("s002").get("password").getAsString().length() == 6));
        String pwd = server.user("s002").get("password").getAsString();
        assertTrue(AppDriver.runUntil(() -> {
            View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            return find(shown, stored + pwd);
        }));
    }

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
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_askOut).getVisibility());
        info.findViewById(R.id.ll_askOut).performClick();
        ClassDetailTest.clickInDialog("确定");
        Intent back = AppDriver.nextStarted(info);
        assertEquals(ClassDetailActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(classC001().toString().contains("\"s002\""));
        assertTrue(classC001().toString().contains("\"s001\""));
    }

    @Test
    public void theHeadTeacherGivesATeacherASubjectNoOneTeachesYet() {
        ClassUserInfoActivity info = profile("teacher", "赵磊");
        assertTrue(AppDriver.runUntil(() -> text(info, R.id.subject_name).equals("数学")));
        // the picker opens once the subjects of the class's phase have come
        assertTrue(AppDriver.runUntil(() -> {
            info.findViewById(R.id.settings_teach_subject).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView wheel = pop.getContentView().findViewById(R.id.wheelview);
        assertTrue(AppDriver.runUntil(() -> wheel.getChildCount() == 3));
        for (int i = 0; i < 3; i++) {
            View item = wheel.getChildAt(i);
            String name = ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
            if (!name.equals("数学")) {
                item.performClick();
            }
        }
        pop.getContentView().findViewById(R.id.confirm).performClick();
        // 语文 is taught by the head teacher, so only 英语 is added
        assertTrue(AppDriver.runUntil(() -> text(info, R.id.subject_name).equals("英语")));
        String teachers = classC001().get("teacherList").toString();
        assertTrue(teachers, teachers.contains("英语"));
    }
}
