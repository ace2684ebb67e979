/*
 * Robolectric tests of how pushed school-platform messages reach the app's database. A GeTui
 * pass-through message arrives as a broadcast carrying the message JSON as payload bytes. An XG
 * notification tap arrives as an intent to XgPushRedirectActivity with the JSON in its URI.
 * Messages are copied from the server's notices data. Each test starts with a new default
 * greenrobot EventBus on which the ChatSettingTest.Bus subscriber collects events, and these are
 * counted to tell when a store has finished. Queries clear the DAO session first. After each test
 * the app's serial worker is drained.
 */
package net.cylalix.app.eyu.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.getui.task.XgPushRedirectActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatSettingTest;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.message.ExcitingActivityActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SchoolServer;

/** Pushed school-platform messages: the GeTui pass-through message and the XG notification tap. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Each test instance fetches the server when it is constructed, before freshProcess runs.
     */
    private final SchoolServer server = AppDriver.server();
    private final ChatSettingTest.Bus bus = new ChatSettingTest.Bus();

    @Before
    public void freshProcess() {
        // With defaultInstance dropped, getDefault() builds a new bus, so subscribers registered
        // in earlier tests receive nothing. The test's bus is then registered on the new one.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        EventBus.getDefault().register(bus);
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    /** A message of the server's message box, as the push services carry it. */
    private JsonObject message(String msgid) {
        for (JsonElement e : server.data().getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("msgid").getAsString().equals(msgid)) {
                // Parsing the notice's text again gives a copy, so removing personid or later
                // edits, such as the msgid change in the first test, leave the server's data
                // unchanged.
                JsonObject m = JsonParser.parseString(e.toString()).getAsJsonObject();
                m.remove("personid");
                return m;
            }
        }
        throw new AssertionError(msgid);
    }

    /** The GeTui service hands a pass-through message to the app's receiver. */
    private static void getui(JsonObject msg) {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package, and the payload is the JSON text encoded
        // in the platform default charset.
        app.sendBroadcast(new Intent("net.cylalix.app.eyu.getui.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("payload", msg.toString().getBytes()));
    }

    private static List<Message> rows(String msgid) {
        // Clearing the session empties its entity cache, so the query returns rows as stored and
        // not objects cached earlier.
        EyuApplication.I.getDaoSession().clear();
        return EyuApplication.I.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.MsgId.eq(msgid)).list();
    }

    private int count(Object event) {
        // Counts the received events equal to the argument, for example the string "zhxy_msg_end".
        return Collections.frequency(bus.got, event);
    }

    private int requests(String path) {
        // Requests stay logged across tests, so callers compare against a count taken earlier in
        // the same test.
        return Collections.frequency(server.requests(), path);
    }

    @Test
    public void geTuiMessageIsStoredOnceWithTheNewestPerTypeInHistoryAndPullsAtMostEvery20s() {
        AppDriver.signIn("parent01");
        // The baseline is taken after sign-in, so a pull made during sign-in is not counted.
        int pulls = requests("/eduopen/message/pullNotifyMessageList");
        getui(message("m8401"));
        // One "zhxy_msg_end" arrives per stored message, so the count gives the number of stores
        // so far.
        assertTrue(AppDriver.runUntil(() -> count("zhxy_msg_end") == 1));
        Message row = rows("m8401").get(0);
        assertEquals(84, row.getType());
        assertEquals("0,org001", row.getSubType());
        assertEquals("Class 3 (2)", row.getSubTypeName());
        Bundle changed = (Bundle) bus.got.stream().filter(e -> e instanceof Bundle).findFirst().get();
        assertEquals("net.cylalix.app.eyu.broadcast.MsgPush", changed.getString("broadcast"));
        assertEquals("history", changed.getString("table"));
        HistoryDao history = EyuApplication.I.getDaoSession().getHistoryDao();
        // unique() throws if more than one history row has type 16, so this also checks that the
        // type keeps a single row.
        Message newest = history.queryBuilder().where(HistoryDao.Properties.Type.eq(16)).unique();
        assertEquals("m8401", newest.getMsgId());
        assertEquals("84", newest.getSubType());
        // A pull follows the first message.
        assertTrue(AppDriver.runUntil(() -> requests("/eduopen/message/pullNotifyMessageList") == pulls + 1));
        // the pull has ended once its time is kept
        assertTrue(AppDriver.runUntil(() -> EyuPreference.I().getLong("p001pull_time", 0) > 0));

        // an older message of the type is stored but stays out of history; the pull waits 20 s
        getui(message("m8402"));
        // A count of 2 means m8402 has been stored.
        assertTrue(AppDriver.runUntil(() -> count("zhxy_msg_end") == 2));
        assertEquals(1, rows("m8402").size());
        EyuApplication.I.getDaoSession().clear();
        // The session is cleared again, so the history query reads the database and not the cached
        // row.
        assertEquals("m8401", history.queryBuilder().where(HistoryDao.Properties.Type.eq(16)).unique().getMsgId());
        assertEquals(pulls + 1, requests("/eduopen/message/pullNotifyMessageList"));

        // a notice of type 4 is stored as category 87, once
        JsonObject typed = message("m8401");
        // A copy of m8401 under a new msgid, with noticeType set to "4".
        typed.addProperty("msgid", "m8701");
        typed.getAsJsonObject("notice").addProperty("noticeType", "4");
        getui(typed);
        assertTrue(AppDriver.runUntil(() -> count("zhxy_msg_end") == 3));
        // The repeat delivery is drained rather than awaited, since no new event is expected. The
        // event count stays at 3 and the row count at 1.
        getui(typed);
        AppDriver.drain();
        assertEquals(3, count("zhxy_msg_end"));
        assertEquals(1, rows("m8701").size());
        assertEquals(87, rows("m8701").get(0).getType());
    }

    /** The XG notification's tap: the message in the intent's URI. */
    private Intent xgTap(JsonObject msg) {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), XgPushRedirectActivity.class)
                .setData(Uri.parse("xgpush://open?data=" + msg));
        XgPushRedirectActivity screen = Robolectric.buildActivity(XgPushRedirectActivity.class, tap).setup().get();
        // The redirect screen finishes once it is set up, and the screen it started is returned.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static JsonObject system(String msgid, int type) {
        JsonObject m = JsonParser.parseString("{\"category\":130,\"isFull\":1,\"sender\":\"\",\"createtime\":1767330000000,"
                + "\"senderorgaid\":\"org001\",\"senderorganame\":\"Riverside Primary School\"}").getAsJsonObject();
        m.addProperty("msgid", msgid);
        // system.type picks the screen opened below: 23 opens ExcitingActivityActivity and 5 opens
        // ReplyNofityActivity.
        m.add("system", JsonParser.parseString("{\"type\":" + type + "}"));
        return m;
    }

    @Test
    public void xgTapOpensTheCategoryScreenAndStoresTheMessageFromThePushOrTheServer() {
        AppDriver.signIn("parent01");
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A running task whose base is MainActivity makes the app appear to be running. The other
        // taps open a category screen directly.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));

        int fetched = requests("/eduopen/message/getMsg");
        JsonObject centre = new JsonObject();
        centre.addProperty("category", 84);
        centre.addProperty("msgid", "m8401");
        assertEquals(NotifyCenterActivity.class.getName(), xgTap(centre).getComponent().getClassName());
        assertTrue(AppDriver.runUntil(() -> rows("m8401").size() == 1));
        // The tap for m8401 fetches it once. The second tap, made after its row exists, fetches
        // nothing more.
        assertEquals(fetched + 1, requests("/eduopen/message/getMsg"));
        xgTap(centre);
        assertEquals(fetched + 1, requests("/eduopen/message/getMsg"));

        assertEquals(ExcitingActivityActivity.class.getName(), xgTap(system("m13001", 23)).getComponent().getClassName());
        assertTrue(AppDriver.runUntil(() -> rows("m13001").size() == 1));
        // The message is stored with its category, 130, as its type.
        assertEquals(130, rows("m13001").get(0).getType());
        assertEquals(ReplyNofityActivity.class.getName(), xgTap(system("m13002", 5)).getComponent().getClassName());

        // With no running task, the tap for a category-80 message opens LaunchActivity instead,
        // and the message is still stored.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        JsonObject news = system("m8001", 0);
        news.addProperty("category", 80);
        assertEquals(LaunchActivity.class.getName(), xgTap(news).getComponent().getClassName());
        assertTrue(AppDriver.runUntil(() -> rows("m8001").size() == 1));
    }
}
