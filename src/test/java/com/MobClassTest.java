/*
 * Robolectric tests of the classroom remote. connect drives login from a scanned code to the tools
 * screen and waits for the main socket to reach the ClassroomPc. Each test then opens a resource
 * detail screen, presses push and checks the command the PC received. A web page is pushed by URL
 * with isRemote true, while a downloaded file is pushed with its Base64 content and isRemote
 * false.
 */
package com;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.MobLoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ToolsActivity;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;
import com.google.gson.JsonObject;
import com.zbar.lib.CaptureActivity;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class MobClassTest {
    /**
     * One PC serves both tests, so its received list grows across them.
     */
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {
        pc = new ClassroomPc("Class 4 (1)", Arrays.asList("Wang Fang", "Zhao Lei", "Li Na"));
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    /**
     * The remote's entry as the app calls it: the scanner (given the text a scan of the PC's code
     * decodes) connects and opens the tools, which link to the PC.
     */
    public static ToolsActivity connect(ClassroomPc pc) {
        Application app = RuntimeEnvironment.getApplication();
        MobClass.login(app);
        // The intent that login started must target MobLoginActivity. The test adds the scan
        // result to that intent instead of running a scanner.
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(MobLoginActivity.class.getName(), scanner.getComponent().getClassName());
        // The scan result is the QR text the PC gives for a network name and the loopback address.
        MobLoginActivity login = Robolectric.buildActivity(MobLoginActivity.class,
                scanner.putExtra(CaptureActivity.SCAN_RESULT, pc.qrCode("ClassWiFi", "127.0.0.1"))).setup().get();
        Intent tools = nextStarted(login);
        assertEquals(ToolsActivity.class.getName(), tools.getComponent().getClassName());
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class, tools).setup().get();
        // The assertion fails if runUntil returns false before the main socket reports connected.
        assertTrue(runUntil(() -> MainSocket.getSocket().isConnected()));
        return activity;
    }

    @Test
    public void loginOpensTheToolsOfTheScannedClassAndPushSendsAResourceToIt() {
        ToolsActivity tools = connect(pc);
        // The class name the PC was started with must show on the tools screen.
        assertEquals("Class 4 (1)", ((TextView) tools.findViewById(R.id.tv_class_name)).getText().toString());

        // A user is signed in before the push.
        AppDriver.signIn("teacher01");
        ResourcesBean page = new ResourcesBean();
        // Format "0" with a URL marks a page that the app pushes by address only, as the
        // assertions below show.
        page.setFormat("0");
        page.setTitle("Spring poems");
        page.setUrl("http://example.org/poems");
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                new Intent().putExtra("resourceInfo", page)).setup().get();
        detail.findViewById(net.cylalix.app.eyu.R.id.btn_push_class).performClick();

        // Polls until a PushResource command reaches the PC.
        assertTrue(runUntil(() -> pc.receivedCommands().contains(CommandProtocol.PushResource)));
        List<JsonObject> received = pc.received();
        // The push is taken to be the last message received; its data object carries the resource.
        JsonObject pushed = received.get(received.size() - 1).getAsJsonObject("data");
        assertEquals("http://example.org/poems", pushed.get("url").getAsString());
        assertEquals("Spring poems", pushed.get("title").getAsString());
        // A page is sent with the ext ".url".
        assertEquals(".url", pushed.get("ext").getAsString());
        assertTrue(pushed.get("isRemote").getAsBoolean());
    }

    @Test
    public void aDownloadedFileIsPushedWithItsContent() {
        connect(pc);
        AppDriver.signIn("teacher01");
        ResourcesBean poem = new ResourcesBean();
        poem.setResId("r002");
        poem.setTitle("Spring poem.txt");
        poem.setFileExt("txt");
        poem.setFormat("FMT01");
        ResourcesDetailDefaultActivity detail = Robolectric.buildActivity(ResourcesDetailDefaultActivity.class,
                new Intent().putExtra("resourceInfo", poem)).setup().get();
        Button download = detail.findViewById(net.cylalix.app.eyu.R.id.btn_download);
        download.performClick();
        // The download counts as finished once the button's label changes to the open text.
        assertTrue(runUntil(() -> "打开".equals(download.getText().toString())));
        // The count is taken after the download, so index before is the first message the push
        // adds.
        int before = pc.received().size();
        detail.findViewById(net.cylalix.app.eyu.R.id.btn_push_class).performClick();

        assertTrue(runUntil(() -> pc.received().size() > before));
        JsonObject pushed = pc.received().get(before).getAsJsonObject("data");
        assertFalse(pushed.get("isRemote").getAsBoolean());
        // The content field holds the file's text, encoded as UTF-8 and then Base64.
        assertEquals("Spring comes, the river wakes.",
                new String(Base64.getDecoder().decode(pushed.get("content").getAsString()), StandardCharsets.UTF_8));
    }
}
