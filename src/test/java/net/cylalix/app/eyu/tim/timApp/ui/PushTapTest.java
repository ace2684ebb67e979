/*
 * Runs taps on pushes end to end under Robolectric, with each screen built from an intent and the
 * next screen it starts read back. A pupil is signed in through MainActivity first. Offline pushes
 * are built by offlinePush as a URI that carries the payload. Local notifications come from IM
 * messages sent through ChatSettingTest.send and are read from the shadow NotificationManager, and
 * their saved intents are fed through PushRedirectActivity and then HWPushCustomActivity. Every
 * controller goes into open so tearDown can destroy it, and the stub server's data is copied when
 * the test instance is built and restored after each test, so discussions added by one test are
 * gone before the next.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.message.InteractiveClassActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import stubserver.SchoolServer;

/** Taps on pushes: offline pushes (HWPushCustomActivity) and the local IM notifications (PushUtil). */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {
    /**
     * The stub server the app talks to; discussion() adds to its data object, and tearDown puts
     * that object back as it was.
     */
    private final SchoolServer server = AppDriver.server();
    /**
     * Deep copy of the server data taken when this test instance is built, before any test changes
     * it; tearDown restores from it.
     */
    private final JsonObject store = server.data().deepCopy();
    /**
     * Every controller a test builds, so tearDown can pause, stop and destroy each one even when
     * an assertion failed partway through.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Subscriber that freshProcess registers on the new default bus; its got list collects posted
     * events, such as the NotifyBean checked after a discussion loads.
     */
    private final ChatSettingTest.Bus bus = new ChatSettingTest.Bus();

    @Before
    public void freshProcess() {
        // Clears EventBus's static default instance so that getDefault builds a new bus;
        // subscribers and events from an earlier test in the same process then don't reach this
        // one.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        EventBus.getDefault().register(bus);
    }

    @After
    public void tearDown() {
        // Each activity is taken through pause, stop and destroy, in the order Android's lifecycle
        // requires, so none stays alive into the next test.
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        // Restores the server data under its lock. retainAll drops any key the test added, and
        // then every original key is put back from the copy, overwriting changed values. For
        // example, a discussions key added by discussion() is removed unless the copy already had
        // one, in which case the original array replaces the grown one.
        synchronized (server.data()) {
            server.data().keySet().retainAll(store.keySet());
            store.entrySet().forEach(e -> server.data().add(e.getKey(), e.getValue()));
        }
        AppDriver.drain();
    }

    /**
     * Builds MainActivity with the sign-in intent AppDriver gives for the account. It then waits
     * until the app reports the IM login done and the IM SDK has a logged-in user, because sending
     * and receiving messages in the tests needs both.
     */
    private void signedIn(String account) {
        open.add(Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup());
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success
                && TIMManager.getInstance().getLoginUser() != null));
    }

    /** The screen the activity, started with the intent, opens; null when none. */
    private Intent opens(Class<? extends android.app.Activity> screen, Intent intent) {
        ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(screen, intent).setup();
        open.add(c);
        // Read right after setup, since these routing screens start their target while being set
        // up.
        Intent next = AppDriver.nextStarted(c.get());
        // Each routing screen must finish itself after it starts the next screen or declines to;
        // the assertion fails if it never does.
        assertTrue(AppDriver.runUntil(() -> c.get().isFinishing()));
        return next;
    }

    /** The intent of an offline push tap: the payload in its URI, as the push service builds it. */
    private static Intent offlinePush(int type, String id, String title) throws Exception {
        // Nests the fields as {"TIM":{type,id,title}} and stores that JSON as a string under ext,
        // so the ext value is JSON inside JSON, inside a one-element array. For example, type 1
        // with id 330101t001 gives [{"ext":"{\"TIM\":{\"type\":1,...}}"}]. In the tests, type 1 is
        // a one-to-one chat, 2 a discussion and 3 a system channel.
        JSONObject tim = new JSONObject().put("TIM", new JSONObject().put("type", type).put("id", id).put("title", title));
        String payload = "[" + new JSONObject().put("ext", tim.toString()) + "]";
        // The payload follows data= in the query exactly as built, with no encoding added by
        // Uri.parse.
        return new Intent(RuntimeEnvironment.getApplication(), HWPushCustomActivity.class)
                .setData(Uri.parse("eyupush://open?data=" + payload));
    }

    /** A discussion of the class on the server, as its teacher published it. */
    private void discussion(String groupId, String disturb) {
        // A discussion record with a fixed subject, teacher t001 as publisher, open flag "1" and
        // the given disturb value; doNotDisturbAndThePushSettingSilenceIt passes "1" and the other
        // test passes "0".
        JsonObject d = new JsonObject();
        d.addProperty("discussionId", groupId);
        d.addProperty("subject", "Maths");
        d.addProperty("publishId", "t001");
        d.addProperty("isOpenDiscussion", "1");
        d.addProperty("disturb", disturb);
        // Takes the same lock as tearDown while the array is created when absent and the record is
        // appended.
        synchronized (server.data()) {
            if (!server.data().has("discussions")) {
                server.data().add("discussions", new JsonArray());
            }
            server.data().getAsJsonArray("discussions").add(d);
        }
    }

    /**
     * Counts rows in the local greenDAO class-message table with this discussion id; the
     * discussion test expects 1 after the first push, meaning it was stored exactly once.
     */
    private static long stored(String groupId) {
        return DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().queryBuilder()
                .where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).count();
    }

    /**
     * All notifications the shadow manager holds. Tests compare against a count taken earlier,
     * because notifications from before the step under test may already be there.
     */
    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing text into "null" instead of throwing, so a failed assertion
     * shows the mismatch.
     */
    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Pattern of the last patterned vibration; the tests read null after ShadowVibrator.reset as
     * meaning there was no vibration since the reset.
     */
    private static long[] vibration() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    @Test
    public void offlinePushOfAChatOpensItAndOfASystemChannelOpensItsList() throws Exception {
        signedIn("pupil01");
        // Type 1 routes to a one-to-one chat, with the push id as identify and C2C as type.
        Intent chat = opens(HWPushCustomActivity.class, offlinePush(1, "330101t001", "Li Ming"));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("330101t001", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, chat.getSerializableExtra("type"));
        // Type 3 ids choose a list screen: studentwork, mobilecourse and notice each map to their
        // own activity.
        assertEquals(WorkMsgListActivity.class.getName(),
                opens(HWPushCustomActivity.class, offlinePush(3, "studentwork", "作业消息")).getComponent().getClassName());
        Intent lessons = opens(HWPushCustomActivity.class, offlinePush(3, "mobilecourse", "课堂记录"));
        assertEquals(InteractiveClassActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals(PerformanceNoticeActivity.class.getName(),
                opens(HWPushCustomActivity.class, offlinePush(3, "notice", "成绩通知")).getComponent().getClassName());
        // a push whose payload came as an extra named data, not in the address, opens nothing
        assertNull(opens(HWPushCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HWPushCustomActivity.class).putExtra("data", "[]")));
    }

    @Test
    public void offlinePushOfADiscussionLoadsAndStoresItFirstThenOpensItFromTheStore() throws Exception {
        // The discussion is put on the server before sign-in so that the first push can fetch it.
        String g = ChatSettingTest.group("330101s001");
        discussion(g, "0");
        signedIn("pupil01");
        // On the first tap the discussion is loaded from the server and stored, a NotifyBean of
        // type data_update_finish is posted for the group, and only then does the group chat open.
        Intent chat = opens(HWPushCustomActivity.class, offlinePush(2, g, "Maths"));
        assertEquals(g, chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
        assertEquals(1, stored(g));
        NotifyBean done = (NotifyBean) bus.got.stream().filter(e -> e instanceof NotifyBean).findFirst().get();
        assertEquals("data_update_finish", done.type);
        assertEquals(g, done.groupId);

        // Counting discussionView requests before and after a second tap shows that the second tap
        // opens from the local store without asking the server again.
        int asked = Collections.frequency(server.requests(), "/im/ms/discussion/discussionView");
        assertEquals(g, opens(HWPushCustomActivity.class, offlinePush(2, g, "Maths")).getStringExtra("identify"));
        assertEquals(asked, Collections.frequency(server.requests(), "/im/ms/discussion/discussionView"));

        // A group with no discussion on the server opens nothing and shows the toast instead.
        String other = ChatSettingTest.group("330101s002");
        assertNull(opens(HWPushCustomActivity.class, offlinePush(2, other, "Maths")));
        assertEquals("讨论组不存在或非讨论组成员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imMessageInTheBackgroundRaisesANotificationWhoseTapOpensTheChat() {
        signedIn("pupil01");
        // Vibration is switched on first so the first notification can be checked for a pattern.
        EyuPreference.I().putBoolean("isNotifyShakeAllow", true);
        int before = notifications().size();
        ChatSettingTest.send(ChatSettingTest.PEER, TIMConversationType.C2C, "330101s001", "Homework is due");
        assertTrue(AppDriver.runUntil(() -> notifications().size() == before + 1));
        Notification n = notifications().get(before);
        assertEquals("Homework is due", text(n));
        assertNotNull(vibration());
        // The vibrator is reset so that a vibration on the second message would be seen; null
        // afterwards shows that only the first message vibrated.
        ShadowVibrator.reset();
        ChatSettingTest.send(ChatSettingTest.PEER, TIMConversationType.C2C, "330101s001", "Page 12");
        assertTrue(AppDriver.runUntil(() -> notifications().size() == before + 2));
        assertNull(vibration());

        // The notification's content intent targets PushRedirectActivity. Its started intent is
        // then given to HWPushCustomActivity, the two hops a tap goes through.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushRedirectActivity.class.getName(), tap.getComponent().getClassName());
        Intent chat = opens(HWPushCustomActivity.class, opens(PushRedirectActivity.class, tap));
        assertEquals(ChatSettingTest.PEER, chat.getStringExtra("identify"));

        // With MainActivity set as the top task, the app counts as in the foreground, so a new
        // message raises no notification and the count stays at before + 2.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        ChatSettingTest.send(ChatSettingTest.PEER, TIMConversationType.C2C, "330101s001", "In the app");
        // Nothing observable changes here to wait on, so the main looper is idled to finish
        // handling the message before the count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 2, notifications().size());
    }

    @Test
    public void twoNotificationsFromTwoChatsEachOpenTheirOwnChat() {
        signedIn("pupil01");
        int before = notifications().size();
        ChatSettingTest.send(ChatSettingTest.PEER, TIMConversationType.C2C, "330101s001", "From a classmate");
        ChatSettingTest.send("330101t001", TIMConversationType.C2C, "330101s001", "From the teacher");
        assertTrue(AppDriver.runUntil(() -> notifications().size() == before + 2));
        // The two saved intents must lead to different peers, so the second notification must not
        // have replaced the first one's intent.
        Intent first = shadowOf(notifications().get(before).contentIntent).getSavedIntent();
        Intent second = shadowOf(notifications().get(before + 1).contentIntent).getSavedIntent();
        assertEquals(ChatSettingTest.PEER, opens(HWPushCustomActivity.class, opens(PushRedirectActivity.class, first)).getStringExtra("identify"));
        assertEquals("330101t001", opens(HWPushCustomActivity.class, opens(PushRedirectActivity.class, second)).getStringExtra("identify"));
    }

    @Test
    public void doNotDisturbAndThePushSettingSilenceIt() throws Exception {
        String quiet = ChatSettingTest.group("330101s001");
        discussion(quiet, "1");
        signedIn("pupil01");
        // Tapping a push for the muted discussion loads and stores it with disturb "1" before any
        // of its messages arrive.
        opens(HWPushCustomActivity.class, offlinePush(2, quiet, "Maths"));
        int before = notifications().size();
        ChatSettingTest.send("330101t001", TIMConversationType.Group, quiet, "Quiet please");
        ChatSettingTest.send(ChatSettingTest.PEER, TIMConversationType.C2C, "330101s001", "Call me");
        // Waits for any new notification and then requires exactly one, the C2C message; this
        // shows the group message raised none.
        assertTrue(AppDriver.runUntil(() -> notifications().size() > before));
        assertEquals(before + 1, notifications().size());
        assertEquals("Call me", text(notifications().get(before)));

        // With PushSetUp off, even a one-to-one message raises nothing; the looper is idled
        // because there is no change to wait for.
        EyuPreference.I().putBoolean("PushSetUp", false);
        ChatSettingTest.send(ChatSettingTest.PEER, TIMConversationType.C2C, "330101s001", "Still there?");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, notifications().size());
    }
}
