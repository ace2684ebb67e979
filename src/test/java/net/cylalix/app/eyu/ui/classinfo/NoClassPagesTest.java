/*
 * Drives, under Robolectric, the two screens a phone number sees before it belongs to a class: the
 * placeholder home with its tabs, and that home's settings page. Each test builds its activity
 * with a "number" extra and then reads the intents the activity's shadow recorded, because nothing
 * is really launched. Confirm dialogs are answered through ClassDetailTest.clickInDialog, and list
 * rows are waited for with AppDriver.runUntil before they are searched.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.settings.AboutActivity;
import net.cylalix.app.eyu.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The pages of a user without a class: the placeholder home (ClassTempPageActivity) and its
 * settings (ClassTempSettingsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class NoClassPagesTest {

    /**
     * The number given here is the one later expected in the settings intent's extra and at the
     * end of each join link's url.
     */
    private static ClassTempPageActivity home() {
        Intent in = new Intent().putExtra("number", "13800000001");
        return Robolectric.buildActivity(ClassTempPageActivity.class, in).setup().get();
    }

    /** The "me" list's row with the label. */
    private static View row(RecyclerView rv, String label) {
        // The list may fill after setup, so this first waits until more than four rows are laid
        // out. Only attached children are searched, so a label that is off screen or not yet drawn
        // ends in the AssertionError below.
        assertTrue(AppDriver.runUntil(() -> rv.getChildCount() > 4));
        for (int i = 0; i < rv.getChildCount(); i++) {
            View name = rv.getChildAt(i).findViewById(R.id.name);
            if (name instanceof TextView && ((TextView) name).getText().toString().equals(label)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void theTabsSwitchBetweenTheJoinPromptAndTheMeListWhoseSettingsRowOpensTheSettings() {
        ClassTempPageActivity home = home();
        RecyclerView me = home.findViewById(R.id.recyclerView);
        // layout5 is the "me" tab: the title becomes 我, the list shows and the add button is
        // hidden.
        home.findViewById(R.id.layout5).performClick();
        assertEquals("我", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, me.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.add).getVisibility());

        // getNextStartedActivity hands back recorded intents one at a time in start order, so each
        // check has to follow the click that started its screen.
        row(me, "设置").performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassTempSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("13800000001", settings.getStringExtra("number"));

        // The collection row asks through a dialog first; only after 确定 does the browser open with
        // a url ending in the number.
        row(me, "我的收藏").performClick();
        ClassDetailTest.clickInDialog("确定");
        Intent join = shadowOf(home).getNextStartedActivity();
        assertEquals(X5BrowserActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getStringExtra("url").endsWith("phoneNumber=13800000001"));

        // layout1 brings back the home tab: the title becomes 首页 and the list is hidden, while add
        // opens the browser too.
        home.findViewById(R.id.layout1).performClick();
        assertEquals("首页", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, me.getVisibility());
        home.findViewById(R.id.add).performClick();
        assertEquals(X5BrowserActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowAboutClearTheCacheAndSignOut() throws Exception {
        Intent in = new Intent().putExtra("number", "13800000001");
        ClassTempSettingsActivity settings = Robolectric.buildActivity(ClassTempSettingsActivity.class, in).setup().get();
        settings.findViewById(R.id.settings_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The file sits two levels below workGuidance, so the check further down proves that
        // clearing removes the whole folder and not only its files.
        File cached = new File(FileUtil.BASEPATH + "/workGuidance/a/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.settings_clearcache).performClick();
        ClassDetailTest.clickInDialog("清除");
        assertFalse(new File(FileUtil.BASEPATH + "/workGuidance").exists());
        assertEquals("缓存已成功清除", ShadowToast.getTextOfLatestToast());

        // The comm row follows the same path as the collection row: a confirm dialog, then a
        // browser url ending with the number.
        settings.findViewById(R.id.settings_comm).performClick();
        ClassDetailTest.clickInDialog("确定");
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").endsWith("phoneNumber=13800000001"));

        settings.findViewById(R.id.logout).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
