/*
 * Robolectric test of the share sheet that ShareUtils.share opens for an article, shared first to
 * QZone and then to contacts. tap finds an item in the latest dialog by its label and clicks the
 * item's parent. point searches the server's "points" array for a record matching a kind and a
 * person. The QZone half checks the fields handed to the platform and the point the server
 * records. The contacts half checks the intent and link resource handed to ChooseContactActivity.
 */
package net.cylalix.app.eyu.ui.contact.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @After
    public void drain() {
        // Runs after each test, including one that fails, because JUnit runs @After methods
        // regardless of outcome.
        AppDriver.drain();
    }

    /** Taps the share sheet's item labelled label. */
    private static void tap(int label) {
        ArrayList<View> found = new ArrayList<>();
        // Reads the dialog shown most recently, so this only works right after share has opened
        // its sheet.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Matches on the label's resolved string. findViewsWithText compares text
        // case-insensitively and as a substring.
        sheet.findViewsWithText(found, sheet.getContext().getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a label contained in another label fails here rather
        // than tapping the wrong item. The click then goes to the text's parent, which is the
        // clickable row.
        assertEquals(1, found.size());
        ((View) found.get(0).getParent()).performClick();
    }

    /** The point of the kind for the person that the stand-in server holds, or null. */
    private static JsonObject point(String kind, String personId) {
        // Synchronizes on the server's data object, the same monitor the test holds when it clears
        // the points.
        synchronized (AppDriver.server().data()) {
            // Before any share has recorded a point the array is absent, and null is returned.
            if (AppDriver.server().data().has("points")) {
                for (JsonElement e : AppDriver.server().data().getAsJsonArray("points")) {
                    JsonObject p = e.getAsJsonObject();
                    // Both kind and personId must match. The first match in array order is
                    // returned.
                    if (kind.equals(p.get("kind").getAsString()) && personId.equals(p.get("personId").getAsString())) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void anArticleSharedToQZoneGivesItTheArticleAndAddsThePointAndToContactsGoesAsALink() {
        AppDriver.signIn("teacher01");
        synchronized (AppDriver.server().data()) {
            // only this share's points
            AppDriver.server().data().remove("points");
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.title = "Spring walk";
        bean.content = "Our class went out";
        bean.imgUrl = "http://127.0.0.1/walk.png";
        bean.articleUrl = "http://127.0.0.1/h5/article?id=a42";
        // The two null arguments and the type 1 are passed as they stand. The sheet this opens is
        // the one tap reads next.
        new ShareUtils(screen).share(null, null, bean, 1);
        tap(R.string.qq_zone);

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // Waits for the success toast so the share has finished before the platform's shared
        // fields are read.
        assertTrue(AppDriver.runUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Spring walk", qzone.shared.title);
        assertEquals("Our class went out", qzone.shared.text);
        // The bean's image URL ends up as the platform's imagePath, and the article URL as its
        // url.
        assertEquals(bean.imgUrl, qzone.shared.imagePath);
        assertEquals(bean.articleUrl, qzone.shared.url);
        // The point arrives later than the toast, so the lookup is retried until it appears. t001
        // is the person signed in as teacher01.
        assertTrue(AppDriver.runUntil(() -> point("add", "t001") != null));
        assertEquals("JF000356", point("add", "t001").get("code").getAsString());

        // A second share call opens a fresh sheet, because the QZone tap used up the first one.
        new ShareUtils(screen).share(null, null, bean, 1);
        tap(R.string.contactor);
        Intent chooser = AppDriver.nextStarted(screen);
        assertEquals(ChooseContactActivity.class.getName(), chooser.getComponent().getClassName());
        // The link travels as a Serializable extra under resourceBean. It carries format "0", the
        // bean's title and the article URL rather than a file.
        ResourcesBean link = (ResourcesBean) chooser.getSerializableExtra("resourceBean");
        assertEquals("0", link.getFormat());
        assertEquals("Spring walk", link.getTitle());
        assertEquals(bean.articleUrl, link.getUrl());
    }
}
