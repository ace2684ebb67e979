/*
 * Checks the random-grouping screen against a ClassroomPc with five pupils. open connects through
 * MobClassTest, taps the random-group button and builds the activity from the intent that the
 * tools screen started. last reads the PC's newest command, and shown renders one grid cell
 * through the adapter. The first test follows the whole path: open, pick, hand-off of the picks to
 * HonorCommentActivity, and close. The second test sets the PC to an older version and expects the
 * praise button to stay hidden.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.MobClassTest;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class RandomGroupActivityTest {
    /**
     * Order matters: each student id the PC picks carries a one-based index into this list after
     * its first character, as the group loop reads it.
     */
    private static final List<String> PUPILS = Arrays.asList("Wang Fang", "Zhao Lei", "Li Na", "Chen Jie", "Sun Yu");
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {
        pc = new ClassroomPc("Class 4 (1)", PUPILS);
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    private static RandomGroupActivity open() {
        ToolsActivity tools = MobClassTest.connect(pc);
        tools.findViewById(R.id.btn_random_group).performClick();
        return Robolectric.buildActivity(RandomGroupActivity.class, nextStarted(tools)).setup().get();
    }

    /**
     * Used inside runUntil lambdas, so every poll rereads the PC's command list; with nothing
     * received yet, get(-1) would throw.
     */
    private static int last() {
        List<Integer> commands = pc.receivedCommands();
        return commands.get(commands.size() - 1);
    }

    /**
     * getView with a null convertView inflates a fresh cell for that position, so the adapter's
     * data is read without laying out the grid.
     */
    private static String shown(GridView grid, int position, int id) {
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPickMarksThePcsPupilInEveryGroupAndPraiseOpensWithThem() {
        RandomGroupActivity random = open();
        // Opening sends OpenRandomGroup asynchronously, hence the poll.
        assertTrue(runUntil(() -> last() == CommandProtocol.OpenRandomGroup));
        GridView grid = (GridView) random.findViewById(R.id.gv_random);
        // five pupils dealt round the PC's four groups
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("第1组", shown(grid, 0, R.id.tv_group_name));
        View praise = random.findViewById(R.id.praise_img);
        assertEquals(View.GONE, praise.getVisibility());

        TextView pick = (TextView) random.findViewById(R.id.tv_random);
        pick.performClick();
        // While the PC's answer is pending, the pick button is disabled and the cells show a
        // question mark; once the button is enabled again, the answer has been applied.
        assertFalse(pick.isEnabled());
        assertEquals("?", shown(grid, 3, R.id.tv_student_name));
        assertTrue(runUntil(pick::isEnabled));
        assertEquals(CommandProtocol.RandomGroup, last());
        // picks maps keys g1 to g4 to student ids. For g = 0 the key is g1, and an id like s3
        // gives 3, then index 2, so cell 0 must show Li Na.
        Map<String, String> picks = pc.picks();
        assertEquals(4, picks.size());
        for (int g = 0; g < 4; g++) {
            String pupil = PUPILS.get(Integer.parseInt(picks.get("g" + (g + 1)).substring(1)) - 1);
            assertEquals(pupil, shown(grid, g, R.id.tv_student_name));
        }

        // Praise, GONE before the pick, is now shown, and it passes the picked ids to
        // HonorCommentActivity in the map's value order.
        assertEquals(View.VISIBLE, praise.getVisibility());
        praise.performClick();
        Intent honor = nextStarted(random);
        assertEquals(HonorCommentActivity.class.getName(), honor.getComponent().getClassName());
        assertEquals(new ArrayList<>(picks.values()), honor.getStringArrayListExtra("studentIds"));

        // Back finishes the screen and tells the PC CloseRandomGroup.
        random.findViewById(R.id.view_back).performClick();
        assertTrue(random.isFinishing());
        assertTrue(runUntil(() -> last() == CommandProtocol.CloseRandomGroup));
    }

    @Test
    public void anOlderPcGetsNoPraise() throws Exception {
        pc.setVersion("2.5.9.0");
        try {
            RandomGroupActivity random = open();
            random.findViewById(R.id.tv_random).performClick();
            // Waiting for the pick to re-enable the button means the PC's answer has been handled
            // before praise is checked.
            assertTrue(runUntil(() -> random.findViewById(R.id.tv_random).isEnabled()));
            assertEquals(View.GONE, random.findViewById(R.id.praise_img).getVisibility());
        } finally {
            pc.setVersion("2.6.2.0");
        }
    }
}
