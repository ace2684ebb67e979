/*
 * Tests NomalConversation, the row model of the conversation list. Messages are first placed in
 * the IM store by sending as other peers through runAsPeer. The app then signs in through
 * MainActivity and waits for the IM login. row() then builds rows the way the list does, and the
 * test checks each row's name, last-message summary, unread count, navigation and mark-as-read.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.PerformanceNoticeActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NomalConversationTest {
    private static final String TEACHER = "330101t001";
    /** A peer of this test alone (the IM store lives on across tests). */
    private static final String PARENT = "330101p001";

    /**
     * runAsPeer performs the send as from; the send callback is null, so the result of the send
     * isn't checked here.
     */
    private static void send(String from, String to, TIMElem elem) {
        TIMManager.getInstance().runAsPeer(from, () -> {
            TIMMessage m = new TIMMessage();
            m.addElement(elem);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(m, null);
        });
    }

    /** The row the conversation list builds for peer: from the IM's list, with its newest message. */
    private static NomalConversation row(String peer) {
        // Returns null if the IM has no conversation with peer.
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (c.getPeer().equals(peer)) {
                NomalConversation row = new NomalConversation(c);
                // A one-element array lets the anonymous callback hand back its result.
                final Message[] last = new Message[1];
                // Asks for the single newest message; on error last[0] stays null, and the row
                // gets a null last message once runUntil gives up.
                new TIMConversationExt(c).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(List<TIMMessage> msgs) {
                        last[0] = MessageFactory.getMessage(msgs.get(0));
                    }
                });
                AppDriver.runUntil(() -> last[0] != null);
                row.setLastMessage(last[0]);
                return row;
            }
        }
        return null;
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void rowsShowNameLastMessageAndUnreadAndOpenTheirScreen() {
        TIMTextElem hi = new TIMTextElem();
        hi.setText("hello");
        TIMTextElem when = new TIMTextElem();
        when.setText("meeting at 5?");
        send(PARENT, TEACHER, hi);
        send(PARENT, TEACHER, when);
        TIMCustomElem grade = new TIMCustomElem();
        // The data's actionParam is itself a JSON string escaped inside the outer JSON, and its
        // title is what the notice row shows as its summary.
        grade.setData("{\"actionParam\":\"{\\\"type\\\":9,\\\"title\\\":\\\"期中成绩\\\"}\"}".getBytes(StandardCharsets.UTF_8));
        send("notice", TEACHER, grade);

        // signIn returns the intent MainActivity is started with, and MainActivity's setup starts
        // the IM login that is waited for below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success && TIMManager.getInstance().getLoginUser() != null));
        // The name check needs the parent's info cached in EyuApplication.userMap, so it is
        // fetched and waited for first.
        ChatUtils.getInstance().getUserInfo("p001", u -> { });
        assertTrue(AppDriver.runUntil(() -> EyuApplication.userMap.containsKey("p001")));

        NomalConversation parent = row(PARENT);
        assertEquals("Wang Jun", parent.getName());
        assertEquals("meeting at 5?", parent.getLastMessageSummary());
        // Both texts are unread, so the count is 2; readAllMessage below brings it to 0.
        assertEquals(2, parent.getUnreadNum());
        // The parent row opens ChatActivity with the peer's IM id as identify.
        parent.navToDetail(main.get());
        Intent chat = AppDriver.nextStarted(main.get());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(PARENT, chat.getStringExtra("identify"));
        parent.readAllMessage();
        assertEquals(0, parent.getUnreadNum());

        // Messages from the notice peer get a fixed name, and the row opens
        // PerformanceNoticeActivity instead of a chat.
        NomalConversation notice = row("notice");
        assertEquals("成绩通知", notice.getName());
        assertEquals("期中成绩", notice.getLastMessageSummary());
        notice.navToDetail(main.get());
        assertEquals(PerformanceNoticeActivity.class.getName(), AppDriver.nextStarted(main.get()).getComponent().getClassName());
        // The main screen is closed here because this test does not track it elsewhere.
        main.pause().stop().destroy();
    }
}
