/*
 * Drives the image preview under Robolectric through the same static launch calls its callers use,
 * then reads the preview's views. Each test builds the preview from the intent that launch leaves
 * on a throwaway host activity, so the preview parses exactly the extras a caller sends. The first
 * test walks the pager, then long-presses the shown page to pick the save, share and third
 * action-sheet items in that order, and finally taps to close it. Save must come first because the
 * share and upload checks both look for the saved file. The second test checks the zoom-out origin
 * worked out from a grid view's size.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.loacl.media.photo.PhotoStore;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * The image preview (SpatialImagePreviewActivity) as its callers launch it: a pager over the
 * images' URLs, closed by a tap, with share and save on a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialImagePreviewTest {
    /**
     * The stub server's shared data is read directly to see the entry the third long-press item
     * adds.
     */
    private final SchoolServer server = AppDriver.server();

    @Test
    public void pagerShowsThePositionAndALongPressSharesAndSavesTheImage() throws Exception {
        PhotoStore.install();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            urls.add("file://" + PhotoStore.photo("Camera", "v" + i + ".jpg", i));
        }
        // Index 1 opens on the second of three images, giving "2/3"; moving to item 2 must change
        // it to "3/3", so the title follows page changes and is not only set at launch.
        SpatialImagePreviewActivity preview = launch(urls, 1, null);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = preview.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // page returns null until the pager has made the third fragment and its view, and
        // longPress needs that image view.
        AppDriver.runUntil(() -> page(preview, 2) != null);
        String url = urls.get(2);
        // The expected file is named by the MD5 of the shown page's URL plus ".jpg" under
        // FileUtil.BASEPATH; the share and upload checks below reuse this path.
        File saved = new File(FileUtil.BASEPATH, MD5.getMD5String(url) + ".jpg");

        // Item 1 saves: the test waits for the file and the toast, then expects the first
        // broadcast of the test to be a media-scanner scan whose data is the saved file's URI.
        longPress(preview, 1);
        assertTrue(AppDriver.runUntil(saved::isFile));
        assertTrue(AppDriver.runUntil(() -> "已保存到手机".equals(ShadowToast.getTextOfLatestToast())));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        longPress(preview, 0);
        Intent share = AppDriver.nextStarted(preview);
        assertEquals(ChooseContactActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getPath(), share.getStringExtra("imageUri"));

        longPress(preview, 2);
        JsonArray netdisk = server.data().getAsJsonArray("netdisk");
        // The count is read right after the press, and the wait passes once one more entry, named
        // after the saved file, is in the server's netdisk list.
        int before = netdisk.size();
        assertTrue(AppDriver.runUntil(() -> netdisk.size() == before + 1));
        assertEquals(saved.getName(), netdisk.get(before).getAsJsonObject().get("name").getAsString());

        // a tap closes the preview
        View image = page(preview, 2);
        // Down and up 50 ms apart at one point make a tap rather than a long press; idling the
        // main looper a second lets delayed tap handling run before isFinishing is checked.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theZoomOutStartsAtTheRowAndColumnOfTheImageInTheGrid() {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            urls.add("file:///sdcard/g" + i + ".jpg");
        }
        View grid = new View(RuntimeEnvironment.getApplication());
        grid.layout(0, 0, 300, 200);
        // Passing a view selects the launch that records where the image sits, which also sets the
        // static reBack flag.
        SpatialImagePreviewActivity preview = launch(urls, 1, grid);
        assertTrue(SpatialImagePreviewActivity.reBack);
        // six images are two rows of three: the second image is in the first row, second column
        float[] origin = preview.getOrginPos();
        // With a 300 by 200 grid in two rows of three, each cell is 100 by 100; the expected x of
        // 100 is the second column's left edge and y of 50 is half a row's height.
        assertEquals(100f, origin[0], 0.01f);
        assertEquals(50f, origin[1], 0.01f);
    }

    /** The preview a caller's launch opens. */
    private static SpatialImagePreviewActivity launch(ArrayList<String> urls, int index, View from) {
        // The host only launches; its recorded intent is replayed into a new preview, and a null
        // view selects the three-argument launch.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (from == null) {
            SpatialImagePreviewActivity.launch(host, urls, index);
        } else {
            SpatialImagePreviewActivity.launch(host, urls, index, from);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SpatialImagePreviewActivity.class, intent).setup().get();
    }

    /**
     * Gives the image view of the page at index, or null while the adapter has no fragment there
     * or the fragment has no view yet, so callers can poll it.
     */
    private static View page(SpatialImagePreviewActivity preview, int index) {
        ViewPager pager = preview.findViewById(R.id.viewpager);
        SpatialImagePreviewFragment page = ((SpatialImagePreviewActivity.PhotoViewAdapter) pager.getAdapter()).getFragment(index);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.imgView);
    }

    /** Holds a finger on the page shown and picks the action sheet's item. */
    private static void longPress(SpatialImagePreviewActivity preview, int item) {
        // The current item is used so the press lands on the visible page.
        View image = page(preview, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling a second with the finger down lets the long-press timeout fire before the up
        // event; the action sheet is then the latest AlertDialog and clickOnItem picks by index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
