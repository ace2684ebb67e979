package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** IM ids: the school's login platform code and the person id. */
    private static final String TEACHER = "330101t001";
    private static final String PUPIL = "330101s001";

    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
    }

    /** Signs in to the app and, as MainActivity does, to the IM. */
    private MainActivity signedIn(String account) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        open.add(main);
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success
                && TIMManager.getInstance().getLoginUser() != null));
        return main.get();
    }

    private ChatActivity chat(MainActivity from, String identify) {
        ChatActivity.navToChat(from, identify, "Wang Fang", TIMConversationType.C2C, null);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, AppDriver.nextStarted(from)).setup();
        open.add(chat);
        return chat.get();
    }

    private static void peerSends(final String from, final String to, final String text) {
        TIMManager.getInstance().runAsPeer(from, () -> {
            TIMMessage m = new TIMMessage();
            TIMTextElem e = new TIMTextElem();
            e.setText(text);
            m.addElement(e);
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, to).sendMessage(m, null);
        });
    }

    /** The text of each row of the chat list, as drawn. */
    private static List<String> rows(ChatActivity chat) {
        ListView list = chat.mListView.getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            text(chat.adapter.getView(i, null, list), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    private static void text(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                text(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static boolean shows(ChatActivity chat, String text) {
        for (String row : rows(chat)) {
            if (row.contains(text + "|")) {
                return true;
            }
        }
        return false;
    }

    /** The conversation's newest message text, as the IM keeps it. */
    private static String lastStored(String peer) {
        final String[] last = new String[1];
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer))
                .getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        last[0] = msgs.isEmpty() ? "" : ((TIMTextElem) msgs.get(0).getElement(0)).getText();
                    }
                });
        AppDriver.runUntil(() -> last[0] != null);
        return last[0];
    }

    @Test
    public void oneToOneChatPagesHistoryShowsTheUnreadBannerSendsAndReceives() {
        for (int i = 0; i < 25; i++) {
            peerSends(PUPIL, TEACHER, "m" + i);
        }
        MainActivity main = signedIn("teacher01");
        ChatActivity chat = chat(main, PUPIL);
        assertTrue(AppDriver.runUntil(() -> shows(chat, "m24")));
        assertEquals(View.VISIBLE, chat.unreadLayout.getVisibility());
        assertEquals("25条新消息", chat.unreadCount.getText().toString());
        assertFalse(shows(chat, "m0"));

        chat.mListView.setRefreshing();
        assertTrue(AppDriver.runUntil(() -> shows(chat, "m0")));
        assertEquals(View.GONE, chat.unreadLayout.getVisibility());

        ((EditText) chat.input.findViewById(R.id.input)).setText("hello pupil");
        chat.input.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.runUntil(() -> shows(chat, "hello pupil")));
        assertEquals("hello pupil", lastStored(PUPIL));

        peerSends(PUPIL, TEACHER, "hello teacher");
        assertTrue(AppDriver.runUntil(() -> shows(chat, "hello teacher")));
    }

    @Test
    public void chatIsRefusedWithItsMessageBeforeTheImSignIn() {
        AppDriver.signIn("teacher01");
        EyuApplication.im_login_success = false;
        Context app = RuntimeEnvironment.getApplication();
        ChatActivity.navToChat(app, PUPIL, "Wang Fang", TIMConversationType.C2C, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(app.getString(R.string.chat_exception_tip), ShadowToast.getTextOfLatestToast());
    }

    /** Long-presses the row's bubble and picks the operation labelled label. */
    private static void operate(ChatActivity chat, String text, int label) {
        ListView list = chat.mListView.getRefreshableView();
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            View row = chat.adapter.getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            text(row, sb);
            if (sb.toString().contains(text + "|")) {
                View bubble = chat.adapter.getItem(i).isSelf() ? row.findViewById(R.id.rightMessage) : row.findViewById(R.id.leftMessage);
                bubble.performLongClick();
                RecyclerView ops = (RecyclerView) chat.popupWindow.getContentView().findViewById(R.id.recycler);
                BaseQuickAdapter adapter = (BaseQuickAdapter) ops.getAdapter();
                int pos = adapter.getData().indexOf(chat.getString(label));
                assertTrue(chat.getString(label) + " offered", pos >= 0);
                adapter.getOnItemClickListener().onItemClick(adapter, null, pos);
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void longPressCopiesDeletesAndRecallsMessages() {
        MainActivity main = signedIn("teacher01");
        peerSends(PUPIL, TEACHER, "copy me");
        ChatActivity chat = chat(main, PUPIL);
        assertTrue(AppDriver.runUntil(() -> shows(chat, "copy me")));

        operate(chat, "copy me", R.string.chat_copy);
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", cm.getPrimaryClip().getItemAt(0).getText().toString());

        operate(chat, "copy me", R.string.chat_del);
        assertTrue(AppDriver.runUntil(() -> !shows(chat, "copy me")));

        ((EditText) chat.input.findViewById(R.id.input)).setText("take back");
        chat.input.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.runUntil(() -> shows(chat, "take back")));
        operate(chat, "take back", R.string.chat_pullback);
        assertTrue(AppDriver.runUntil(() -> shows(chat, "您撤回了一条消息")));
        assertFalse(shows(chat, "take back"));
    }

    /** The row showing text, as drawn, or null. */
    private static View row(ChatActivity chat, String text) {
        ListView list = chat.mListView.getRefreshableView();
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            View row = chat.adapter.getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            text(row, sb);
            if (sb.toString().contains(text + "|")) {
                return row;
            }
        }
        return null;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.input.findViewById(R.id.input)).setText(text);
        chat.input.findViewById(R.id.btn_send).performClick();
    }

    /** Opens a discussion as the class message list does, with its setting. */
    private ChatActivity discussion(MainActivity from, String groupId, String open, String publisher) {
        return discussion(from, groupId, open, publisher, "0");
    }

    private ChatActivity discussion(MainActivity from, String groupId, String open, String publisher, String pause) {
        ClassMessageBean setting = new ClassMessageBean();
        setting.isPause = pause;
        setting.discussionId = groupId;
        setting.subject = "Maths";
        setting.isOpenDiscussion = open;
        setting.publishId = publisher;
        ChatActivity.navToChat(from, groupId, "Maths", TIMConversationType.Group, setting);
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, AppDriver.nextStarted(from)).setup();
        this.open.add(c);
        return c.get();
    }

    /** A group made by owner with the members given; its id. */
    private static String group(String owner, String... members) {
        String[] group = new String[1];
        TIMManager.getInstance().runAsPeer(owner, () -> TIMGroupManagerExt.getInstance().createGroup("Private", null,
                "Maths", new ArrayList<>(java.util.Arrays.asList(members)), new TIMValueCallBack<String>() {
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

    private static void groupSends(String from, String groupId, String text) {
        TIMManager.getInstance().runAsPeer(from, () -> {
            TIMMessage m = new TIMMessage();
            TIMTextElem e = new TIMTextElem();
            e.setText(text);
            m.addElement(e);
            TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(m, null);
        });
    }

    // the header clicks go straight to the bound handler: ButterKnife's debounce is static and may be
    // left shut by an earlier test's click
    @Test
    public void aClosedDiscussionShowsOnlyTheUsersAndThePublishersMessagesAndOpensTopicAndSettings() {
        MainActivity main = signedIn("teacher01");
        String g = group(PUPIL, TEACHER, "330101s002");
        ChatActivity chat = discussion(main, g, "0", "s001");
        groupSends("330101s002", g, "hidden");
        groupSends(PUPIL, g, "from publisher");
        send(chat, "mine");
        assertTrue(AppDriver.runUntil(() -> shows(chat, "from publisher") && shows(chat, "mine")));
        assertFalse(shows(chat, "hidden"));

        chat.onClickView(chat.findViewById(R.id.look_topic));
        assertEquals(DiscussTopicActivity.class.getName(), AppDriver.nextStarted(chat).getComponent().getClassName());
        chat.onClickView(chat.findViewById(R.id.right_btn));
        assertEquals(OtherDiscussSettingActivity.class.getName(), AppDriver.nextStarted(chat).getComponent().getClassName());
    }

    @Test
    public void thePublisherGetsTheIssuerSettingsAndAPausedDiscussionTakesNoInput() {
        MainActivity main = signedIn("teacher01");
        String g = group(TEACHER, PUPIL);
        ChatActivity chat = discussion(main, g, "0", "t001", "1");
        assertEquals(View.GONE, chat.input.getVisibility());
        TextView closed = (TextView) chat.findViewById(R.id.discuss_close);
        assertEquals(View.VISIBLE, closed.getVisibility());
        assertEquals(chat.getString(R.string.chat_discuss_closed), closed.getText().toString());
        chat.onClickView(chat.findViewById(R.id.right_btn));
        assertEquals(IssuerDiscussSettingActivity.class.getName(), AppDriver.nextStarted(chat).getComponent().getClassName());
    }

    @Test
    public void aSendRefusedByTheGroupIsMarkedAndResentOnceBackIn() {
        MainActivity main = signedIn("teacher01");
        String[] group = {group(PUPIL)};
        ChatActivity chat = discussion(main, group[0], "1", "s001");

        send(chat, "anyone?");
        assertTrue(AppDriver.runUntil(() -> "您已退出讨论组".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, row(chat, "anyone?").findViewById(R.id.sendError).getVisibility());

        TIMManager.getInstance().runAsPeer(PUPIL, () -> TIMGroupManagerExt.getInstance()
                .inviteGroupMember(group[0], java.util.Collections.singletonList(TEACHER), null));
        operate(chat, "anyone?", R.string.chat_resend);
        assertTrue(AppDriver.runUntil(() -> row(chat, "anyone?") != null
                && row(chat, "anyone?").findViewById(R.id.sendError).getVisibility() == View.GONE));
        assertEquals(1, rows(chat).stream().filter(r -> r.contains("anyone?|")).count());
    }

    /** Picks path in the file manager that the chat's file button opens (result 188). */
    private static void pickFile(ChatActivity chat, String path) {
        chat.sendFile();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FileManageActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        shadowOf(chat).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
    }

    private static java.io.File file(String name, byte[] data) throws java.io.IOException {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void aPickedImageShowsAsAnImageBubbleThatOpensTheViewerOnItAndAFileAsAFileBubble() throws Exception {
        MainActivity main = signedIn("teacher01");
        ChatActivity chat = chat(main, PUPIL);
        java.io.File png = file("board.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        pickFile(chat, png.getPath());
        assertTrue(AppDriver.runUntil(() -> chat.adapter.getCount() == 1
                && chat.adapter.getItem(0).getMessage().status() == com.tencent.imsdk.TIMMessageStatus.SendSucc));
        ViewGroup bubble = (ViewGroup) chat.adapter.getView(0, null, chat.mListView.getRefreshableView()).findViewById(R.id.rightMessage);
        assertTrue(AppDriver.runUntil(() -> bubble.getChildCount() > 0 && bubble.getChildAt(0) instanceof android.widget.ImageView));
        bubble.performClick();
        Intent viewer = AppDriver.nextStarted(chat);
        assertEquals(SpatialImagePreviewActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> urls = viewer.getStringArrayListExtra("UrlList");
        assertEquals(urls.size() - 1, viewer.getIntExtra("Index", -1));
        assertTrue(urls.get(urls.size() - 1).contains("board"));

        pickFile(chat, file("plan.pdf", "lesson plan".getBytes()).getPath());
        assertTrue(AppDriver.runUntil(() -> shows(chat, "plan.pdf")));
    }
}
