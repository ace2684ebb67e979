/*
 * Robolectric tests of picking images in CustomGalleryActivity, plus helpers that the upload tests
 * reuse. setUp fills PhotoStore with three photos at different times. open resolves the caller's
 * implicit intent through the package manager, builds the activity it names and waits for the grid
 * to fill. Cell 0 of the grid is the camera cell and the photos follow newest first, so cell
 * indexes sit one above photo order. Selections collect in the static ImageUtils.sImageItems,
 * which the preview and the limit check both read.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.UseCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking images in CustomGalleryActivity, opened by its callers' implicit intents, over photos
 * the user has on the phone (two in Camera, one in Screenshots).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryPickTest {
    private String p1;
    private String p2;
    private String p3;

    @Before
    public void setUp() throws Exception {
        // Touches the server before any activity is built; the returned object is not used.
        AppDriver.server();
        PhotoStore.install();
        // The numbers are the photos' times, and 300 makes p3 the newest. The all-albums order is
        // therefore p3, p2, p1.
        p1 = PhotoStore.photo("Camera", "p1.jpg", 100);
        p2 = PhotoStore.photo("Camera", "p2.jpg", 200);
        p3 = PhotoStore.photo("Screenshots", "p3.jpg", 300);
    }

    @Test
    public void pickOneListsAllAlbumsNewestFirstAndReturnsTheTappedImage() {
        CustomGalleryActivity gallery = open(new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_neimeng"));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Four cells: the camera cell at 0, then p3, p2 and p1.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(p3, ((ImageItem) grid.getAdapter().getItem(1)).getPath());
        assertEquals(p1, ((ImageItem) grid.getAdapter().getItem(3)).getPath());
        assertEquals(View.GONE, gallery.findViewById(R.id.imgNoMedia).getVisibility());

        // In single pick a tap on cell 2, which is p2, finishes at once with that path under
        // single_path.
        grid.performItemClick(null, 2, 2);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(p2, shadowOf(gallery).getResultIntent().getStringExtra("single_path"));
    }

    @Test
    public void pickSeveralFromAnAlbumUpToTheLimitAndReturnThemFromThePreview() {
        // A limit of 2 caps the selection, and the done button shows it as x/2.
        CustomGalleryActivity gallery = open(new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_neimeng")
                .putExtra("limit", 2));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Cell 0 starts the camera screen instead of picking an image.
        grid.performItemClick(null, 0, 0);
        assertEquals(UseCameraActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // the folder button lists all albums, then each folder; a folder shows its own images
        gallery.findViewById(R.id.layout_floder).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = popup.getContentView().findViewById(R.id.listView1);
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("所有相册", ((Album) folders.getAdapter().getItem(0)).getName());
        // The order of folders after the all-albums entry is not fixed, so the Camera row is
        // looked for at index 1 or 2.
        int camera = ((Album) folders.getAdapter().getItem(1)).getName().equals("Camera") ? 1 : 2;
        folders.performItemClick(null, camera, camera);
        // Choosing a folder closes the popup and puts the folder's name in the title.
        assertFalse(popup.isShowing());
        assertEquals("Camera", text(gallery, R.id.tv_floder));
        // Camera holds p1 and p2, plus the camera cell.
        assertEquals(3, grid.getAdapter().getCount());

        // Ticks cells 1 and 2 of the Camera folder, p2 and then p1.
        check(grid, 1);
        check(grid, 2);
        assertEquals("完成(2/2)", text(gallery, R.id.rightBtn2));

        // back leaves the folder for all albums; a third image is past the limit
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back inside a folder returns to all albums instead of finishing the activity.
        assertFalse(gallery.isFinishing());
        assertEquals("所有相册", text(gallery, R.id.tv_floder));
        // In all albums cell 1 is p3, a third image, so the limit dialog shows and the selection
        // stays at two.
        check(grid, 1);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "最多只能选择2张图片"));
        assertEquals(2, ImageUtils.sImageItems.size());

        gallery.findViewById(R.id.btnPre).performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        // The preview is built from the intent the gallery started. It opens on the first of the
        // two selected images, hence 1/2.
        CustomGalleryPreActivity pre = Robolectric.buildActivity(CustomGalleryPreActivity.class, preview).setup().get();
        assertEquals("1/2", text(pre, R.id.title));
        assertEquals("完成(2/2)", text(pre, R.id.rightBtn2));
        pre.findViewById(R.id.rightBtn2).performClick();
        // Handing the preview's result back makes the gallery finish with every path in tick
        // order, p2 and then p1.
        shadowOf(gallery).receiveResult(preview, shadowOf(pre).getResultCode(), shadowOf(pre).getResultIntent());
        assertTrue(gallery.isFinishing());
        assertArrayEquals(new String[] {p2, p1}, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void theAllFoldersPreviewShowsTheTappedOneOfTwoPhotosOfTheSameTimeInTwoFolders() throws Exception {
        // p4 has the same time as p3 but sits in another folder. Cells 1 and 2 hold the two in an
        // order the test does not fix.
        String p4 = PhotoStore.photo("Download", "p4.jpg", 300);
        CustomGalleryActivity gallery = open(new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_neimeng"));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // For each of the two cells the preview must show the tapped photo. Checking it must add
        // exactly that path, and unchecking must empty the selection again for the next round.
        for (int cell = 1; cell <= 2; cell++) {
            String tapped = ((ImageItem) grid.getAdapter().getItem(cell)).getPath();
            grid.performItemClick(null, cell, cell);
            Intent preview = shadowOf(gallery).getNextStartedActivity();
            CustomGalleryPreActivity pre = Robolectric.buildActivity(CustomGalleryPreActivity.class, preview).setup().get();
            pre.findViewById(R.id.iv_check).performClick();
            assertEquals(tapped, ImageUtils.sImageItems.get(0).getPath());
            pre.findViewById(R.id.iv_check).performClick();
            assertTrue(ImageUtils.sImageItems.isEmpty());
        }
        // Whatever their order, cells 1 and 2 together still hold p3 and p4.
        assertEquals(new HashSet<>(Arrays.asList(p3, p4)), new HashSet<>(Arrays.asList(
                ((ImageItem) grid.getAdapter().getItem(1)).getPath(), ((ImageItem) grid.getAdapter().getItem(2)).getPath())));
    }

    /** The gallery that the caller's implicit intent reaches through the manifest, its images listed. */
    static CustomGalleryActivity open(Intent intent) {
        // Resolves the action through the manifest's intent filters and requires the gallery to be
        // the match. The intent is then made explicit so Robolectric can build that class.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(CustomGalleryActivity.class.getName(), found.activityInfo.name);
        intent.setClassName(RuntimeEnvironment.getApplication(), found.activityInfo.name);
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // The adapter fills after setup, so this waits until it is not empty.
        assertTrue(AppDriver.runUntil(() -> !grid.getAdapter().isEmpty()));
        return gallery;
    }

    /** Taps the check mark of the grid's cell. */
    static void check(GridView grid, int position) {
        // Builds a fresh cell view for the position and clicks its check mark, which runs the
        // mark's own listener rather than the grid's item click.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.imgQueueMultiSelected).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shows(Dialog dialog, String text) {
        // False when no dialog has been shown, when it is no longer showing, or when no text view
        // in it reads exactly text.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the text's view in the dialog shown last. */
    static void clickInDialog(String text) {
        // find returns null when the text is absent, so this call then throws
        // NullPointerException.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static View find(View v, String text) {
        // Requires the whole text to match exactly. A view is checked before its children, so a
        // matching parent is returned first.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in order, depth-first, and the first hit is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
