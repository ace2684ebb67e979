/*
 * Checks where LaunchActivity routes at start-up, and checks SysMaintain. A launch is built with
 * an intent and the screen it starts next is read through AppDriver. The choice depends on the
 * granted runtime permissions, on a preference keyed by the app's version name that marks the
 * guide as seen, and on the ifhaslogin flag. The tests also check that a shared image and a
 * deep-link id are written to EyuPreference, and that refused permissions still lead on to
 * sign-in.
 */
package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The three runtime permissions the launch handles; the tests grant them up front, or deny
     * them all through onRequestPermissionsResult.
     */
    private final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() {
        // The returned server isn't used here; the call is only made before any screen is built.
        AppDriver.server();
    }

    /**
     * Grants every permission and stores "1" under the current version name, which the tests treat
     * as the guide already seen for this version, so a launch skips GuideActivity.
     */
    private void grantAndSeeGuide() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        PreferencesUtil.setStringData(EyuApplication.I, SystemUtils.getVersionName(EyuApplication.I), "1");
    }

    private LaunchActivity launch(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void firstRunShowsTheGuideWhoseButtonLeadsToSignIn() {
        // Only the permissions are granted and no guide flag is set, so this launch counts as the
        // first run for the version.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Intent guide = AppDriver.nextStarted(launch(new Intent()));
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginNewActivity.class.getName(),
                shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());

        // the guide is seen for this version: the next start routes on without it
        Intent next = AppDriver.nextStarted(launch(new Intent()));
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedSignInGoesStraightToMain() {
        grantAndSeeGuide();
        // With the guide seen, the saved sign-in flag sends the launch to MainActivity with
        // needLogin true, and the launch finishes itself.
        EyuPreference.I().putBoolean("ifhaslogin", true);
        LaunchActivity launch = launch(new Intent());
        Intent main = AppDriver.nextStarted(launch);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("needLogin", false));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void sharedImageAndDeepLinkIdAreKept() {
        grantAndSeeGuide();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/7"));
        launch(send);
        assertEquals("content://media/external/images/7", EyuPreference.I().getString("shared_image_path", ""));

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("eyu://notice?id=42")));
        assertEquals("42", EyuPreference.I().getString("msg_notice_id", ""));
    }

    @Test
    public void refusedPermissionsStillRouteOnWithTheToast() {
        // No permissions are granted, so the launch first asks the system for them; the next line
        // takes that request off the started queue, so the route to sign-in is what AppDriver
        // finds afterwards.
        LaunchActivity launch = launch(new Intent());
        shadowOf(launch).getNextStartedActivity(); // the system's permission request
        // All three are denied, delivered with the request code the launch uses for its start-up
        // request.
        launch.onRequestPermissionsResult(LaunchActivity.PERMISSION_REQUESTCODE_START, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败，手机可能无法正常接收消息", ShadowToast.getTextOfLatestToast());
        // the guide is skipped: sign-in comes next
        Intent next = AppDriver.nextStarted(launch);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sysMaintainShowsItsDescAndGoesBackToSignIn() {
        // SysMaintain shows the desc extra as given, and its back button starts sign-in and
        // finishes the screen.
        Intent intent = new Intent().putExtra("desc", "服务器升级中，预计22:00恢复");
        SysMaintain maintain = Robolectric.buildActivity(SysMaintain.class, intent).setup().get();
        assertEquals("服务器升级中，预计22:00恢复",
                ((TextView) maintain.findViewById(R.id.tv_maintaintip)).getText().toString());
        maintain.findViewById(R.id.btn_back).performClick();
        assertEquals(LoginNewActivity.class.getName(),
                shadowOf(maintain).getNextStartedActivity().getComponent().getClassName());
        assertTrue(maintain.isFinishing());
    }
}
