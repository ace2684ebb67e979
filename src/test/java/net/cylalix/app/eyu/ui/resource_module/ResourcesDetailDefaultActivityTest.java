/*
 * Tests the resource module's detail screen, started in OPEN_ALL mode with a ResourcesBean whose
 * resourceType and file extension decide what it shows. The tests use kinds 0 to 4. The type picks
 * which action buttons and bars are visible, and the extension picks the viewer fragment: an image
 * viewer for jpg, another fragment for txt. Each open() signs in and builds a new activity, so one
 * test can compare several kinds side by side. Results are checked in the stub server's data, in
 * toasts, in started intents and in broadcasts sent during the test.
 */
package net.cylalix.app.eyu.ui.resource_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.ResourcesHomeTest;
import net.cylalix.app.eyu.recast.module.resource.activity.ResourceTipOffActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The resource detail, started as the resource lists and chat cards start it (with an open mode). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesDetailDefaultActivityTest {

    /**
     * Its data holds the resources, collects and comments the screen changes.
     */
    private final SchoolServer server = AppDriver.server();

    @After
    public void drain() {
        AppDriver.drain();
    }

    private static ResourcesBean res(String resId, String title, String ext, int kind) {
        ResourcesBean res = new ResourcesBean();
        res.setResId(resId);
        // The course id is the resource id with each 'r' turned into 'k': "r002" becomes "k002".
        res.setCourseId(resId.replace('r', 'k'));
        res.setTitle(title);
        res.setFileExt(ext);
        res.setFileLength(30);
        // The kind decides which actions and bars the screen shows.
        res.setResourceType(kind);
        return res;
    }

    private ResourcesDetailDefaultActivity open(ResourcesBean res) {
        AppDriver.signIn("teacher01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", res);
        // Every test starts the screen in OPEN_ALL mode.
        intent.putExtra("open", ResourcesDetailDefaultActivity.OPEN_ALL);
        return Robolectric.buildActivity(ResourcesDetailDefaultActivity.class, intent).setup().get();
    }

    private static Fragment viewer(ResourcesDetailDefaultActivity screen) {
        // The viewer the screen placed in its fragment container for the file's extension.
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Gives View.VISIBLE, INVISIBLE or GONE for the view with that id.
     */
    private static int shown(ResourcesDetailDefaultActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void eachKindShowsItsTitleViewerAndActions() {
        ResourcesDetailDefaultActivity netdisk = open(res("r002", "Spring poem.txt", "txt", 0));
        assertEquals("Spring poem.txt", ((TextView) netdisk.findViewById(R.id.title)).getText().toString());
        assertTrue(viewer(netdisk) instanceof ResourcesDetailOtherFragment);
        // Kind 0 offers tag editing but neither sharing nor collecting.
        assertEquals(View.VISIBLE, shown(netdisk, R.id.btn_edit_tag));
        assertEquals(View.GONE, shown(netdisk, R.id.btn_share));
        assertEquals(View.GONE, shown(netdisk, R.id.btn_collect));

        ResourcesDetailDefaultActivity textbook = open(res("r002", "Spring poem.txt", "txt", 1));
        assertEquals(View.GONE, shown(textbook, R.id.btn_collect));
        assertEquals(View.VISIBLE, shown(textbook, R.id.btn_share));

        ResourcesDetailDefaultActivity quality = open(res("r002", "Spring poem.txt", "txt", 3));
        assertEquals(View.VISIBLE, shown(quality, R.id.btn_collect));
        // Kind 3 offers collecting but not the more menu.
        assertEquals(View.GONE, shown(quality, R.id.btn_more));

        ResourcesDetailDefaultActivity space = open(res("r002", "Spring poem.txt", "txt", 4));
        // Kind 4 swaps the bottom button bar for a comment bar and a right-hand menu button.
        assertEquals(View.GONE, shown(space, R.id.layout_bottom));
        assertEquals(View.VISIBLE, shown(space, R.id.ll_comment));
        assertEquals(View.VISIBLE, shown(space, R.id.rightBtn));

        ResourcesDetailDefaultActivity image = open(res("r001", "Board.jpg", "jpg", 0));
        assertTrue(viewer(image) instanceof ResourcesDetailImageFragment);
        // An image gets the image viewer and no bottom bar, even as kind 0.
        assertEquals(View.GONE, shown(image, R.id.layout_bottom));
        assertEquals(View.VISIBLE, shown(image, R.id.rightBtn));
    }

    @Test
    public void downloadsWithProgressOpensTheFileAndCancelsADownload() throws Exception {
        ResourcesDetailDefaultActivity screen = open(res("r102", "Old notes.html", "html", 0));
        Button download = screen.findViewById(R.id.btn_download);
        download.performClick();
        assertEquals(View.VISIBLE, shown(screen, R.id.download_bottom_info_layout));
        // Waits for the download to end, when the button text turns to "打开".
        assertTrue(AppDriver.runUntil(() -> "打开".equals(download.getText().toString())));
        File file = new File(screen.getFilesDir(), "resources/r102.html");
        assertEquals("Notes from the last term.", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        download.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is opened under its title, not under the resId name it was downloaded as.
        assertTrue(view.getData().getPath().endsWith("resources/Old notes.html"));

        ResourcesDetailDefaultActivity other = open(res("r100", "Reading list.txt", "txt", 0));
        other.findViewById(R.id.btn_download).performClick();
        // Cancels while the download is under way.
        other.findViewById(R.id.download_cacel).performClick();
        ResourcesHomeTest.clickInDialog("确认");
        // After the cancel is confirmed, the progress layout hides and the action buttons return.
        assertEquals(View.GONE, shown(other, R.id.download_bottom_info_layout));
        assertEquals(View.VISIBLE, shown(other, R.id.layout_bottom_button));
    }

    @Test
    public void sharesEditsTagsAndReports() {
        ResourcesDetailDefaultActivity textbook = open(res("r002", "Spring poem.txt", "txt", 1));
        textbook.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(textbook).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("r002", ((ResourcesBean) share.getSerializableExtra("resourceBean")).getResId());

        ResourcesDetailDefaultActivity netdisk = open(res("r002", "Spring poem.txt", "txt", 0));
        netdisk.findViewById(R.id.btn_edit_tag).performClick();
        Intent tags = shadowOf(netdisk).getNextStartedActivity();
        assertEquals(EditTagActivity.class.getName(), tags.getComponent().getClassName());
        assertEquals("r002", ((ResourcesBean) tags.getSerializableExtra("resourceKey")).getResId());

        ResourcesDetailDefaultActivity space = open(res("r002", "Spring poem.txt", "txt", 4));
        // The right-hand button opens the space's action sheet.
        space.findViewById(R.id.rightBtn).performClick();
        // the space's sheet: no collect or edit-tag rows, nor their dividers
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.line0).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.line1).getVisibility());
        // The report row leads to ResourceTipOffActivity.
        ResourcesHomeTest.clickInDialog("举报");
        Intent report = shadowOf(space).getNextStartedActivity();
        assertEquals(ResourceTipOffActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void collectsIntoTheNetDiskAndTheCourseCentreAndUncollects() {
        ResourcesDetailDefaultActivity space = open(res("r001", "Fractions worksheet.doc", "doc", 4));
        // Kind 4 collects through the comment bar's icon rather than a bottom button.
        space.findViewById(R.id.iv_comment_colect).performClick();
        assertTrue(AppDriver.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(collected("r001"));

        ResourcesDetailDefaultActivity quality = open(res("r002", "Spring poem.txt", "txt", 2));
        quality.findViewById(R.id.btn_collect).performClick();
        // No toast is checked here; the test waits for the collect record on the server.
        assertTrue(AppDriver.runUntil(() -> collected("r002")));

        ResourcesBean mine = res("r002", "Spring poem.txt", "txt", 1);
        // Type "0" with kind 1 makes the sheet offer removing the collect.
        mine.setType("0");
        ResourcesDetailDefaultActivity textbook = open(mine);
        textbook.findViewById(R.id.rightBtn).performClick();
        ResourcesHomeTest.clickInDialog("取消收藏");
        // The same text is pressed twice: once on the sheet row, then again in the dialog that row
        // opens.
        ResourcesHomeTest.clickInDialog("取消收藏");
        assertTrue(AppDriver.runUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(collected("r002"));
    }

    @Test
    public void deletesOnTheServerThenTellsTheListsAndCloses() {
        ResourcesDetailDefaultActivity screen = open(res("r104", "Old quiz.txt", "txt", 0));
        screen.findViewById(R.id.btn_more).performClick();
        ResourcesHomeTest.clickInDialog("删除");
        // As above, the second press is on the dialog the first one opens.
        ResourcesHomeTest.clickInDialog("删除");
        assertTrue(AppDriver.runUntil(screen::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete is announced by broadcast so open resource lists can update.
        assertTrue(broadcast(ResourceSearchActivity.ACTION_DELETE_SUCCESS));
        assertFalse(server.data().getAsJsonArray("resources").toString().contains("\"r104\""));
    }

    @Test
    public void aCommentIsStoredOnTheServerAndShownInTheCommentList() {
        ResourcesDetailDefaultActivity space = open(res("r002", "Spring poem.txt", "txt", 4));
        EditText comment = space.findViewById(R.id.et_comment);
        comment.setText("A lovely poem");
        // The keyboard's send action submits the comment; the field is cleared once it succeeds.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppDriver.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", comment.getText().toString());
        assertTrue(server.data().getAsJsonArray("resourceComments").toString().contains("A lovely poem"));
        assertTrue(broadcast(ResourcesDetailDefaultActivity.ACTION_COMMENT_SUCCESS));

        space.findViewById(R.id.iv_comment_chat).performClick();
        Intent list = shadowOf(space).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), list.getComponent().getClassName());
        // Builds the comment list from the intent the screen started, as the system would.
        CommentDetailsActivity comments = Robolectric.buildActivity(CommentDetailsActivity.class, list).setup().get();
        ListView rows = comments.findViewById(R.id.lv_items);
        // The new comment is the last item, whose text ends with a full-width colon and the
        // comment.
        assertTrue(AppDriver.runUntil(() -> rows.getCount() > 0
                && rows.getItemAtPosition(rows.getCount() - 1).toString().endsWith("：A lovely poem")));
    }

    private static boolean broadcast(String action) {
        // Scans every broadcast sent during the test; true on the first one with this action.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private boolean collected(String resId) {
        // Reads while holding the server data object's lock, and matches the exact JSON pair, e.g.
        // "resId":"r002", so a longer id that merely contains it doesn't count.
        synchronized (server.data()) {
            return server.data().getAsJsonArray("resourceCollects").toString().contains("\"resId\":\"" + resId + "\"");
        }
    }
}
