package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.NomalConversation;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private static final String TEACHER = "330101t001";
    private static final String PUPIL = "330101s001";
    private static final String PUPIL2 = "330101s002";
    private static final String PARENT = "330101p001";

    private final ArrayList<ActivityController<?>> open = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /** A group made by owner with the members given; its id. */
    static String group(String owner, String... members) {
        return namedGroup(owner, "Talk", members);
    }

    /** A plain IM group (no discussion) named name, made by owner with the members given; its id. */
    private static String namedGroup(String owner, String name, String... members) {
        String[] group = new String[1];
        TIMManager.getInstance().runAsPeer(owner, () -> TIMGroupManagerExt.getInstance().createGroup("Private", null,
                name, new ArrayList<>(Arrays.asList(members)), new TIMValueCallBack<String>() {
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

    static void sends(String from, TIMConversationType type, String to, String text) {
        TIMManager.getInstance().runAsPeer(from, () -> {
            TIMMessage m = new TIMMessage();
            TIMTextElem e = new TIMTextElem();
            e.setText(text);
            m.addElement(e);
            TIMManager.getInstance().getConversation(type, to).sendMessage(m, null);
        });
    }

    /** A discussion as the app stores it. */
    static ClassMessageBean store(String groupId, String subject, long messageTime) {
        ClassMessageBean bean = new ClassMessageBean();
        bean.discussionId = groupId;
        bean.subject = subject;
        bean.publishId = "t001";
        bean.isOpenDiscussion = "1";
        bean.isPause = "0";
        bean.discussionType = ClassMessageBean.DISCUSSION_TYPE_MESSAGE;
        bean.messageTime = messageTime;
        DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insert(bean);
        return bean;
    }

    private static String text(View row, int id) {
        TextView v = (TextView) row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    /** The drawn row at position: its name (or subject) and unread count. */
    private static String row(RecyclerView list, int position, int nameId) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? "" : text(h.itemView, nameId) + "/" + text(h.itemView, R.id.unread_num);
    }

    private static <T extends Fragment> T page(MessageNewFragment tab, Class<T> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Signs the teacher in with every conversation read and opens the message tab's chats page. */
    private MessageNewFragment chatsPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(controller);
        MainActivity main = controller.get();
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success && TIMManager.getInstance().getLoginUser() != null));
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            new TIMConversationExt(c).setReadMessage(null, null);
        }
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_message);
        assertTrue(AppDriver.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MessageNewFragment));
        MessageNewFragment tab = (MessageNewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        tab.onViewClick(tab.getView().findViewById(R.id.chat_container));
        return tab;
    }

    @Test
    public void aPlainGroupOnTheChatsPageShowsItsNameAndOpensItsChat() {
        MessageNewFragment tab = chatsPage();
        String club = namedGroup(PUPIL, "Reading club", TEACHER);
        sends(PUPIL, TIMConversationType.Group, club, "chapter 3 tonight");
        RecyclerView chats = (RecyclerView) page(tab, ConversationListFragment.class).getView();
        assertTrue(AppDriver.runUntil(() -> row(chats, 0, R.id.name).equals("Reading club/1")));
        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = AppDriver.nextStarted(tab.getActivity());
        assertEquals(club, opened.getStringExtra("identify"));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        open.add(chat);
        assertEquals("Reading club", text(chat.get().getWindow().getDecorView(), R.id.page_title));
    }

    @Test
    public void aNewDiscussionsFirstMessageCountsAsADiscussionOnceItIsStored() {
        MessageNewFragment tab = chatsPage();
        String g = namedGroup(TEACHER, "Trip group", PUPIL);
        JsonObject d = new JsonObject();
        d.addProperty("discussionId", g);
        d.addProperty("subject", "Field trip");
        d.addProperty("publishId", "t001");
        d.addProperty("isOpenDiscussion", "1");
        JsonObject data = AppDriver.server().data();
        synchronized (data) {
            if (!data.has("discussions")) {
                data.add("discussions", new JsonArray());
            }
            data.getAsJsonArray("discussions").add(d);
        }
        try {
            sends(PUPIL, TIMConversationType.Group, g, "where do we meet?");
            assertTrue(AppDriver.runUntil(() -> ClassMessageListFragment.getDiscussBeanFromDBById(EyuApplication.I, g) != null
                    && "1".equals(text(tab.getView(), R.id.discuss_num)) && "".equals(text(tab.getView(), R.id.chat_num))));
            for (NomalConversation row : page(tab, ConversationListFragment.class).adapter.getData()) {
                assertFalse(row.getName().startsWith("Trip"));
            }
        } finally {
            synchronized (data) {
                data.getAsJsonArray("discussions").remove(d);
            }
        }
    }

    @Test
    public void theMessageTabCountsUnreadListsDiscussionsAndChatsNewestFirstAndOpensThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(controller);
        MainActivity main = controller.get();
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success && TIMManager.getInstance().getLoginUser() != null));
        // what earlier tests left in the IM has been read
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            new TIMConversationExt(c).setReadMessage(null, null);
        }
        String older = group(TEACHER, PUPIL);
        String newer = group(TEACHER, PUPIL, PUPIL2);
        store(older, "Homework", 100);
        store(newer, "Sports day", 200);
        sends(PUPIL, TIMConversationType.Group, newer, "who runs?");
        sends(PUPIL2, TIMConversationType.Group, newer, "me");
        sends(PARENT, TIMConversationType.C2C, TEACHER, "hello");

        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_message);
        assertTrue(AppDriver.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MessageNewFragment));
        MessageNewFragment tab = (MessageNewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(AppDriver.runUntil(() -> "2".equals(text(tab.getView(), R.id.discuss_num)) && "1".equals(text(tab.getView(), R.id.chat_num))));
        assertEquals(View.GONE, tab.networkTip.getVisibility());

        RecyclerView discussions = page(tab, ClassMessageListFragment.class).recyclerView;
        assertTrue(AppDriver.runUntil(() -> row(discussions, 0, R.id.subject).equals("Sports day/2")
                && row(discussions, 1, R.id.subject).equals("Homework/")));
        discussions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent discussion = AppDriver.nextStarted(main);
        assertEquals(ChatActivity.class.getName(), discussion.getComponent().getClassName());
        assertEquals(newer, discussion.getStringExtra("identify"));

        tab.onViewClick(tab.getView().findViewById(R.id.chat_container));
        assertEquals(1, tab.viewPager.getCurrentItem());
        RecyclerView chats = (RecyclerView) page(tab, ConversationListFragment.class).getView();
        assertTrue(AppDriver.runUntil(() -> row(chats, 0, R.id.name).equals("Wang Jun/1")));
        sends(PUPIL2, TIMConversationType.C2C, TEACHER, "are you there?");
        assertTrue(AppDriver.runUntil(() -> row(chats, 0, R.id.name).equals("陈静/1") && row(chats, 1, R.id.name).equals("Wang Jun/1")
                && "2".equals(text(tab.getView(), R.id.chat_num))));
        sends(PARENT, TIMConversationType.C2C, TEACHER, "second");
        assertTrue(AppDriver.runUntil(() -> row(chats, 0, R.id.name).equals("Wang Jun/2") && "3".equals(text(tab.getView(), R.id.chat_num))));
        assertEquals("second", text(chats.findViewHolderForAdapterPosition(0).itemView, R.id.last_message));

        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = AppDriver.nextStarted(main);
        assertEquals(PARENT, chat.getStringExtra("identify"));
        controller.pause().stop();
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        AppDriver.runUntil(() -> new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, PARENT)).getUnreadMessageNum() == 0);
        opened.pause().stop().destroy();
        controller.start().resume();
        assertTrue(AppDriver.runUntil(() -> row(chats, 0, R.id.name).equals("Wang Jun/") && "1".equals(text(tab.getView(), R.id.chat_num))));
    }

    @Test
    public void leavingTheAppWhileTheDiscussionsAreReadFromTheStoreIsNoCrash() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        MainActivity main = controller.get();
        // the store is slow: the discussions' query waits behind this task
        CountDownLatch slow = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_message);
        assertTrue(AppDriver.runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MessageNewFragment
                && ((MessageNewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).getChildFragmentManager()
                .getFragments().stream().anyMatch(f -> f instanceof ClassMessageListFragment && f.getView() != null)));
        controller.pause().stop().destroy();
        slow.countDown();
        boolean[] read = new boolean[1];
        AsyncTask.SERIAL_EXECUTOR.execute(() -> read[0] = true);
        assertTrue(AppDriver.runUntil(() -> read[0]));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
