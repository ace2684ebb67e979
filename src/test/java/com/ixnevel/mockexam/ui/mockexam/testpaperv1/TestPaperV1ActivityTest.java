/*
 * Robolectric tests that take a mock-exam paper end to end. start() reaches an answer-home intent
 * from the mock-exam list, and fromHomework() reaches one from the homework page's bridge.
 * startOn() then builds that answer home, clicks start and builds the TestPaperV1Activity it
 * launches. Tests drive the paper with clicks, dialogs and key events, and read what the server
 * stored in its latest record. The fields host, home, paper and rows are filled by these helpers
 * and read by title() and row(). The events field collects event types posted on EventBusManager.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.h5.ui.H5Fragment;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.SSoundActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestPaperV1ActivityTest {

    /**
     * A copy-on-write list, so that contains() in a wait condition is not disturbed by an event
     * added from another thread.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    /**
     * Keeps only each event's eventType. It is registered in setUp and removed in tearDown, so
     * events do not carry over between tests.
     */
    private final EventBusManager.SubscriberListener listener = event -> events.add(event.eventType);
    private ActivityController<SSoundActivity> host;
    private ActivityController<AnswerHomeActivity> home;
    private ActivityController<TestPaperV1Activity> paper;
    private RecyclerView rows;

    @Before
    public void setUp() {
        // every audio the paper plays lasts 300 ms on this host
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        EventBusManager.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().unRegister(listener);
        // Destroys paper, then home, then host, the reverse of creation. It skips any that were
        // never built or that the test already destroyed, as the back-key test does with the
        // paper.
        for (ActivityController<?> c : new ActivityController<?>[]{paper, home, host}) {
            if (c != null && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        AppDriver.drain();
    }

    /** pupil01 picks the free paper in the mock-exam list and starts it on its answer home. */
    private TestPaperV1Activity start() {
        // Row 0 of pupil01's list is the free paper, as in MockExamFragmentTest.
        host = SSoundActivityTest.open("pupil01", SSoundActivity.TYPE_MOCKEXAM);
        assertTrue(AppDriver.runUntil(() -> {
            RecyclerView list = host.get().findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        }));
        RecyclerView list = host.get().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The free paper's first page is expected to lay out 4 rows.
        return startOn(shadowOf(host.get()).getNextStartedActivity(), 4);
    }

    /** Starts the paper on the answer home the intent opens; the paper shows its first page's rows. */
    private TestPaperV1Activity startOn(Intent answerHome, int rowCount) {
        home = Robolectric.buildActivity(AnswerHomeActivity.class, answerHome).setup();
        home.get().findViewById(R.id.id_answer_home_start).performClick();
        // nextStarted waits for the start and returns null after runUntil gives up, which then
        // fails on getComponent().
        Intent started = AppDriver.nextStarted(home.get());
        assertEquals(TestPaperV1Activity.class.getName(), started.getComponent().getClassName());
        paper = Robolectric.buildActivity(TestPaperV1Activity.class, started).setup();
        rows = paper.get().findViewById(R.id.id_mock_exam_test_rv);
        // rowCount depends on the paper: 4 for the free paper, 3 for mx003 and 2 for mx002.
        assertTrue(AppDriver.runUntil(() -> rows.getChildCount() == rowCount));
        return paper.get();
    }

    /** pupil01's homework page asks for the paper of its task (the page's homeToExam). */
    private Intent fromHomework(String paperId, String taskId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host = SSoundActivityTest.open("pupil01", SSoundActivity.TYPE_HOMEWORK);
        // page() and webView() can be null while the fragment and its WebView are still being
        // built, so both are checked inside the wait.
        assertTrue(AppDriver.runUntil(() -> page() != null && page().getView() != null && webView() != null));
        ((WebViewJavascriptBridge) shadowOf(webView()).getJavascriptInterface("WebNativeBridge"))
                .homeToExam("{\"id\":\"" + paperId + "\",\"taskId\":\"" + taskId + "\",\"taskName\":\"Unit 3\"}");
        // For example, fromHomework("mx001", "hw-unit3") sends
        // {"id":"mx001","taskId":"hw-unit3","taskName":"Unit 3"}. The started answer-home intent
        // is read at once and passed to startOn().
        return shadowOf(host.get()).getNextStartedActivity();
    }

    /** The page's WebView: the last child of the host's web view line. */
    private WebView webView() {
        ViewGroup line = page().getView().findViewById(com.ixnevel.h5.R.id.webviewline);
        // Returns null until the line has a third child, so callers poll and never index out of
        // range.
        return line.getChildCount() > 2 ? (WebView) line.getChildAt(2) : null;
    }

    private H5Fragment page() {
        return (H5Fragment) host.get().getSupportFragmentManager().findFragmentById(net.cylalix.app.eyu.R.id.fragment);
    }

    private String title() {
        return ((TextView) paper.get().findViewById(R.id.tap_title)).getText().toString();
    }

    private String row(int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_tp_text)).getText().toString();
    }

    /** The record that starting the paper opened on the server. */
    private static JsonObject record() {
        // The last entry of singsound.records is taken as the current paper's record, which relies
        // on each start appending its record at the end.
        JsonArray records = AppDriver.server().data().getAsJsonObject("singsound").getAsJsonArray("records");
        return records.get(records.size() - 1).getAsJsonObject();
    }

    private static JsonArray submits() {
        // Holds the lock that the server's handlers change data under, and deep-copies the
        // submits, so the caller gets a snapshot that does not change after the lock is released.
        synchronized (AppDriver.server().data()) {
            return record().getAsJsonArray("submits").deepCopy();
        }
    }

    private static String str(JsonElement submit, String key) {
        // Every value is read as a string, so "complete" is compared as "-1" or "1". This throws
        // if the key is absent.
        return submit.getAsJsonObject().get(key).getAsString();
    }

    /** Clicks the button of that text in the dialog shown last, once it shows the message. */
    private static void click(String message, String button) {
        // Waits until the latest dialog is showing and holds a TextView with the message. A button
        // text that is not found then throws on performClick().
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), button).performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first search in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void takesThePaperPageByPageAndSubmitsEachAnswer() {
        TestPaperV1Activity activity = start();
        assertEquals("第一部分 听后选择", row(0));
        // the choice item plays its question, then the pupil picks B while it counts down
        assertTrue(AppDriver.runUntil(() -> "请听题".equals(title())));
        // Position 2 on the first page is the choice item. Its child 1 is option B, as the
        // submitted answer "B" shows.
        RadioGroup choices = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rg_tp_choices);
        assertEquals(3, choices.getChildCount());
        choices.getChildAt(1).performClick();
        assertTrue(AppDriver.runUntil(() -> "准备时间：".equals(title())));
        // The timer reads 00:00 when the preparation title is checked.
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.tap_time)).getText().toString());
        assertTrue(AppDriver.runUntil(() -> "作答时间：".equals(title())));

        // the answer is submitted (only the question, as the chosen option) and the next page follows
        assertTrue(AppDriver.runUntil(() -> rows.getChildCount() == 4 && "第二部分 朗读与回答".equals(row(0))));
        JsonArray submits = submits();
        assertEquals(1, submits.size());
        // Answers are a JSON object keyed by question id. The first page's submit has complete
        // "-1", and the last has "1".
        assertEquals("{\"q101\":\"B\"}", submits.get(0).getAsJsonObject().get("answers").toString());
        assertEquals("-1", str(submits.get(0), "complete"));

        // each recorded item is recorded with its progress shown, evaluated, and submitted with its ids
        assertTrue(AppDriver.runUntil(() -> "录音时间".equals(title())
                && activity.findViewById(R.id.ic_lv_tp_recording_icon).getVisibility() == View.VISIBLE));
        // By the time the success dialog shows, the third submit is stored. It is counted right
        // after the click, with no further wait.
        assertTrue(AppDriver.runUntil(() -> submits().size() == 2));
        click("提交成功，评分需要几分钟时间，", "确定");
        submits = submits();
        assertEquals(3, submits.size());
        for (int i = 1; i < 3; i++) {
            for (String id : new String[]{"request_id", "record_id", "connect_id"}) {
                // Both recorded submits carry non-empty request, record and connect ids. The
                // choice submit at index 0 is not checked for them.
                assertFalse(str(submits.get(i), id).isEmpty());
            }
        }
        // A recorded item is submitted with an empty string as its answer, under its question id.
        assertEquals("{\"q201\":\"\"}", submits.get(1).getAsJsonObject().get("answers").toString());
        assertEquals("1", str(submits.get(2), "complete"));
        assertEquals(1, record().get("finished").getAsInt());
        // the remaining time counts down from page to page
        assertTrue(Long.parseLong(str(submits.get(0), "time")) > Long.parseLong(str(submits.get(2), "time")));

        // done: the records screen opens on its finished tab
        assertTrue(AppDriver.runUntil(() -> events.contains(50102) && events.contains(50105)));
        assertTrue(activity.isFinishing());
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockExamRecordsActivity.class.getName(), records.getComponent().getClassName());
        // The finished tab is EXTRA_TYPE 1, against the 0 that the unfinished banner sends in
        // MockExamFragmentTest.
        assertEquals(1, records.getIntExtra(MockExamRecordsActivity.EXTRA_TYPE, -1));
    }

    @Test
    public void theHomeworksExamIsHandedInUnderItsTask() {
        // The same free paper, reached from the homework page. The opened record keeps the task id
        // sent through the bridge.
        startOn(fromHomework("mx001", "hw-unit3"), 4);
        assertEquals("hw-unit3", record().get("task_id").getAsString());
        assertTrue(AppDriver.runUntil(() -> submits().size() == 2));
        click("提交成功，评分需要几分钟时间，", "确定");
        assertEquals(3, submits().size());
        assertEquals(1, record().get("finished").getAsInt());
    }

    @Test
    public void aFillInAnswerIsHandedInAsTyped() {
        // mx003's first page lays out 3 rows, and position 2 holds the blank.
        TestPaperV1Activity activity = startOn(fromHomework("mx003", "hw-unit4"), 3);
        EditText blank = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_tp_answer);
        // The text is set before the observer is registered, so the observer sees only the
        // notifications that come after it.
        blank.setText("museum");
        // the list is told of the disabled blank on the thread that draws it
        List<Thread> told = new CopyOnWriteArrayList<>();
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add(Thread.currentThread());
            }
        });
        click("提交成功，评分需要几分钟时间，", "确定");
        assertTrue(AppDriver.runUntil(activity::isFinishing));
        assertEquals("museum", submits().get(0).getAsJsonObject().getAsJsonObject("answers").get("q301").getAsString());
        // The comparison with a singleton list requires exactly one range-changed notification,
        // made on the main looper's thread.
        assertEquals(java.util.Collections.singletonList(android.os.Looper.getMainLooper().getThread()), told);
    }

    @Test
    public void aPaidPaperOfTheHomeworkPageOpensForAVipOnly() {
        // From the homework page, the paid paper is refused when the answer home's start is
        // clicked, and a toast is shown.
        Intent answerHome = fromHomework("mx002", "hw-unit5");
        home = Robolectric.buildActivity(AnswerHomeActivity.class, answerHome).setup();
        home.get().findViewById(R.id.id_answer_home_start).performClick();
        assertTrue(AppDriver.runUntil(() -> "该试卷仅限VIP用户".equals(ShadowToast.getTextOfLatestToast())));
        // Checked at once: the wait for the toast has already run the looper past any start.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        // Destroyed here so that startOn() builds a new answer home from the same intent and
        // reassigns home. tearDown then sees only the new one.
        home.pause().stop().destroy();
        // paid by the server's record of the user (test code only)
        AppDriver.server().user("s001").addProperty("vip", 1);
        try {
            // As a vip, the paid paper opens, and its first page lays out 2 rows.
            startOn(answerHome, 2);
        } finally {
            AppDriver.server().user("s001").remove("vip");
        }
    }

    @Test
    public void aRefusedSubmitOffersRetryAndRetryResubmits() {
        TestPaperV1Activity activity = start();
        // the server refuses answers after the exam's end
        synchronized (AppDriver.server().data()) {
            record().addProperty("end", 0);
        }
        // The refused submit brings up a retry dialog, and "重试" is clicked.
        click("网络不稳定，请切换网络再试", "重试");
        // Nothing is stored while the server refuses.
        assertEquals(0, submits().size());
        synchronized (AppDriver.server().data()) {
            // The end is set 600 000 ms (10 minutes) ahead, so the rerun page's submit is
            // accepted.
            record().addProperty("end", System.currentTimeMillis() + 600_000);
        }
        // the page runs again, and its answer (no option chosen) is taken this time
        assertTrue(AppDriver.runUntil(() -> submits().size() == 1));
        // No option was clicked this time, so q101 is submitted as an empty string.
        assertEquals("{\"q101\":\"\"}", submits().get(0).getAsJsonObject().get("answers").toString());
        // Only one page has been submitted, so the paper stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOrHomeAsksBeforeLeavingAndLeavingEndsThePaper() {
        TestPaperV1Activity activity = start();
        // The back key goes through the activity's full key dispatch. "继续作答" dismisses the
        // question and keeps the paper open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click("退出作答吗？", "继续作答");
        assertFalse(activity.isFinishing());

        // onKeyDown returns true for HOME, so the activity consumes the key, and the same question
        // dialog appears.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出作答吗？"));
        click("退出作答吗？", "退出");
        assertTrue(activity.isFinishing());
        // Event 50106 is awaited only after the paper is destroyed. tearDown then skips the paper,
        // as it is already destroyed.
        paper.pause().stop().destroy();
        assertTrue(AppDriver.runUntil(() -> events.contains(50106)));
    }
}
