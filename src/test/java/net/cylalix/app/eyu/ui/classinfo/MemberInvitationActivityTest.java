/*
 * Opens the invitation screen for class c001 as teacher01 and checks where each option leads: an
 * SMS draft, the class's QR screen, a QQ share, the toast for a missing WeChat client and, for the
 * head teacher, the add-member and guide screens. AppDriver.drain runs after each test.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The invitation screen, opened with the class under "classBean" as its callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInvitationActivityTest {

    /**
     * Built anew before each test from the same class entity.
     */
    private MemberInvitationActivity screen;

    @Before
    public void open() {
        // The sign-in comes before the screen is built, and the SMS body is expected to begin with
        // the signed-in teacher's name.
        AppDriver.signIn("teacher01");
        ClassEntity c = new ClassEntity();
        c.setClassId("c001");
        c.setClassName("Class 3 (2)");
        c.setClassCode("30030201");
        // t001 is set as head teacher, which matches the last test's expectation of the head
        // teacher's add and create entries.
        c.headTeacherId = "t001";
        // The entity goes in as a Serializable extra, and the QR test reads it back the same way
        // from the started intent.
        Intent intent = new Intent().putExtra("classBean", c);
        screen = Robolectric.buildActivity(MemberInvitationActivity.class, intent).setup().get();
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void smsInviteCarriesTheClassAndItsCode() {
        screen.findViewById(R.id.phone_layout).performClick();
        // The started intent is read straight from the shadow without waiting.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        // The body must open with the teacher's name followed by 老师 and carry the class name and
        // its code; the body also serves as the failure message.
        assertTrue(body, body.startsWith("Li Ming老师") && body.contains("Class 3 (2),班级编号：30030201"));
    }

    @Test
    public void qrInviteOpensTheQrScreenOfTheClass() {
        screen.findViewById(R.id.code_layout).performClick();
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassQrCodeInfoActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("c001", ((ClassEntity) qr.getSerializableExtra("classBean")).getClassId());
    }

    @Test
    public void qqGetsTheInviteLinkAndWeChatIsNotInstalled() {
        screen.findViewById(R.id.qq_layout).performClick();
        // The parameters last given to the QQ platform object are read from its shared field.
        Platform.ShareParams sent = ShareSDK.getPlatform(QQ.NAME).shared;
        // The link must point at the invite page and carry classId=c001 between other parameters.
        assertTrue(sent.titleUrl, sent.titleUrl.contains("invite/addClassView?") && sent.titleUrl.contains("&classId=c001&"));
        screen.findViewById(R.id.wx_layout).performClick();
        // With no WeChat client installed, the tap must end in this toast.
        assertEquals("您没有安装微信客户端!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHeadTeacherAddsMembersAndReadsHowToCreateAClass() {
        // Both of the head teacher's entries must be visible before they are tapped.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.create_layout).getVisibility());
        screen.findViewById(R.id.add_layout).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassManagementAddMemberByTeacherActivity.class.getName(), add.getComponent().getClassName());
        screen.findViewById(R.id.create_layout).performClick();
        // The guide opens in the in-app browser with a url extra that must start with the asserted
        // article prefix.
        Intent guide = AppDriver.nextStarted(screen);
        assertEquals(X5BrowserActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getStringExtra("url").startsWith("https://mp.weixin.qq.com/s?"));
    }
}
