/*
 * Robolectric tests of the resource home screen. Each test signs in and builds
 * ResourcesMainActivity through open(), then drives its tabs, net-disk rows, detail screens,
 * dialogs and popup. The checks read the lists through titles and the server's data store through
 * AppDriver. Robolectric only records started activities, so each detail screen is built by hand
 * from the intent that AppDriver.nextStarted returns. Dialog buttons are pressed through
 * clickInDialog, which idles the main looper before and after each click.
 */
package net.cylalix.app.eyu.recast.module.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityTest;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ResourcesHomeTest {

    /**
     * JUnit runs this after every test, failed ones included, so AppDriver.drain always runs
     * before the next test starts.
     */
    @After
    public void drain() {
        AppDriver.drain();
    }

    private ResourcesMainActivity open() {
        // Sign-in comes before setup(), so the activity's create, start and resume callbacks
        // already run under the teacher's account.
        AppDriver.signIn("teacher01");
        return Robolectric.buildActivity(ResourcesMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourcesMainActivity.class)).setup().get();
    }

    /**
     * Reads the adapter's data rather than the drawn rows, so it also lists items that are loaded
     * but not laid out; it throws ClassCastException if the list holds an adapter other than
     * MyResourcesAdapter.
     */
    public static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        for (ResourcesBean res : ((MyResourcesAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            titles.add(res.getTitle());
        }
        return titles;
    }

    @Test
    public void tabsSwitchBetweenTheNetDiskAndTheResourceSpaceWhichCreatesTheNetDiskFirst() {
        ResourcesMainActivity screen = open();
        ResourcesMainFragment home = (ResourcesMainFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_resources_main);
        // Child fragment 0 is the net-disk page; its view is kept so the lambda below can read the
        // list again on each poll.
        View netdisk = home.getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(AppDriver.runUntil(() -> titles(netdisk).contains("Reading list.txt")));
        // The two folders come before the file, so the first three titles fix both the content and
        // the order.
        assertEquals("[教案, 课件, Reading list.txt]", titles(netdisk).subList(0, 3).toString());
        assertEquals(View.VISIBLE, home.tabLeftLine.getVisibility());

        // Clicking the right tab moves the pager to page 1 and swaps which underline is visible;
        // the left tab, clicked at the end, moves it back to 0.
        home.tabRightLayout.performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, home.tabRightLine.getVisibility());
        assertEquals(View.INVISIBLE, home.tabLeftLine.getVisibility());
        // the space's page: the net disk created on the server (or found there), then listed
        ResourcesSpatialFragment space = (ResourcesSpatialFragment) home.getChildFragmentManager().getFragments().get(1);
        // The space fragment holds its own child fragments, and its first child's view holds the
        // list.
        View spacePage = space.getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(AppDriver.runUntil(() -> titles(spacePage).contains("Reading list.txt")));
        // Creation is checked in three places: the fragment's flag, the isCreateNetdisk
        // preference, and the server's netdiskOwners array holding t001.
        assertTrue(space.isCreateNetdisk());
        assertTrue(SPUtils.Instance().getBoolean("isCreateNetdisk", false));
        assertTrue(AppDriver.server().data().getAsJsonArray("netdiskOwners").toString().contains("t001"));

        home.tabLeftLayout.performClick();
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void aFileDeletedInItsDetailLeavesTheNetDiskPage() {
        ResourcesMainActivity screen = open();
        // findViewById returns the first recyclerView in the pager's tree, which is the net-disk
        // page's list.
        RecyclerView list = screen.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        // The title must be loaded and its row must be bound, because
        // findViewHolderForAdapterPosition returns null for rows not laid out, and the click below
        // needs a holder.
        assertTrue(AppDriver.runUntil(() -> titles(list).contains("Old draft.txt")
                && list.findViewHolderForAdapterPosition(titles(list).indexOf("Old draft.txt")) != null));
        list.findViewHolderForAdapterPosition(titles(list).indexOf("Old draft.txt")).itemView.performClick();
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                AppDriver.nextStarted(screen)).setup().get();
        // Idling runs the work the detail screen posted during setup before its buttons are
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_more).performClick();
        // The first press picks 删除 in the more menu and the second confirms it in the next dialog;
        // each clickInDialog looks only at the latest dialog.
        clickInDialog("删除");
        clickInDialog("删除");
        // Waiting for Reading list.txt as well shows the list was reloaded, not just emptied.
        assertTrue(AppDriver.runUntil(() -> !titles(list).contains("Old draft.txt") && titles(list).contains("Reading list.txt")));
    }

    /** The detail screen the net-disk page's row of the title opens. */
    private static ResourcesDetailDefaultActivity openRow(ResourcesMainActivity screen, RecyclerView list, String title) {
        assertTrue(AppDriver.runUntil(() -> titles(list).contains(title)
                && list.findViewHolderForAdapterPosition(titles(list).indexOf(title)) != null));
        list.findViewHolderForAdapterPosition(titles(list).indexOf(title)).itemView.performClick();
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                AppDriver.nextStarted(screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void aFileUploadedIntoTheTopFolderIsListedThereAndDownloadsWithItsBytes() throws Exception {
        ResourcesMainActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> titles(list).contains("Reading list.txt")));
        // The download is compared byte for byte with these bytes, so any change made on the way
        // up or down fails the assertion.
        byte[] bytes = {0, 1, 2, (byte) 0xff, (byte) 0xfe, 'x', '\r', '\n', '-', '-'};
        File sent = FileManageActivityTest.received("scores.bin", bytes);
        // The file's path goes to ChooseContactActivity as its imageUri extra; its
        // con_upload_to_resource button uploads it, and openRow then finds it on the net-disk
        // page.
        Robolectric.buildActivity(ChooseContactActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class)
                .putExtra("imageUri", sent.getPath())).setup().get().findViewById(R.id.con_upload_to_resource).performClick();

        ResourcesDetailDefaultActivity detail = openRow(screen, list, "scores.bin");
        Button download = detail.findViewById(R.id.btn_download);
        download.performClick();
        // The button's text turning to 打开 marks the download as finished; only after that is the
        // file read.
        assertTrue(AppDriver.runUntil(() -> "打开".equals(download.getText().toString())));
        // The test relies on the resourceInfo bean in the detail's intent carrying the downloaded
        // file's path.
        ResourcesBean res = (ResourcesBean) detail.getIntent().getSerializableExtra("resourceInfo");
        assertArrayEquals(bytes, Files.readAllBytes(new File(res.getDownLoadFilePath()).toPath()));
    }

    @Test
    public void aCollectedResourceIsInTheNetDiskUntilItIsUncollectedThereAndTheResourceStays() {
        // The sign-in is done directly because the detail screen is built first, without the home.
        AppDriver.signIn("teacher01");
        // The bean is filled only with the fields the collect action needs; r002 is the id then
        // looked for in resourceCollects.
        ResourcesBean quality = new ResourcesBean();
        quality.setResId("r002");
        quality.setTitle("Spring poem.txt");
        quality.setFileExt("txt");
        quality.setResourceType(2);
        Robolectric.buildActivity(ResourcesDetailDefaultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ResourcesDetailDefaultActivity.class).putExtra("resourceInfo", quality)).setup().get()
                .findViewById(R.id.btn_collect).performClick();
        assertTrue(AppDriver.runUntil(() -> AppDriver.server().data().getAsJsonArray("resourceCollects").toString().contains("r002")));

        // The home is opened only after the collect is stored, so the net-disk page lists the
        // collected resource.
        ResourcesMainActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        ResourcesDetailDefaultActivity detail = openRow(screen, list, "Spring poem.txt");
        detail.findViewById(R.id.btn_more).performClick();
        // 取消收藏 is pressed first in the more menu and then in its confirmation dialog.
        clickInDialog("取消收藏");
        clickInDialog("取消收藏");
        assertTrue(AppDriver.runUntil(() -> !titles(list).contains("Spring poem.txt") && titles(list).contains("Reading list.txt")));
        // The quotes make the match exact on the id value, showing that uncollecting leaves the
        // resource itself on the server.
        assertTrue(AppDriver.server().data().getAsJsonArray("resources").toString().contains("\"r002\""));
    }

    /** Clicks the shown button of the latest dialog that says the text. */
    public static void clickInDialog(String text) {
        // Idling first lets a dialog shown by posted work exist before getLatestDialog is read;
        // idling after runs what the click posted, such as a follow-up dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // If no visible button has the text, find returns null and performClick throws
        // NullPointerException.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first match; only the button's own
     * visibility is checked, not its parents'.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        // The instanceof test inside the loop condition means a plain view has no children to
        // scan, and the search falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void classifyOpensItsPopupAndUploadItsDialogWhoseDocumentsComeFromTheFileManager() {
        ResourcesMainActivity screen = open();
        screen.findViewById(R.id.btn_classify).performClick();
        // The popup is read from the application's shadow, which keeps the latest PopupWindow
        // shown anywhere in the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // For this account the popup's tv_provincial entry is hidden.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.tv_provincial).getVisibility());

        // Idling here lets the popup's posted work finish before the upload button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_upload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_upload_image).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The image button starts the gallery through an action string, and passes the signed-in
        // person id t001 as UserId.
        assertEquals("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng", gallery.getAction());
        assertEquals("t001", gallery.getStringExtra("UserId"));

        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload_file).performClick();
        // The file button closes the upload dialog before starting the file manager.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FileManageActivity.class.getName(), picker.intent.getComponent().getClassName());
        // FileManageActivity is started for result with request code 188, and parentId "0" is the
        // folder passed for the home's own list.
        assertEquals(188, picker.requestCode);
        assertEquals("0", picker.intent.getStringExtra("parentId"));
    }
}
