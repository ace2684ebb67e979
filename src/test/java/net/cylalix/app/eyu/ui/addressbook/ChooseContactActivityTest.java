/*
 * Drives the contact-chooser screen end to end under Robolectric against the AppDriver harness and
 * its server data. Each test signs in, writes a received file or builds a resource, opens the
 * chooser with an "imageUri" or "resourceBean" extra, and checks what the screen sends, starts,
 * uploads or stores. Every controller a test builds goes into the shared list that tearDown
 * destroys before draining the driver. Search goes through the popup window the search bar opens,
 * and IM checks read the newest stored message through the SDK callback, polling until it arrives.
 * Server data is read and changed inside blocks synchronized on that same data object.
 */
package net.cylalix.app.eyu.ui.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityTest;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {
    /**
     * Fixed bytes written as the content of each .png file the tests share; they are decoded once,
     * when the class loads.
     */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    /**
     * Controllers built by the current test; only those added here are paused, stopped and
     * destroyed in tearDown.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /** Signs in to the app and, as MainActivity does, to the IM. */
    private MainActivity signedIn(String account) {
        // setup() takes the screen through create, start and resume with the intent that
        // AppDriver.signIn returns.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn(account)).setup();
        open.add(main);
        // Both the app's flag and the SDK's login user must be set, because lastMessage needs a
        // logged-in IM user to reach conversations.
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success
                && TIMManager.getInstance().getLoginUser() != null));
        return main.get();
    }

    /** The chooser as a screen opens it with its extras, once the address book is stored. */
    private ChooseContactActivity chooser(Intent extras) {
        ChooseContactActivity chooser = open(extras);
        // open alone does not wait; this returns once the contact table has any row, so a book
        // stored by an earlier step also satisfies it.
        assertTrue(AppDriver.runUntil(() -> EyuApplication.I.getDaoSession().getContactDao().count() > 0));
        return chooser;
    }

    private ChooseContactActivity open(Intent extras) {
        // putExtras carries every extra of the given intent over, so an intent another screen
        // started can be passed in as it is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseContactActivity.class).putExtras(extras);
        ActivityController<ChooseContactActivity> c = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup();
        open.add(c);
        return c.get();
    }

    /** Searches the chooser for the word and taps the hit with that name. */
    private static void searchAndTap(ChooseContactActivity chooser, String word, String name) {
        // Tapping the search bar opens a popup, and the application's latest popup window is taken
        // to be that search.
        chooser.findViewById(R.id.message_search_RelativeLayout).performClick();
        assertTrue(AppDriver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView hits = (ListView) popup.findViewById(R.id.pinnedListView);
        // the chooser stores the address book anew as it opens, so the search is typed again until that is done
        assertTrue(name + " not found", AppDriver.runUntil(() -> {
            ((EditText) popup.findViewById(R.id.search)).setText(word);
            // The text is set again on each poll; the wait ends only once the adapter exists and a
            // Contact row has exactly that name.
            return hits.getAdapter() != null && hit(hits, name) >= 0;
        }));
        // The index is looked up again outside the poll, since the lambda only reports whether a
        // row was found.
        int i = hit(hits, name);
        // The click gets a freshly built row view, its position and the adapter's id for it, the
        // same arguments a real tap passes to the item listener.
        hits.performItemClick(hits.getAdapter().getView(i, null, hits), i, hits.getAdapter().getItemId(i));
    }

    /**
     * Scans the rows in order and returns the first whose item is a Contact with that exact name;
     * other rows, such as section headers, are skipped, and -1 means no match.
     */
    private static int hit(ListView hits, String name) {
        ListAdapter rows = hits.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Contact && name.equals(((Contact) rows.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Presses the share dialog's send button. */
    private static void confirmShare() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when the latest dialog is no longer showing; with no dialog at all the
        // call throws instead.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.report_exit).performClick();
    }

    /** The conversation's newest message element, as the IM keeps it, or null. */
    private static TIMElem lastStored(String peer) {
        // Only element 0 is checked, so a message with several elements is judged by its first
        // one.
        TIMMessage last = lastMessage(TIMConversationType.C2C, peer);
        return last == null ? null : last.getElement(0);
    }

    /** The conversation's newest message, as the IM keeps it, or null. */
    static TIMMessage lastMessage(TIMConversationType type, String peer) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final TIMMessage[] last = new TIMMessage[1];
        // Asks for a single message, and null as the starting message means it counts back from
        // the newest.
        new TIMConversationExt(TIMManager.getInstance().getConversation(type, peer))
                .getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        // An empty list also leaves null, which again keeps the poll waiting until
                        // it gives up.
                        last[0] = msgs.isEmpty() ? null : msgs.get(0);
                    }
                });
        // The result of the wait is not asserted; callers check the returned message themselves.
        AppDriver.runUntil(() -> last[0] != null);
        return last[0];
    }

    @Test
    public void anImageSharedToAContactIsSentAsAnImageMessageOpensTheChatAndClosesTheChooser() throws Exception {
        signedIn("teacher01");
        File png = FileManageActivityTest.received("board.png", PNG);
        ChooseContactActivity chooser = chooser(new Intent().putExtra("imageUri", png.getPath()));
        // The search word is only the first character of the name, so the helper has to pick the
        // exact row among the hits.
        searchAndTap(chooser, "赵", "赵磊");
        confirmShare();
        Intent chat = AppDriver.nextStarted(chooser);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The "identify" extra is the peer id whose conversation lastStored then reads.
        assertEquals("330101t002", chat.getStringExtra("identify"));
        assertTrue(chooser.isFinishing());
        assertTrue(lastStored("330101t002") instanceof TIMImageElem);

        // the next share offers the colleague among the recent one-to-one chats
        chooser = chooser(new Intent().putExtra("imageUri", png.getPath()));
        ViewGroup recent = (ViewGroup) chooser.findViewById(R.id.often_recommend_layout);
        assertTrue(AppDriver.runUntil(() -> recent.getChildCount() == 1));
        TextView name = (TextView) recent.findViewById(R.id.name);
        assertEquals("赵磊", name.getText().toString());
        recent.findViewById(R.id.contact_root).performClick();
        assertEquals("分享给赵磊", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /** Presses the button of the latest dialog that shows the text. */
    private static void press(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !(v instanceof android.widget.Button));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    private int uploads() {
        // Counts entries in the server's "uploads" array, which the tests compare before and after
        // each share.
        synchronized (AppDriver.server().data()) {
            return AppDriver.server().data().getAsJsonArray("uploads").size();
        }
    }

    /** The data of the conversation's newest custom message, or "". */
    private static String lastCustom(String peer) {
        TIMElem e = lastStored(peer);
        // A custom element's payload is decoded as UTF-8; any other element, or no message, gives
        // "".
        return e instanceof TIMCustomElem ? new String(((TIMCustomElem) e).getData(), java.nio.charset.StandardCharsets.UTF_8) : "";
    }

    private static String sentResId(String custom) throws org.json.JSONException {
        // actionParam holds a JSON string, so it is parsed a second time before reSourceId is
        // read.
        return new org.json.JSONObject(new org.json.JSONObject(custom).getString("actionParam")).getString("reSourceId");
    }

    @Test
    public void aFileIsUploadedRegisteredAndSentAsAResourceOnlyOnceAndAResourceIsSentAsItIs() throws Exception {
        signedIn("teacher01");
        File pdf = FileManageActivityTest.received("plan.pdf", "lesson plan".getBytes());
        int before = uploads();
        ChooseContactActivity chooser = chooser(new Intent().putExtra("imageUri", pdf.getPath()));
        searchAndTap(chooser, "赵", "赵磊");
        confirmShare();
        // Only this first share shows the continue-upload prompt; the second share of the same
        // file goes straight to the chat.
        press("继续上传"); // not on wifi
        Intent chat = AppDriver.nextStarted(chooser);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(before + 1, uploads());
        String sent = lastCustom("330101t002");
        assertTrue(sent, sent.contains("plan.pdf"));
        String resId = sentResId(sent);
        // The resource id must appear as a "resId" value in the server data, which shows the
        // upload was registered as a resource.
        assertTrue(resId, AppDriver.server().data().toString().contains("\"resId\":\"" + resId + "\""));
        // the message points at the uploaded file
        String fid = new org.json.JSONObject(new org.json.JSONObject(sent).getString("actionParam")).getString("fileFid");
        // The fid and resId have to appear next to each other in the serialized JSON, tying the
        // message to the uploaded file; this match depends on the server's key order.
        assertTrue(fid, AppDriver.server().data().toString().contains("\"fid\":\"" + fid + "\",\"resId\":\"" + resId + "\""));

        ChooseContactActivity again = chooser(new Intent().putExtra("imageUri", pdf.getPath()));
        searchAndTap(again, "赵", "赵磊");
        confirmShare();
        assertEquals(ChatActivity.class.getName(), AppDriver.nextStarted(again).getComponent().getClassName());
        // The upload count stays at before + 1, and the message carries the same resId, so the
        // file is not uploaded again.
        assertEquals(before + 1, uploads());
        assertEquals(resId, sentResId(lastCustom("330101t002")));

        // a resource from the net disk or the resource screens is sent as it is
        ResourcesBean res = new ResourcesBean();
        res.setResId("r001");
        res.setTitle("Fractions worksheet.doc");
        res.setFileExt("doc");
        ChooseContactActivity third = chooser(new Intent().putExtra("resourceBean", res));
        searchAndTap(third, "赵", "赵磊");
        confirmShare();
        assertEquals(ChatActivity.class.getName(), AppDriver.nextStarted(third).getComponent().getClassName());
        // A resource extra adds no upload and is sent under its own id, r001.
        assertEquals(before + 1, uploads());
        assertEquals("r001", sentResId(lastCustom("330101t002")));
    }

    private static boolean inNetDisk(String name) {
        synchronized (AppDriver.server().data()) {
            // A plain substring test for the quoted name anywhere in the netdisk array's JSON
            // text.
            return AppDriver.server().data().getAsJsonArray("netdisk").toString().contains("\"" + name + "\"");
        }
    }

    @Test
    public void aFileGoesOnToTheAddressBookOrGroupsOrIntoTheNetDiskAndAResourceToTheSpace() throws Exception {
        // No MainActivity is built here, so the IM login is not waited for; these actions do not
        // send messages.
        AppDriver.signIn("teacher01");
        File png = FileManageActivityTest.received("trip.png", PNG);
        ChooseContactActivity chooser = chooser(new Intent().putExtra("imageUri", png.getPath()));
        // With a file the space option is hidden, and with a resource the collect option is
        // hidden.
        assertEquals(View.GONE, chooser.findViewById(R.id.con_upload_to_spatial).getVisibility());
        chooser.findViewById(R.id.con_choose_new_contact).performClick();
        Intent next = AppDriver.nextStarted(chooser);
        assertEquals(AddressBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(png.getPath(), next.getStringExtra("fileUri"));
        // shareType is 0 for the address book and 1 for groups; -1 is only the default when the
        // extra is missing.
        assertEquals(0, next.getIntExtra("shareType", -1));
        chooser.findViewById(R.id.con_choose_new_group).performClick();
        next = AppDriver.nextStarted(chooser);
        assertEquals(net.cylalix.app.eyu.ui.contact.GroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("shareType", -1));
        chooser.findViewById(R.id.con_upload_to_resource).performClick();
        // Collecting shows a toast and finishes the chooser right away, while the file reaches the
        // net disk only later, so that is polled for.
        assertEquals("正在收藏...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
        assertTrue(AppDriver.runUntil(() -> inNetDisk("trip.png")));

        ResourcesBean res = new ResourcesBean();
        res.setTitle("Fractions worksheet.doc");
        chooser = chooser(new Intent().putExtra("resourceBean", res));
        assertEquals(View.GONE, chooser.findViewById(R.id.con_upload_to_resource).getVisibility());
        chooser.findViewById(R.id.con_upload_to_spatial).performClick();
        next = AppDriver.nextStarted(chooser);
        assertEquals(ChooseResourcePublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Fractions worksheet.doc", ((ResourcesBean) next.getSerializableExtra("resourcesBean")).getTitle());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aVisitorGetsTheNoPermissionViewAndNoSearch() {
        AppDriver.signIn("visitor01");
        // open is used instead of chooser because a visitor gets no address book, and the wait on
        // the contact table would otherwise fail.
        ChooseContactActivity chooser = open(new Intent().putExtra("imageUri", "/sdcard/a.png"));
        TextView empty = (TextView) chooser.findViewById(R.id.empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(chooser.getString(R.string.nopermission_teacher), empty.getText().toString());
        assertEquals(View.GONE, chooser.findViewById(R.id.contact_search).getVisibility());
    }

    @Test
    public void aFileSharedIntoTheAppOpensTheChooserWithItWhenMainStarts() throws Exception {
        Intent main = AppDriver.signIn("teacher01");
        File png = FileManageActivityTest.received("from-gallery.png", PNG);
        // An ACTION_SEND with a file URI goes to LaunchActivity first; MainActivity, built
        // afterwards with the sign-in intent, is expected to start the chooser.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(png));
        open.add(Robolectric.buildActivity(net.cylalix.app.eyu.ui.LaunchActivity.class, send).setup());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
        open.add(c);
        Intent chooser = AppDriver.nextStarted(c.get());
        assertEquals(ChooseContactActivity.class.getName(), chooser.getComponent().getClassName());
        // The intent MainActivity started is passed in whole, so its extras reach the new chooser.
        ChooseContactActivity screen = chooser(chooser);
        screen.findViewById(R.id.con_choose_new_contact).performClick();
        assertEquals(png.getPath(), AppDriver.nextStarted(screen).getStringExtra("fileUri"));
    }

    /** The text of each row of the search's hit list, as drawn. */
    private static List<String> hits() {
        // Each row view of the latest popup's list is cast to TextView, so a row of any other view
        // type makes this helper throw.
        ListView hits = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pinnedListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < hits.getAdapter().getCount(); i++) {
            rows.add(((TextView) hits.getAdapter().getView(i, null, hits)).getText().toString());
        }
        return rows;
    }

    @Test
    public void aSearchShowsThreeContactsUntilMoreIsAskedFor() {
        // Two pupils are added to the first class's member list before sign-in; their personIds
        // come from added.size(), giving "s10" and "s11".
        com.google.gson.JsonArray pupils = AppDriver.server().data().getAsJsonArray("classes").get(0).getAsJsonObject().getAsJsonArray("memberList");
        com.google.gson.JsonArray added = new com.google.gson.JsonArray();
        for (String name : new String[] {"Wang Lei", "Wang Hua"}) {
            com.google.gson.JsonObject pupil = new com.google.gson.JsonObject();
            pupil.addProperty("personId", "s1" + added.size());
            pupil.addProperty("userName", name);
            added.add(pupil);
        }
        synchronized (AppDriver.server().data()) {
            pupils.addAll(added);
        }
        try {
            AppDriver.signIn("teacher01");
            ChooseContactActivity chooser = chooser(new Intent().putExtra("imageUri", "/sdcard/a.png"));
            chooser.findViewById(R.id.message_search_RelativeLayout).performClick();
            assertTrue(AppDriver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.search)).setText("Wang");
            List<String> rows = hits();
            // Five rows: a header, three contacts and a load-more row, so the search returns more
            // than three matches.
            assertEquals(5, rows.size());
            assertEquals("联系人", rows.get(0));
            assertEquals("加载更多", rows.get(4));
            ListView list = (ListView) popup.findViewById(R.id.pinnedListView);
            list.getAdapter().getView(4, null, list).performClick();
            rows = hits();
            // After load-more the list must hold all four contacts and the collapse row.
            assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Wang Fang", "Wang Jun", "Wang Lei", "Wang Hua", "收起")));
        } finally {
            // The same JsonObject instances are removed, which restores the server's member list
            // for the tests that follow.
            synchronized (AppDriver.server().data()) {
                added.forEach(pupils::remove);
            }
        }
    }
}
