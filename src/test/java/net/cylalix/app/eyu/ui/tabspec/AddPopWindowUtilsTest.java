/*
 * Opens the publish sheet from AddPopWindowUtils over a signed-in MainActivity and checks, per
 * account, which choices show and what each does. The callback given to openDialog appends the
 * chosen option's number to picked, and the sheet is read back as Robolectric's latest dialog. A
 * teacher's sheet starts the homework and notice screens, while a pupil's hides both and hands the
 * article choice back to the caller before closing.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddPopWindowUtilsTest {

    /**
     * open sets controller and tearDown destroys it; picked gathers the callback values of every
     * sheet opened in a test, in click order.
     */
    private ActivityController<MainActivity> controller;
    private final List<Integer> picked = new ArrayList<>();

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is taken through pause, stop and destroy so it does not carry into the
            // next test, then AppDriver drains pending work.
            controller.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /** Opens the publish sheet over the signed-in main screen, as a feed's publish button would. */
    private Dialog open(String account) {
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        return reopen();
    }

    @Test
    public void teacherPublishSheetOpensHomeworkAndNotice() {
        Dialog sheet = open("teacher01");
        sheet.findViewById(R.id.tv_zuoye).performClick();
        assertEquals(WorkArrangeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // A new sheet is opened for the second choice, and picked keeps both values: 2 for
        // homework, then 3 for notice.
        sheet = reopen();
        sheet.findViewById(R.id.tv_tongzhi).performClick();
        assertEquals(ClassNotifyCreateActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, (int) picked.get(0));
        assertEquals(3, (int) picked.get(1));
    }

    @Test
    public void pupilSheetHidesHomeworkAndNoticeAndHandsArticleToTheCaller() {
        Dialog sheet = open("pupil01");
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_zuoye).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_tongzhi).getVisibility());
        sheet.findViewById(R.id.tv_wenzhang).performClick();
        // The article choice reports 0 to the caller and dismisses the sheet.
        assertEquals(0, (int) picked.get(0));
        assertEquals(false, sheet.isShowing());
    }

    private Dialog reopen() {
        MainActivity main = controller.get();
        // The user comes from EyuApplication, so the sheet's content follows the account open
        // signed in.
        AddPopWindowUtils.getInstance(main, EyuApplication.I.getJyUser()).openDialog(main, picked::add);
        return ShadowDialog.getLatestDialog();
    }
}
