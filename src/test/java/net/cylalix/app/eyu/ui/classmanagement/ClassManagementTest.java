/*
 * Tests the older class-management pieces against the shared stub server: renaming a member
 * through ClassManagementModifyNameActivity, and the class-list row that
 * ClassManagementListAdapter builds. setUp signs in teacher01, snapshots the store and s002's user
 * name, and creates a bare caller activity that launches screens and records their intents.
 * tearDown drains first and then, holding the store's lock, puts back the name and each top-level
 * key. The rename screen is built from the intent that launchForResult recorded, so it receives
 * the same extras its callers pass.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classmanagement.adapter.ClassManagementListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * The older class-management screens, from their own entries: renaming a member
 * (ClassManagementModifyNameActivity.launchForResult) and the class list rows
 * (ClassManagementListAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassManagementTest {

    private final SchoolServer server = AppDriver.server();
    private JsonObject before;
    private JsonElement pupilName;
    private Activity caller;

    @Before
    public void setUp() {
        AppDriver.signIn("teacher01");
        before = server.data().deepCopy();
        // The user's name is kept on its own because the rename changes it both in the user record
        // and in the class roster.
        pupilName = server.user("s002").get("name");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Draining comes before the restore, so pending work finishes before the store is put
        // back.
        AppDriver.drain();
        synchronized (server.data()) {
            server.user("s002").add("name", pupilName);
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                server.data().add(e.getKey(), e.getValue());
            }
        }
    }

    private ClassManagementModifyNameActivity rename(String memberId, String name) {
        // Launched with request code 1. The recorded intent is taken from
        // getNextStartedActivityForResult.
        ClassManagementModifyNameActivity.launchForResult(caller, memberId, name, 1);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ClassManagementModifyNameActivity.class, intent).setup().get();
    }

    private static void save(ClassManagementModifyNameActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        screen.findViewById(R.id.save).performClick();
    }

    /**
     * Reads only the first class's memberList, under the store's lock. Returns null when personId
     * is not on it.
     */
    private String rosterName(String personId) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray("classes").get(0).getAsJsonObject().getAsJsonArray("memberList")) {
                if (e.getAsJsonObject().get("personId").getAsString().equals(personId)) {
                    return e.getAsJsonObject().get("userName").getAsString();
                }
            }
        }
        return null;
    }

    @Test
    public void aMemberIsRenamedOnTheServer() {
        ClassManagementModifyNameActivity screen = rename("s002", "陈静");
        save(screen, "陈晓静");
        // A successful rename finishes the screen, shows 修改成功 and updates both the roster entry
        // and the user record.
        assertTrue(AppDriver.runUntil(screen::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("陈晓静", rosterName("s002"));
        assertEquals("陈晓静", server.user("s002").get("name").getAsString());
    }

    @Test
    public void namesThatAreNotTwoToSixChineseCharactersAreRefused() {
        ClassManagementModifyNameActivity screen = rename("s002", "陈静");
        // Three inputs are rejected, each known by its toast: an empty name, Latin letters, and
        // seven characters (the limit is six). After draining, no /class/modifyName request was
        // made and the roster still reads 陈静.
        save(screen, "");
        assertEquals(screen.getString(R.string.setting_change_name_empty), ShadowToast.getTextOfLatestToast());
        save(screen, "Chen");
        assertEquals("请输入中文字符", ShadowToast.getTextOfLatestToast());
        save(screen, "陈静静静静静静");
        assertEquals("名字长度不能超过6个", ShadowToast.getTextOfLatestToast());
        AppDriver.drain();
        assertFalse(screen.isFinishing());
        assertFalse(server.requests().contains("/class/modifyName"));
        assertEquals("陈静", rosterName("s002"));
    }

    @Test
    public void aClassRowCopiesItsCodeOrOpensItsQrScreen() {
        ClassEntity c = new ClassEntity();
        c.setClassId("c001");
        c.setClassName("Class 3 (2)");
        c.setClassCode("300302");
        List<ClassEntity> list = new ArrayList<>();
        list.add(c);
        // With a null convertView, getView inflates a new row; the FrameLayout is only a throwaway
        // parent.
        View row = new ClassManagementListAdapter(caller, list).getView(0, null, new FrameLayout(caller));
        assertEquals("Class 3 (2)", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());

        // The copy button puts the class code 300302 on the system clipboard and confirms with a
        // toast.
        row.findViewById(R.id.copy_class_code).performClick();
        ClipboardManager cm = (ClipboardManager) caller.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("300302", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制班级编号", ShadowToast.getTextOfLatestToast());

        // The QR area starts ClassQrCodeInfoActivity and passes the whole entity as classBean.
        row.findViewById(R.id.layout_qr).performClick();
        Intent qr = shadowOf(caller).getNextStartedActivity();
        assertEquals(ClassQrCodeInfoActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("c001", ((ClassEntity) qr.getSerializableExtra("classBean")).getClassId());
    }
}
