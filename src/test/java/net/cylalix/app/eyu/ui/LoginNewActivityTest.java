/*
 * Tests sign-in through LoginNewActivity against the stub server. signIn builds the screen, fills
 * in the account and password and clicks the button. The tests then check where it routes, what it
 * keeps (the ifhaslogin flag and the JyUser stored as eyu.user), which push token the server
 * receives, and that refused input starts nothing. The successful case also runs a restart to show
 * that LaunchActivity and MainActivity read the kept user back.
 */
package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {

    private final SchoolServer server = AppDriver.server();

    /**
     * Returns right after the click; a server reply arrives later, so callers that need it wait
     * with AppDriver.runUntil.
     */
    private LoginNewActivity signIn(String account, String password) {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void signInReachesMainBindsThePushTokenAndIsKeptAcrossARestart() {
        // The push token is set before signing in, and the test then waits until the server holds
        // it for user t001.
        EyuApplication.token = "push-token-1";
        LoginNewActivity login = signIn("teacher01", "pass1234");
        Intent main = AppDriver.nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(EyuPreference.I().getBoolean("ifhaslogin", false));
        assertEquals("t001", ((JyUser) EyuApplication.I.readObject("eyu.user")).getPersonid());
        assertTrue(AppDriver.runUntil(() -> "push-token-1".equals(server.pushToken("t001"))));

        // restart: the user comes back from storage and the launcher goes straight to main
        EyuApplication.I.setJyUser(null);
        // Permissions are granted and the guide marked as seen so that the launch routes straight
        // to main, not to the permission request or the guide.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        PreferencesUtil.setStringData(EyuApplication.I, SystemUtils.getVersionName(EyuApplication.I), "1");
        Intent again = AppDriver.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals("Li Ming", ((TextView) mainActivity.findViewById(R.id.tv_main_title)).getText().toString());
    }

    @Test
    public void emptyPasswordIsRefusedWithItsMessage() {
        // An empty password is refused before any request is sent, so the count of login calls is
        // unchanged.
        int before = logins();
        LoginNewActivity login = signIn("teacher01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(before, logins());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginNewActivity login = signIn("teacher01", "wrong");
        // This toast depends on the server's reply, so it is waited for instead of being read at
        // once.
        assertTrue(AppDriver.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(EyuPreference.I().getBoolean("ifhaslogin", false));
    }

    /** Sign-in requests the server has received (other tests' screens may still send others). */
    private int logins() {
        // Only exact matches of the path count; callers compare this count before and after a step
        // and never against zero.
        int n = 0;
        for (String path : server.requests()) {
            if (path.equals("/eduopen/user/login")) {
                n++;
            }
        }
        return n;
    }
}
