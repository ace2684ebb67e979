/*
 * Drives the notification centre screen under Robolectric. Each test signs in an account, turns
 * the stub server's "notices" entries into Message rows the way pushed messages are stored,
 * inserts them through the DAO, then starts NotifyCenterActivity and idles the main looper so the
 * list fills before any check. Helpers find list rows by their app-name text, tap or long-press
 * them and read the activity that was started. stored() reloads a message from the database to see
 * what was persisted. EventBus's default instance is reset before each test and AppDriver.drain
 * runs after each one.
 */
package net.cylalix.app.eyu.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.ui.app.AppClassDetailActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyDetailActivity;
import net.cylalix.app.eyu.ui.app.ResultDetailActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SchoolServer;

/**
 * The h2400dp qualifier gives a very tall screen, so the ListView lays out every notice as a child
 * view; row() and titles() only see children, not adapter items that are off screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class NotifyCenterTest {

    /**
     * Seeds the notices and is checked after deletes; "{base}" placeholders in its data are filled
     * with its baseUrl.
     */
    private final SchoolServer server = AppDriver.server();
    /**
     * Set by open(); every row helper reads from it, so open() must run first.
     */
    private NotifyCenterActivity centre;

    @Before
    public void freshProcess() {
        // Clears the cached default EventBus so subscribers registered by an earlier test's
        // activities don't get this test's events.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
    }

    /** Signs in, stores the person's notices as the push handler does, opens the centre as its callers do. */
    private void open(String account, String... msgids) {
        // Order matters: messages are stored after sign-in and before the activity is built, so
        // the centre's first load already finds them.
        AppDriver.signIn(account);
        for (String msgid : msgids) {
            store(notice(msgid));
        }
        centre = Robolectric.buildActivity(NotifyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotifyCenterActivity.class)).setup().get();
        // Runs the work that setup posted to the main thread, so the list is filled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject notice(String msgid) {
        // Linear scan for the notice; null when it is absent, which the delete test relies on to
        // see server removal.
        for (JsonElement e : server.data().getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("msgid").getAsString().equals(msgid)) {
                // Reparsing the text gives a separate copy with "{base}" replaced, leaving the
                // server's own JSON untouched.
                return JsonParser.parseString(e.toString().replace("{base}", server.baseUrl())).getAsJsonObject();
            }
        }
        return null;
    }

    /** The fields GeTuiZhxyMsgTask sets on a pushed message. */
    private static void store(JsonObject push) {
        String sender = push.get("sender").getAsString();
        Message message = new Message();
        message.setMsgId(push.get("msgid").getAsString());
        message.setFromId(sender);
        message.setType(push.get("category").getAsInt());
        message.setContent(push.toString());
        message.setCreateTime(push.get("createtime").getAsLong());
        // Top time equals creation time, so sorting by either gives the same order.
        message.setTopTime(message.getCreateTime());
        // Stored unread (state 0); the last test expects 1 after the notice is read.
        message.setState(0);
        message.setReadTime(0);
        // An empty sender marks an organisation notice: sender "" with senderorgaid "o5" gives
        // "1,o5", otherwise "0,o5".
        message.setSubType((sender.isEmpty() ? "1," : "0,") + push.get("senderorgaid").getAsString());
        message.setSubTypeName(push.get("senderorganame").getAsString());
        EyuApplication.I.getDaoSession().getMessageDao().insert(message);
    }

    private ListView list() {
        return (ListView) centre.findViewById(R.id.lv_notify);
    }

    private View row(String title) {
        ListView list = list();
        // Matches on R.id.text_appname; the first child with that title wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.text_appname).equals(title)) {
                return list.getChildAt(i);
            }
        }
        // A missing title fails the test and names the row.
        throw new AssertionError("no row " + title);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            titles.add(text(list().getChildAt(i), R.id.text_appname));
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent tap(String title) {
        // Clicks the row's inner layout_main, where the handler is attached;
        // getNextStartedActivity returns null when nothing was started.
        row(title).findViewById(R.id.layout_main).performClick();
        return shadowOf(centre).getNextStartedActivity();
    }

    /** The row as the store holds it (not the list's copy). */
    private Message stored(String msgid) {
        // Clearing the session drops cached entities, so the query reads the database, not the
        // list's copy; unique() gives null once the row is deleted.
        EyuApplication.I.getDaoSession().clear();
        return EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.MsgId.eq(msgid)).unique();
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void showsClassSchoolScoreAndMessageCentreNoticesNewestFirst() {
        // The notices are given out of order; the expected titles are in newest-first order
        // whatever order they were stored in.
        open("parent01", "m0801", "m2801", "m1901", "m0901", "m0902", "m8401", "m8402");
        assertEquals(Arrays.asList("Sports day", "Parent meeting", "Homework club", "Holiday notice",
                "Quiz scores", "Midterm scores", "School trip"), titles());
        assertEquals("School closes on 1 May.", text(row("Holiday notice"), R.id.text_content));
        assertEquals("Riverside Primary School", text(row("Holiday notice"), R.id.name));
        assertEquals("Li Ming", text(row("Sports day"), R.id.name));
        // Only a score notice with subjects shows the score panel, filled here from its first
        // subject.
        View scores = row("Midterm scores").findViewById(R.id.layout_score);
        assertEquals(View.VISIBLE, scores.getVisibility());
        assertEquals("Chinese", text(scores, R.id.subject_title));
        assertEquals("95", text(scores, R.id.subject_score));
        // The unread mark shows on a message-centre notice until it is read.
        assertEquals(View.VISIBLE, row("Sports day").findViewById(R.id.work_mark).getVisibility());
    }

    @Test
    public void tappingARowOpensItsDetailScreenOrItsWebPage() {
        open("parent01", "m0801", "m2801", "m1901", "m0901", "m0902", "m8401", "m8402");
        Intent box = tap("Sports day");
        assertEquals(ClassNotifyBoxDetailActivity.class.getName(), box.getComponent().getClassName());
        // Box notices carry an int id; the class notices below carry string ids.
        assertEquals(5001, box.getIntExtra("id", 0));
        Intent classNotice = tap("Parent meeting");
        assertEquals(AppClassDetailActivity.class.getName(), classNotice.getComponent().getClassName());
        assertEquals("cn801", classNotice.getStringExtra("id"));
        Intent class28 = tap("Homework club");
        assertEquals(ClassNotifyDetailActivity.class.getName(), class28.getComponent().getClassName());
        assertEquals("cn2801", class28.getStringExtra("id"));
        assertEquals(SchoolNofityActivity.class.getName(), tap("Holiday notice").getComponent().getClassName());
        // a score notice without subjects opens the score detail, even above one with subjects
        Intent score = tap("Quiz scores");
        assertEquals(ResultDetailActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("sc902", ((AppResultScore) score.getSerializableExtra("appResultScore")).getScoreviewid());
        // Tapping the score notice with subjects starts nothing.
        assertNull(tap("Midterm scores"));
        Intent web = tap("School trip");
        assertEquals(X5BrowserActivity.class.getName(), web.getComponent().getClassName());
        // Web notices open the server's h5 page for their msgid, e.g. baseUrl +
        // "h5/notice?id=m8402".
        assertEquals(server.baseUrl() + "h5/notice?id=m8402", web.getStringExtra("url"));
    }

    @Test
    public void longPressDeletesTheNoticeHereAndOnTheServer() {
        open("teacher01", "m8403", "m1902");
        // performLongClick returns true only when a long-click handler consumed it.
        assertTrue(row("Staff meeting").findViewById(R.id.layout_main).performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
        // Deletion is asynchronous, so the test waits until the list drops to one row.
        assertTrue(AppDriver.runUntil(() -> titles().size() == 1));
        assertEquals("Holiday notice", titles().get(0));
        assertNull(stored("m8403"));
        // The server removes the notice too; the other one stays.
        assertTrue(AppDriver.runUntil(() -> notice("m8403") == null));
        assertNotNull(notice("m1902"));
    }

    @Test
    public void readingAMessageCentreNoticeMarksItRead() {
        open("parent01", "m8401");
        tap("Sports day");
        // Lets the read update that the tap posted reach the list before the mark is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row("Sports day").findViewById(R.id.work_mark).getVisibility());
        // The read state is written to the database, not only to the list's copy.
        assertEquals(Integer.valueOf(1), stored("m8401").getState());
    }
}
