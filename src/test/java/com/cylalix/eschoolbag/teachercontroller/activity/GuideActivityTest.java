/*
 * Opens the guide from TeacherControllerActivity, which is connected to its own ClassroomPc
 * through LoginActivityTest.connect. It checks that the pager has three pages, that the close
 * button is hidden on the first page and visible on the last, and that clicking it finishes the
 * guide.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cylalix.eschoolbag.teachercontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void remoteGuideShowsThreeHelpPagesAndClosesOnTheLast() throws Exception {
        ClassroomPc pc = new ClassroomPc("Class 3 (2)", Arrays.asList("Wang Fang"));
        TeacherControllerActivity remote = Robolectric.buildActivity(TeacherControllerActivity.class,
                LoginActivityTest.connect(pc)).setup().get();
        remote.findViewById(R.id.btn_guide).performClick();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, nextStarted(remote)).setup().get();
        // The PC is stopped once the guide is built; the rest of the test only reads the guide's
        // own views.
        pc.stop();

        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, pager.getChildAt(0).findViewById(R.id.btn_close).getVisibility());

        // Jumping without smooth scroll and then idling the main looper lets the pager create and
        // lay out the last page. Child order need not match page order, so the loop takes
        // whichever child's close button is visible.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View close = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_close);
            if (button.getVisibility() == View.VISIBLE) {
                close = button;
            }
        }
        assertFalse(guide.isFinishing());
        close.performClick();
        assertTrue(guide.isFinishing());
    }
}
