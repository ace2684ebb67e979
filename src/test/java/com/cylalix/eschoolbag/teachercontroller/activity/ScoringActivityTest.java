/*
 * Drives group scoring on the teacher remote against a ClassroomPc. The remote is opened through
 * LoginActivityTest.connect, and its scoring button starts ScoringActivity. The test checks the
 * PC's four groups, adds groups up to fifteen, removes them down to ClassroomPc.MIN_GROUP_COUNT,
 * then closes. Each step's command is matched at its exact position in the PC's received list,
 * counted from the OpenGroupAwards entry.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class ScoringActivityTest {
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {
        pc = new ClassroomPc("Class 3 (2)", Arrays.asList("Wang Fang", "Zhao Lei"));
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    private static int groups(ScoringActivity scoring) {
        ListView list = (ListView) scoring.findViewById(R.id.lv_score);
        // The adapter count includes footer views, so they are subtracted to count group rows
        // only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * count is one-based: pcReceived(5, X) holds when the fifth command received is X. It returns
     * false instead of throwing while fewer have arrived, so runUntil can call it early.
     */
    private static boolean pcReceived(int count, int command) {
        List<Integer> commands = pc.receivedCommands();
        return commands.size() >= count && commands.get(count - 1) == command;
    }

    @Test
    public void groupAwardsAreOpenedListedAddedRemovedAndClosedOnThePc() {
        TeacherControllerActivity remote = Robolectric.buildActivity(TeacherControllerActivity.class,
                LoginActivityTest.connect(pc)).setup().get();
        remote.findViewById(R.id.btn_scoring).performClick();
        Intent open = nextStarted(remote);
        ActivityController<ScoringActivity> controller = Robolectric.buildActivity(ScoringActivity.class, open).setup();
        ScoringActivity scoring = controller.get();

        // the PC's four groups, each with its score
        assertTrue(runUntil(() -> groups(scoring) == 4 && pc.receivedCommands().contains(CommandProtocol.OpenGroupAwards)));
        // sent is the position of OpenGroupAwards; each later command is expected at sent plus the
        // number of steps since.
        int sent = pc.receivedCommands().size();
        assertEquals(CommandProtocol.OpenGroupAwards, (int) pc.receivedCommands().get(sent - 1));
        ListView list = (ListView) scoring.findViewById(R.id.lv_score);
        // The ListView creates child rows only after measure and layout; measure(0, 0) passes
        // UNSPECIFIED specs, and the layout gives the rows room.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("第1组", ((TextView) list.getChildAt(0).findViewById(R.id.tv_group_name)).getText().toString());

        View add = scoring.findViewById(R.id.iv_add);
        // For n = 5 the click is the first add, so AddOneGroup must be at sent + 1; n = 15 puts
        // the eleventh add at sent + 11.
        for (int n = 5; n <= 15; n++) {
            add.performClick();
            final int expected = n;
            assertTrue(runUntil(() -> groups(scoring) == expected && pcReceived(sent + expected - 4, CommandProtocol.AddOneGroup)));
        }
        // A sixteenth add is refused with a toast, and the count stays 15.
        add.performClick();
        assertEquals("最多只能添加15个小组", ShadowToast.getTextOfLatestToast());
        assertEquals(15, groups(scoring));

        View remove = scoring.findViewById(R.id.iv_remove);
        // The row goes at once without waiting, and the twelfth command after opening, at sent +
        // 12, is RemoveOneGroup.
        remove.performClick();
        assertEquals(14, groups(scoring));
        assertTrue(runUntil(() -> pcReceived(sent + 12, CommandProtocol.RemoveOneGroup)));
        // down to the PC's minimum, then no more
        for (int n = 13; n >= ClassroomPc.MIN_GROUP_COUNT; n--) {
            remove.performClick();
        }
        // That is 11 adds, 1 remove and then 14 − MIN removes; with a minimum of 2 the last remove
        // would be at sent + 24.
        int removes = sent + 11 + 1 + 14 - ClassroomPc.MIN_GROUP_COUNT;
        assertTrue(runUntil(() -> pcReceived(removes, CommandProtocol.RemoveOneGroup) && groups(scoring) == ClassroomPc.MIN_GROUP_COUNT));
        // At the minimum, a further remove is refused with a toast that names the minimum.
        remove.performClick();
        assertEquals("最小组数不能小于" + ClassroomPc.MIN_GROUP_COUNT + " 组", ShadowToast.getTextOfLatestToast());

        // Back finishes the screen, and CloseGroupAwards follows the last remove at removes + 1.
        scoring.findViewById(R.id.view_back).performClick();
        assertTrue(scoring.isFinishing());
        assertTrue(runUntil(() -> pcReceived(removes + 1, CommandProtocol.CloseGroupAwards)));
    }
}
