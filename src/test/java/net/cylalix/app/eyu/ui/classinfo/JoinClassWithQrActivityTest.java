/*
 * Tests the screen that joins the signed-in user to a teaching group or a class by a code, either
 * typed into the search box or returned by the QR scanner activity. A valid code leads to a
 * confirm dialog naming the school and the class. Tapping 加入 adds the user's id to the roster in
 * the server data, stores the group or class in the saved user object and closes the screen.
 * Rejected codes and a refused camera permission must show their toasts. setUp snapshots the
 * server data, and tearDown closes the main activity and then writes the snapshot back.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dtr.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/**
 * Joining a teaching group or a class by its code, typed or scanned (JoinClassWithQrActivity),
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinClassWithQrActivityTest {

    /**
     * Shared server whose data the tests change in place, snapshotted before each test and
     * restored after it.
     */
    private final SchoolServer server = AppDriver.server();
    private JsonObject before;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        // deepCopy keeps the snapshot apart from the roster edits the joins make.
        before = server.data().deepCopy();
    }

    @After
    public void tearDown() {
        // Only the first test builds a main activity, so in the others controller stays null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ClassTabTest.settle();
        // Under the data's lock, each top-level key of the snapshot replaces the current value.
        synchronized (server.data()) {
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                server.data().add(e.getKey(), e.getValue());
            }
        }
    }

    /** The join screen, opened with the plain intent its callers send. */
    private static JoinClassWithQrActivity open(Intent intent) {
        // Builds the join screen through setup; any screen it then starts stays unbuilt for the
        // test to inspect.
        return Robolectric.buildActivity(JoinClassWithQrActivity.class, intent).setup().get();
    }

    private static void typeAndGo(JoinClassWithQrActivity join, String code) {
        ((EditText) join.findViewById(R.id.search)).setText(code);
        join.findViewById(R.id.next).performClick();
    }

    /** Waits for the confirm dialog naming the school and the class, and taps "加入". */
    private static void confirm(String school, String name) {
        // Waits until the latest dialog is showing and holds a view with the class name, then
        // asserts that the school name is present too; if the 加入 view were missing, performClick
        // would throw on null.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && withText(root(), name) != null));
        assertNotNull(withText(root(), school));
        withText(root(), "加入").performClick();
    }

    private static View root() {
        // Assumes that a dialog exists; the caller's wait has already checked that getLatestDialog
        // is not null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    static View withText(View v, String text) {
        // Depth-first search that returns the first TextView whose whole text equals text, or
        // null; an EditText is a TextView, so searching for "" finds an empty input box.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean inRoster(String array, String key, String id, String list, String personId) {
        // Finds the first object in the named server array whose key field equals id and reports
        // whether its list holds personId as a quoted string; it returns false when no object has
        // that id.
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray(array)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get(key).getAsString().equals(id)) {
                    return o.getAsJsonArray(list).toString().contains("\"" + personId + "\"");
                }
            }
        }
        return false;
    }

    @Test
    public void aPupilJoinsATeachingGroupByItsNumberAndTheClassTabShowsIt() {
        // pupil01 starts from the main screen so the class tab can later be checked for the new
        // group.
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("pupil01")).setup();
        MainActivity main = ClassTabTest.classTab(controller);
        main.findViewById(R.id.join_class_layout).performClick();
        JoinClassWithQrActivity join = open(AppDriver.nextStarted(main));

        typeAndGo(join, "800002");
        confirm("Riverside Primary School", "Reading group");
        // The roster update is waited for because it follows the tap, and the id that must appear
        // in g002 is s001.
        assertTrue(AppDriver.runUntil(() -> inRoster("groups", "groupId", "g002", "memberList", "s001")));
        assertTrue(AppDriver.runUntil(join::isFinishing));
        assertEquals("加入班级成功！", ShadowToast.getTextOfLatestToast());
        boolean stored = false;
        // The user object saved under eyu.user must hold a group with both the id and the name; |=
        // keeps any earlier match as the loop goes on.
        for (NewGroupsBean g : ((JyUser) EyuApplication.I.readObject("eyu.user")).getNewGroupsBeans()) {
            stored |= "g002".equals(g.getGroupId()) && "Reading group".equals(g.getGroupName());
        }
        assertTrue(stored);
        assertNotNull(ClassTabTest.row(main, R.id.my_create_class_layout, "Reading group"));
    }

    @Test
    public void aScannedClassCodeJoinsThePupilToTheClass() {
        // Only signs in; the join screen is then opened with an empty intent and no main activity.
        AppDriver.signIn("pupil02");
        // The camera permission is granted first so that the scan tap starts the scanner for a
        // result.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JoinClassWithQrActivity join = open(new Intent());
        join.findViewById(R.id.scan_layout).performClick();
        // The request is taken from the shadow so its intent can be passed back through
        // receiveResult afterwards.
        ShadowActivity.IntentForResult scan = shadowOf(join).getNextStartedActivityForResult();
        assertEquals(CaptureZbarActivity.class.getName(), scan.intent.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(CaptureZbarActivity.class, scan.intent).setup().get();
        View box = scanner.getWindow().getDecorView();
        ((EditText) withText(box, "")).setText("CL400401");
        withText(box, "识别").performClick();
        // Finishing is checked without waiting, so the recognise tap must close the scanner at
        // once.
        assertTrue(scanner.isFinishing());
        shadowOf(join).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        confirm("Riverside Primary School", "Class 4 (1)");
        // The scanned code joins s002 to class c002, and the saved user must then name it as its
        // class.
        assertTrue(AppDriver.runUntil(() -> inRoster("classes", "classId", "c002", "memberList", "s002")));
        assertTrue(AppDriver.runUntil(join::isFinishing));
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        assertEquals("c002", user.getClassid());
        assertEquals("Class 4 (1)", user.getClassname());
        // The joined class must be the last entry of the saved list and carry the scanned code.
        ClassEntity last = user.getClassEntities().get(user.getClassEntities().size() - 1);
        assertEquals("CL400401", last.getClassCode());
    }

    @Test
    public void codesThatCannotJoinAndARefusedCameraShowTheirMessages() {
        AppDriver.signIn("teacher01");
        JoinClassWithQrActivity join = open(new Intent());
        // Request count before the taps; a blank code must leave it unchanged, as checked right
        // after the click.
        int requests = server.requests().size();
        typeAndGo(join, "  ");
        assertEquals(requests, server.requests().size());
        typeAndGo(join, "abc");
        assertEquals("请输入正确的班级编号（纯数字或8位数字和字母)", ShadowToast.getTextOfLatestToast());
        // a teacher can't join an administrative class
        typeAndGo(join, "CL400401");
        assertEquals("不支持加行政班", ShadowToast.getTextOfLatestToast());
        // An unknown numeric code is looked up on the server, so its toast is waited for, and only
        // the teaching-class lookup may have been requested.
        typeAndGo(join, "999999");
        assertTrue(AppDriver.runUntil(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.requests().contains("/class/teachClassInfo"));
        assertTrue(!server.requests().contains("/class/info"));

        // With the camera denied, the scan tap asks for permission, and the test answers the last
        // request itself by passing PERMISSION_DENIED to onRequestPermissionsResult.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        join.findViewById(R.id.scan_layout).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(join).getLastRequestedPermission();
        join.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(join.getString(R.string.camera_no_permission), ShadowToast.getTextOfLatestToast());
    }
}
