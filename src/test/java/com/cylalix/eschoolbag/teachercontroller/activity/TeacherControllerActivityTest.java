/*
 * Tests the teacher remote screen against a ClassroomPc that the whole class shares, started once
 * with a class name and two pupils and stopped after the last test. Each test builds
 * TeacherControllerActivity from the launch intent that LoginActivityTest.connect makes for that
 * PC. The first test presses panel keys and the page strip, and checks both the command the PC
 * received last and the page counter the screen shows. The second test drives the settings popup,
 * covering the help dialog and quitting. Steps that wait on the PC's answer go through runUntil.
 * Plain view checks are made at once.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.service.NewNetManagerService;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.dialog.HelpDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class TeacherControllerActivityTest {
    /**
     * One PC for every test in the class, so commands from earlier tests stay in its received
     * lists; the helpers below only ever look at the last entry.
     */
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {
        pc = new ClassroomPc("Class 3 (2)", Arrays.asList("Wang Fang", "Zhao Lei"));
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    /**
     * The Integer from the list is unboxed to compare with the int, so this is a value comparison.
     * If the PC has received nothing, get(-1) throws instead of returning false.
     */
    private static boolean lastReceived(int command) {
        List<Integer> commands = pc.receivedCommands();
        return commands.get(commands.size() - 1) == command;
    }

    /**
     * Reads the page counter text, which has the form "current/total", e.g. "2/12".
     */
    private static String counter(TeacherControllerActivity remote) {
        return ((TextView) remote.findViewById(R.id.tv_pageindex)).getText().toString();
    }

    @Test
    public void panelKeysGoToThePcAndItsPageStateIsShown() {
        TeacherControllerActivity remote = Robolectric.buildActivity(TeacherControllerActivity.class,
                LoginActivityTest.connect(pc)).setup().get();
        View video = remote.findViewById(R.id.btn_video);
        // The video key starts disabled and becomes enabled once the PC has sent back its first
        // page state after the next-page press.
        assertFalse(video.isEnabled());

        remote.findViewById(R.id.btn_nextpage).performClick();
        // The counter only changes after the PC answers, so the wait is on the text rather than on
        // the click.
        assertTrue(runUntil(() -> "2/12".equals(counter(remote))));
        assertTrue(lastReceived(CommandProtocol.NextPage));
        assertTrue(video.isEnabled());
        remote.findViewById(R.id.btn_lastpage).performClick();
        assertTrue(runUntil(() -> "1/12".equals(counter(remote))));

        // the counter opens the page strip; a page's cell shows that page
        remote.findViewById(R.id.tv_pageindex).performClick();
        RecyclerView strip = (RecyclerView) remote.findViewById(R.id.hlv_pages);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(runUntil(() -> strip.findViewHolderForAdapterPosition(2) != null));
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(runUntil(() -> "3/12".equals(counter(remote))));
        // The strip's cell at adapter position 2 sends data 2, while the counter reads "3/12": the
        // strip counts from zero and the counter from one.
        assertEquals(2, pc.received().get(pc.received().size() - 1).get("data").getAsInt());
        // Choosing a page hides the strip again as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, strip.getVisibility());

        remote.findViewById(R.id.btn_send).performClick();
        assertTrue(runUntil(() -> lastReceived(CommandProtocol.Send)));
        video.performClick();
        assertTrue(runUntil(() -> lastReceived(CommandProtocol.Video)));
        remote.findViewById(R.id.btn_pic).performClick();
        assertTrue(runUntil(() -> lastReceived(CommandProtocol.Pic)));
    }

    @Test
    public void settingsMenuShowsHelpAndQuitsTheRemote() {
        TeacherControllerActivity remote = Robolectric.buildActivity(TeacherControllerActivity.class,
                LoginActivityTest.connect(pc)).setup().get();
        remote.findViewById(R.id.btn_setting).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The ll_set row of the popup is hidden on this screen.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.ll_set).getVisibility());

        menu.getContentView().findViewById(R.id.ll_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Picking help also closes the popup.
        assertFalse(menu.isShowing());

        // The same popup object is reused, so the menu reference from the first press still points
        // at the shown content.
        remote.findViewById(R.id.btn_setting).performClick();
        menu.getContentView().findViewById(R.id.ll_quit).performClick();
        // Quitting finishes the activity and stops NewNetManagerService. The next stopped service
        // on the activity's shadow must be that class.
        assertTrue(runUntil(remote::isFinishing));
        assertEquals(NewNetManagerService.class.getName(),
                shadowOf(remote).getNextStoppedService().getComponent().getClassName());
    }
}
