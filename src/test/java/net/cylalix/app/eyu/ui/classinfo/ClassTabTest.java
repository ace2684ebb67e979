/*
 * Drives the class tab of MainActivity as teacher01 or pupil01. It checks the rows shown for
 * groups, classes and the school, where each row's invitation button leads for each role, and the
 * rebuild of the list on an EventBus broadcast. It also holds the static helpers settle, classTab
 * and row that the other tests in this package call. Before each test the EventBus default
 * instance is cleared; after it, the main screen is destroyed and settle waits for requests to
 * stop.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatC2CPersonSelectActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The class tab of the main screen (ClassFragment) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTabTest {

    /**
     * Set by main() so tearDown can destroy the screen; it stays null in a test that never opens
     * it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void freshProcess() {
        // Clears EventBus's static default instance so subscribers left by screens of earlier
        // tests receive no posts here.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        settle();
    }

    /** Waits until the screens' requests to the shared server have stopped; drops their subscribers. */
    public static void settle() {
        // the app's serial worker first: its queued results land on the main thread in order
        AppDriver.drain();
        // seen[0] holds the last request count and seen[1] how many polls in a row it has stayed
        // the same. Starting at -1 means the first poll never counts as steady: counts 5,5,...,5
        // end the wait on the thirteenth poll, with seen[1] at 12.
        int[] seen = {-1, 0};
        AppDriver.runUntil(() -> {
            int n = AppDriver.server().requests().size();
            seen[1] = n == seen[0] ? seen[1] + 1 : 0;
            seen[0] = n;
            return seen[1] >= 12;
        });
        // The wait's result is not checked, so settle goes on whether or not the count steadied.
        // The bus is then cleared to drop the subscribers of finished screens.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
    }

    static MainActivity classTab(ActivityController<MainActivity> c) {
        MainActivity main = c.get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_class);
        // Waits for the class tab's section view after the tab button is checked, since it may not
        // exist at once.
        assertTrue(AppDriver.runUntil(() -> main.findViewById(R.id.my_create_class_layout) != null));
        return main;
    }

    private MainActivity main(String account) {
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        return classTab(controller);
    }

    /** The rows of a section, by the name they show. */
    static View row(MainActivity main, int section, String name) {
        // Each child of the section wraps the row as its first child. The school section shows its
        // name in school_name, the others in tv_class_name. Returns null when no row shows the
        // name, which the broadcast test relies on.
        ViewGroup list = main.findViewById(section);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            TextView tv = row.findViewById(section == R.id.school_layout ? R.id.school_name : R.id.tv_class_name);
            if (tv.getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTeacherSeesHisGroupClassAndSchoolAndInvitesToTheClassHeLeads() {
        MainActivity main = main("teacher01");
        View group = row(main, R.id.my_create_class_layout, "Maths group");
        View cls = row(main, R.id.my_create_class_layout, "Class 3 (2)");
        assertNotNull(group);
        assertNotNull(cls);
        // Both rows show their code after the same label prefix. The head teacher line is awaited
        // because it fills in only after the class loads.
        assertEquals("班级号: 800001", text(group, R.id.chengyuan_count));
        assertEquals("班级号: 300302", text(cls, R.id.chengyuan_count));
        // names over four characters are cut to three and a dot
        assertTrue(AppDriver.runUntil(() -> text(cls, R.id.tv_class_code).equals("班主任: Li .")));
        assertEquals("成员邀请", text(cls, R.id.con_teacher));
        // The auth mark is hidden for a teacher, and the school section has a row for this
        // teacher.
        assertEquals(View.GONE, cls.findViewById(R.id.tv_class_auth).getVisibility());
        assertNotNull(row(main, R.id.school_layout, "Riverside Primary School"));

        // the first tap after the first sign-in: the row knows its head teacher once the class loaded
        cls.findViewById(R.id.invitation_layout).performClick();
        // For the head teacher of the class, the invitation leads to the add member screen.
        Intent next = AppDriver.nextStarted(main);
        assertEquals(ClassManagementAddMemberByTeacherActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPupilSeesTheDiscussionMarkContactsTheClassTeachersAndJoinsAClass() {
        MainActivity main = main("pupil01");
        View cls = row(main, R.id.my_create_class_layout, "Class 3 (2)");
        // For a pupil the row's button label differs, the auth mark shows once loaded, and the
        // school section is hidden.
        assertEquals("联系教师", text(cls, R.id.con_teacher));
        assertTrue(AppDriver.runUntil(() -> cls.findViewById(R.id.tv_class_auth).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.school_layout).getVisibility());
        // the class's teachers are stored with the class info, which the head teacher line shows
        assertTrue(AppDriver.runUntil(() -> text(cls, R.id.tv_class_code).equals("班主任: Li .")));

        cls.findViewById(R.id.invitation_layout).performClick();
        // The pupil's invitation opens the person picker with exactly the two class teachers as
        // its "contacts" extra.
        Intent next = AppDriver.nextStarted(main);
        assertEquals(ChatC2CPersonSelectActivity.class.getName(), next.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Contact c : (ArrayList<Contact>) next.getSerializableExtra("contacts")) {
            names.add(c.getName());
        }
        assertTrue(names.contains("Li Ming"));
        assertTrue(names.contains("赵磊"));
        assertEquals(2, names.size());
        // a tap on a teacher opens the chat with him
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success));
        ChatC2CPersonSelectActivity select = Robolectric.buildActivity(ChatC2CPersonSelectActivity.class, next).setup().get();
        ListView list = select.findViewById(R.id.lv_items);
        int li = names.indexOf("Li Ming");
        list.performItemClick(list.getAdapter().getView(li, null, list), li, li);
        Intent chat = AppDriver.nextStarted(select);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("330101t001", chat.getStringExtra("identify"));
        assertEquals("Li Ming", chat.getStringExtra("name"));

        // Both the more icon and the join row open the QR join screen.
        main.findViewById(R.id.more_icon).performClick();
        assertEquals(JoinClassWithQrActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.join_class_layout).performClick();
        assertEquals(JoinClassWithQrActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aTeacherWhoIsNotHeadTeacherGetsTheQrScreenAndTheTabRebuildsOnBroadcast() {
        MainActivity main = main("teacher01");
        ClassEntity other = new ClassEntity();
        other.setClassId("c9");
        other.setClassName("Other class");
        other.setClassCode("9");
        // Added straight to the signed-in user's classes, the new class shows no row until the tab
        // hears the broadcast.
        EyuApplication.I.getJyUser().getClassEntities().add(other);
        assertEquals(null, row(main, R.id.my_create_class_layout, "Other class"));
        Bundle b = new Bundle();
        b.putString("broadcast", "update_join_class_success");
        // The row is checked right after the post, with no wait. The section then holds three
        // rows: the two earlier ones and the new one.
        EventBus.getDefault().post(b);
        View row = row(main, R.id.my_create_class_layout, "Other class");
        assertNotNull(row);
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.my_create_class_layout)).getChildCount());

        // teacher01 is not head teacher of this added class, so its invitation leads to the QR
        // code screen.
        row.findViewById(R.id.invitation_layout).performClick();
        Intent next = AppDriver.nextStarted(main);
        assertEquals(ClassQrCodeInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
