package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The invitation screen, opened with the class under "classBean" as its callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInvitationActivityTest {

    private MemberInvitationActivity screen;

    @Before
    public void open() {
        AppDriver.signIn("teacher01");
        ClassEntity c = new ClassEntity();
        c.setClassId("c001");
        c.setClassName("Class 3 (2)");
        c.setClassCode("30030201");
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
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("Li Ming老师") && body.contains("Class 3 (2),班级编号：30030201"));
    }

    @Test
    public void qrInviteOpensTheQrScreenOfTheClass() {
        screen.findViewById(R.id.code_layout).performClick();
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassQrCodeInfoActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("c001", ((ClassEntity) qr.getSerializableExtra("classBean")).getClassId());
    }
}
