/*
 * Robolectric test of FileManageActivity, the file picker that returns chosen paths to its caller,
 * plus helpers that other tests reuse. stored and received write files under the emulated external
 * storage. open builds the picker from the intent a caller started, grants storage read permission
 * first, and waits until all four pages exist. tick clicks a row by file name, and confirm presses
 * OK and feeds the result back to the caller. pick chains open, tick and confirm, while the test
 * here walks the WeChat, QQ and storage pages against a limit of two.
 */
package net.cylalix.app.eyu.ui.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManageActivityTest {

    /** A file in the storage's folder (relative to its root), written with data. */
    public static File stored(String folder, String name, byte[] data) throws IOException {
        // Storage is marked mounted on every call, so the picker sees the files no matter which
        // test writes first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The result of mkdirs is not checked, so a folder that already exists is fine.
        dir.mkdirs();
        File f = new File(dir, name);
        // Files.write creates the file or truncates an existing one, so writing the same name
        // twice replaces its contents.
        Files.write(f.toPath(), data);
        return f;
    }

    /** A file WeChat received, which the picker's first page (frequently used, all) lists. */
    public static File received(String name, byte[] data) throws IOException {
        return stored("tencent/MicroMsg/Download", name, data);
    }

    /** The picker the caller has just opened for a result, with storage allowed and its pages listed. */
    static ActivityController<FileManageActivity> open(ShadowActivity.IntentForResult started) {
        assertEquals(FileManageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The permission is granted before the activity is built, so the picker can read storage
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<FileManageActivity> c = Robolectric.buildActivity(FileManageActivity.class, started.intent).setup();
        FileManageActivity picker = c.get();
        // The picker is ready only when the map holds four pages and page 3, the storage page, has
        // its view. The pages fill in after setup, so this waits.
        assertTrue(AppDriver.runUntil(() -> picker.map.size() == 4 && picker.map.get(3).getView() != null));
        return c;
    }

    /** Taps the row of the named file on the picker's page; false when the page does not list it. */
    static boolean tick(FileManageActivity picker, int page, String name) {
        // Each page's view must be a ListView whose adapter items are File objects, or the casts
        // here throw ClassCastException.
        ListView list = (ListView) picker.map.get(page).getView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Compares the name only, so the first row with that name wins. Folders match too,
            // which is how the storage page opens them.
            if (name.equals(((File) rows.getItem(i)).getName())) {
                // Goes through the list's item click listener with a freshly built row view, just
                // as a tap would.
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                return true;
            }
        }
        return false;
    }

    /** Presses OK (its bound handler: ButterKnife's debounce is static) and hands the picker's result to the caller. */
    static void confirm(ActivityController<FileManageActivity> c, Activity caller, ShadowActivity.IntentForResult started) {
        FileManageActivity picker = c.get();
        picker.onViewClick(picker.confirm);
        // OK must finish the picker. receiveResult then passes its result code and intent to the
        // caller along with the original request intent.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Takes the picker through the rest of its lifecycle within the test.
        c.pause().stop().destroy();
    }

    @Test
    public void picksFrequentlyUsedAndStorageFilesUpToTheLimitAndReturnsThemWithTheParentId() throws Exception {
        // Three files in three folders. notes goes where WeChat files land, marks goes in QQ's
        // receive folder, and essay goes in a plain folder reachable only from the storage page.
        File notes = received("notes.doc", "n".getBytes());
        File marks = stored("tencent/QQfile_recv", "marks.xls", "m".getBytes());
        stored("homework", "essay.txt", "essay".getBytes());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The 2 becomes the selection cap, which the OK label shows as x/2, and d7 comes back as
        // parentId.
        FileManageActivity.launchForResult(caller, 2, "d7");
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<FileManageActivity> c = open(started);
        FileManageActivity picker = c.get();

        picker.wx.performClick();
        assertEquals(1, picker.viewPager.getCurrentItem());
        // Each source page lists only its own folder, so marks.xls is on the QQ page and not the
        // WeChat one.
        assertFalse(tick(picker, 1, "marks.xls"));
        assertTrue(tick(picker, 1, "notes.doc"));
        picker.qq.performClick();
        assertEquals(2, picker.viewPager.getCurrentItem());
        assertTrue(tick(picker, 2, "marks.xls"));
        // With two files ticked against a cap of 2, the label reads 2/2 and the button is enabled.
        assertEquals("确定(2/2)", picker.confirm.getText().toString());
        assertTrue(picker.confirm.isEnabled());

        // the storage page, from the title's menu: its folders open
        picker.onViewClick(picker.selectType);
        picker.popupWindow.getContentView().findViewById(R.id.sdcard).performClick();
        assertEquals(3, picker.viewPager.getCurrentItem());
        // The storage page hides the tab row.
        assertEquals(View.GONE, picker.tabLayout.getVisibility());
        // At the storage root essay.txt is not a row, because it sits inside homework. Ticking
        // homework opens that folder.
        assertFalse(tick(picker, 3, "essay.txt"));
        assertTrue(tick(picker, 3, "homework"));
        ListView list = (ListView) picker.map.get(3).getView();
        // Inside a folder the first row is "..", which leads back up.
        assertEquals("..", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertTrue(tick(picker, 3, "essay.txt"));
        // A third pick goes past the cap of 2 and is refused with a toast, so essay.txt does not
        // join the result.
        assertEquals("最多选择2个文件", ShadowToast.getTextOfLatestToast());

        picker.onViewClick(picker.confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Paths come back in the order they were ticked: the WeChat file first, then the QQ file.
        assertEquals(Arrays.asList(notes.getPath(), marks.getPath()), result.getStringArrayListExtra("paths"));
        assertEquals("d7", result.getStringExtra("parentId"));
        c.pause().stop().destroy();
    }

    /** In the picker the caller has just opened, ticks the named files on the first page and presses OK. */
    public static void pick(Activity caller, String... names) {
        // Must follow the caller's startActivityForResult, since this consumes that pending
        // request.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<FileManageActivity> c = open(started);
        for (String name : names) {
            // Page 0 is the frequently used page. A name not listed there fails with the name in
            // the message.
            assertTrue(name + " listed", tick(c.get(), 0, name));
        }
        confirm(c, caller, started);
    }
}
