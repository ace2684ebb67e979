/*
 * Tests H5Fragment, the web page host inside SSoundActivity, by calling the JavaScript bridge it
 * registers on its WebView the way the page does. open() starts each visit from cleared user and
 * build configuration with the microphone granted, and waits until the fragment has an address to
 * load. Results come back as javascript: URLs loaded into the WebView, so tests read the shadow's
 * last loaded URL, often resetting it to about:blank first. The tests cover the no-network view,
 * audio download and caching, evaluation results, batch downloads with space and mobile-data
 * prompts, routes to other screens, and the no-class prompt. Dialogs are read and clicked by
 * walking their view tree.
 */
package com.ixnevel.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevel.h5.R;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.SSoundActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** The H5 homework host that SSoundActivity shows for homework, driven as its page drives it. */
@RunWith(RobolectricTestRunner.class)
public class H5FragmentTest {

    /**
     * Set by open() or by a test; torn down after each test so the next one starts without a live
     * activity.
     */
    private ActivityController<SSoundActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs after the controller is gone, so pending background work finishes before the next
        // test.
        AppDriver.drain();
    }

    /** Opens the homework host signed in as the account, as a new process would (no practice user yet). */
    private H5Fragment open(String account) {
        // user info still on its way from an earlier visit lands before the new process starts
        net.cylalix.app.eyu.ui.classinfo.ClassTabTest.settle();
        // Both configurations are cleared after settle(), so nothing from the previous visit
        // remains.
        UserInfoConfigs.getInstance().cleaner();
        BuildConfigs.getInstance().cleaner();
        shadowOf(EyuApplication.I).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = SSoundActivityTest.open(account, SSoundActivity.TYPE_HOMEWORK);
        // mLoadurl is set once the fragment has worked out its page, which the tests below rely
        // on.
        AppDriver.runUntil(() -> fragment() != null && fragment().mLoadurl != null);
        return fragment();
    }

    private H5Fragment fragment() {
        return (H5Fragment) controller.get().getSupportFragmentManager()
                .findFragmentById(net.cylalix.app.eyu.R.id.fragment);
    }

    private static String lastUrl(H5Fragment f) {
        // The last URL the WebView loaded, including javascript: callbacks to the page.
        return shadowOf(f.mWebView).getLastLoadedUrl();
    }

    private static WebViewJavascriptBridge bridge(H5Fragment f) {
        // The bridge the fragment registered under the name "WebNativeBridge".
        return (WebViewJavascriptBridge) shadowOf(f.mWebView).getJavascriptInterface("WebNativeBridge");
    }

    /**
     * A null info means no active network.
     */
    private static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) EyuApplication.I.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Clicks the first button in the latest dialog whose text matches exactly, and fails the test
     * if there is none.
     */
    private static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (Button b : buttons(dialog.getWindow().getDecorView())) {
            if (text.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Depth-first walk that gathers every Button, including ones nested in groups.
     */
    private static java.util.List<Button> buttons(View v) {
        java.util.List<Button> found = new java.util.ArrayList<>();
        if (v instanceof Button) {
            found.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Joins all TextView texts in the dialog with '|' so a test can search for a message.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder s = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }

    @Test
    public void noNetworkShowsItsViewAndTheRefreshLoadsThePageOnceTheNetworkIsBack() throws Exception {
        // Kept before switching the network off, so it can be put back later.
        NetworkInfo online = ((ConnectivityManager) EyuApplication.I.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setNetwork(null);
        H5Fragment f = open("pupil01");
        assertTrue(AppDriver.runUntil(() -> f.getView().findViewById(R.id.rv_no_network).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, f.getView().findViewById(R.id.webviewline).getVisibility());

        setNetwork(online);
        f.getView().findViewById(R.id.rv_refresh_layout).performClick();
        // The refresh hides the no-network view at once, without waiting.
        assertEquals(View.GONE, f.getView().findViewById(R.id.rv_no_network).getVisibility());
        String address = AppDriver.server().baseUrl() + "singsound/h5/#/homework";
        assertEquals(address, lastUrl(f));
        // the address is the stand-in server's H5 page, which calls the bridge the fragment exposes
        try (Scanner page = new Scanner(new URL(address).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains("window.WebNativeBridge"));
        }
        assertTrue(bridge(f) != null);
    }

    @Test
    public void playDownloadsARemoteAudioOnceAndTellsThePageItsDuration() {
        H5Fragment f = open("pupil01");
        String url = AppDriver.server().baseUrl() + "singsound/h5/audio/word01.mp3";
        File local = new File(NativeConfigs.getRecordDownloadPath(EyuApplication.I), "word01.mp3");
        // Deleted so the first play has to download it.
        local.delete();
        // The duration 1234 is registered for the local path, so the reported duration shows that
        // the local file was played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1234, 0));
        String play = "{\"callBack\":\"onDuration\",\"tokenId\":\"0\",\"url\":\"" + url + "\",\"type\":\"1\"}";
        int before = AppDriver.server().requests().size();

        bridge(f).playRecord(play);
        assertTrue(AppDriver.runUntil(() -> "javascript:onDuration({\"duration\":1234})".equals(lastUrl(f))));
        assertTrue(local.exists());
        bridge(f).pauseRecord();

        // a second play takes the downloaded file: no new request
        f.mWebView.loadUrl("about:blank");
        bridge(f).playRecord(play);
        assertTrue(AppDriver.runUntil(() -> "javascript:onDuration({\"duration\":1234})".equals(lastUrl(f))));
        // Exactly one request for the file since the start, from the first play.
        assertEquals(1, java.util.Collections.frequency(
                AppDriver.server().requests().subList(before, AppDriver.server().requests().size()),
                "/singsound/h5/audio/word01.mp3"));
    }

    @Test
    public void aCancelledEvaluationTimesOutAndAFinishedOneReportsItsResult() {
        H5Fragment f = open("pupil01");
        bridge(f).startRecord("{\"refText\":\"banana\",\"coreType\":\"en.word.score\",\"callBack\":\"onResult\"}");
        // A cancelled evaluation reports isSuccess "0" with an empty result once it times out,
        // even though stop was called.
        bridge(f).cancelRecord();
        bridge(f).stopRecord();
        assertTrue(AppDriver.runUntil(() -> "javascript:onResult({\"isSuccess\":\"0\",\"result\":\"\"})".equals(lastUrl(f))));

        bridge(f).startRecord("{\"refText\":\"apple\",\"coreType\":\"en.word.score\",\"callBack\":\"onResult\"}");
        bridge(f).stopRecord();
        // A finished evaluation reports isSuccess "1" with a JSON result that includes its
        // reference text.
        assertTrue(AppDriver.runUntil(() -> lastUrl(f).startsWith("javascript:onResult({\"isSuccess\":\"1\",\"result\":{")));
        assertTrue(lastUrl(f).contains("\"refText\":\"apple\""));
    }

    @Test
    public void batchDownloadAsksForSpaceThenForMobileDataAndReportsToThePage() {
        H5Fragment f = open("pupil01");
        String base = AppDriver.server().baseUrl() + "singsound/h5/audio/";
        String ask = "{\"url\":[\"" + base + "word02.mp3\",\"" + base + "text01.mp3\"],\"h5Param\":\"unit1\",\"callBack\":\"onDownloaded\"}";
        String data = Environment.getDataDirectory().getPath();
        // 100 MB and less is too little (4 KB blocks)
        ShadowStatFs.registerStats(data, 100000, 25600, 25600);
        bridge(f).downloadUrls(ask);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("内存空间不足100M！"));
        // Cancel ends this attempt, so the next call starts the checks again.
        clickDialogButton("取消");

        ShadowStatFs.registerStats(data, 100000, 25601, 25601);
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Enough space, but a mobile connection, so the second prompt comes up.
        bridge(f).downloadUrls(ask);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("当前是非WiFi网络！"));
        clickDialogButton("继续下载");
        // The page is told with its h5Param value, here 'unit1'.
        assertTrue(AppDriver.runUntil(() -> "javascript:onDownloaded('unit1')".equals(lastUrl(f))));
        assertTrue(new File(NativeConfigs.getRecordDownloadPath(EyuApplication.I), "text01.mp3").exists());

        // all there: the page is answered at once
        Dialog shown = ShadowDialog.getLatestDialog();
        f.mWebView.loadUrl("about:blank");
        bridge(f).downloadUrls(ask);
        // Checked without waiting: when every file is already there, the page is answered at once.
        assertEquals("javascript:onDownloaded('unit1')", lastUrl(f));
        // The same dialog instance means no new prompt was shown.
        assertTrue(shown == ShadowDialog.getLatestDialog());
    }

    @Test
    public void routesAskedByThePage() {
        H5Fragment f = open("pupil01");
        bridge(f).homeToExam("{\"id\":\"mx001\",\"taskId\":\"t1\",\"taskName\":\"unit 1\"}");
        Intent answer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AnswerHomeActivity.class.getName(), answer.getComponent().getClassName());
        // The paper id comes from the "id" field of the page's JSON.
        assertEquals("mx001", answer.getStringExtra(AnswerHomeActivity.EXTRA_PAPER_ID));
        bridge(f).homeToExamDetails("{\"resultId\":\"r7\"}");
        ActivityController<SchoolReportActivity> report = Robolectric.buildActivity(SchoolReportActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup();
        // The report title is built from the resultId.
        assertEquals("模考报告 r7", ((TextView) report.get().findViewById(R.id.title_name)).getText().toString());
        report.pause().stop().destroy();
        // the pay centre answers unpaid: no screen, the page stays
        String page = lastUrl(f);
        bridge(f).h5EnterVipCenter("{}");
        AppDriver.runUntil(() -> true);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The last URL is unchanged, so the page was not replaced.
        assertEquals(page, lastUrl(f));
    }

    @Test
    public void aPupilWithNoClassGetsTheAddClassPrompt() {
        // the first visit waits for the user info that the page's check reads
        H5Fragment first = open("pupil02");
        assertTrue(AppDriver.runUntil(() -> first.getView().findViewById(R.id.rv_add_class).getVisibility() == View.VISIBLE));
        controller.pause().stop().destroy();

        // a second visit in the same process
        controller = Robolectric.buildActivity(SSoundActivity.class, new Intent(EyuApplication.I, SSoundActivity.class)
                .putExtra("type", SSoundActivity.TYPE_HOMEWORK)).setup();
        AppDriver.runUntil(() -> fragment() != null && fragment().mLoadurl != null);
        H5Fragment g = fragment();
        assertTrue(AppDriver.runUntil(() -> g.getView().findViewById(R.id.rv_add_class).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, g.getView().findViewById(R.id.webviewline).getVisibility());
        g.getView().findViewById(R.id.tv_addclass).performClick();
        // AddToClassActivity is in this package, so it needs no import.
        assertEquals(AddToClassActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        // practice needs no class: its page opens
        controller = Robolectric.buildActivity(SSoundActivity.class, new Intent(EyuApplication.I, SSoundActivity.class)
                .putExtra("type", SSoundActivity.TYPE_PRACTICE)).setup();
        assertTrue(AppDriver.runUntil(() -> fragment() != null && fragment().mWebView != null));
        // Practice loads its own page path, #/practice, for the same pupil.
        assertEquals(AppDriver.server().baseUrl() + "singsound/h5/#/practice", lastUrl(fragment()));
    }
}
