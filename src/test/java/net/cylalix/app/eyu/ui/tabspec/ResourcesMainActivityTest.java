package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import net.cylalix.app.eyu.AppDriver;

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
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson-plan.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("lesson");
        }
        ResourcesMainActivity screen = Robolectric.buildActivity(ResourcesMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourcesMainActivity.class)).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        Intent picked = new Intent().putStringArrayListExtra("paths", paths);
        screen.onActivityResult(188, Activity.RESULT_OK, picked);

        assertEquals("文件上传中...", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.runUntil(() -> uploaded("lesson-plan.txt") != null));
        assertEquals("0", uploaded("lesson-plan.txt").get("parentId").getAsString());
    }

    private JsonObject uploaded(String name) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray("netdisk")) {
                if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
