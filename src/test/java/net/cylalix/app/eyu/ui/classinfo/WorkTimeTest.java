/*
 * Tests a teacher's work time. The completed-setting screen shows what the server holds under
 * worktime/t001. A change passes through step 1 (weekdays) and step 2 (hours) and is stored by the
 * server, and a cancel deletes the entry. Only the worktime entry is snapshotted, and restore
 * writes it back after each test before ClassTabTest.settle runs. Each next screen is built from
 * the intent that the screen before it recorded.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkTimerBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * A teacher's work time: the saved setting (ClassWorkTimeCompleteSettingActivity), changed through
 * the two steps, or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTimeTest {

    private final SchoolServer server = AppDriver.server();
    /**
     * A field initialiser runs once per test instance, and JUnit makes a new instance for each
     * test, so each test gets a snapshot taken before it runs.
     */
    private final JsonElement before = server.data().get("worktime").deepCopy();

    @After
    public void restore() {
        synchronized (server.data()) {
            server.data().add("worktime", before);
        }
        ClassTabTest.settle();
    }

    /** The saved work time screen of teacher01, with the setting as the server holds it. */
    private ClassWorkTimeCompleteSettingActivity saved() {
        AppDriver.signIn("teacher01");
        JsonObject answer = new JsonObject();
        // Wraps the stored t001 record under "data" so that Gson maps it into the WorkTimerBean
        // the screen receives as its work_bean extra.
        answer.add("data", server.data().getAsJsonObject("worktime").get("t001"));
        Intent in = new Intent().putExtra("work_bean", new Gson().fromJson(answer, WorkTimerBean.class));
        return Robolectric.buildActivity(ClassWorkTimeCompleteSettingActivity.class, in).setup().get();
    }

    @Test
    public void theSavedTimeIsShownAndChangedThroughBothSteps() {
        ClassWorkTimeCompleteSettingActivity complete = saved();
        assertEquals("08:00", ((TextView) complete.findViewById(R.id.time_start)).getText().toString());
        assertEquals("17:00", ((TextView) complete.findViewById(R.id.time_end)).getText().toString());
        // Selected days are drawn in white: day_5 is among the saved days and day_6 is not.
        assertEquals(Color.WHITE, ((TextView) complete.findViewById(R.id.day_5)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((TextView) complete.findViewById(R.id.day_6)).getCurrentTextColor());

        complete.findViewById(R.id.setting_work_time).performClick();
        ClassWorkTimeStep1Activity step1 = Robolectric.buildActivity(ClassWorkTimeStep1Activity.class,
                shadowOf(complete).getNextStartedActivity()).setup().get();
        // Adding day_6 to the saved days is what makes the stored week "1,2,3,4,5,6" further down.
        step1.findViewById(R.id.day_6).performClick();
        step1.findViewById(R.id.setting_time).performClick();
        ClassWorkTimeStep2Activity step2 = Robolectric.buildActivity(ClassWorkTimeStep2Activity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        ((EditText) step2.findViewById(R.id.et_value)).setText("09:00-18:00");
        step2.findViewById(R.id.btn_ok).performClick();

        // Saving in step 2 finishes step 2, step 1 and the completed screen, as the three checks
        // show.
        assertTrue(AppDriver.runUntil(step2::isFinishing));
        JsonObject stored = server.data().getAsJsonObject("worktime").getAsJsonObject("t001");
        assertEquals("1,2,3,4,5,6", stored.get("workweek").getAsString());
        assertEquals("09:00-18:00", stored.get("worktime").getAsString());
        assertTrue(step1.isFinishing());
        assertTrue(complete.isFinishing());
    }

    @Test
    public void step1RefusesAWeekWithoutDays() {
        AppDriver.signIn("teacher01");
        // Built without an extra. Clicking day_1 to day_5 deselects the default days and leaves
        // the week empty.
        ClassWorkTimeStep1Activity step1 = Robolectric.buildActivity(ClassWorkTimeStep1Activity.class).setup().get();
        for (int id : new int[]{R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5}) {
            step1.findViewById(id).performClick();
        }
        step1.findViewById(R.id.setting_time).performClick();
        assertEquals("请选择每周工作日", ShadowToast.getTextOfLatestToast());
        // An empty week shows the toast and starts no next step.
        assertEquals(null, shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void cancelDeletesTheTimeOnTheServerAndASecondCancelShowsTheServersMessage() {
        ClassWorkTimeCompleteSettingActivity complete = saved();
        complete.findViewById(R.id.cancel_work_time).performClick();
        assertTrue(AppDriver.runUntil(complete::isFinishing));
        assertFalse(server.data().getAsJsonObject("worktime").has("t001"));
        assertEquals("取消工作时间设置成功", ShadowToast.getTextOfLatestToast());

        // Built with no extra, after t001 has been deleted. The server's own message comes back as
        // the toast, and the screen stays open.
        ClassWorkTimeCompleteSettingActivity again = Robolectric.buildActivity(ClassWorkTimeCompleteSettingActivity.class).setup().get();
        again.findViewById(R.id.cancel_work_time).performClick();
        assertTrue(AppDriver.runUntil(() -> "未设置工作时间".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }
}
