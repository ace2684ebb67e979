/*
 * Tests the authorised login that a host app starts for a classroom board, run against the shared
 * stub server and a ClassroomPc. Each test registers a board under its own guid, with a flag ("1"
 * or "0") and the scan code the PC produces for a Wi-Fi name and address. It then launches
 * AuthMainActivity the way a host does. With flag "1" the screen connects at once and opens
 * TeacherControllerActivity. With "0" it shows a confirm layout, and confirming records the
 * teacher as authoriser on the board. An address the PC is not reachable on ends in the
 * connect-error dialog, and back cancels.
 */
package com.cylalix.eschoolbag.teachercontroller.authorize;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static net.cylalix.app.eyu.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.dialog.ConnectErrorDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import classroompc.ClassroomPc;
import stubserver.ClassroomRoutes;

@RunWith(RobolectricTestRunner.class)
public class AuthMainActivityTest {
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {
        // The shared server is fetched before the PC is built; each test then registers its board
        // on this same server().
        server();
        pc = new ClassroomPc("Class 3 (2)", Arrays.asList("Wang Fang", "Zhao Lei"));
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    /** The authorised login as the host app launches it for the board, with a data-file account. */
    private static ActivityController<AuthMainActivity> launch(String guid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthMainActivity.launch(host, guid, "teacher01", "pass1234", "330000", "330101");
        return Robolectric.buildActivity(AuthMainActivity.class, nextStarted(host));
    }

    @Test
    public void boardThatLetsTheUserInConnectsThroughItsScanCode() {
        ClassroomRoutes.registerBoard(server(), "board-entry", "1", pc.qrCode("ClassWiFi", "127.0.0.1"));
        AuthMainActivity auth = launch("board-entry").setup().get();

        // The remote intent carries the class as a serialisable ClassSuperBean under "CLASSINFO",
        // named as the PC was built.
        android.content.Intent remote = nextStarted(auth);
        assertEquals(TeacherControllerActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("Class 3 (2)", ((ClassSuperBean) remote.getSerializableExtra("CLASSINFO")).getClassName());
        assertEquals("授权登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void boardWhoseAddressesFailShowsTheWifiHelp() {
        ClassroomRoutes.registerBoard(server(), "board-away", "1", pc.qrCode("ClassWiFi", "127.0.0.2"));
        launch("board-away").setup();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConnectErrorDialog));
    }

    @Test
    public void otherBoardAsksToConfirmAndAuthorisesOnThePlatform() {
        ClassroomRoutes.registerBoard(server(), "board-confirm", "0", pc.qrCode("ClassWiFi", "127.0.0.1"));
        AuthMainActivity auth = launch("board-confirm").setup().get();
        View main = auth.findViewById(R.id.layout_main);
        // The main layout is shown only after the board's answer arrives, replacing the loading
        // layout.
        assertTrue(runUntil(() -> main.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, auth.findViewById(R.id.layout_loading).getVisibility());

        auth.findViewById(R.id.btn_confirm).performClick();
        assertTrue(runUntil(() -> "请稍候，正在登录".equals(((TextView) auth.findViewById(R.id.tv_message)).getText().toString())));
        assertEquals("teacher01", ClassroomRoutes.board(server(), "board-confirm").get("authorizedBy").getAsString());
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        ClassroomRoutes.registerBoard(server(), "board-back", "0", pc.qrCode("ClassWiFi", "127.0.0.1"));
        // Only created, not started, so back is pressed while the board lookup may still be in
        // flight.
        AuthMainActivity auth = launch("board-back").create().get();
        auth.onBackPressed();

        assertEquals("互动课堂登录取消", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
        // the answers that still come are dropped: the board's prompt never shows
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(View.INVISIBLE, auth.findViewById(R.id.layout_main).getVisibility());
    }
}
