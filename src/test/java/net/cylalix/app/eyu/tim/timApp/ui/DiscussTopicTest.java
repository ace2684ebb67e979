package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DiscussTopicTest {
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

    /** The topic of groupId, as the chat's header opens it. */
    private DiscussTopicActivity topic(String groupId) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(main);
        DiscussTopicActivity.launchSelf(main.get(), groupId);
        ActivityController<DiscussTopicActivity> c = Robolectric.buildActivity(DiscussTopicActivity.class, AppDriver.nextStarted(main.get())).setup();
        open.add(c);
        return c.get();
    }

    @Test
    public void aStoredTopicShowsItsPublisherVoiceImagesAndEndTime() {
        ClassMessageBean bean = new ClassMessageBean();
        bean.discussionId = "@TGS#stored";
        bean.subject = "Sports day";
        bean.publishId = "s001";
        bean.publishName = "Wang Fang";
        bean.className = "Class 3 (2)";
        bean.voicePath = AppDriver.server().baseUrl() + "voice/topic.amr";
        bean.voiceLength = 12;
        bean.imageList = "http://127.0.0.1:1/a.jpg|http://127.0.0.1:1/b.jpg";
        bean.scheduledEndTime = "1800000000000";
        bean.isOpenDiscussion = "0";
        DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insert(bean);

        DiscussTopicActivity topic = topic(bean.discussionId);
        assertEquals("Class 3 (2)\u00a0\u00a0\u00a0\u00a0Wang Fang", topic.name.getText().toString());
        assertEquals("Sports day", topic.subject.getText().toString());
        assertEquals("12″", topic.voiceText.getText().toString());
        assertEquals("非公开讨论", topic.discussType.getText().toString());
        assertEquals("结束时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1800000000000L), topic.endTime.getText().toString());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.voicePath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        topic.onViewClick(topic.voiceLinear);
        assertTrue(AppDriver.runUntil(() -> topic.mediaPlayer.isPlaying()));

        assertEquals(View.VISIBLE, topic.imageLinear.getVisibility());
        topic.imageLinear.performItemClick(null, 1, 1);
        Intent preview = AppDriver.nextStarted(topic);
        assertEquals(SpatialImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(bean.getImageArray()), preview.getStringArrayListExtra("UrlList"));
        assertEquals(1, preview.getIntExtra("Index", -1));
    }

    @Test
    public void aTopicNotStoredComesFromTheServerOrIsReportedMissing() {
        JsonObject d = new JsonObject();
        d.addProperty("discussionId", "@TGS#served");
        d.addProperty("subject", "Reading week");
        d.addProperty("publishId", "t001");
        d.addProperty("isOpenDiscussion", "1");
        JsonArray discussions = new JsonArray();
        discussions.add(d);
        synchronized (AppDriver.server().data()) {
            AppDriver.server().data().add("discussions", discussions);
        }
        DiscussTopicActivity served = topic("@TGS#served");
        assertTrue(AppDriver.runUntil(() -> "Reading week".equals(served.subject.getText().toString())));
        assertEquals("我发布的", served.name.getText().toString());
        assertEquals(View.GONE, served.voiceLinear.getVisibility());
        assertEquals(View.GONE, served.imageLinear.getVisibility());
        assertEquals("开放式讨论", served.discussType.getText().toString());
        assertEquals("结束时间：不限时", served.endTime.getText().toString());

        DiscussTopicActivity missing = topic("@TGS#gone");
        assertTrue(AppDriver.runUntil(missing::isFinishing));
        assertEquals("讨论组不存在", ShadowToast.getTextOfLatestToast());
    }
}
