/*
 * Checks the vie screen against a ClassroomPc with four pupils. Ten slot views animate until votes
 * arrive; then the first three voters are shown in order, and tapping one hands that pupil's id to
 * HonorCommentActivity. since cuts the PC's command list at a count taken before each action, so
 * each step is checked for exactly the commands it sent. Starting again sends a stop and a start
 * and then shows only the voters of the new round, and back sends one stop.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class VieActivityTest {
    /**
     * The ten slot views that lit inspects.
     */
    private static final int[] SLOTS = {R.id.view_vie1, R.id.view_vie2, R.id.view_vie3, R.id.view_vie4, R.id.view_vie5,
            R.id.view_vie6, R.id.view_vie7, R.id.view_vie8, R.id.view_vie9, R.id.view_vie10};
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {
        pc = new ClassroomPc("Class 4 (1)", Arrays.asList("Wang Fang", "Zhao Lei", "Li Na", "Chen Jie"));
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    /**
     * Compares alpha with exactly 1f, so a slot partway through a fade counts as unlit; while
     * animating, the test waits for exactly one lit slot.
     */
    private static int lit(VieActivity vie) {
        int lit = 0;
        for (int slot : SLOTS) {
            if (vie.findViewById(slot).getAlpha() == 1f) {
                lit++;
            }
        }
        return lit;
    }

    private static String text(VieActivity vie, int id) {
        return ((TextView) vie.findViewById(id)).getText().toString();
    }

    /** The commands the PC received since the given count. */
    private static List<Integer> since(int count) {
        // count must be at most the list's size, or subList throws; callers pass a size read
        // earlier, so with 7 saved and 9 now the result holds entries 7 and 8.
        List<Integer> commands = pc.receivedCommands();
        return commands.subList(count, commands.size());
    }

    @Test
    public void slotsAnimateUntilTheFirstThreeVotersShowThenAgainStartsANewRoundAndBackStopsIt() {
        ToolsActivity tools = MobClassTest.connect(pc);
        // The count is read before the click, so the equality below proves that opening sent
        // StartUniqueView and nothing else.
        int sent = pc.receivedCommands().size();
        tools.findViewById(R.id.btn_vie).performClick();
        VieActivity vie = Robolectric.buildActivity(VieActivity.class, nextStarted(tools)).setup().get();
        assertTrue(runUntil(() -> since(sent).equals(Collections.singletonList(CommandProtocol.StartUniqueView))));
        // During the animation one slot is lit and the result layout stays invisible.
        assertTrue(runUntil(() -> lit(vie) == 1));
        assertEquals(View.INVISIBLE, vie.findViewById(R.id.layout_value).getVisibility());

        // Four votes arrive, but only the first three are shown, in vote order; the animation
        // layout hides and no slot stays lit.
        pc.vote("Li Na", "Wang Fang", "Chen Jie", "Zhao Lei");
        assertTrue(runUntil(() -> vie.findViewById(R.id.layout_value).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, vie.findViewById(R.id.layout_anim).getVisibility());
        assertEquals(0, lit(vie));
        assertEquals("Li Na", text(vie, R.id.tv_value1));
        assertEquals("Wang Fang", text(vie, R.id.tv_value2));
        assertEquals("Chen Jie", text(vie, R.id.tv_value3));

        // The second result is Wang Fang, whose id from the PC is s1.
        vie.findViewById(R.id.layout_value2).performClick();
        Intent honor = nextStarted(vie);
        assertEquals(HonorCommentActivity.class.getName(), honor.getComponent().getClassName());
        assertEquals(Collections.singletonList("s1"), honor.getStringArrayListExtra("studentIds"));

        int again = pc.receivedCommands().size();
        // Again shows the animation at once and sends StopUniqueAnswer and then StartUniqueView,
        // in that order.
        vie.findViewById(R.id.btn_resume).performClick();
        assertEquals(View.VISIBLE, vie.findViewById(R.id.layout_anim).getVisibility());
        assertTrue(runUntil(() -> since(again).equals(Arrays.asList(CommandProtocol.StopUniqueAnswer, CommandProtocol.StartUniqueView))));
        // A single vote fills only the first result; the second and third layouts stay invisible
        // rather than keeping the previous round's names.
        pc.vote("Zhao Lei");
        assertTrue(runUntil(() -> "Zhao Lei".equals(text(vie, R.id.tv_value1))));
        assertEquals(View.INVISIBLE, vie.findViewById(R.id.layout_value2).getVisibility());
        assertEquals(View.INVISIBLE, vie.findViewById(R.id.layout_value3).getVisibility());

        int back = pc.receivedCommands().size();
        // Back finishes the screen and sends exactly one StopUniqueAnswer.
        vie.findViewById(R.id.view_back).performClick();
        assertTrue(vie.isFinishing());
        assertTrue(runUntil(() -> since(back).equals(Collections.singletonList(CommandProtocol.StopUniqueAnswer))));
    }
}
