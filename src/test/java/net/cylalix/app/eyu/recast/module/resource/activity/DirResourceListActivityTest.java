/*
 * Robolectric tests of DirResourceListActivity, the listing of one net-disk folder. openFolder
 * reaches a folder through its row on the home's net-disk page and builds the activity from the
 * intent the home started. The tests then page through the folder, refresh it, create a folder,
 * search, open entries and upload files, checking both the adapter and the server's store. The
 * tests add items under the netdisk and netdiskItems keys, and drain puts back those two keys from
 * a deep copy taken when the test object is built.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityTest;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DirResourceListActivityTest {

    private final SchoolServer server = AppDriver.server();
    /**
     * JUnit builds a new test object for each test, so this copy is taken from the store as it
     * stands when that test starts.
     */
    private final JsonObject before = server.data().deepCopy();

    @After
    public void drain() {
        AppDriver.drain();
        // The same lock is taken wherever these tests write to the store; only the two folder keys
        // are put back, and other keys stay as the test left them.
        synchronized (server.data()) {
            // the folders as they were: uploads and new folders stay in their test
            server.data().add("netdisk", before.get("netdisk"));
            server.data().add("netdiskItems", before.get("netdiskItems"));
        }
    }

    /** Opens the folder through its row on the resource home's net-disk page. */
    private DirResourceListActivity openFolder(String name) {
        AppDriver.signIn("teacher01");
        ResourcesMainActivity home = Robolectric.buildActivity(ResourcesMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourcesMainActivity.class)).setup().get();
        RecyclerView top = home.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        // row returns null until the folder's row is both loaded and bound, so this waits for the
        // first page to be drawn.
        assertTrue(AppDriver.runUntil(() -> row(top, name) != null));
        row(top, name).performClick();
        Intent intent = AppDriver.nextStarted(home);
        DirResourceListActivity folder = Robolectric.buildActivity(DirResourceListActivity.class, intent).setup().get();
        // The title shown equals the row's name, which shows that the folder's name reaches the
        // new screen through the intent.
        assertEquals(name, folder.titleTv.getText().toString());
        return folder;
    }

    /**
     * Returns the row's item view, or null when no item has the title or its row isn't bound.
     */
    private static View row(RecyclerView list, String title) {
        MyResourcesAdapter adapter = (MyResourcesAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (title.equals(adapter.getItem(i).getTitle())) {
                // Adapter positions count header views before the data, so data index i sits at i
                // plus the header count: with one header, item 0 is adapter position 1.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount());
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void listsTwentyAPageLoadsMoreAtTheEndAndRefreshesFromTheFirstPage() {
        DirResourceListActivity folder = openFolder("教案");
        MyResourcesAdapter adapter = folder.mAdapter;
        // The first page holds 20 of the folder's items.
        assertTrue(AppDriver.runUntil(() -> adapter.getData().size() == 20));
        assertEquals("Lesson 01.doc", adapter.getItem(0).getTitle());

        // Scrolling to the last row triggers loading more; the second page adds the remaining 2,
        // for a total of 22.
        folder.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(AppDriver.runUntil(() -> adapter.getData().size() == 22));
        assertEquals("Lesson 22.doc", adapter.getItem(21).getTitle());

        // a file uploaded meanwhile: the refresh starts again from page 1, and it comes at the end
        JsonObject upload = new JsonObject();
        upload.addProperty("name", "Homework.pdf");
        upload.addProperty("title", "Homework.pdf");
        // parentId d100 files the upload under this folder, so it appears on the next listing
        // without going through the app.
        upload.addProperty("parentId", "d100");
        upload.addProperty("userId", "t001");
        synchronized (server.data()) {
            server.data().getAsJsonArray("netdisk").add(upload);
        }
        // autoRefresh reloads from page 1, so the count drops back to 20 before scrolling fetches
        // the rest.
        folder.refreshLayout.autoRefresh();
        assertTrue(AppDriver.runUntil(() -> adapter.getData().size() == 20));
        folder.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // The second page now holds 3 items, and the new file lands at index 22, after all 22
        // lessons.
        assertTrue(AppDriver.runUntil(() -> adapter.getData().size() == 23));
        assertEquals("Homework.pdf", adapter.getItem(22).getTitle());
    }

    @Test
    public void createsAFolderSearchesAndOpensSubfoldersAndFiles() {
        DirResourceListActivity folder = openFolder("课件");
        // 课件 starts with 2 entries.
        assertTrue(AppDriver.runUntil(() -> folder.mAdapter.getData().size() == 2));

        folder.findViewById(R.id.btn_create_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_folder_name)).setText("Unit 1");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The new folder shows at index 0, ahead of the existing entries, and the server's
        // netdiskItems holds it under its title.
        assertTrue(AppDriver.runUntil(() -> "Unit 1".equals(folder.mAdapter.getItem(0).getTitle())));
        assertTrue(folder.mAdapter.getItem(0).isFolder());
        assertTrue(server.data().getAsJsonArray("netdiskItems").toString().contains("\"title\":\"Unit 1\""));

        folder.findViewById(R.id.search_ll).performClick();
        // getNextStartedActivity removes each intent it returns, so every check below reads the
        // intent started by the click just made.
        assertEquals(ResourceSearchActivity.class.getName(), shadowOf(folder).getNextStartedActivity().getComponent().getClassName());

        assertTrue(AppDriver.runUntil(() -> row(folder.recyclerView, "Old") != null));
        row(folder.recyclerView, "Old").performClick();
        Intent sub = shadowOf(folder).getNextStartedActivity();
        assertEquals(DirResourceListActivity.class.getName(), sub.getComponent().getClassName());
        // A subfolder opens another DirResourceListActivity, passing its id as DirContentId.
        assertEquals("d102", sub.getStringExtra("DirContentId"));

        row(folder.recyclerView, "Shapes.txt").performClick();
        Intent detail = shadowOf(folder).getNextStartedActivity();
        assertEquals(ResourcesDetailDefaultActivity.class.getName(), detail.getComponent().getClassName());
        // A file opens the detail screen with a ResourcesBean carrying its resource id.
        assertEquals("r101", ((ResourcesBean) detail.getSerializableExtra("resourceInfo")).getResId());
    }

    @Test
    public void uploadsDocumentsPickedInTheFileManagerIntoThisFolderWhereTheyAreListed() throws Exception {
        // The file is prepared before the folder opens, so the file manager can list it.
        FileManageActivityTest.received("Unit plan.docx", "plan".getBytes("UTF-8"));
        DirResourceListActivity folder = openFolder("课件");
        folder.btnUpload.performClick();
        // The upload dialog's file button opens the file manager for this folder, and pick ticks
        // the named file and confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload_file).performClick();
        FileManageActivityTest.pick(folder, "Unit plan.docx");

        assertTrue(AppDriver.runUntil(() -> server.data().getAsJsonArray("netdisk").toString().contains("Unit plan.docx")));
        // The new entry's position is not known, so the adapter data is scanned by title on each
        // poll.
        assertTrue(AppDriver.runUntil(() -> {
            for (ResourcesBean r : folder.mAdapter.getData()) {
                if ("Unit plan.docx".equals(r.getTitle())) {
                    return true;
                }
            }
            return false;
        }));
    }
}
