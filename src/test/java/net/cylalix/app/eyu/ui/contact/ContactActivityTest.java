/*
 * Tests the address book opened from the home plus menu's 发起聊天 entry, for a pupil and for a
 * parent, against the stub server and the IM login. The helpers are public static so other tests
 * can reuse them: startChat signs in and captures the intent that the menu starts, contacts builds
 * ContactActivity from that intent and waits for rows, rows turns each row into text, and tap
 * clicks a person. Every controller that is built goes into the open list, and tearDown pauses,
 * stops and destroys them in reverse order. heads and loads count entries in the server's request
 * log, which lets a test tell a fresh load from a stored one.
 */
package net.cylalix.app.eyu.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    /**
     * Controllers in creation order. tearDown reverses them so the screens opened later are closed
     * first.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void freshProcess() {
        // Resets the EventBus default instance and clears SelectManager's picks, so each test
        // starts with none left over from an earlier one.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        SelectManager.clear();
    }

    @After
    public void tearDown() {
        Collections.reverse(open);
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /** Signs in, waits for the home tab and the IM, and takes the plus menu's "发起聊天". */
    public static Intent startChat(String account, List<ActivityController<?>> open) {
        // signIn returns the intent that MainActivity is built from.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        open.add(c);
        MainActivity main = c.get();
        // Waits until the IM login has succeeded, TIM reports a logged-in user and the home list
        // exists, before the plus menu is used.
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success && TIMManager.getInstance().getLoginUser() != null
                && main.findViewById(R.id.recycler) != null));
        main.findViewById(R.id.home_btn_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView().findViewById(R.id.listView1);
        // Clicks every menu item equal to 发起聊天. The screen that starts is then taken with
        // AppDriver.nextStarted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("发起聊天".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        return AppDriver.nextStarted(main);
    }

    public static ContactActivity contacts(Intent intent, List<ActivityController<?>> open) {
        ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class, intent).setup();
        open.add(c);
        ContactActivity screen = c.get();
        assertTrue(AppDriver.runUntil(() -> adapter(screen) != null && adapter(screen).getCount() > 0));
        return screen;
    }

    public static PinnedHeaderAdapter adapter(ContactActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.con_sectionlistview);
        // The ListView has header views, so its adapter is a HeaderViewListAdapter and the
        // PinnedHeaderAdapter is unwrapped from it. Returns null before any adapter is set.
        return list.getAdapter() == null ? null
                : (PinnedHeaderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Each row as drawn: a letter header's letter, or a person's name. */
    public static List<String> rows(PinnedHeaderAdapter a) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, null);
            TextView section = (TextView) v.findViewById(R.id.section);
            // Pinned view types are letter headers and are written as "[C]". All other rows give
            // the contact's name, so teachers appear under 师 ahead of the lettered pupils.
            rows.add(a.isItemViewTypePinned(a.getItemViewType(i)) ? "[" + section.getText() + "]"
                    : ((TextView) v.findViewById(R.id.name)).getText().toString());
        }
        return rows;
    }

    public static void tap(PinnedHeaderAdapter a, String name) {
        for (int i = 0; i < a.getCount(); i++) {
            // Skips headers, matches the exact name and clicks contact_root on a freshly built
            // view, not on the one shown on screen.
            if (!a.isItemViewTypePinned(a.getItemViewType(i)) && name.equals(((Contact) a.getItem(i)).getName())) {
                a.getView(i, null, null).findViewById(R.id.contact_root).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void aPupilsAddressBookListsTheTeachersThenPupilsByLetterAndTwoPickedStartAGroupChat() {
        Intent intent = startChat("pupil01", open);
        // The page loads are counted before opening, so the first opening can be shown to ask the
        // server.
        long asked = loads();
        ContactActivity screen = contacts(intent, open);
        assertEquals("[师], Li Ming, 赵磊, [C], 陈静, [W], Wang Fang", String.join(", ", rows(adapter(screen))));
        assertTrue(loads() > asked);
        asked = loads();

        // the index bar's C (second of three letters) selects C's first person
        View bar = screen.findViewById(R.id.con_indexbar);
        float section = screen.getResources().getDimension(R.dimen.index_bar_section_height);
        // Three letters (师, C, W) are centred in the bar. Top plus half of the spare height gives
        // the first letter's top, and 1.5 sections further down is the middle of C. For example,
        // with height 300 and section 20: (300 − 60) / 2 = 120, plus 30 = 150.
        float y = bar.getTop() + (bar.getHeight() - section * 3) / 2 + section * 1.5f;
        // A down and an up at x = 12 inside the bar act as one tap on C.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, y, 0));
        ListView list = (ListView) screen.findViewById(R.id.con_sectionlistview);
        assertTrue(AppDriver.runUntil(() -> list.getSelectedItem() != null));
        assertEquals("陈静", ((Contact) list.getSelectedItem()).getName());

        // 赵磊 is the first pick; the search popup supplies the second.
        tap(adapter(screen), "赵磊");
        // the search finds 陈静, a tap on her picks her too
        screen.findViewById(R.id.message_search_RelativeLayout).performClick();
        assertTrue(AppDriver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search) != null));
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) search.findViewById(R.id.search)).setText("陈");
        ListView found = (ListView) search.findViewById(R.id.pinnedListView);
        // Only Contact items are checked, and the one named 陈静 is clicked.
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if (found.getAdapter().getItem(i) instanceof Contact && "陈静".equals(((Contact) found.getAdapter().getItem(i)).getName())) {
                found.performItemClick(null, i, i);
            }
        }
        assertTrue(AppDriver.runUntil(() -> "已选择: 2人".equals(((TextView) screen.findViewById(R.id.tv_count)).getText().toString())));
        // rows drawn after a pick load their avatars again
        long heads = heads();
        rows(adapter(screen));
        assertTrue(AppDriver.runUntil(() -> heads() > heads));
        screen.findViewById(R.id.btn_ok).performClick();
        // The group name joins the picks with 、 in pick order. The members are checked through
        // AddressBookActivityTest.members.
        Intent chat = AppDriver.nextStarted(screen);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
        assertEquals("赵磊、陈静", chat.getStringExtra("name"));
        assertEquals("[330101s001, 330101s002, 330101t002]",
                net.cylalix.app.eyu.ui.addressbook.AddressBookActivityTest.members(chat.getStringExtra("identify")));

        // Within 30 minutes the next opening lists the stored address book without asking the server.
        ContactActivity again = contacts(intent, open);
        assertEquals(7, rows(adapter(again)).size());
        assertEquals(asked, loads());

        // the search also finds the group chat just made
        again.findViewById(R.id.message_search_RelativeLayout).performClick();
        // Waits for a new popup whose content differs from the first search's, since the latest
        // popup could still be the old one.
        assertTrue(AppDriver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() != search));
        View groupSearch = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) groupSearch.findViewById(R.id.search)).setText("赵磊、");
        ListView groups = (ListView) groupSearch.findViewById(R.id.pinnedListView);
        List<String> groupNames = new ArrayList<>();
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (groups.getAdapter().getItem(i) instanceof Group) {
                groupNames.add(((Group) groups.getAdapter().getItem(i)).getGroupName());
            }
        }
        assertEquals(Collections.singletonList("赵磊、陈静"), groupNames);
    }

    @Test
    public void aPupilsAddressBookListsNoOneOfAClassThePupilIsNotIn() {
        // A class c009 with its own teacher and pupil, neither of whom may appear in pupil01's
        // list.
        JsonObject other = new com.google.gson.JsonParser().parse("{\"classId\": \"c009\", \"className\": \"Class 5 (3)\", "
                + "\"orgaId\": \"org001\", \"teacherList\": [{\"personId\": \"t009\", \"userName\": \"Zhou Qiang\"}], "
                + "\"memberList\": [{\"personId\": \"s009\", \"userName\": \"Sun Li\"}], \"parentList\": []}").getAsJsonObject();
        JsonArray classes = AppDriver.server().data().getAsJsonArray("classes");
        synchronized (AppDriver.server().data()) {
            classes.add(other);
        }
        // No @After restores the store in this class, so the finally block removes the added class
        // even if the check fails.
        try {
            ContactActivity screen = contacts(startChat("pupil01", open), open);
            assertEquals("[师], Li Ming, 赵磊, [C], 陈静, [W], Wang Fang", String.join(", ", rows(adapter(screen))));
        } finally {
            synchronized (AppDriver.server().data()) {
                classes.remove(other);
            }
        }
    }

    @Test
    public void aParentsAddressBookListsTheTeachersThenTheParents() {
        ContactActivity screen = contacts(startChat("parent01", open), open);
        assertEquals("[师], Li Ming, 赵磊, [W], Wang Jun", String.join(", ", rows(adapter(screen))));
    }

    private static long heads() {
        // Counts logged request paths that end with /head, one for each avatar load.
        return AppDriver.server().requests().stream().filter(p -> p.endsWith("/head")).count();
    }

    private static long loads() {
        // Counts requests whose path equals /addressbook/page exactly.
        return AppDriver.server().requests().stream().filter("/addressbook/page"::equals).count();
    }
}
