/*
 * Robolectric tests that drive FriendListActivity along three entry paths: from a row of the
 * contact screen, from the main screen with editType and shareType extras, and from the chooser of
 * a shared file. Every ActivityController a test builds is recorded in open, and tearDown destroys
 * them in reverse order before draining AppDriver. freshProcess resets the EventBus default
 * instance and clears SelectManager before each test. friends() launches the screen and blocks
 * until its adapter is set, the stub server has seen the friends request and the local store holds
 * friend contacts, so the assertions that follow read loaded data.
 */
package net.cylalix.app.eyu.ui.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivityTest;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityTest;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;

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

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {
    /**
     * Controllers in creation order; tearDown reverses the list so screens launched from earlier
     * screens are destroyed before their parents.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void freshProcess() {
        // Hands AppDriver the EventBus singleton field by name so each test starts with a reset
        // bus rather than one carrying registrations from an earlier test.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        // SelectManager is also cleared between the share test's rounds; clearing it here means
        // the picked-count label starts from no picks.
        SelectManager.clear();
    }

    @After
    public void tearDown() {
        Collections.reverse(open);
        for (ActivityController<?> c : open) {
            // setup() left each screen resumed, so pause, stop and destroy walk it back down the
            // lifecycle in that order.
            c.pause().stop().destroy();
        }
        // Runs pending work only after every screen is destroyed, so callbacks from this test
        // finish before the next one starts.
        AppDriver.drain();
    }

    private FriendListActivity friends(Intent intent) {
        // setup() takes the activity through create, start and resume, which is what triggers its
        // load of the friends list.
        ActivityController<FriendListActivity> c = Robolectric.buildActivity(FriendListActivity.class, intent).setup();
        open.add(c);
        FriendListActivity screen = c.get();
        // All three conditions must hold together: a set adapter alone could still be empty, and a
        // server request alone does not show that the reply was stored.
        assertTrue(AppDriver.runUntil(() -> adapter(screen) != null
                && AppDriver.server().requests().contains("/addressbook/friends") && stored() > 0));
        return screen;
    }

    private static PinnedHeaderAdapter adapter(FriendListActivity screen) {
        // Null until the screen attaches its adapter, which is why friends() polls this value.
        return (PinnedHeaderAdapter) ((ListView) screen.findViewById(R.id.pinsectionlistview)).getAdapter();
    }

    private static long stored() {
        // Counts only stored contacts whose type is "friend", so teacher or other contacts in the
        // same table do not affect the count.
        return EyuApplication.I.getDaoSession().getContactDao().queryBuilder().where(ContactDao.Properties.Type.eq("friend")).count();
    }

    @Test
    public void aPupilsFriendsComeFromTheServerAreStoredAndOpenTheirSpace() {
        ContactActivity contacts = ContactActivityTest.contacts(ContactActivityTest.startChat("pupil01", open), open);
        ListView list = (ListView) contacts.findViewById(R.id.con_sectionlistview);
        // Taps the friend entry of the contact list's first row; the started intent is expected to
        // target FriendListActivity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.con_friend).performClick();
        Intent intent = AppDriver.nextStarted(contacts);
        assertEquals(FriendListActivity.class.getName(), intent.getComponent().getClassName());
        FriendListActivity screen = friends(intent);
        // Bracketed entries are pinned section headers, so each friend follows its own letter
        // header: 陈 before 陈静, then L before Li Ming.
        assertEquals("[陈], 陈静, [L], Li Ming", String.join(", ", ContactActivityTest.rows(adapter(screen))));
        // Exactly two stored rows show that the server's two friends were each written once.
        assertEquals(2, stored());

        // the index bar's second letter selects Li Ming
        View bar = screen.findViewById(R.id.indexbar);
        float section = screen.getResources().getDimension(R.dimen.index_bar_section_height);
        // Assumes the bar centres its two letter bands: with a height of 400 and a section of 20,
        // (400 - 40) / 2 = 180 is where the first band starts, and adding 1.5 × 20 gives 210, the
        // middle of the second band (200 to 220).
        float y = bar.getTop() + (bar.getHeight() - section * 2) / 2 + section * 1.5f;
        // Down and up at the same point make a tap on that band.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, y, 0));
        ListView friends = (ListView) screen.findViewById(R.id.pinsectionlistview);
        // The selection may be applied after the touch returns, so the test waits for it instead
        // of reading it at once.
        assertTrue(AppDriver.runUntil(() -> friends.getSelectedItem() != null));
        assertEquals("Li Ming", ((Contact) friends.getSelectedItem()).getName());

        // A tap on a friend row starts SpatialFriendsActivity for that friend's personId, s002 for
        // 陈静.
        ContactActivityTest.tap(adapter(screen), "陈静");
        Intent space = AppDriver.nextStarted(screen);
        assertEquals(SpatialFriendsActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("s002", space.getStringExtra("personId"));

        // the search finds Li Ming; a tap opens his space
        screen.findViewById(R.id.message_search_RelativeLayout).performClick();
        // The search opens in a PopupWindow, which is found through the application shadow's
        // latest popup once it exists.
        assertTrue(AppDriver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) search.findViewById(R.id.search)).setText("Li");
        ListView found = (ListView) search.findViewById(R.id.pinnedListView);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // t001 is Li Ming's personId, so the search result opens his space, not the one opened
        // earlier.
        assertEquals("t001", AppDriver.nextStarted(screen).getStringExtra("personId"));
    }

    @Test
    public void aTeacherDialsAFriendInvitesAllPickedAndAPickerReturnsTheOneChosen() {
        // The signed-in main screen serves as the context for the FriendListActivity intents
        // below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(main);
        // Multi-select with the invitation (editType 1, shareType 4), as a caller opens it
        FriendListActivity invite = friends(new Intent(main.get(), FriendListActivity.class).putExtra("editType", 1).putExtra("shareType", 4));
        PinnedHeaderAdapter a = adapter(invite);
        // Position 0 is a section header, so position 1 is the first contact; its dial button
        // starts ACTION_DIAL with a tel: URI.
        a.getView(1, null, null).findViewById(R.id.dialNum).performClick();
        Intent dial = AppDriver.nextStarted(invite);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        invite.findViewById(R.id.ll_cb).performClick();
        // The count label updates asynchronously after select-all, so the test waits for it to
        // read one person.
        assertTrue(AppDriver.runUntil(() -> "已选择: 1人".equals(((TextView) invite.findViewById(R.id.tv_count)).getText().toString())));
        invite.findViewById(R.id.btn_ok).performClick();
        // In the invitation mode, OK sends an SMS to the picked contact's number, the same number
        // that was dialled above.
        Intent sms = AppDriver.nextStarted(invite);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());

        // Single choice returning the contact (editType 2, shareType 5)
        FriendListActivity pick = friends(new Intent(main.get(), FriendListActivity.class).putExtra("editType", 2).putExtra("shareType", 5));
        ContactActivityTest.tap(adapter(pick), "赵磊");
        // After a single pick the screen finishes itself with a result and no OK press.
        assertTrue(AppDriver.runUntil(pick::isFinishing));
        ShadowActivity shadow = shadowOf(pick);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the picked contacts as a serializable ArrayList under "contacts"; the
        // one tapped, 赵磊, has personId t002.
        assertEquals("t002", ((ArrayList<Contact>) shadow.getResultIntent().getSerializableExtra("contacts")).get(0).getPersonId());
    }

    @Test
    public void aFileSharedToTwoFriendsGoesToTheirGroupChatAlsoOnceTheChatIsMade() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("pupil01")).setup();
        open.add(main);
        // Sharing ends in a group chat, so the IM login must be complete before the first round.
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success));
        File notes = FileManageActivityTest.received("notes.txt", "notes".getBytes());
        // Holds the dialog from the previous round so the next round can wait for a new one.
        Dialog shown = null;
        // The second round repeats the share after the first round has produced the chat and
        // expects the same dialog.
        for (int round = 0; round < 2; round++) {
            // the chooser of a shared file, then its friends list with both friends picked
            Intent chooser = new Intent(main.get(), ChooseContactActivity.class).putExtra("imageUri", notes.getPath());
            ActivityController<ChooseContactActivity> c = Robolectric.buildActivity(ChooseContactActivity.class, chooser).setup();
            open.add(c);
            // editType 1 gives multi-select and shareType 0 the file-share mode used by the
            // chooser.
            FriendListActivity share = friends(new Intent(c.get(), FriendListActivity.class).putExtra("editType", 1).putExtra("shareType", 0));
            share.findViewById(R.id.ll_cb).performClick();
            assertTrue(AppDriver.runUntil(() -> "已选择: 2人".equals(((TextView) share.findViewById(R.id.tv_count)).getText().toString())));
            share.findViewById(R.id.btn_ok).performClick();
            // Copied into its own local because the lambda below can capture only effectively
            // final variables, and shown is reassigned.
            Dialog before = shown;
            // A dialog still left from round one would satisfy isShowing, so the dialog must also
            // differ from that one.
            assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
            shown = ShadowDialog.getLatestDialog();
            // The title joins the picked names with 、 in list order.
            assertEquals("分享给陈静、Li Ming", ((TextView) shown.findViewById(R.id.title)).getText().toString());
            // Clears the picks so select-all in the next round again picks exactly two friends.
            SelectManager.clear();
        }
    }
}
