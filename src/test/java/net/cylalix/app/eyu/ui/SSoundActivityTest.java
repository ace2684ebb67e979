/*
 * Tests SSoundActivity, which shows a practice fragment chosen by its type extra. open signs in,
 * resets the AppConfigHelper singleton and starts the screen through enterIn from a plain
 * activity. The test then checks which fragment is shown, that a token is fetched once and kept in
 * preferences under SSoundActivity.TOKEN, and that a second start reuses the kept token without
 * asking the server again.
 */
package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.mhomework.ui.HomeWorkFragment;
import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SSoundActivityTest {

    /**
     * The screen under test; tearDown destroys it when a test has built one.
     */
    private ActivityController<SSoundActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /**
     * Signs the account in and opens the practice host of the type through enterIn, as a new
     * process would (no practice configuration fetched yet).
     */
    public static ActivityController<SSoundActivity> open(String account, int type) {
        AppDriver.signIn(account);
        AppDriver.resetSingleton(AppConfigHelper.class, "instance");
        // A plain Activity acts as the caller, so the intent enterIn starts can be read back from
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SSoundActivity.enterIn(caller, type);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SSoundActivity.class, intent).setup();
    }

    private Fragment shown() {
        // The fragment can be added after setup returns, so this waits for it. If it never comes,
        // null is returned and the caller's instanceof check fails.
        AppDriver.runUntil(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void fetchesTheTokenOnceAndShowsTheFragmentOfTheType() {
        // Requests are counted from here so that only those made by this open are searched for the
        // token call.
        int before = AppDriver.server().requests().size();
        controller = open("pupil01", SSoundActivity.TYPE_MOCKEXAM);
        assertTrue(shown() instanceof MockExamFragment);
        String token = PreferencesUtil.getStringData(EyuApplication.I, SSoundActivity.TOKEN);
        assertFalse(TextUtils.isEmpty(token));
        assertTrue(AppDriver.server().requests().subList(before, AppDriver.server().requests().size()).contains("/sound/loginToken"));
        // the list it shows is loaded with the token
        assertTrue(AppDriver.runUntil(() -> AppDriver.server().requests().contains("/singsound/v1/mockexam/list")));
        // The first screen is destroyed here because controller is reassigned below, and tearDown
        // only destroys the last one.
        controller.pause().stop().destroy();

        // the kept token is used: no second token request
        int count = AppDriver.server().requests().size();
        // Built directly with the type extra instead of through open, so the sign-in and singleton
        // stay as they are and the token kept in preferences is reused.
        controller = Robolectric.buildActivity(SSoundActivity.class,
                new Intent(EyuApplication.I, SSoundActivity.class).putExtra("type", SSoundActivity.TYPE_HOMEWORK)).setup();
        assertTrue(shown() instanceof HomeWorkFragment);
        assertEquals(token, PreferencesUtil.getStringData(EyuApplication.I, SSoundActivity.TOKEN));
        assertFalse(AppDriver.server().requests().subList(count, AppDriver.server().requests().size()).contains("/sound/loginToken"));
    }
}
