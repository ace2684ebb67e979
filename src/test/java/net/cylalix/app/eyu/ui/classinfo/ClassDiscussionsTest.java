/*
 * Tests that class discussions show up in ClassMessageListActivity, both those that exist when the
 * main screen starts and one created while the list is open. discussion() creates a private IM
 * group as the teacher with the pupil as member and appends a matching discussion record to the
 * stub server. teacherSends() posts a text message to that group as the teacher. tearDown destroys
 * every controller, settles pending work, then restores the server data from the snapshot under
 * its lock.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupInfo;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Discussions reach the app's store (MainActivity) and so the class's discussion list. */
@RunWith(RobolectricTestRunner.class)
public class ClassDiscussionsTest {

    /**
     * Taken when the test instance is constructed; JUnit 4 builds a new instance for each test
     * method, so each test has its own snapshot.
     */
    private final JsonObject store = AppDriver.server().data().deepCopy();
    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        ClassTabTest.settle();
        synchronized (AppDriver.server().data()) {
            // Removing keys missing from the snapshot drops ones a test added, such as
            // "discussions" when it did not exist before; the next line then restores the original
            // values.
            AppDriver.server().data().keySet().retainAll(store.keySet());
            store.entrySet().forEach(e -> AppDriver.server().data().add(e.getKey(), e.getValue()));
        }
    }

    /** A discussion of class c001 that the teacher starts: its IM group with the pupil, and its record on the server. */
    private static String discussion(String subject) {
        // A one-element array lets the callback hand the group id back out of the anonymous class.
        String[] group = new String[1];
        // Runs the creation as the teacher's IM identity, with the pupil's identity as the only
        // initial member.
        TIMManager.getInstance().runAsPeer("330101t001", () -> TIMGroupManagerExt.getInstance().createGroup("Private", null,
                subject, new ArrayList<>(Collections.singletonList("330101s001")), new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(String id) {
                        group[0] = id;
                    }
                }));
        // onError leaves the id null, so a failed creation surfaces as this wait failing.
        assertTrue(AppDriver.runUntil(() -> group[0] != null));
        JsonObject d = new JsonObject();
        d.addProperty("discussionId", group[0]);
        d.addProperty("subject", subject);
        d.addProperty("classId", "c001");
        d.addProperty("className", "Class 3 (2)");
        d.addProperty("discussionType", "1");
        d.addProperty("publishId", "t001");
        d.addProperty("publishName", "Li Ming");
        synchronized (AppDriver.server().data()) {
            // The key may be absent in the base data, so the array is created on first use.
            if (!AppDriver.server().data().has("discussions")) {
                AppDriver.server().data().add("discussions", new JsonArray());
            }
            AppDriver.server().data().getAsJsonArray("discussions").add(d);
        }
        return group[0];
    }

    private static void teacherSends(String groupId, String text) {
        TIMManager.getInstance().runAsPeer("330101t001", () -> {
            TIMMessage m = new TIMMessage();
            TIMTextElem e = new TIMTextElem();
            e.setText(text);
            m.addElement(e);
            // No send callback is passed; the tests observe the effect through the list instead.
            TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(m, null);
        });
    }

    @SuppressWarnings("unchecked")
    private static List<String> subjects(ClassMessageListActivity list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Reads subjects from the adapter's data list, which holds every entry whether or not a
        // row view exists for it.
        for (ClassMessageBean b : ((BaseQuickAdapter<ClassMessageBean, ?>) rv.getAdapter()).getData()) {
            out.add(b.subject);
        }
        return out;
    }

    @Test
    public void theClassDiscussionsAreStoredWhenMainStartsAndANewOneWhenItsFirstMessageArrives() {
        // The first discussion and its message exist before the main screen starts, so they must
        // be picked up at startup.
        String trip = discussion("Spring trip");
        teacherSends(trip, "Where shall we go?");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("pupil01")).setup();
        open.add(main);
        MainActivity m = ClassTabTest.classTab(main);
        // The class row's message area opens the class's discussion list.
        ClassTabTest.row(m, R.id.my_create_class_layout, "Class 3 (2)").findViewById(R.id.message_layout).performClick();
        ActivityController<ClassMessageListActivity> list = Robolectric.buildActivity(ClassMessageListActivity.class, AppDriver.nextStarted(m)).setup();
        open.add(list);
        assertTrue(AppDriver.runUntil(() -> subjects(list.get()).contains("Spring trip")));
        // the conversation row shows the stored name
        assertEquals("Spring trip", GroupInfo.getInstance().getGroupName(trip));

        // This discussion is made while the list is open, and its arrival is tested through its
        // first message.
        String sports = discussion("Sports day");
        teacherSends(sports, "Who runs the relay?");
        assertTrue(AppDriver.runUntil(() -> subjects(list.get()).contains("Sports day")));
        // Exactly two entries means the existing discussion was not listed twice when the new one
        // arrived.
        assertEquals(2, subjects(list.get()).size());
    }
}
