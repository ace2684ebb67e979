package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiscussionStatisticsTest {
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

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    /** What the members' devices reported to the server: key's records for the discussion. */
    private static void reported(String key, String groupId, String... persons) {
        JsonArray records = new JsonArray();
        for (String p : persons) {
            JsonObject r = new JsonObject();
            r.addProperty("discussionId", groupId);
            r.addProperty("personId", p);
            records.add(r);
        }
        synchronized (AppDriver.server().data()) {
            AppDriver.server().data().add(key, records);
        }
    }

    private static String text(Fragment tab, int id) {
        return tab.getView() == null ? "" : ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T tab(Activity a, Class<T> type) {
        for (Fragment f : ((DiscussionStatisticsActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void thePublisherSeesWhoViewedAndWhoSpokeFromTheServersStatistics() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(main);
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success && TIMManager.getInstance().getLoginUser() != null));
        String g = MessageTabTest.group("330101t001", "330101s001", "330101s002", "330101p001");
        reported("discussionViews", g, "s001", "s002", "s001");
        reported("discussionComments", g, "s001");
        ClassMessageBean setting = new ClassMessageBean();
        setting.discussionId = g;
        setting.subject = "Sports day";
        setting.publishId = "t001";

        IssuerDiscussSettingActivity.launchSelf(main.get(), g, setting);
        IssuerDiscussSettingActivity settings = start(AppDriver.nextStarted(main.get()), IssuerDiscussSettingActivity.class);
        settings.findViewById(R.id.discuss_statistics).performClick();
        DiscussionStatisticsActivity stats = start(AppDriver.nextStarted(settings), DiscussionStatisticsActivity.class);

        assertTrue(AppDriver.runUntil(() -> tab(stats, SpeechViewFragment.class) != null
                && "Wang Fang、陈静".equals(text(tab(stats, SpeechViewFragment.class), R.id.done_list))
                && "Wang Jun".equals(text(tab(stats, SpeechViewFragment.class), R.id.undone_list))));
        assertEquals("已查看(2)", text(tab(stats, SpeechViewFragment.class), R.id.done_title));
        assertEquals("未查看(1)", text(tab(stats, SpeechViewFragment.class), R.id.undone_title));

        stats.resource.performClick();
        assertEquals(1, stats.viewPager.getCurrentItem());
        assertTrue(AppDriver.runUntil(() -> tab(stats, SpeechDetialFragment.class) != null
                && "Wang Fang".equals(text(tab(stats, SpeechDetialFragment.class), R.id.done_list))
                && "陈静、Wang Jun".equals(text(tab(stats, SpeechDetialFragment.class), R.id.undone_list))));
        assertEquals("已发言(1)", text(tab(stats, SpeechDetialFragment.class), R.id.done_title));

        stats.onViewClicked(stats.leftBtn);
        assertTrue(stats.isFinishing());
    }
}
