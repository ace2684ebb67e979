/*
 * Drives the teacher picker hosted by ClassInfoChooseActivity under Robolectric, in browse mode
 * (chooseType 0) and choose mode (chooseType 1). Before each test the ClassChooseManager singleton
 * is cleared and teacher01's main screen is opened on the class tab until the "Class 3 (2)" row
 * shows, so the picker can read the teachers that this load stored. That screen stays alive until
 * tearDown destroys it and settles pending requests. The host helper builds a loaded picker, and
 * the person helper finds, scrolls to and returns a teacher's clickable row, which both tests tap.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The teacher picker (ClassTeacherChooseFragment) in its host ClassInfoChooseActivity, over the
 * teachers the class tab stored for teacher01.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassInfoChooseTest {

    /**
     * Kept so tearDown can pause, stop and destroy the main screen that setup opened.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void storeTheTeachers() {
        // Clears the manager's static "instance" field so choices made in an earlier test do not
        // change the counts asserted here.
        AppDriver.resetSingleton(ClassChooseManager.class, "instance");
        main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        MainActivity m = ClassTabTest.classTab(main);
        assertTrue(AppDriver.runUntil(() -> ClassTabTest.row(m, R.id.my_create_class_layout, "Class 3 (2)") != null));
        // Waits for the class tab's remaining requests to stop before a test builds the picker on
        // top of it.
        ClassTabTest.settle();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        ClassTabTest.settle();
    }

    /**
     * Starts the picker with a choose type and an optional class list (null in browse mode). It
     * then waits until the list has an adapter and more than two laid-out children, failing the
     * test if that never happens.
     */
    private static ClassInfoChooseActivity host(int chooseType, ArrayList<ClassEntity> classes) {
        Intent in = new Intent().putExtra("chooseType", chooseType).putExtra("classes", classes);
        ClassInfoChooseActivity a = Robolectric.buildActivity(ClassInfoChooseActivity.class, in).setup().get();
        ListView list = a.findViewById(R.id.lv_group);
        assertTrue(AppDriver.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 2));
        return a;
    }

    /** The list's row of the person (not the letter header), scrolled into view. */
    private static View person(ClassInfoChooseActivity a, String name) {
        ListView list = a.findViewById(R.id.lv_group);
        // Walks positions from last to first and matches only Contact items, so letter header rows
        // are skipped.
        for (int p = list.getCount() - 1; p >= 0; p--) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof Contact && name.equals(((Contact) item).getName())) {
                // Scrolls the row into view and idles the main looper so the list lays it out. The
                // position minus the first visible position gives the child index: position 5 with
                // position 3 first visible is child 2.
                list.setSelection(p);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.ll_lower);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void inBrowseModeATeacherOpensTheChat() {
        ClassInfoChooseActivity a = host(0, null);
        person(a, "赵磊").performClick();
        // toUri(0) flattens the extras into one string, so the check finds the chat identifier
        // without depending on the key of its extra.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.toUri(0).contains("330101t002"));

        // The search popup appears asynchronously, so the test waits for it and then filters by
        // one character down to exactly one result.
        a.findViewById(R.id.message_search_RelativeLayout).performClick();
        assertTrue(AppDriver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.search)).setText("赵");
        RecyclerView found = pop.findViewById(R.id.pinnedListView);
        assertTrue(AppDriver.runUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1));
    }

    @Test
    public void inChooseModeTeachersAreChosenAllOrOneByOneAndClassRowsToggleOrOpen() {
        // The first class has an id, a name and a sub name; the second has only an id and a sub
        // name. Both become rows of the class list below.
        ClassEntity cls = new ClassEntity();
        cls.setClassId("c001");
        cls.setClassName("Class 3 (2)");
        cls.classSubName = "Class 3 (2)";
        ClassEntity other = new ClassEntity();
        other.setClassId("c009");
        other.classSubName = "Class 9";
        ArrayList<ClassEntity> classes = new ArrayList<>();
        classes.add(cls);
        classes.add(other);
        ClassInfoChooseActivity a = host(1, classes);
        ClassChooseManager manager = ClassChooseManager.getInstance();

        // Choose all puts both teachers under the "org001" key of the shared manager's map and
        // marks the button selected. Tapping one teacher then drops him, leaving one, and the
        // button's deselection is awaited because it may be posted.
        a.findViewById(R.id.ll_all).performClick();
        assertEquals(2, manager.getChooseMap().get("org001").size());
        assertTrue(a.findViewById(R.id.ll_all).isSelected());
        person(a, "赵磊").performClick();
        assertEquals(1, manager.getChooseMap().get("org001").size());
        assertTrue(AppDriver.runUntil(() -> !a.findViewById(R.id.ll_all).isSelected()));

        RecyclerView rows = a.findViewById(R.id.rv_class);
        // The list has one row per passed class. A tap on the first row toggles it into the chosen
        // entities, while a tap on the second row's lower area opens that class's detail screen
        // instead.
        assertTrue(AppDriver.runUntil(() -> rows.getChildCount() == 2));
        rows.getChildAt(0).performClick();
        assertEquals(1, manager.getChooseEntity().size());
        rows.getChildAt(1).findViewById(R.id.ll_lower).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), next.getComponent().getClassName());

        // OK in the search closes the search with the screen
        a.findViewById(R.id.message_search_RelativeLayout).performClick();
        // OK in the search popup sets RESULT_OK, finishes the picker and dismisses the popup
        // together.
        assertTrue(AppDriver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) search.getContentView().findViewById(R.id.search)).setText("赵");
        search.getContentView().findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertFalse(search.isShowing());
    }
}
