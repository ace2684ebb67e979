/*
 * Tests MainActivity's home tab, MainNewFragment, and the app manager against the stub school
 * server for each signed-in account. main signs in and waits for the app grid to fill; cell lays
 * the grid out at a fixed size so its view holders can be found by app name; tap and menu click a
 * cell or a plus-menu item and return the intent started next. editor opens AppManagerActivity
 * from the home's all button, and row and click find and press its rows by name and channel type.
 * Messages put in the local database before sign-in show up as the grid's dot and the tiles'
 * counts.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelNewAdapter;
import net.cylalix.app.eyu.ui.tabspec.views.AdView;
import net.cylalix.app.eyu.ui.work.ErrorNoteActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MainNewFragmentTest {

    private final SchoolServer server = AppDriver.server();
    private ActivityController<MainActivity> controller;
    /**
     * Set only by editor; tearDown destroys it before the main activity.
     */
    private ActivityController<AppManagerActivity> manager;

    @Before
    public void freshProcess() {
        // Fresh bus per test so subscribers of a destroyed activity get no events.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    private MainActivity main(String account) {
        controller = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        MainActivity main = controller.get();
        // The wait ends once the grid holds at least two apps; its result is not asserted, each
        // test checks what it needs.
        AppDriver.runUntil(() -> grid(main) != null && grid(main).getAdapter().getItemCount() > 1);
        return main;
    }

    private static RecyclerView grid(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recycler);
    }

    @SuppressWarnings("unchecked")
    private static List<MyChannel> apps(MainActivity main) {
        // The adapter's own data list, read afresh on each call so it reflects reloads.
        return ((BaseQuickAdapter<MyChannel, ?>) grid(main).getAdapter()).getData();
    }

    /** The grid cell of the app, laid out. */
    private static View cell(MainActivity main, String name) {
        RecyclerView grid = grid(main);
        // Measuring and laying out 1080 by 4000 makes the RecyclerView bind holders for the
        // positions that fit, so findViewHolderForAdapterPosition can return the cell; a position
        // beyond that height would give null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // The first app with that name wins; none found fails the test.
        for (int i = 0; i < apps(main).size(); i++) {
            if (name.equals(apps(main).get(i).name)) {
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no app " + name);
    }

    private static Intent tap(MainActivity main, String name) {
        cell(main, name).findViewById(R.id.root).performClick();
        return AppDriver.nextStarted(main);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabShowsTheUserTheBannerTheAppsWithTheirDotAndTheTiles() {
        // An unread app message for id 831 is stored before sign-in; the dot checks below expect
        // it on one cell and not on another.
        Message pushed = new Message();
        pushed.setType(DataFactory.TYPE_APP);
        pushed.setState(0);
        pushed.setContent("{\"id\":\"831\"}");
        EyuApplication.I.getDaoSession().getMessageDao().insert(pushed);
        MainActivity main = main("pupil01");
        // Polls until the level, the three counts, the banner and the apps have all loaded, since
        // they arrive separately.
        assertTrue(AppDriver.runUntil(() -> text(main, R.id.tv_level).equals("Lv.3") && text(main, R.id.tv_all_dy_st).equals("4")
                && text(main, R.id.tv_all_yxl_st).equals("12") && text(main, R.id.tv_all_yb_st).equals("35")
                && ((AdView) main.findViewById(R.id.banner)).getAdapter().getCount() > 0 && apps(main).size() > 0));
        assertEquals("Wang Fang", text(main, R.id.tv_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_student_trip).getVisibility());
        assertEquals(2, ((AdView) main.findViewById(R.id.banner)).getAdapter().getCount());
        // 13 apps of the school: the first 11, then "all"
        assertEquals(12, apps(main).size());
        assertEquals("Archives", apps(main).get(0).name);
        assertEquals("全部", apps(main).get(11).name);
        assertEquals(View.VISIBLE, cell(main, "错题本").findViewById(R.id.tv_count).getVisibility());
        assertEquals(View.INVISIBLE, cell(main, "作业").findViewById(R.id.tv_count).getVisibility());
        // The ChannelHelepr cache keeps all 13 apps while the grid shows only 12 entries; nulls
        // suffice to read the cache.
        assertEquals(13, new ChannelHelepr(main, null, null).getCashData().size());
    }

    @Test
    public void tappingAnAppRoutesToItsScreenTheOutsideAppTheArticleOrTheTicketBrowser() {
        MainActivity main = main("teacher01");
        assertEquals(ErrorNoteActivity.class.getName(), tap(main, "错题本").getComponent().getClassName());
        // An app from another package is started by package name; the next one must also carry a
        // non-empty ticket.
        assertEquals("whty.app.netread", tap(main, "一起悦读").getComponent().getPackageName());
        Intent outside = tap(main, "教师培训");
        assertEquals("com.uzmap.pkg.EntranceActivity", outside.getComponent().getClassName());
        assertTrue(outside.getStringExtra("ticket").length() > 0);
        Intent article = tap(main, "校园文章");
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a01", article.getStringExtra("articleid"));
        Intent web = tap(main, "Timetable");
        assertEquals(X5BrowserActivity.class.getName(), web.getComponent().getClassName());
        // A web app opens in X5BrowserActivity with a server URL carrying the user id t001 and a
        // ticket.
        assertTrue(web.getStringExtra("url").startsWith(server.baseUrl() + "h5/timetable?"));
        assertTrue(web.getStringExtra("url").contains("&userId=t001&ticket="));
    }

    @Test
    public void aTilesWebPageCarriesTheSignedInUsersSessionId() {
        MainActivity main = main("teacher01");
        String session = EyuApplication.I.getJyUser().getUsessionid();
        assertTrue(session.length() > 0);
        // onViewClicked is called on the fragment with the tile's view; the trailing "&" in the
        // check makes sure the whole session id is in the URL, not just a prefix.
        home(main).onViewClicked(main.findViewById(R.id.rl_main_yb));
        String url = AppDriver.nextStarted(main).getStringExtra("url");
        assertTrue(url, url.contains("&u=" + session + "&"));
    }

    @Test
    public void aPupilsMessageTileCountsTheStoredNoticesOnOpen() {
        // Two type-8 messages with states 0 and 1: the tile total must be 2 and its count 1, so
        // only one of the two states is counted there.
        for (int state = 0; state < 2; state++) {
            Message notice = new Message();
            notice.setType(8);
            notice.setState(state);
            EyuApplication.I.getDaoSession().getMessageDao().insert(notice);
        }
        MainActivity main = main("pupil01");
        assertEquals("2", text(main, R.id.tv_all_jyph_st));
        assertEquals("1", text(main, R.id.tv_count_jyph_st));
    }

    private Intent menu(MainActivity main, MainNewFragment home, String item) {
        main.findViewById(R.id.home_btn_add).performClick();
        // The plus button fills mFilterPopupWindow; every row whose item equals the name is
        // clicked, and the intent it started is returned.
        ListView list = (ListView) home.mFilterPopupWindow.getContentView().findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        return AppDriver.nextStarted(main);
    }

    private static MainNewFragment home(MainActivity main) {
        // The home fragment is the one in the main_content container.
        return (MainNewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void plusMenuOpensItsScreensAndStartChatPicksTheContactScreenByUserType() {
        MainActivity teacher = main("teacher01");
        assertEquals(WorkArrangeActivity.class.getName(), menu(teacher, home(teacher), "布置作业").getComponent().getClassName());
        Intent chat = menu(teacher, home(teacher), "发起聊天");
        assertEquals(AddressBookActivity.class.getName(), chat.getComponent().getClassName());
        // A teacher's chat goes to AddressBookActivity with editType 1; the activity is closed
        // before main reassigns controller for the pupil, who gets ContactActivity.
        assertEquals(1, chat.getIntExtra("editType", 0));
        controller.pause().stop().destroy();
        MainActivity pupil = main("pupil01");
        assertEquals(ContactActivity.class.getName(), menu(pupil, home(pupil), "发起聊天").getComponent().getClassName());
    }

    @Test
    public void aPupilWithoutAClassIsAskedToJoinOne() {
        MainActivity main = main("pupil02");
        // the same person as in the class lists
        assertEquals("陈静", text(main, R.id.tv_name));
        // pupil02 has no class, so the latest dialog asks to join one and its confirm button opens
        // the QR join screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_id_ok).performClick();
        assertEquals(JoinClassWithQrActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
    }

    private RecyclerView editor(MainActivity main) {
        main.findViewById(R.id.iv_bt_all).performClick();
        // The all button's intent is replayed into manager so tearDown can destroy it; 8000 pixels
        // of height let holders bind for the whole list.
        manager = Robolectric.buildActivity(AppManagerActivity.class, AppDriver.nextStarted(main)).setup();
        RecyclerView rv = (RecyclerView) manager.get().findViewById(R.id.channel_recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    private static int row(RecyclerView rv, AppManagerActivity m, String name, int type) {
        // The full list can hold the same app more than once with different channel types, so both
        // must match to pick a row.
        for (int i = 0; i < m.getAllChannel().size(); i++) {
            MyChannel c = m.getAllChannel().get(i);
            if (name.equals(c.name) && c.channelType == type) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static void click(RecyclerView rv, int pos) {
        // Laid out again before each click because an earlier click can change the list and its
        // holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @Test
    public void appManagerEditsMovesReordersAndSavesMyAppsAndTheHomeShowsTheSavedOrder() {
        MainActivity main = main("pupil01");
        RecyclerView rv = editor(main);
        AppManagerActivity m = manager.get();
        // This press enters edit mode; the second press further down ends it and saves.
        m.findViewById(R.id.channel_edit).performClick();
        // "Archives" leaves my apps; with 12 left no other app may come in
        click(rv, row(rv, m, "Archives", 1));
        click(rv, row(rv, m, "Archives", 2));
        assertEquals("首页最多只能添加11个应用", ShadowToast.getTextOfLatestToast());
        // "Notices" moves behind "Resources"
        ((ChannelNewAdapter) rv.getAdapter()).onItemMove(1, 2);
        m.findViewById(R.id.channel_edit).performClick();
        assertTrue(AppDriver.runUntil(() -> apps(main).get(0).name.equals("Resources")));
        assertEquals("Notices", apps(main).get(1).name);
        // After saving, the server's myApps for s001 records personClassify "1" for app 820, and
        // the local ChannelHelepr cache starts with Resources too, so the order is kept in both
        // places.
        assertTrue(server.data().getAsJsonObject("myApps").getAsJsonObject("s001").getAsJsonObject("820").get("personClassify").getAsString().equals("1"));
        assertEquals("Resources", new ChannelHelepr(main, null, null).getCashData().get(0).name);
    }

    @Test
    public void aSingSoundAppOpenedFromTheManagerGetsItsAddressFromTheServer() throws Exception {
        MainActivity main = main("teacher01");
        RecyclerView rv = editor(main);
        AppManagerActivity m = manager.get();
        // The type 2 row of this app opens X5BrowserActivity at the server's singsound page.
        click(rv, row(rv, m, "英语听说", 2));
        Intent web = AppDriver.nextStarted(m);
        assertEquals(X5BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.baseUrl() + "singsound/h5/?"));
        // an address the server serves
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(web.getStringExtra("url")).openConnection();
        assertEquals(200, page.getResponseCode());
    }
}
