/*
 * Exercises ForwardPopwindowUtil, the screen that forwards a feed post, against the stub school
 * server. open builds the screen from the intent ForwardPopwindowUtil.getInstance starts from a
 * signed-in host, as a feed item does, and results are read from the server's stored lists,
 * toasts, and RefreshMsg events caught on EventBus. The default bus is reset before each test so
 * no subscriber from an earlier test gets events. One test covers a forward with a comment; the
 * other covers the length limit, a server refusal, an empty text and a post that may not be
 * forwarded.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    private final SchoolServer server = AppDriver.server();
    /**
     * Holds the screen open now; a test that opens several closes the earlier ones itself, because
     * open overwrites this field and tearDown only closes the last.
     */
    private ActivityController<ForwardPopwindowUtil> controller;

    /** Stands for the post detail screen on the bus. */
    public static class Detail {
        /**
         * Every RefreshMsg is kept in arrival order; the onEventMainThread name is how this
         * EventBus finds the handler and delivers on the main thread.
         */
        public final List<DongTDetailActivity.RefreshMsg> got = new ArrayList<>();

        public void onEventMainThread(DongTDetailActivity.RefreshMsg msg) {
            got.add(msg);
        }
    }

    @Before
    public void freshProcess() {
        // Clears EventBus's stored default instance, so getDefault in this test yields a new bus
        // without earlier subscribers.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /** Opens the forward screen for a post the way a feed item does. */
    private ForwardPopwindowUtil open(String postId, boolean showForward) {
        Activity main = Robolectric.buildActivity(Activity.class, AppDriver.signIn("teacher01")).setup().get();
        // Only the post id and the showForward flag vary; the third argument is the text the
        // screen shows in tv_content.
        SpatialBean bean = new SpatialBean(postId, "img", "Spring outing photos", "", "r01", "", "", showForward, 0, 0);
        ForwardPopwindowUtil.getInstance(main, bean, EyuApplication.I.getJyUser());
        // getInstance starts the screen rather than returning it, so its intent is replayed into a
        // controller.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(ForwardPopwindowUtil.class, intent).setup();
        return controller.get();
    }

    private JsonArray stored(String list) {
        // Deep-copies the array while holding the lock on the data object, giving a snapshot whose
        // size and entries stay fixed while the server keeps writing.
        synchronized (server.data()) {
            return server.data().getAsJsonArray(list).deepCopy();
        }
    }

    @Test
    public void forwardingWithCommentStoresBothAndRefreshesTheDetailScreen() {
        Detail detail = new Detail();
        EventBus.getDefault().register(detail);
        // Counted before the screen opens so only this forward's entry is compared.
        int forwards = stored("forwards").size();
        ForwardPopwindowUtil screen = open("sp01", true);
        assertEquals("Spring outing photos", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_content)).setText("Lovely day");
        ((CheckBox) screen.findViewById(R.id.cb)).setChecked(true);
        // With the checkbox on, one forward must store a forward record and a comment with the
        // same text, and post two RefreshMsg events.
        screen.findViewById(R.id.tv_forward).performClick();

        assertTrue(AppDriver.runUntil(() -> screen.isFinishing() && detail.got.size() == 2));
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        assertEquals(forwards + 1, stored("forwards").size());
        assertEquals("Lovely day", last("forwards").get("desc").getAsString());
        assertEquals("t001", last("forwards").get("personid").getAsString());
        assertEquals("Lovely day", last("comments").get("content").getAsString());
        boolean forwardMsg = false;
        // Order of the two events is not assumed: at least one must be type 1 with the post's
        // forward count at 1.
        for (DongTDetailActivity.RefreshMsg m : detail.got) {
            forwardMsg |= m.type == 1 && m.obj.forwardNum == 1;
        }
        assertTrue(forwardMsg);
    }

    @Test
    public void overLongEmptyUnforwardableAndFailedForwards() throws Exception {
        ForwardPopwindowUtil screen = open("sp404", true);
        EditText text = (EditText) screen.findViewById(R.id.et_content);
        StringBuilder s = new StringBuilder();
        // The text holds exactly 140 characters with the cursor at its end, so the insert is a
        // 141st character; the limit must show its toast and leave the length at 140.
        for (int i = 0; i < 140; i++) {
            s.append('a');
        }
        text.setText(s);
        text.setSelection(140);
        text.getText().insert(140, "b"); // the 141st character typed
        assertEquals("限140字", ShadowToast.getTextOfLatestToast());
        assertEquals(140, text.getText().length());

        // the server refuses an unknown post: the message is shown and the screen stays
        screen.findViewById(R.id.tv_forward).performClick();
        // sp404 is unknown to the server, whose refusal text appears as the toast while the screen
        // stays open.
        assertTrue(AppDriver.runUntil(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        // Closed here because the next open replaces controller.
        controller.pause().stop().destroy();

        // an empty text is forwarded as it is
        ForwardPopwindowUtil empty = open("sp01", true);
        empty.findViewById(R.id.tv_forward).performClick();
        // An empty comment is still sent, and the stored desc is the empty string.
        assertTrue(AppDriver.runUntil(empty::isFinishing));
        assertEquals("", last("forwards").get("desc").getAsString());
        controller.pause().stop().destroy();

        // With showForward false the screen refuses locally; idling the looper lets any queued
        // request run, yet the server's forward count must not change.
        ForwardPopwindowUtil closed = open("sp01", false);
        int forwards = stored("forwards").size();
        closed.findViewById(R.id.tv_forward).performClick();
        assertEquals("所选内容不可转发", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(forwards, stored("forwards").size());
    }

    private com.google.gson.JsonObject last(String list) {
        // Takes the last entry of a fresh snapshot, that is, the one most recently stored.
        JsonArray a = stored(list);
        return a.get(a.size() - 1).getAsJsonObject();
    }
}
