/*
 * Robolectric tests of MainActivity's portal web tab and of the local and campus portal fragments.
 * main signs in, builds MainActivity, switches to the portal tab and waits for the pull-to-refresh
 * web view. tap hands a URL to the web view's client as a link click and returns the next activity
 * the main screen started. The tests check the portal address and its cached gateway object, and
 * reloads on pull and on an EventBus bundle, counted from server requests. They also check how
 * links route to native screens, a ticket browser, a plain browser or the scanner. EventBus's
 * default instance is reset before each test and the controller torn down after.
 */
package net.cylalix.app.eyu.ui.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.ui.work.WorkTeacherHomeActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    /**
     * One server object serves the whole class; its recorded request paths back count.
     */
    private final SchoolServer server = AppDriver.server();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // controller is still null when a test fails before main has run.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    @Before
    public void freshProcess() {
        // Clears EventBus's static default instance so subscribers left by an earlier test's
        // activities do not receive this test's posts.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
    }

    private MainActivity main(String account) {
        // The intent returned by signIn is used as the launch intent for MainActivity.
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        MainActivity main = controller.get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).check(R.id.tab_portal);
        // The portal view appears only after the tab switch takes effect, so this waits for it.
        // The wait's result is not asserted here.
        AppDriver.runUntil(() -> main.findViewById(R.id.ptrWebView) != null);
        return main;
    }

    private WebView portal(MainActivity main) {
        // The WebView inside the pull-to-refresh wrapper is the one whose loads are recorded.
        return ((PullToRefreshWebView) main.findViewById(R.id.ptrWebView)).getRefreshableView();
    }

    private String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private Intent tap(MainActivity main, WebView webView, String url) {
        // Calls the app's WebViewClient directly, as the WebView would for a clicked link. Its
        // return value is ignored, and only the started intent is checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return AppDriver.nextStarted(main);
    }

    @Test
    public void portalTabFetchesTheSchoolPortalKeepsItAndReloadsOnPullAndOnTheBusMessage() {
        MainActivity main = main("teacher01");
        WebView webView = portal(main);
        String portal = server.baseUrl() + "eduopen/microapp/portal?orgaid=org001";
        // The address begins with the portal path for org001, followed by a versionnum parameter
        // whose value varies, so only the prefix is compared.
        assertTrue(AppDriver.runUntil(() -> loaded(webView) != null && loaded(webView).startsWith(portal + "&versionnum=")));
        // The gateway answer is also stored under the eyu.gateway key.
        assertNotNull(EyuApplication.I.readObject("eyu.gateway"));

        // Gateway login requests measure reloads: a pull must add one, and the bus bundle must add
        // one more.
        int before = count("/eduopen/gateway/login");
        ((PullToRefreshWebView) main.findViewById(R.id.ptrWebView)).setRefreshing();
        assertTrue(AppDriver.runUntil(() -> count("/eduopen/gateway/login") == before + 1));

        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "reflash_first_page");
        // A bundle whose broadcast value is reflash_first_page is the message the portal reloads
        // on.
        EventBus.getDefault().post(bundle);
        assertTrue(AppDriver.runUntil(() -> count("/eduopen/gateway/login") == before + 2));
    }

    @Test
    public void portalLinksOpenTheirNativeScreensTheTicketBrowserOrTheBrowser() {
        MainActivity main = main("teacher01");
        WebView webView = portal(main);
        String base = server.baseUrl();

        // For a teacher, native_825 opens the teacher homework screen. For a pupil the same link
        // opens the student list, as the last test shows.
        assertEquals(WorkTeacherHomeActivity.class.getName(),
                tap(main, webView, base + "apps/native_825").getComponent().getClassName());
        // native_827 names an activity outside this app by class name, so the class name is
        // compared as a string.
        assertEquals("com.cylalix.eschoolbag.mobclass.ui.activity.MobLoginActivity",
                tap(main, webView, base + "apps/native_827").getComponent().getClassName());

        Intent ticket = tap(main, webView, base + "h5/news?h5urltype=true");
        assertEquals(X5BrowserActivity.class.getName(), ticket.getComponent().getClassName());
        // Links carrying h5urltype=true open in X5BrowserActivity with u, userId and a non-empty
        // ticket appended.
        assertTrue(ticket.getStringExtra("url").matches(".*news\\?h5urltype=true&u=.*&userId=t001&ticket=.+"));

        Intent other = tap(main, webView, base + "h5/timetable");
        // Any other link gets platformCode and the person id appended, and no ticket.
        assertEquals(base + "h5/timetable?platformCode=330000&personId=t001", other.getStringExtra("url"));
    }

    @Test
    public void scanLinkAsksForTheCameraAndOpensTheScanner() {
        // Camera permission is granted up front so the scan link goes straight to the scanner.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = main("pupil01");
        Intent scan = tap(main, portal(main), server.baseUrl() + "apps/native_824");
        assertEquals(com.dtr.zbar.scan.CaptureActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void localAndCampusPortalsBuildTheirAddressFromTheAppListAndRouteLinks() {
        MainActivity main = main("pupil01");
        // Both fragments load from the same app-list address for org001, told apart by classify=1
        // or classify=2.
        String list = HttpActions.EDUOPEN + HttpActions.APPLIST_KEQIAO + "orgaid=org001";

        Fragment local = LocalFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, local).commitNow();
        WebView localView = ((PullToRefreshWebView) local.getView().findViewById(R.id.ptrWebView)).getRefreshableView();
        assertTrue(loaded(localView).startsWith(list) && loaded(localView).contains("&classify=1&"));
        // The loading tip is hidden once the page has loaded.
        assertEquals(View.GONE, local.getView().findViewById(R.id.loading_tips).getVisibility());
        assertEquals(WorkListStudentActivity.class.getName(), tap(main, localView, server.baseUrl() + "apps/native_825").getComponent().getClassName());

        Fragment campus = CampusFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, campus).commitNow();
        WebView campusView = ((PullToRefreshWebView) campus.getView().findViewById(R.id.ptrWebView)).getRefreshableView();
        assertTrue(loaded(campusView).startsWith(list) && loaded(campusView).contains("&classify=2&"));
        // The campus title shows the school name from the server's data.
        assertEquals("Riverside Primary School", ((TextView) campus.getView().findViewById(R.id.title)).getText().toString());
        Intent ticket = tap(main, campusView, server.baseUrl() + "h5/news?h5urltype=true");
        assertTrue(ticket.getStringExtra("url").contains("&ticket="));
    }

    private int count(String path) {
        int n = 0;
        // Paths must match exactly, so a request with a different path is not counted.
        for (String p : server.requests()) {
            if (p.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
