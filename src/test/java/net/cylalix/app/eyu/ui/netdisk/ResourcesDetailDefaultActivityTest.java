/*
 * Tests the net-disk file detail screen. open() signs in as teacher01, builds a ResourcesBean from
 * a content id and starts the screen with it as the "resourceInfo" extra. The first test downloads
 * a file from the stub server, waits for the button to switch to its open state and then opens the
 * file. The second checks the share, tag-edit and delete actions, the last of them against the
 * server's data.
 */
package net.cylalix.app.eyu.ui.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact.ChooseStudentForShareActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The older net-disk file detail, started as its own launchActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesDetailDefaultActivityTest {

    /**
     * Holds the resources and file contents the screen downloads and deletes.
     */
    private final SchoolServer server = AppDriver.server();

    @After
    public void drain() {
        AppDriver.drain();
    }

    private ResourcesDetailDefaultActivity open(String contentId, String title, String ext) {
        AppDriver.signIn("teacher01");
        ResourcesBean res = new ResourcesBean();
        res.setContentId(contentId);
        // The resource id is the content id with each 'n' turned into 'r': "n102" becomes "r102",
        // the id the server data and the saved file name use.
        res.setResId(contentId.replace('n', 'r'));
        res.setTitle(title);
        res.setFileExt(ext);
        res.setFileLength(25);
        res.setIsFolder("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", res);
        return Robolectric.buildActivity(ResourcesDetailDefaultActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFileDownloadsItWithProgressThenOpensIt() throws Exception {
        ResourcesDetailDefaultActivity screen = open("n102", "Old notes.html", "html");
        assertEquals("Old notes.html", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Old notes.html", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        Button download = screen.findViewById(R.id.btn_download);
        download.performClick();
        // The progress bar appears as soon as download is tapped, before any bytes arrive.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_bottom_info_layout).getVisibility());
        // Waits for the download to finish, shown by the button text turning to "打开".
        assertTrue(AppDriver.runUntil(() -> "打开".equals(download.getText().toString())));
        assertEquals(View.GONE, screen.findViewById(R.id.download_bottom_info_layout).getVisibility());
        // The download is saved under filesDir/resources, named by resId plus extension.
        File file = new File(screen.getFilesDir(), "resources/r102.html");
        assertEquals("Notes from the last term.", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // The same button now opens the file instead of downloading it again.
        download.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getPath(), view.getData().getPath());
        // Opening also leaves a copy named by the title, next to the one named by id.
        assertTrue(new File(screen.getFilesDir(), "resources/Old notes.html").exists());
    }

    @Test
    public void sharesWithStudentsEditsTagsAndDeletesOnTheServer() {
        ResourcesDetailDefaultActivity screen = open("n103", "Old plan.txt", "txt");
        screen.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseStudentForShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("r103", ((ResourcesBean) share.getSerializableExtra("resourceBean")).getResId());

        screen.findViewById(R.id.btn_edit_tag).performClick();
        Intent tags = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditTagActivity.class.getName(), tags.getComponent().getClassName());
        assertEquals("r103", ((ResourcesBean) tags.getSerializableExtra("resourceKey")).getResId());

        // Checked before deleting, so the later assertFalse shows the delete removed it.
        assertTrue(server.data().getAsJsonArray("resources").toString().contains("\"r103\""));
        screen.findViewById(R.id.btn_delete).performClick();
        // The delete is asynchronous; the screen finishes once the server has answered.
        assertTrue(AppDriver.runUntil(screen::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.data().getAsJsonArray("resources").toString().contains("\"r103\""));
    }
}
