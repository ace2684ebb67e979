/*
 * Robolectric tests of ChatActivity for one-to-one chats and group discussions on the IM SDK.
 * Peers send into the IM store through runAsPeer, the app signs in through MainActivity in
 * signedIn, and chats are opened with navToChat and built from the started intent. Rows are read
 * back by rendering each adapter position and joining its visible TextView texts, each followed by
 * '|'. Every controller built is kept in open and closed after the test, and the server store is
 * restored from the copy taken when the test object was built.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.MyCollectionActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** IM ids: the school's login platform code and the person id. */
    private static final String TEACHER = "330101t001";
    private static final String PUPIL = "330101s001";
    /** Other peers, so that each test has a conversation of its own (the IM store lives on). */
    private static final String PUPIL2 = "330101s002";
    private static final String PARENT = "330101p001";

    /**
     * Every ActivityController built by a test is added here; tearDown pauses, stops and destroys
     * them in the order they were built.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /** The server's store as the test found it (opening a discussion reports to it). */
    private final com.google.gson.JsonObject store = AppDriver.server().data().deepCopy();

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        synchronized (AppDriver.server().data()) {
            // retainAll drops keys the test added, and re-adding each saved entry restores changed
            // values; for example, a discussionViews array the test created is removed if the copy
            // had no such key.
            AppDriver.server().data().keySet().retainAll(store.keySet());
            store.entrySet().forEach(e -> AppDriver.server().data().add(e.getKey(), e.getValue()));
        }
        AppDriver.drain();
    }

    /** Signs in to the app and, as MainActivity does, to the IM. */
    private MainActivity signedIn(String account) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        // Registering the controller lets tearDown close MainActivity even when an assertion
        // fails.
        open.add(main);
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success
                && TIMManager.getInstance().getLoginUser() != null));
        return main.get();
    }

    private ChatActivity chat(MainActivity from, String identify) {
        ChatActivity.navToChat(from, identify, "Wang Fang", TIMConversationType.C2C, null);
        // navToChat only records the start, so the chat is built from the intent it started.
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
            // A null convertView makes getView build a fresh row each time, so the text follows
            // the adapter's data and not what the ListView has laid out.
            text(chat.adapter.getView(i, null, list), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    /**
     * Hidden or gone views are skipped along with their children, so only what is drawn counts;
     * for example, a row with "A" and "hi" gives "A|hi|".
     */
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
            // Matching text plus '|' requires the text to end a TextView's text: "m2" does not
            // match a row reading "m24|".
            if (row.contains(text + "|")) {
                return true;
            }
        }
        return false;
    }

    /** The conversation's newest message element, as the IM keeps it. */
    private static TIMElem lastStored(String peer) {
        final TIMElem[] last = new TIMElem[1];
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer))
                .getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        // Only the first element of the newest message is returned; if the
                        // callback fails, this returns null after runUntil gives up.
                        last[0] = msgs.get(0).getElement(0);
                    }
                });
        AppDriver.runUntil(() -> last[0] != null);
        return last[0];
    }

    @Test
    public void oneToOneChatPagesHistoryShowsTheUnreadBannerSendsAndReceives() {
        // All 25 messages arrive before the teacher opens the chat, so each of them counts as
        // unread.
        for (int i = 0; i < 25; i++) {
            peerSends(PUPIL, TEACHER, "m" + i);
        }
        MainActivity main = signedIn("teacher01");
        ChatActivity chat = chat(main, PUPIL);
        assertTrue(AppDriver.runUntil(() -> shows(chat, "m24")));
        assertEquals(View.VISIBLE, chat.unreadLayout.getVisibility());
        assertEquals("25条新消息", chat.unreadCount.getText().toString());
        // The first page doesn't reach the oldest message, while the banner counts all 25 unread.
        assertFalse(shows(chat, "m0"));

        // Pulling to refresh loads older history until m0 shows, and the banner is gone
        // afterwards.
        chat.mListView.setRefreshing();
        assertTrue(AppDriver.runUntil(() -> shows(chat, "m0")));
        assertEquals(View.GONE, chat.unreadLayout.getVisibility());

        ((EditText) chat.input.findViewById(R.id.input)).setText("hello pupil");
        chat.input.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.runUntil(() -> shows(chat, "hello pupil")));
        // The sent text must also be the newest element stored in the IM conversation, not only a
        // drawn row.
        assertEquals("hello pupil", ((TIMTextElem) lastStored(PUPIL)).getText());

        peerSends(PUPIL, TEACHER, "hello teacher");
        assertTrue(AppDriver.runUntil(() -> shows(chat, "hello teacher")));
    }

    @Test
    public void chatIsRefusedWithItsMessageBeforeTheImSignIn() {
        AppDriver.signIn("teacher01");
        // The flag is cleared after sign-in, so navToChat sees the IM as signed out.
        EyuApplication.im_login_success = false;
        Context app = RuntimeEnvironment.getApplication();
        ChatActivity.navToChat(app, PUPIL, "Wang Fang", TIMConversationType.C2C, null);
        // No activity is started; the chat_exception_tip toast is shown instead.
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
                // Own messages are drawn in rightMessage and others' in leftMessage, so the bubble
                // is chosen by isSelf.
                View bubble = chat.adapter.getItem(i).isSelf() ? row.findViewById(R.id.rightMessage) : row.findViewById(R.id.leftMessage);
                bubble.performLongClick();
                // The long press shows the chat's popupWindow, whose RecyclerView lists the
                // offered operations as strings.
                RecyclerView ops = (RecyclerView) chat.popupWindow.getContentView().findViewById(R.id.recycler);
                BaseQuickAdapter adapter = (BaseQuickAdapter) ops.getAdapter();
                int pos = adapter.getData().indexOf(chat.getString(label));
                assertTrue(chat.getString(label) + " offered", pos >= 0);
                // The click listener is called directly with a null view, selecting the operation
                // by its position in the adapter's data.
                adapter.getOnItemClickListener().onItemClick(adapter, null, pos);
                return;
            }
        }
        // Fails the test when no row shows the text.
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
        // Copy puts the message text on the system clipboard as its primary clip.
        assertEquals("copy me", cm.getPrimaryClip().getItemAt(0).getText().toString());

        operate(chat, "copy me", R.string.chat_del);
        assertTrue(AppDriver.runUntil(() -> !shows(chat, "copy me")));

        ((EditText) chat.input.findViewById(R.id.input)).setText("take back");
        chat.input.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.runUntil(() -> shows(chat, "take back")));
        operate(chat, "take back", R.string.chat_pullback);
        // Recall replaces the message's row with the recall notice, rather than removing the row.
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

    /**
     * Only types and presses send; callers wait for the result themselves.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.input.findViewById(R.id.input)).setText(text);
        chat.input.findViewById(R.id.btn_send).performClick();
    }

    /** Opens a discussion as the class message list does, with its setting. */
    private ChatActivity discussion(MainActivity from, String groupId, String open, String publisher) {
        // Opens the discussion with pause "0", which leaves input open.
        return discussion(from, groupId, open, publisher, "0");
    }

    private ChatActivity discussion(MainActivity from, String groupId, String open, String publisher, String pause) {
        // The flags are strings, and the publisher is a person id without the school prefix: s001
        // for the IM id 330101s001.
        ClassMessageBean setting = new ClassMessageBean();
        setting.isPause = pause;
        setting.discussionId = groupId;
        setting.subject = "Maths";
        setting.isOpenDiscussion = open;
        setting.publishId = publisher;
        ChatActivity.navToChat(from, groupId, "Maths", TIMConversationType.Group, setting);
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, AppDriver.nextStarted(from)).setup();
        // The parameter open hides the field, so this.open is needed to register the controller.
        this.open.add(c);
        return c.get();
    }

    /** A group made by owner with the members given; its id. */
    private static String group(String owner, String... members) {
        String[] group = new String[1];
        // The group is created as owner with the given members; the callback's id is returned once
        // runUntil sees it.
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
        // PUPIL owns the group with the teacher and a second pupil; PUPIL is also the publisher
        // s001 of this closed discussion.
        String g = group(PUPIL, TEACHER, "330101s002");
        ChatActivity chat = discussion(main, g, "0", "s001");
        groupSends("330101s002", g, "hidden");
        groupSends(PUPIL, g, "from publisher");
        send(chat, "mine");
        assertTrue(AppDriver.runUntil(() -> shows(chat, "from publisher") && shows(chat, "mine")));
        // In a closed discussion the other pupil's message is not shown, while the publisher's
        // message and the user's own are.
        assertFalse(shows(chat, "hidden"));

        chat.onClickView(chat.findViewById(R.id.look_topic));
        assertEquals(DiscussTopicActivity.class.getName(), AppDriver.nextStarted(chat).getComponent().getClassName());
        chat.onClickView(chat.findViewById(R.id.right_btn));
        // The teacher is not the publisher, so the settings button opens
        // OtherDiscussSettingActivity.
        assertEquals(OtherDiscussSettingActivity.class.getName(), AppDriver.nextStarted(chat).getComponent().getClassName());
    }

    @Test
    public void thePublisherGetsTheIssuerSettingsAndAPausedDiscussionTakesNoInput() {
        MainActivity main = signedIn("teacher01");
        String g = group(TEACHER, PUPIL);
        // The teacher is the publisher here, and pause "1" marks the discussion as closed.
        ChatActivity chat = discussion(main, g, "0", "t001", "1");
        // A paused discussion hides the input and shows the discuss_close notice instead.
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
        // The group has only PUPIL as member, so the teacher's send is refused.
        String[] group = {group(PUPIL)};
        ChatActivity chat = discussion(main, group[0], "1", "s001");

        send(chat, "anyone?");
        assertTrue(AppDriver.runUntil(() -> "您已退出讨论组".equals(ShadowToast.getTextOfLatestToast())));
        // The refused message stays in the list with its sendError mark visible.
        assertEquals(View.VISIBLE, row(chat, "anyone?").findViewById(R.id.sendError).getVisibility());

        // Once the teacher is invited, the resend goes through.
        TIMManager.getInstance().runAsPeer(PUPIL, () -> TIMGroupManagerExt.getInstance()
                .inviteGroupMember(group[0], java.util.Collections.singletonList(TEACHER), null));
        operate(chat, "anyone?", R.string.chat_resend);
        assertTrue(AppDriver.runUntil(() -> row(chat, "anyone?") != null
                && row(chat, "anyone?").findViewById(R.id.sendError).getVisibility() == View.GONE));
        // Resending updates the message's own row rather than adding another, so exactly one row
        // shows the text.
        assertEquals(1, rows(chat).stream().filter(r -> r.contains("anyone?|")).count());
    }

    /** Ticks the file in the file manager that the chat's file button opens, and presses OK. */
    private static void pickFile(ChatActivity chat, java.io.File file) {
        // sendFile opens the file manager that pick then works in.
        chat.sendFile();
        net.cylalix.app.eyu.ui.filemanager.FileManageActivityTest.pick(chat, file.getName());
    }

    private static java.io.File file(String name, byte[] data) throws java.io.IOException {
        return net.cylalix.app.eyu.ui.filemanager.FileManageActivityTest.received(name, data);
    }

    @Test
    public void aPickedImageShowsAsAnImageBubbleThatOpensTheViewerOnItAndAFileAsAFileBubble() throws Exception {
        MainActivity main = signedIn("teacher01");
        ChatActivity chat = chat(main, PUPIL);
        // The image bytes are given inline as Base64.
        java.io.File png = file("board.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        pickFile(chat, png);
        // The single row must reach SendSucc before its bubble is checked.
        assertTrue(AppDriver.runUntil(() -> chat.adapter.getCount() == 1
                && chat.adapter.getItem(0).getMessage().status() == com.tencent.imsdk.TIMMessageStatus.SendSucc));
        ViewGroup bubble = (ViewGroup) chat.adapter.getView(0, null, chat.mListView.getRefreshableView()).findViewById(R.id.rightMessage);
        // The bubble's first child becomes an ImageView once the thumbnail is in.
        assertTrue(AppDriver.runUntil(() -> bubble.getChildCount() > 0 && bubble.getChildAt(0) instanceof android.widget.ImageView));
        bubble.performClick();
        Intent viewer = AppDriver.nextStarted(chat);
        assertEquals(SpatialImagePreviewActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> urls = viewer.getStringArrayListExtra("UrlList");
        // The tapped image is the newest, so Index points at the last URL, and that URL names the
        // file.
        assertEquals(urls.size() - 1, viewer.getIntExtra("Index", -1));
        assertTrue(urls.get(urls.size() - 1).contains("board"));

        // with a second image the preview holds both, on the one tapped, and swipes to the other
        pickFile(chat, file("board2.png", java.nio.file.Files.readAllBytes(png.toPath())));
        assertTrue(AppDriver.runUntil(() -> chat.adapter.getCount() == 2
                && chat.adapter.getItem(1).getMessage().status() == com.tencent.imsdk.TIMMessageStatus.SendSucc));
        ViewGroup second = (ViewGroup) chat.adapter.getView(1, null, chat.mListView.getRefreshableView()).findViewById(R.id.rightMessage);
        assertTrue(AppDriver.runUntil(() -> second.getChildCount() > 0));
        second.performClick();
        SpatialImagePreviewActivity preview = Robolectric.buildActivity(SpatialImagePreviewActivity.class, AppDriver.nextStarted(chat)).setup().get();
        TextView position = preview.findViewById(R.id.tv_title);
        int count = preview.getIntent().getStringArrayListExtra("UrlList").size();
        assertTrue(count >= 2);
        // The title reads position/count starting from the tapped image; with count 2 it shows
        // "2/2", and moving to item 0 shows "1/2".
        assertEquals(count + "/" + count, position.getText().toString());
        ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(count - 2);
        assertEquals((count - 1) + "/" + count, position.getText().toString());

        pickFile(chat, file("plan.pdf", "lesson plan".getBytes()));
        assertTrue(AppDriver.runUntil(() -> shows(chat, "plan.pdf")));

        // a new image's row that the list hands on to the file before the thumbnail is in shows the file alone
        pickFile(chat, file("board3.png", java.nio.file.Files.readAllBytes(png.toPath())));
        assertTrue(AppDriver.runUntil(() -> chat.adapter.getCount() == 4
                && chat.adapter.getItem(3).getMessage().status() == com.tencent.imsdk.TIMMessageStatus.SendSucc));
        // The image row is handed to position 2, the PDF, as its convertView, the way the list
        // recycles rows.
        View row = chat.adapter.getView(3, null, chat.mListView.getRefreshableView());
        chat.adapter.getView(2, row, chat.mListView.getRefreshableView());
        // Idling lets the pending thumbnail load finish, which must not put the image into the
        // recycled row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup file = (ViewGroup) row.findViewById(R.id.rightMessage);
        assertEquals(1, file.getChildCount());
        assertFalse(file.getChildAt(0) instanceof android.widget.ImageView);
    }

    /** The microphone: Robolectric's recorder writes nothing, this one leaves what it heard in its file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                // Writing bytes at stop leaves a non-empty recording at the recorder's output
                // path, which the app then sends.
                java.nio.file.Files.write(new java.io.File(getOutputPath()).toPath(), new byte[] {(byte) 0xff, (byte) 0xf1, 0x50});
            } catch (java.io.IOException e) {
                // stop cannot throw a checked exception, so a failed write is wrapped.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = Microphone.class)
    public void aRecordedVoiceNoteShowsAsItsVoiceBubbleAndIsInTheConversation() throws Exception {
        MainActivity main = signedIn("teacher01");
        ChatActivity chat = chat(main, PUPIL2);
        chat.input.findViewById(R.id.btn_voice).performClick();
        View hold = chat.input.findViewById(R.id.voice_panel);
        // Pressing the voice panel starts recording, and lifting it stops and sends the note.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1200); // the recorder times the note by the wall clock
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A hold of about 1.2 seconds gives a note shown as 1", and the stored sound element's
        // duration is also 1.
        assertTrue(AppDriver.runUntil(() -> shows(chat, "[语音] 1\"")));
        assertEquals(1, ((TIMSoundElem) lastStored(PUPIL2)).getDuration());
    }

    @Test
    public void theSentLocationShowsAsItsBubble() {
        MainActivity main = signedIn("teacher01");
        ChatActivity chat = chat(main, PARENT);
        LocationManager lm = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS and feeding a fix gives the chat a location to send.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        shadowOf(lm).simulateLocation(here);
        chat.input.findViewById(R.id.btn_add).performClick();
        chat.input.findViewById(R.id.btn_location).performClick();
        // the user allows what the chat asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(chat.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is delivered by calling the callback directly; the new int array is all
        // zeros, which equals PERMISSION_GRANTED on every entry.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(AppDriver.runUntil(() -> shows(chat, "[位置] 我的位置")));
    }

    @Test
    public void aSharedResourceShowsAsItsCardThatOpensTheResourceDetail() throws Exception {
        MainActivity main = signedIn("parent01");
        // r001 is the first stored resource; its title and size fill the card data.
        com.google.gson.JsonObject r001 = AppDriver.server().data().getAsJsonArray("resources").get(0).getAsJsonObject();
        // a pupil shares r001 with the keys ShareUtils sends
        String param = new JSONObject().put("fileName", r001.get("title").getAsString()).put("fileSize", r001.get("fileLength").getAsLong())
                .put("fileDownUrl", AppDriver.server().baseUrl() + "cmsft/file/download?fid=f001").put("fileType", "doc")
                .put("reSourceId", "r001").put("fileFid", "f001").toString();
        // PUPIL2 sends a RESOURCE custom message to the parent, who is signed in here.
        TIMManager.getInstance().runAsPeer(PUPIL2, () -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, PARENT)
                .sendMessage(new CustomMessage(CustomMessage.Type.RESOURCE, param).getMessage(), null));
        ChatActivity chat = chat(main, PUPIL2);
        assertTrue(AppDriver.runUntil(() -> shows(chat, "Fractions worksheet.doc")));
        // The card is the peer's message, so it sits in leftMessage; clicking it opens the detail
        // with a ResourcesBean rebuilt from the card's data.
        row(chat, "Fractions worksheet.doc").findViewById(R.id.leftMessage).performClick();
        Intent detail = AppDriver.nextStarted(chat);
        assertEquals(ResourcesDetailDefaultActivity.class.getName(), detail.getComponent().getClassName());
        ResourcesBean shown = (ResourcesBean) detail.getSerializableExtra("resourceInfo");
        assertEquals("r001", shown.getResId());
        assertEquals("Fractions worksheet.doc", shown.getTitle());
    }

    // The article card opens the article from the shared message's data (fileViewUrl), the same for
    // sender and receiver; a second sign-in within one test races with the first user's IM sign-in.
    @Test
    public void anArticleSharedFromTheCollectionShowsAsItsCardThatOpensTheArticle() {
        ChatActivity chat = chat(signedIn("pupil01"), PARENT);
        chat.input.findViewById(R.id.btn_add).performClick();
        chat.input.findViewById(R.id.btn_collection).performClick();
        // The collection button opens MyCollectionActivity for result.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MyCollectionActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picked article is handed back as the result's data extra, and sending it puts its
        // card in the chat.
        shadowOf(chat).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", new ArticleDetail("a42", "Spring walk", "330101")));
        assertTrue(AppDriver.runUntil(() -> shows(chat, "Spring walk")));
        row(chat, "Spring walk").findViewById(R.id.rightMessage).performClick();
        Intent article = AppDriver.nextStarted(chat);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The card opens ArticleDetailActivity with the article's id as articleid.
        assertEquals("a42", article.getStringExtra("articleid"));
    }

    /** Who the stand-in server's store holds under key (discussionViews or discussionComments) for the discussion. */
    private static List<String> reported(String key, String discussionId) {
        List<String> persons = new ArrayList<>();
        // The store is read under its lock, and an absent key gives an empty list; each entry must
        // carry discussionId and personId.
        synchronized (AppDriver.server().data()) {
            if (AppDriver.server().data().has(key)) {
                for (com.google.gson.JsonElement e : AppDriver.server().data().getAsJsonArray(key)) {
                    if (discussionId.equals(e.getAsJsonObject().get("discussionId").getAsString())) {
                        persons.add(e.getAsJsonObject().get("personId").getAsString());
                    }
                }
            }
        }
        return persons;
    }

    @Test
    public void aDiscussionReportsTheViewOnOpenAndTheCommentWhenLeftAfterSending() {
        MainActivity main = signedIn("teacher01");
        String g = group(TEACHER, PUPIL);
        ChatActivity chat = discussion(main, g, "1", "s001");
        // Opening the discussion reports the view under the signed-in person id t001.
        assertTrue(AppDriver.runUntil(() -> reported("discussionViews", g).contains("t001")));
        send(chat, "my answer");
        assertTrue(AppDriver.runUntil(() -> shows(chat, "my answer")));
        // Sending alone reports no comment.
        assertTrue(reported("discussionComments", g).isEmpty());
        // The chat is taken out of open before it is destroyed, so tearDown doesn't close it
        // twice; closing it is what reports the comment.
        open.remove(open.size() - 1).pause().stop().destroy();
        assertTrue(AppDriver.runUntil(() -> reported("discussionComments", g).contains("t001")));
    }
}
