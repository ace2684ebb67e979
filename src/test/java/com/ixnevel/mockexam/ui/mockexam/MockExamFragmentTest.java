/*
 * Robolectric tests of the mock-exam list in the practice host. Each test opens the host for an
 * account, waits until the list shows rows, then clicks a row, the toolbar title or the unfinished
 * banner. It checks the list, the picker popup, the stored city id or the intent started. The
 * single controller field is shared by the helpers and tearDown. A test that changes the server's
 * user record removes the change in a finally block.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.MoldTestSPUtilsManager;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;

import java.time.Duration;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.SSoundActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MockExamFragmentTest {

    /**
     * Set by open(). It stays null when a test fails before opening, and tearDown checks for that.
     */
    private ActivityController<SSoundActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs after the host is destroyed, so that work the test started lands on this test's
        // looper and not the next one's.
        AppDriver.drain();
    }

    /** The mock-exam list of the practice host, once it shows rows. */
    private RecyclerView open(String account) {
        controller = SSoundActivityTest.open(account, SSoundActivity.TYPE_MOCKEXAM);
        // runUntil idles the main looper for up to 500 rounds of 100 ms. A false result means the
        // list never had an adapter and a laid-out child.
        assertTrue(AppDriver.runUntil(() -> {
            RecyclerView list = controller.get().findViewById(R.id.recycler_view);
            // Child count is checked, not item count, because name() reads view holders, and those
            // exist only for rows that are laid out.
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        }));
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and then
        // this throws. Callers read only positions 0 and 1.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.id_mock_exam_name)).getText().toString();
    }

    /** The toolbar's title, which shows the city. */
    private TextView title() {
        ViewGroup toolBar = controller.get().findViewById(R.id.id_mock_exam_tool_bar);
        // The title is taken to be toolbar child 1, so a change in the toolbar's child order
        // breaks this cast or returns the wrong view.
        return (TextView) toolBar.getChildAt(1);
    }

    @Test
    public void listsTheCitysPapersAndReloadsForTheCityPicked() {
        RecyclerView list = open("pupil01");
        // no city stored yet: the server's default city, both of its papers (free and paid)
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("杭州市中考英语听说模拟一", name(list, 0));

        title().performClick();
        // Robolectric keeps the last PopupWindow the application showed. The title click is
        // expected to show the city picker.
        PopupWindow popup = shadowOf(controller.get().getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView areas = popup.getContentView().findViewById(R.id.id_pop_recycler_view);
        // The picker's rows load asynchronously. The wait ends only when exactly two rows are laid
        // out and the title reads the default city.
        assertTrue(AppDriver.runUntil(() -> areas.getChildCount() == 2 && "杭州市".contentEquals(title().getText())));
        // the popup stored its first city as the default and marks the server's current one
        assertEquals("330100", MoldTestSPUtilsManager.getInstance(controller.get()).readCurrentCityId());
        // Row 0's id_area_citys container holds one child per city. Child 0 is the default city
        // and child 1 is the city picked below.
        LinearLayout zhejiang = areas.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_area_citys);
        assertTrue(zhejiang.getChildAt(0).isSelected());

        // events within 500 ms of the last are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        sleep(600);
        // Picking child 1 should reload the list with one paper, retitle the toolbar, store 330200
        // and dismiss the popup.
        zhejiang.getChildAt(1).performClick();
        assertTrue(AppDriver.runUntil(() -> list.getAdapter().getItemCount() == 1 && "宁波市中考英语听说模拟一".equals(name(list, 0))));
        assertEquals("宁波市", title().getText().toString());
        assertEquals("330200", MoldTestSPUtilsManager.getInstance(controller.get()).readCurrentCityId());
        assertTrue(!popup.isShowing());

        // opened again, the popup marks the city picked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        sleep(600);
        // The same double wait comes before this click, because the previous click started a new
        // 500 ms window.
        title().performClick();
        PopupWindow again = shadowOf(controller.get().getApplication()).getLatestPopupWindow();
        RecyclerView cities = again.getContentView().findViewById(R.id.id_pop_recycler_view);
        // The view holder is looked up again in each round, because the picker's rows are rebuilt
        // when the popup opens again.
        assertTrue(AppDriver.runUntil(() -> cities.getChildCount() == 2 && ((LinearLayout) cities.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.id_area_citys)).getChildAt(1).isSelected()));
        // Only the picked city is marked. The earlier default, child 0, is no longer selected.
        assertFalse(((LinearLayout) cities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_area_citys)).getChildAt(0).isSelected());
    }

    @Test
    public void aFreePaperOpensTheAnswerHomeAndAPaidOneStaysUnpaid() {
        RecyclerView list = open("pupil01");
        ShadowApplication app = shadowOf(controller.get().getApplication());
        // No wait is needed here: the start is checked at once, so the free row's click starts the
        // answer home within performClick().
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AnswerHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mx001", started.getStringExtra(AnswerHomeActivity.EXTRA_PAPER_ID));

        // the pay centre has no route and the host's pay hook does nothing: no screen opens
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Posted tasks run first, so a deferred start would be recorded before the null checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The application-level queue also catches a start made through the application context.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void aVipUserOpensAPaidPaper() {
        // paid by the server's record of the user (test code only)
        AppDriver.server().user("s001").addProperty("vip", 1);
        // The finally block removes the vip property even when an assertion fails, so later tests
        // see the user without it.
        try {
            RecyclerView list = open("pupil01");
            // With vip set, row 1 (paper mx002) opens the answer home. In the previous test, the
            // same click opened nothing.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent started = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(AnswerHomeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("mx002", started.getStringExtra(AnswerHomeActivity.EXTRA_PAPER_ID));
        } finally {
            AppDriver.server().user("s001").remove("vip");
        }
    }

    @Test
    public void recordsButtonAndUnfinishedBannerOpenTheRecords() {
        open("pupil02");
        View banner = controller.get().findViewById(R.id.unfinished_pager);
        // For pupil02 the banner is expected to become visible. The wait fails after runUntil's
        // 500 rounds.
        assertTrue(AppDriver.runUntil(() -> banner.getVisibility() == View.VISIBLE));
        banner.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MockExamRecordsActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 separates a missing extra from the 0 that the banner sends.
        assertEquals(0, started.getIntExtra(MockExamRecordsActivity.EXTRA_TYPE, -1));

        ViewGroup toolBar = controller.get().findViewById(R.id.id_mock_exam_tool_bar);
        // Toolbar child 3 is the records button. The extra of this start is not checked.
        toolBar.getChildAt(3).performClick();
        started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MockExamRecordsActivity.class.getName(), started.getComponent().getClassName());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
