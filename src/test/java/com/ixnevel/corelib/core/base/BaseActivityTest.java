/*
 * Tests the permission and logout handling that every BaseActivity subclass gets. RecordingScreen
 * is a minimal subclass that asks for the microphone and shows a module layout. The first test
 * denies the permission and follows both answers of the dialog that comes up: the settings button
 * and cancel. It also checks that coming back from settings does not ask again. The second test
 * checks that logging out from one screen clears the shared configuration and finishes every open
 * screen.
 */
package com.ixnevel.corelib.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixnevel.mockexam.R;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A module screen that needs the microphone, as an exam screen would. */
    public static class RecordingScreen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_answer_home);
        }

        @Override
        protected String[] getNeedPermissions() {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }

        @Override
        protected View initSkinView() {
            return null;
        }
    }

    @Test
    public void aDeniedPermissionOffersTheAppSettingsAndIsNotAskedAgain() {
        ActivityController<RecordingScreen> controller = Robolectric.buildActivity(RecordingScreen.class).setup();
        RecordingScreen screen = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Drops the permission prompt from the started-activity queue, so the next read gets the
        // settings intent.
        shadowOf(screen).getNextStartedActivity(); // the system's permission prompt

        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own details page through a "package:" URI.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());

        // back from the settings: no new request
        controller.pause().resume();
        // The same request object means no new permission request was made on resume; no activity
        // was started either.
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // cancel closes the screen
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutClearsTheConfigurationAndClosesTheModuleScreens() {
        BuildConfigs.getInstance().setAccessToken("token");
        UserInfoConfigs.getInstance().setStudentId("s001");
        RecordingScreen first = Robolectric.buildActivity(RecordingScreen.class).setup().get();
        RecordingScreen second = Robolectric.buildActivity(RecordingScreen.class).setup().get();
        // Called on the second screen only; the first one finishes as well.
        second.logoutUser();
        assertNull(BuildConfigs.getInstance().getAccessToken());
        assertNull(UserInfoConfigs.getInstance().getStudentId());
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
