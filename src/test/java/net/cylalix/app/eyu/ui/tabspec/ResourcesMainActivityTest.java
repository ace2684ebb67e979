/*
 * Robolectric test of the resources screen's upload path: a signed-in teacher has a received file,
 * the file picker is launched for the screen with folder id "0" and that file is picked. The test
 * then checks the upload toast and waits until the stub school server's "netdisk" list holds an
 * entry with the file's name under parent "0".
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ResourcesMainActivityTest {

    private final SchoolServer server = AppDriver.server();

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void filesPickedInTheFileManagerAreQueuedForNetDiskUpload() throws Exception {
        AppDriver.signIn("teacher01");
        // Makes the file available to the picker before the picker opens, so the later pick by
        // name can find it.
        FileManageActivityTest.received("lesson-plan.txt", "lesson".getBytes());
        ResourcesMainActivity screen = Robolectric.buildActivity(ResourcesMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourcesMainActivity.class)).setup().get();
        // the net disk's upload dialog opens the picker for this screen with the folder's id
        FileManageActivity.launchForResult(screen, 9, "0");
        FileManageActivityTest.pick(screen, "lesson-plan.txt");

        // The toast is checked at once after the pick, before anything waits for the upload.
        assertEquals("文件上传中...", ShadowToast.getTextOfLatestToast());
        // The lookup is the condition runUntil waits on; the test fails if it never yields an
        // entry.
        assertTrue(AppDriver.runUntil(() -> uploaded("lesson-plan.txt") != null));
        // "0" is the folder id passed to launchForResult above.
        assertEquals("0", uploaded("lesson-plan.txt").get("parentId").getAsString());
    }

    private JsonObject uploaded(String name) {
        // The "netdisk" array is scanned while holding the lock on the server's data object.
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray("netdisk")) {
                if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        // No entry has that name yet, which keeps runUntil waiting.
        return null;
    }
}
