package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ClassMessageListTest {
    private static final String TEACHER = "330101t001";
    private final List<ActivityController<?>> open = new ArrayList<>();
    private final JsonObject store = AppDriver.server().data().deepCopy();

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        synchronized (AppDriver.server().data()) {
            AppDriver.server().data().keySet().retainAll(store.keySet());
            store.entrySet().forEach(e -> AppDriver.server().data().add(e.getKey(), e.getValue()));
        }
        AppDriver.drain();
    }

    private MainActivity signedIn(String account) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        open.add(main);
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success && TIMManager.getInstance().getLoginUser() != null));
        return main.get();
    }

    private ClassMessageListActivity list(MainActivity main, String classCode, int type) {
        ClassMessageListActivity.launchSelf(main, classCode, type, "Class 3 (2)", null, 0, "t001");
        ActivityController<ClassMessageListActivity> c = Robolectric.buildActivity(ClassMessageListActivity.class, AppDriver.nextStarted(main)).setup();
        open.add(c);
        return c.get();
    }

    private static ClassMessageBean store(String groupId, String subject, String classId, long time) {
        ClassMessageBean bean = MessageTabTest.store(groupId, subject, time);
        bean.classId = classId;
        bean.discussionType = ClassMessageBean.DISCUSSION_TYPE_CLASS;
        net.cylalix.app.eyu.recast.db.DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().update(bean);
        return bean;
    }

    /** The drawn row: subject, unread and look/speak counts. */
    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) {
            return "";
        }
        TextView unread = (TextView) h.itemView.findViewById(R.id.unread_num);
        return ((TextView) h.itemView.findViewById(R.id.subject)).getText() + "/"
                + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "") + "/"
                + ((TextView) h.itemView.findViewById(R.id.look_num)).getText();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aClassesDiscussionsShowUnreadPlayTheirVoiceAndFollowTheChatsEvents() {
        MainActivity main = signedIn("teacher01");
        String sports = MessageTabTest.group(TEACHER, "330101s001");
        String homework = MessageTabTest.group(TEACHER, "330101s002");
        String other = MessageTabTest.group(TEACHER, "330101p001");
        ClassMessageBean voiced = store(sports, "Sports day", "c001", 300);
        voiced.voicePath = AppDriver.server().baseUrl() + "voice/sports.amr";
        net.cylalix.app.eyu.recast.db.DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().update(voiced);
        ClassMessageBean read = store(homework, "Homework", "c001", 200);
        ClassMessageBean elsewhere = store(other, "Trip", "c009", 100);
        MessageTabTest.sends("330101s001", TIMConversationType.Group, sports, "who runs?");
        MessageTabTest.sends("330101s001", TIMConversationType.Group, sports, "me");
        JsonArray views = new JsonArray();
        JsonObject view = new JsonObject();
        view.addProperty("discussionId", homework);
        view.addProperty("personId", "s002");
        views.add(view);
        synchronized (AppDriver.server().data()) {
            AppDriver.server().data().add("discussionViews", views);
        }

        ClassMessageListActivity list = list(main, "c001", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS);
        assertTrue(AppDriver.runUntil(() -> row(list.recyclerView, 0).equals("Sports day/2/查看0 发言0")
                && row(list.recyclerView, 1).equals("Homework//查看0 发言0") && list.adapter.getData().size() == 2));
        assertTrue(AppDriver.runUntil(() -> list.add.getVisibility() == View.VISIBLE));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiced.voicePath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voice_img).performClick();
        assertTrue(AppDriver.runUntil(() -> list.mediaPlayer != null && list.mediaPlayer.isPlaying()));

        // a discussion of another class is left: its event touches no row here
        ChatActivity.navToChat(main, other, "", TIMConversationType.Group, elsewhere);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, AppDriver.nextStarted(main)).setup();
        chat.pause();
        assertEquals("Sports day", list.adapter.getData().get(0).subject);
        assertEquals("Homework", list.adapter.getData().get(1).subject);
        chat.stop().destroy();

        // a listed one is opened and left: its row takes the counts the server reports
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = AppDriver.nextStarted(list);
        assertEquals(homework, opened.getStringExtra("identify"));
        chat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        open.add(chat.pause());
        assertTrue(AppDriver.runUntil(() -> row(list.recyclerView, 1).startsWith("Homework//查看")
                && !row(list.recyclerView, 1).endsWith("查看0 发言0")));
        assertTrue(row(list.recyclerView, 0).startsWith("Sports day/2/"));
        assertEquals(2, list.adapter.getData().size());
        chat.resume();
    }

    @Test
    public void aListOnScreenShowsTheUnreadCountOfANewMessage() {
        MainActivity main = signedIn("teacher01");
        String g = MessageTabTest.group(TEACHER, "330101s001");
        store(g, "Library visit", "c001", 400);
        ClassMessageListActivity list = list(main, "c001", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS);
        assertTrue(AppDriver.runUntil(() -> row(list.recyclerView, 0).startsWith("Library visit//")));
        MessageTabTest.sends("330101s001", TIMConversationType.Group, g, "can parents come?");
        assertTrue(AppDriver.runUntil(() -> row(list.recyclerView, 0).startsWith("Library visit/1/")));
    }

    @Test
    public void anEmptyListShowsTheNoDiscussionViewAndARetailUserThePlaceholder() {
        MainActivity main = signedIn("teacher01");
        ClassMessageListActivity empty = list(main, "g001", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS);
        assertTrue(AppDriver.runUntil(() -> shows(empty.recyclerView, empty.getString(R.string.chat_no_discuss))));
        assertFalse(AppDriver.runUntil(() -> empty.recyclerView.findViewById(R.id.add).getVisibility() == View.VISIBLE
                || empty.add.getVisibility() == View.VISIBLE));

        MainActivity retail = signedIn("guest01");
        ClassMessageListActivity placeholder = list(retail, "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_SCHOOL);
        assertTrue(AppDriver.runUntil(() -> shows(placeholder.recyclerView, placeholder.getString(R.string.retail_user_tip))));
    }
}
