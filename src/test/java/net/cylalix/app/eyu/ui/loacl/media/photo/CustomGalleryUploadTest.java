/*
 * Robolectric tests of CustomGalleryActivity's upload actions, each reached by an intent action
 * built from PREFIX plus a purpose. They use the helpers of CustomGalleryPickTest. setUp resets
 * EventBus, registers this object on EventBus and RxBus so posts land in the two lists, snapshots
 * the server's data and sets Wi-Fi. tearDown unregisters, writes the snapshot's entries back,
 * drops the cloud flag and resets the LocalFileControl singleton. uploads returns only the server
 * uploads added after the snapshot, so every test counts from zero.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import static net.cylalix.app.eyu.ui.loacl.media.photo.CustomGalleryPickTest.check;
import static net.cylalix.app.eyu.ui.loacl.media.photo.CustomGalleryPickTest.clickInDialog;
import static net.cylalix.app.eyu.ui.loacl.media.photo.CustomGalleryPickTest.open;
import static net.cylalix.app.eyu.ui.loacl.media.photo.CustomGalleryPickTest.shows;
import static net.cylalix.app.eyu.ui.loacl.media.photo.CustomGalleryPickTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.module.resource.ResourcesHomeTest;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.utils.LocalFileControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * Uploading the chosen images for a purpose: compressed, one after another, to the stand-in
 * server's CMS or cloud store as the user's storage flags say, with the results posted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryUploadTest {
    private static final String PREFIX = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_";
    private final SchoolServer server = AppDriver.server();
    /**
     * Filled by the onEventMainThread handlers in arrival order, so index 0 is the first post.
     */
    private final List<Bundle> bundles = new ArrayList<>();
    private final List<BaseEventBean> events = new ArrayList<>();
    /**
     * Snapshot of the server's data taken in setUp. uploads and the net-disk checks count from its
     * array sizes, and tearDown writes it back.
     */
    private JsonObject before;
    private String p1;
    private String p2;

    @Before
    public void setUp() throws Exception {
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        // Registers after the reset so the subscription goes to the new default instance.
        EventBus.getDefault().register(this);
        RxBus.register(this);
        // A deep copy, so server changes made during the test do not show up in the snapshot.
        before = server.data().deepCopy();
        PhotoStore.install();
        p1 = PhotoStore.photo("Camera", "p1.jpg", 100);
        p2 = PhotoStore.photo("Camera", "p2.jpg", 200);
        // Wi-Fi is the default, so no mobile-data prompt appears unless a test switches network.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RxBus.unregister(this);
        synchronized (server.data()) {
            // Only keys present in the snapshot are rewritten; a key first created during a test
            // is left as it is.
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                server.data().add(e.getKey(), e.getValue());
            }
        }
        // Removes the flag the cloud test sets on t001's user record.
        server.user("t001").remove("netDiskUseBaiduCloud");
        // the folders' holder is built anew in a new process
        AppDriver.resetSingleton(LocalFileControl.class, "instance");
        AppDriver.drain();
    }

    /**
     * EventBus of this package finds subscribers by the onEvent method names and calls this one on
     * the main thread for each posted Bundle.
     */
    public void onEventMainThread(Bundle bundle) {
        bundles.add(bundle);
    }

    /**
     * Collects BaseEventBean posts; the chapter test reads the first one.
     */
    public void onEventMainThread(BaseEventBean event) {
        events.add(event);
    }

    @Test
    public void homeworkImagesGoToTheCmsOneByOneAfterTheMobileDataConfirm() {
        AppDriver.signIn("teacher01");
        // On mobile data the upload asks for confirmation first.
        network(ConnectivityManager.TYPE_MOBILE);
        CustomGalleryActivity gallery = open(new Intent(PREFIX + "TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_neimeng")
                .putExtra("UserId", "t001").putExtra("limit", 9));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        check(grid, 1);
        check(grid, 2);
        // With a limit of 9 and two ticked, the upload button reads 2/9.
        assertEquals("上传(2/9)", text(gallery, R.id.btnUpload));
        gallery.findViewById(R.id.btnUpload).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), "您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？"));
        // Nothing is sent while the confirm dialog is waiting.
        assertEquals(0, uploads().size());

        clickInDialog("继续上传");
        // The gallery finishes once the queue is done, and that is the cue to read the server.
        assertTrue(AppDriver.runUntil(gallery::isFinishing));
        JsonArray uploads = uploads();
        assertEquals(2, uploads.size());
        assertEquals(2, bundles.size());
        for (int i = 0; i < 2; i++) {
            JsonObject stored = uploads.get(i).getAsJsonObject();
            // An empty store value marks an upload to the CMS; the cloud test sees baidu here
            // instead.
            assertEquals("", stored.get("store").getAsString());
            // a compressed copy is sent, not the photo itself
            assertTrue(stored.get("name").getAsString().matches("c\\d+\\.jpg"));
            Bundle b = bundles.get(i);
            assertEquals(Constant.UPLOAD_SUCCESS, b.getString("teacher_homework_upload"));
            // Uploads go one by one in tick order: cell 1 is p2 and cell 2 is p1.
            assertEquals(i == 0 ? p2 : p1, b.getString("path"));
            // Each bundle's extra_info contains the fid the server gave that upload.
            assertTrue(b.getString("extra_info").contains(stored.get("fid").getAsString()));
        }
    }

    @Test
    public void amsImagesGoToTheCloudWhenTheUsersNetDiskIsThere() {
        // The user's netDiskUseBaiduCloud flag sends AMS images to the cloud store.
        server.user("t001").addProperty("netDiskUseBaiduCloud", true);
        AppDriver.signIn("teacher01");
        CustomGalleryActivity gallery = open(new Intent(PREFIX + "AMS_JIAXIAOBANG_neimeng").putExtra("UserId", "t001"));
        check(gallery.findViewById(R.id.gridGallery), 1);
        gallery.findViewById(R.id.btnUpload).performClick();
        assertTrue(AppDriver.runUntil(gallery::isFinishing));
        assertEquals(1, uploads().size());
        assertEquals("baidu", uploads().get(0).getAsJsonObject().get("store").getAsString());
        assertEquals(Constant.UPLOAD_SUCCESS, bundles.get(0).getString("upload_status"));
        assertEquals(p2, bundles.get(0).getString("path"));
    }

    @Test
    public void aPhotoTakenForATextbookChapterIsUploadedAndRegistered() {
        AppDriver.signIn("teacher01");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The chapter id ch01 travels through the intent and ends up on the resource registered
        // after the upload.
        Resources.openCustomGalleryFromTextbookRes(host, "t001", "ch01", "Chapter 1");
        CustomGalleryActivity gallery = open(shadowOf(host).getNextStartedActivity());
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Cell 0 opens the camera. The photo UseCameraActivity produces is fed back to the gallery
        // as that screen's result.
        grid.performItemClick(null, 0, 0);
        Intent shoot = shadowOf(gallery).getNextStartedActivity();
        UseCameraActivity camera = Robolectric.buildActivity(UseCameraActivity.class, shoot).setup().get();
        // Tapping tv_content finishes the camera screen with image_path pointing at a file that
        // exists.
        camera.findViewById(R.id.tv_content).performClick();
        String photo = shadowOf(camera).getResultIntent().getStringExtra("image_path");
        assertTrue(new File(photo).isFile());
        shadowOf(gallery).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        assertTrue(AppDriver.runUntil(gallery::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        JsonObject registered = null;
        // Keeps the last resource whose courseChapterId is ch01. It must carry the photo's file
        // name and the uploaded fid.
        for (JsonElement e : server.data().getAsJsonArray("resources")) {
            if (e.getAsJsonObject().has("courseChapterId") && e.getAsJsonObject().get("courseChapterId").getAsString().equals("ch01")) {
                registered = e.getAsJsonObject();
            }
        }
        assertEquals(new File(photo).getName(), registered.get("title").getAsString());
        assertEquals(uploads().get(0).getAsJsonObject().get("fid").getAsString(), registered.get("fid").getAsString());
        assertTrue(bundles.get(0).getBoolean("ResListRefresh"));
        assertEquals(9, events.get(0).getType());
        assertEquals("ch01", events.get(0).getEvent());
    }

    @Test
    public void netDiskImagesJoinTheUploadQueueOfTheFolder() {
        AppDriver.signIn("teacher01");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Resources.openCustomGalleryFromNetdiskRes(host, "t001", "d01");
        CustomGalleryActivity gallery = open(shadowOf(host).getNextStartedActivity());
        GridView grid = gallery.findViewById(R.id.gridGallery);
        check(grid, 1);
        check(grid, 2);
        // Net-disk mode counts selections in tv_selected_num and continues with btn_next instead
        // of the upload button.
        assertEquals("2", text(gallery, R.id.tv_selected_num));
        gallery.findViewById(R.id.btn_next).performClick();
        // The gallery finishes at once, and the files are queued to upload afterwards.
        assertTrue(gallery.isFinishing());
        assertEquals("文件上传中...", ShadowToast.getTextOfLatestToast());
        JsonArray netdisk = server.data().getAsJsonArray("netdisk");
        // New net-disk entries start at the snapshot's size, so the first new one sits at index
        // queued.
        int queued = before.getAsJsonArray("netdisk").size();
        assertTrue(AppDriver.runUntil(() -> netdisk.size() == queued + 2));
        JsonObject first = netdisk.get(queued).getAsJsonObject();
        // p2.jpg comes first because cell 1 is the newer photo.
        assertEquals("p2.jpg", first.get("name").getAsString());
        assertEquals("d01", first.get("parentId").getAsString());
    }

    @Test
    public void aVideoPickedFromTheAlbumVideosOfTheNetDiskLandsInItsTopFolder() throws Exception {
        // The clip has eight bytes of content, which is the fileLength the server records for it
        // below.
        PhotoStore.video("Camera", "clip.mp4", 300, new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        AppDriver.signIn("teacher01");
        ResourcesMainActivity home = Robolectric.buildActivity(ResourcesMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourcesMainActivity.class)).setup().get();
        // the net disk's list is up before the upload, so its own answer comes in first
        View page = home.findViewById(R.id.viewpager);
        assertTrue(AppDriver.runUntil(() -> ResourcesHomeTest.titles(page).contains("Reading list.txt")));
        home.findViewById(R.id.btn_upload).performClick();
        // The upload dialog's video button opens the gallery in video mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload_video).performClick();
        CustomGalleryActivity gallery = open(shadowOf(home).getNextStartedActivity());
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // the device's video alone, no camera cell
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((ImageItem) grid.getAdapter().getItem(0)).getPath().endsWith("clip.mp4"));
        check(grid, 0);
        gallery.findViewById(R.id.btn_next).performClick();
        assertTrue(gallery.isFinishing());
        assertTrue(AppDriver.runUntil(() -> ResourcesHomeTest.titles(page).contains("clip.mp4")));
        JsonObject clip = null;
        for (JsonElement e : server.data().getAsJsonArray("netdisk")) {
            // The last entry named clip.mp4 wins.
            clip = "clip.mp4".equals(e.getAsJsonObject().get("name").getAsString()) ? e.getAsJsonObject() : clip;
        }
        // The top folder shows as parentId "0".
        assertEquals("0", clip.get("parentId").getAsString());
        assertEquals(8, clip.get("fileLength").getAsInt());
    }

    @Test
    public void aPupilsHomeworkHandedInAgainIsCommittedWithTheUploadedFiles() {
        AppDriver.signIn("pupil01");
        // HwId names the homework that the commit is for.
        CustomGalleryActivity gallery = open(new Intent(PREFIX + "STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")
                .putExtra("UserId", "s001").putExtra("UserName", "Wang Fang").putExtra("HwId", "hw01"));
        check(gallery.findViewById(R.id.gridGallery), 1);
        gallery.findViewById(R.id.btnUpload).performClick();
        assertTrue(AppDriver.runUntil(gallery::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        String fid = uploads().get(0).getAsJsonObject().get("fid").getAsString();
        // The first entry of homeworkCommits is this commit, and it lists the uploaded fid as its
        // file resource.
        JsonObject commit = server.data().getAsJsonArray("homeworkCommits").get(0).getAsJsonObject();
        assertEquals("hw01", commit.get("hwId").getAsString());
        assertEquals(fid, commit.getAsJsonArray("fileResource").get(0).getAsJsonObject().get("fid").getAsString());
        // The bundle reports SubmitSuccess and gives the same fid as ResId.
        assertTrue(bundles.get(0).getBoolean("SubmitSuccess"));
        assertEquals(fid, bundles.get(0).getString("ResId"));
    }

    @Test
    public void aGuidanceAnswerHandedInAgainCarriesTheUploadedFiles() {
        AppDriver.signIn("pupil01");
        CustomGalleryActivity gallery = open(new Intent(PREFIX + "STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")
                .putExtra("UserId", "s001").putExtra("UserName", "Wang Fang").putExtra("pid", "gd01"));
        check(gallery.findViewById(R.id.gridGallery), 1);
        gallery.findViewById(R.id.btnUpload).performClick();
        assertTrue(AppDriver.runUntil(gallery::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        JsonObject answer = server.data().getAsJsonArray("guidanceAnswers").get(0).getAsJsonObject();
        assertEquals("gd01", answer.get("pid").getAsString());
        JsonObject file = answer.getAsJsonArray("fileList").get(0).getAsJsonObject();
        assertEquals(uploads().get(0).getAsJsonObject().get("fid").getAsString(), file.get("fid").getAsString());
        assertEquals("s001", file.get("userId").getAsString());
        // The file entry carries the pupil's user id and a jpg extension, and its resourceName
        // ends in .jpg.
        assertEquals("jpg", file.get("ext").getAsString());
        assertTrue(file.get("resourceName").getAsString().endsWith(".jpg"));
        assertTrue(bundles.get(0).getBoolean("CommitGuidanceSuccess"));
    }

    @Test
    public void feedbackImagesComeBackAsTheirAddresses() {
        AppDriver.signIn("teacher01");
        CustomGalleryActivity gallery = open(new Intent(PREFIX + "FEEDBACK_UPLOAD_JIAXIAOBANG_neimeng").putExtra("limit", 9));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        check(grid, 1);
        check(grid, 2);
        gallery.findViewById(R.id.btnUpload).performClick();
        assertTrue(AppDriver.runUntil(gallery::isFinishing));
        assertEquals(2, bundles.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(bundles.get(i).getBoolean("upload_img_success"));
            // net_url is the server's download address built from each upload's fid, in the same
            // order as the uploads.
            assertEquals(i == 0 ? p2 : p1, bundles.get(i).getString("local_path"));
            assertEquals(server.baseUrl() + "cmsft/file/download?fid=" + uploads().get(i).getAsJsonObject().get("fid").getAsString(),
                    bundles.get(i).getString("net_url"));
        }
    }

    @Test
    public void abandoningTheUploadStopsTheRestOfTheQueue() throws Exception {
        AppDriver.signIn("teacher01");
        CustomGalleryActivity gallery = open(new Intent(PREFIX + "TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_neimeng")
                .putExtra("UserId", "t001").putExtra("limit", 9));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        check(grid, 1);
        check(grid, 2);
        // Back is pressed right after the upload starts, while the queue is still running.
        gallery.findViewById(R.id.btnUpload).performClick();
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shows(ShadowDialog.getLatestDialog(), "图片正在上传，确定放弃吗？"));
        clickInDialog("放弃上传");
        assertTrue(gallery.isFinishing());
        assertEquals("已取消上传", ShadowToast.getTextOfLatestToast());
        // time for the first upload's answer to come back
        for (int i = 0; i < 10; i++) {
            // Advances the main looper in 100 ms steps and sleeps between steps so background
            // replies can arrive. Ten rounds give an upload already under way time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // At most the upload already under way may reach the server; the second must never start.
        assertTrue(uploads().size() <= 1);
        // Abandoning posts no result bundle.
        assertFalse(bundles.iterator().hasNext());
    }

    /** The uploads the server received during the test. */
    private JsonArray uploads() {
        JsonArray all = server.data().getAsJsonArray("uploads");
        JsonArray added = new JsonArray();
        // Starts past the snapshot's count, so only this test's uploads are returned. This relies
        // on the array only being appended to.
        for (int i = before.getAsJsonArray("uploads").size(); i < all.size(); i++) {
            added.add(all.get(i));
        }
        return added;
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected network of the given type the active one. The mobile-data prompt in
        // the homework test depends on it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
