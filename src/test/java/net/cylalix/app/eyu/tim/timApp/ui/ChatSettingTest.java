/*
 * Checks the group and one-to-one chat settings screens against the IM SDK: the names and counts
 * they show, which controls each user type sees, and clearing history. Helpers set up state as
 * other accounts: `group` creates a group as account 330101t001 and `send` posts a text through
 * `runAsPeer`. `listed` checks whether a conversation is in the signed-in user's list. `signedIn`
 * must run before a settings screen opens. `freshProcess` resets the default `EventBus` before
 * each test, so a `Bus` registered in a test sees only that test's events.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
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

@RunWith(RobolectricTestRunner.class)
public class ChatSettingTest {
    /** The one-to-one pair of these tests (the IM store lives on across tests; others use other pairs). */
    static final String PEER = "330101s002";
    /**
     * Controllers built by `signedIn` and `open`, shut down in `tearDown` in the order they were
     * built.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    /** Stands for the chat screen on the bus. */
    public static class Bus {
        /**
         * Every event posted while registered is kept in order; `onEvent` takes `Object`, so it
         * matches events of any type.
         */
        public final List<Object> got = new ArrayList<>();

        public void onEvent(Object event) {
            got.add(event);
        }
    }

    @Before
    public void freshProcess() {
        // Clears `EventBus`'s static `defaultInstance` field through `AppDriver.resetSingleton`,
        // so subscribers from earlier tests do not stay registered.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /** Signs in to the app and, as MainActivity does, to the IM. */
    private void signedIn(String account) {
        open.add(Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup());
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success
                && TIMManager.getInstance().getLoginUser() != null));
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        open.add(c);
        return c.get();
    }

    /** A group made by the teacher with the members given; its id. */
    public static String group(String... members) {
        // A one-element array lets the callback hand the id out of the anonymous class.
        String[] group = new String[1];
        // `onError` does nothing, so a failed create shows up only as `runUntil` returning false
        // and the assertion failing.
        TIMManager.getInstance().runAsPeer("330101t001", () -> TIMGroupManagerExt.getInstance().createGroup("Private", null,
                "Maths", new ArrayList<>(Arrays.asList(members)), new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(String id) {
                        group[0] = id;
                    }
                }));
        assertTrue(AppDriver.runUntil(() -> group[0] != null));
        return group[0];
    }

    public static void send(String from, TIMConversationType type, String to, String text) {
        TIMManager.getInstance().runAsPeer(from, () -> {
            TIMMessage m = new TIMMessage();
            TIMTextElem e = new TIMTextElem();
            e.setText(text);
            m.addElement(e);
            // No send callback is passed, so callers wait on `listed` to see the message arrive.
            TIMManager.getInstance().getConversation(type, to).sendMessage(m, null);
        });
    }

    private static boolean listed(String peer) {
        // Linear scan of the current conversation list, matching on peer id.
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getPeer().equals(peer)) {
                return true;
            }
        }
        return false;
    }

    private GroupChatSettingActivity groupSettings(String groupId) {
        GroupChatSettingActivity s = open(GroupChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class)
                .putExtra("groupName", "Maths").putExtra("groupId", groupId));
        // An empty member count means the group info has not loaded yet; the screen is returned
        // only once it has text.
        assertTrue(AppDriver.runUntil(() -> s.tvNumber.getText().length() > 0));
        return s;
    }

    /** The name a grid cell shows once its user is looked up. */
    private static String cellName(GridView grid, int i) {
        TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name);
        // The wait's result is ignored, so a name that never loads returns as an empty string and
        // fails the caller's comparison.
        AppDriver.runUntil(() -> name.getText().length() > 0);
        return name.getText().toString();
    }

    @Test
    public void groupSettingsShowNameCountTenCellsAndRowsByUserTypeAndClearHistory() {
        List<String> members = new ArrayList<>(Arrays.asList("330101s001", "330101s002", "330101p001"));
        // The loop adds nine ids, 3301010x010 to 3301010x018, giving twelve members; the expected
        // count of 13 includes the creating teacher.
        for (int i = 10; i < 19; i++) {
            members.add("3301010x0" + i);
        }
        String g = group(members.toArray(new String[0]));
        signedIn("teacher01");
        send("330101s001", TIMConversationType.Group, g, "Question 3?");
        // The group's conversation appears only after a message has been sent in it, and the
        // history-clearing check below needs it listed.
        assertTrue(AppDriver.runUntil(() -> listed(g)));
        GroupChatSettingActivity teacher = groupSettings(g);
        assertEquals("Maths", teacher.name.getText().toString());
        assertEquals("共13人", teacher.tvNumber.getText().toString());
        // Thirteen members are shown in ten grid cells.
        assertEquals(10, teacher.gridview.getAdapter().getCount());
        assertEquals("Wang Fang", cellName(teacher.gridview, 1));
        assertEquals(View.GONE, teacher.addMember.getVisibility());
        assertEquals(View.VISIBLE, teacher.openGroupLinear.getVisibility());
        assertEquals(View.GONE, teacher.exit.getVisibility());
        teacher.findViewById(R.id.delete_history_message).performClick();
        // On the group screen, clearing takes effect without a confirm dialog.
        assertFalse(listed(g));

        // A second sign-in in the same test switches to the pupil's view of the same group.
        signedIn("pupil01");
        GroupChatSettingActivity pupil = groupSettings(g);
        assertEquals(10, pupil.gridview.getAdapter().getCount());
        assertEquals("添加", cellName(pupil.gridview, 9));
        assertEquals(View.GONE, pupil.openGroupLinear.getVisibility());
        assertEquals(View.GONE, pupil.messageTop.getVisibility());
        assertEquals(View.VISIBLE, pupil.exit.getVisibility());
    }

    @Test
    public void oneToOneSettingsShowThePeerAndClearHistoryAfterConfirming() {
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        signedIn("pupil01");
        // The message from `PEER` creates the one-to-one conversation that the settings screen and
        // `listed` rely on.
        send(PEER, TIMConversationType.C2C, "330101s001", "See you at 8");
        assertTrue(AppDriver.runUntil(() -> listed(PEER)));
        C2CChatSettingActivity s = open(C2CChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                C2CChatSettingActivity.class).putExtra("identity", PEER));
        assertTrue(AppDriver.runUntil(() -> "陈静".equals(s.name.getText().toString())));
        assertEquals("聊天设置", s.pageTitle.getText().toString());

        s.findViewById(R.id.delete_history_message).performClick();
        // Cancelling the dialog must leave the conversation in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(listed(PEER));
        s.findViewById(R.id.delete_history_message).performClick();
        // Confirming removes the conversation and posts the string "clear_chat_history", which the
        // registered `Bus` records.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(listed(PEER));
        assertTrue(bus.got.contains("clear_chat_history"));
    }
}
