/*
 * Feeds scanned text to LoginActivity through the CaptureActivity.SCAN_RESULT extra and checks how
 * each kind of code is handled against a ClassroomPc. A code from pc.qrCode lists an SSID and
 * addresses that are tried until one answers, and then the remote opens with a ClassSuperBean. A
 * classroom address either connects through its JSON part or opens in the browser, and other text
 * shows a toast. When every address fails, ConnectErrorDialog offers Wi-Fi help. connect is reused
 * by other remote tests to reach TeacherControllerActivity.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.dialog.ConnectErrorDialog;
import com.zbar.lib.CaptureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {

        pc = new ClassroomPc("Class 3 (2)", Arrays.asList("Wang Fang", "Zhao Lei"));
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    /** The scanner as the remote's entry opens it, with the text a scan decoded. */
    static LoginActivity scan(String text) {
        // The intent targets LoginActivity itself, and setup runs create, start and resume, so the
        // scanned text is handled as the activity starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent.putExtra(CaptureActivity.SCAN_RESULT, text)).setup().get();
    }

    /** Scans the PC's code and returns the remote it opens. */
    static Intent connect(ClassroomPc pc) {
        // The SSID comes first, then the addresses; the one address given is where the PC listens,
        // so the remote opens.
        LoginActivity login = scan(pc.qrCode("ClassWiFi", "127.0.0.1"));
        Intent remote = nextStarted(login);
        assertEquals(TeacherControllerActivity.class.getName(), remote.getComponent().getClassName());
        return remote;
    }

    @Test
    public void protobufCodeTriesEachAddressAndOpensTheRemoteWithTheClass() {
        LoginActivity login = scan(pc.qrCode("ClassWiFi", "127.0.0.2", "127.0.0.1"));
        Intent remote = nextStarted(login);

        assertEquals(TeacherControllerActivity.class.getName(), remote.getComponent().getClassName());
        ClassSuperBean classInfo = (ClassSuperBean) remote.getSerializableExtra("CLASSINFO");
        assertEquals("Class 3 (2)", classInfo.getClassName());
        assertEquals("127.0.0.1", classInfo.getClassIp());
        assertEquals(2, classInfo.getStudents().size());
        // The login finishes itself after handing off, and the PC has received RemoteConnect.
        assertTrue(login.isFinishing());
        assertTrue(pc.receivedCommands().contains(CommandProtocol.RemoteConnect));

        TeacherControllerActivity controller = Robolectric.buildActivity(TeacherControllerActivity.class, remote).setup().get();
        // The header joins the class name with the student count, here the PC's two pupils.
        assertEquals("Class 3 (2)（2名学生）", ((TextView) controller.findViewById(R.id.tv_class_name)).getText().toString());
    }

    @Test
    public void classroomAddressConnectsWithItsJsonCodeOrOpensInTheBrowser() {
        // a JSON code without a network list connects to its own address
        LoginActivity login = scan("http://classroom.example/remote?1?{\"ip\":\"127.0.0.1\",\"port\":\"" + pc.port() + "\",\"ssid\":\"ClassWiFi\"}");
        // After the address, a numeric flag and a JSON part follow, separated by '?'; flag 1 with
        // ip, port and ssid connects straight to that port, with no address list.
        Intent remote = nextStarted(login);
        assertEquals(TeacherControllerActivity.class.getName(), remote.getComponent().getClassName());

        // Flag 2 with a tail that is not JSON opens a VIEW intent whose data is the whole scanned
        // text.
        login = scan("http://classroom.example/download?2?app");
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://classroom.example/download?2?app", browser.getDataString());
    }

    @Test
    public void textThatIsNoClassroomCodeShowsTheInvalidCodeMessage() {
        // Text of no known shape gives the plain invalid-code toast.
        LoginActivity login = scan("just some text");
        assertEquals("无效的互动课堂二维码", ShadowToast.getTextOfLatestToast());

        // shaped like a direct code, but neither protobuf nor JSON
        scan("ip=127.0.0.1;port=1;ssid=ClassWiFi");
        // This toast differs from the plain one and ends with the scanned text.
        assertEquals("无效二维码 ip=127.0.0.1;port=1;ssid=ClassWiFi", ShadowToast.getTextOfLatestToast());

        // a classroom address whose flag is no number
        scan("http://classroom.example/remote?x");
        // A flag that is not a number falls back to the plain toast.
        assertEquals("无效的互动课堂二维码", ShadowToast.getTextOfLatestToast());
        // Only the first activity is checked: its plain text started nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void codeWhoseAddressesAllFailShowsTheWifiHelp() {
        // The phone reports a connection to OtherWiFi, not the code's network.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("OtherWiFi");
        shadowOf(wifi).setConnectionInfo(info);

        LoginActivity login = scan(pc.qrCode("ClassWiFi", "127.0.0.2", "127.0.0.3"));
        // The connection attempts fail off the main thread, hence waiting for the dialog.
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConnectErrorDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("连接失败", ((TextView) dialog.findViewById(R.id.tv_connect_title)).getText().toString());
        assertEquals("ClassWiFi", ((TextView) dialog.findViewById(R.id.tv_connect_wifi)).getText().toString());
        // While the dialog is up, the scan line is faded to alpha 0.
        assertEquals(0f, login.findViewById(R.id.capture_scan_line).getAlpha(), 0f);

        // The dialog's button opens the system Wi-Fi settings.
        dialog.findViewById(R.id.btn_connect).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());

        // with Wi-Fi off the dialog asks to turn it on
        dialog.findViewById(R.id.view_close).performClick();
        assertFalse(dialog.isShowing());
        // With Wi-Fi off, the next failure titles the dialog differently; the wait excludes the
        // earlier dialog, which is still the latest until a new one shows.
        wifi.setWifiEnabled(false);
        scan(pc.qrCode("ClassWiFi", "127.0.0.2"));
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof ConnectErrorDialog));
        assertEquals("请打开Wi-Fi", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_connect_title)).getText().toString());
    }

    @Test
    public void connectErrorDialogAsksForTheSameWifiAndShowsTheSsidAgainForACodeWithOne() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("OtherWiFi");
        shadowOf(wifi).setConnectionInfo(info);
        // The dialog only needs an activity to attach to, so a bare Activity built by Robolectric
        // is enough.
        ConnectErrorDialog dialog = new ConnectErrorDialog(Robolectric.buildActivity(Activity.class).setup().get());

        // With a null SSID the message asks for the same network and the Wi-Fi info row is GONE.
        // Showing the same dialog again with an SSID must switch the message and make the row
        // VISIBLE.
        dialog.show(null);
        assertEquals("请确保手机与电脑连接到同一Wi-Fi", ((TextView) dialog.findViewById(R.id.tv_connect_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_connect_wifi_info).getVisibility());

        dialog.show("ClassWiFi");
        assertEquals("请连接以下Wi-Fi后重试", ((TextView) dialog.findViewById(R.id.tv_connect_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_connect_wifi_info).getVisibility());
    }
}
