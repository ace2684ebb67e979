/*
 * Drives the address book used to pick people for a chat, level by level through the organisation
 * tree. Each level is built under Robolectric from the intent the level before it started. Helpers
 * read the visible rows and the breadcrumb tabs from the list adapter and the recycler view, tap a
 * row or its next-level link by name, and read IM group members through the SDK. The tests check
 * the rows and counts at each level, going back by the breadcrumb, which people a tick brings into
 * the group chat it creates, sending in that chat, sharing a resource into the group and the
 * single-choice broadcast of the recipient picker. SelectManager and the default EventBus are
 * reset before each test, and screens are destroyed newest first after it.
 */
package net.cylalix.app.eyu.ui.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatSettingActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.GroupAdapter;
import net.cylalix.app.eyu.ui.contact.ContactActivityTest;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {
    /**
     * Every controller built, in the order built; tearDown reverses the list so deeper levels are
     * destroyed before the screens that started them.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void freshProcess() {
        // SelectManager.clear runs alongside the bus reset so that its state from one test doesn't
        // carry into the next.
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        SelectManager.clear();
    }

    @After
    public void tearDown() {
        // Reversed so that the last screen opened is the first one taken down.
        Collections.reverse(open);
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /**
     * Checks that the intent targets the expected class, builds and records the screen, and waits
     * for its group list to get an adapter, which may be set after setup returns.
     */
    private <T extends Activity> T level(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        T screen = c.get();
        assertTrue(AppDriver.runUntil(() -> adapter(screen) != null));
        return screen;
    }

    private static GroupAdapter adapter(Activity screen) {
        return (GroupAdapter) ((ListView) screen.findViewById(R.id.lv_group)).getAdapter();
    }

    /** The rows shown: a department's or class's name, or a person's name and label. */
    private static List<String> rows(Activity screen) {
        // Each row is made through getView with no recycled view, and hidden rows and padding rows
        // are skipped. Top rows give the group text; person rows give the name plus a space and
        // the label when the label is visible, as in "Li Ming 班主任".
        GroupAdapter a = adapter(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, null);
            if (v.getVisibility() == View.VISIBLE && a.getItemViewType(i) != GroupAdapter.TYPE_PADING) {
                rows.add(a.getItemViewType(i) == GroupAdapter.TYPE_TOP ? text(v, R.id.tv_group)
                        : text(v, R.id.name) + (v.findViewById(R.id.tv_teacher).getVisibility() == View.VISIBLE ? " " + text(v, R.id.tv_teacher) : ""));
            }
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the row (or its "下级" when next is set) whose text starts with the name. */
    private static void tap(Activity screen, String name, boolean next) {
        // Top rows are matched on the group text and the others on the name. startsWith lets "年级组"
        // match "年级组(5)". With next set, the tv_next link is clicked, otherwise the row itself; if
        // no row matches, the test fails with the name.
        GroupAdapter a = adapter(screen);
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, null);
            TextView t = (TextView) v.findViewById(a.getItemViewType(i) == GroupAdapter.TYPE_TOP ? R.id.tv_group : R.id.name);
            if (t != null && t.getText().toString().startsWith(name)) {
                (next ? v.findViewById(R.id.tv_next) : v).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static List<String> tabs(Activity screen) {
        // Reads only the laid-out children of the breadcrumb, in order; three levels down that
        // gives [通讯录, 年级组, Class 3 (2)].
        RecyclerView tabView = (RecyclerView) screen.findViewById(R.id.tabView);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabView.getChildCount(); i++) {
            tabs.add(text(tabView.getChildAt(i), R.id.tv));
        }
        return tabs;
    }

    @Test
    public void aTeachersAddressBookDrillsDownTheOrganisationPicksPeopleAndGoesBackByTheBreadcrumb() {
        AddressBookActivity top = level(AddressBookActivity.class, ContactActivityTest.startChat("teacher01", open));
        // The first row is the select-all row, and each department shows its people count in
        // brackets.
        assertEquals("[全选, 年级组(5), 教务处(2)]", rows(top).toString());
        tap(top, "年级组", true);
        OrganizeActivity grade = level(OrganizeActivity.class, AppDriver.nextStarted(top));
        assertEquals("[全选, Class 3 (2)(5)]", rows(grade).toString());
        tap(grade, "Class 3 (2)", true);
        OrganizeActivity cls = level(OrganizeActivity.class, AppDriver.nextStarted(grade));
        // The class level fills in after its first row appears, so the test waits for more than
        // the select-all row.
        assertTrue(AppDriver.runUntil(() -> rows(cls).size() > 1));
        assertEquals("[全选, 学生(2), 家长(1), Li Ming 班主任, 赵磊 数学老师]", rows(cls).toString());
        assertEquals("[通讯录, 年级组, Class 3 (2)]", tabs(cls).toString());

        // Select all ticks all 5 people of the class; unticking Li Ming then leaves 4.
        tap(cls, "全选", false);
        assertTrue(AppDriver.runUntil(() -> "已选择: 5人".equals(text(cls.getWindow().getDecorView(), R.id.tv_count))));
        tap(cls, "Li Ming", false);
        assertTrue(AppDriver.runUntil(() -> "已选择: 4人".equals(text(cls.getWindow().getDecorView(), R.id.tv_count))));

        tap(cls, "学生", true);
        OrganizeActivity pupils = level(OrganizeActivity.class, AppDriver.nextStarted(cls));
        assertEquals("[全选, Wang Fang, 陈静]", rows(pupils).toString());
        // Opened from a class, the pupils' level carries editType 1.
        assertEquals(1, pupils.getIntent().getIntExtra("editType", 0));

        ((RecyclerView) pupils.findViewById(R.id.tabView)).getChildAt(1).findViewById(R.id.tv).performClick();
        // The tap on the second breadcrumb tab, 年级组, must close every level above it (the class
        // and pupils screens) and leave the grade and top screens open.
        assertTrue(pupils.isFinishing() && cls.isFinishing());
        assertTrue(!grade.isFinishing() && !top.isFinishing());
    }

    @Test
    public void twoPeopleTickedInTheOrganisationTreeOpenAGroupChatThatSends() {
        AddressBookActivity top = level(AddressBookActivity.class, ContactActivityTest.startChat("teacher01", open));
        tap(top, "年级组", true);
        OrganizeActivity grade = level(OrganizeActivity.class, AppDriver.nextStarted(top));
        tap(grade, "Class 3 (2)", true);
        OrganizeActivity cls = level(OrganizeActivity.class, AppDriver.nextStarted(grade));
        assertTrue(AppDriver.runUntil(() -> rows(cls).size() > 1));
        tap(cls, "学生", true);
        OrganizeActivity pupils = level(OrganizeActivity.class, AppDriver.nextStarted(cls));
        tap(pupils, "Wang Fang", false);
        tap(pupils, "陈静", false);
        // Two pupils ticked and confirmed open a group chat whose title joins their names with 、.
        pupils.findViewById(R.id.btn_ok).performClick();
        Intent opened = AppDriver.nextStarted(pupils);
        assertEquals(TIMConversationType.Group, opened.getSerializableExtra("type"));
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        open.add(c);
        ChatActivity chat = c.get();
        assertEquals("Wang Fang、陈静", ((TextView) chat.findViewById(R.id.page_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.input)).setText("hello class");
        chat.findViewById(R.id.btn_send).performClick();
        // Waits until the group's last message, read through
        // ChooseContactActivityTest.lastMessage, is the sent text with a successful status.
        assertTrue(AppDriver.runUntil(() -> {
            TIMMessage last = ChooseContactActivityTest.lastMessage(TIMConversationType.Group, opened.getStringExtra("identify"));
            return last != null && last.status() == TIMMessageStatus.SendSucc && "hello class".equals(((TIMTextElem) last.getElement(0)).getText());
        }));
        // The title bar's right button opens the group's settings screen.
        chat.findViewById(R.id.right_btn).performClick();
        assertEquals(GroupChatSettingActivity.class.getName(), AppDriver.nextStarted(chat).getComponent().getClassName());
    }

    /** The members of the IM group, sorted. */
    public static String members(String groupId) {
        // Asks the IM SDK for the group's members and collects their user ids in the callback. An
        // error adds nothing, so the wait below fails the test. Sorting gives a stable text to
        // compare, such as [330101t001, 330101t002].
        List<String> members = new ArrayList<>();
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                for (TIMGroupMemberInfo m : list) {
                    members.add(m.getUser());
                }
            }
        });
        assertTrue(AppDriver.runUntil(() -> !members.isEmpty()));
        Collections.sort(members);
        return members.toString();
    }

    @Test
    public void allOfAClassTickedBringsEachOfItsPeopleIntoTheGroupChat() {
        AddressBookActivity top = level(AddressBookActivity.class, ContactActivityTest.startChat("teacher01", open));
        tap(top, "年级组", true);
        OrganizeActivity grade = level(OrganizeActivity.class, AppDriver.nextStarted(top));
        tap(grade, "Class 3 (2)", true);
        OrganizeActivity cls = level(OrganizeActivity.class, AppDriver.nextStarted(grade));
        assertTrue(AppDriver.runUntil(() -> rows(cls).size() > 1));
        // Selecting all of Class 3 (2) and confirming makes a group with all five of its people,
        // which matches the 5 shown in its row.
        tap(cls, "全选", false);
        cls.findViewById(R.id.btn_ok).performClick();
        Intent opened = AppDriver.nextStarted(cls);
        assertEquals("[330101p001, 330101s001, 330101s002, 330101t001, 330101t002]", members(opened.getStringExtra("identify")));
    }

    /** A teacher ticks the department alone, sees the count of its people and OK: its chat opens. */
    private Intent departmentChat(String name, int count) {
        // Ticks the department row itself, not its next link, and waits for the selected count to
        // match the department's people before confirming.
        AddressBookActivity top = level(AddressBookActivity.class, ContactActivityTest.startChat("teacher01", open));
        tap(top, name, false);
        assertTrue(AppDriver.runUntil(() -> ("已选择: " + count + "人").equals(text(top.getWindow().getDecorView(), R.id.tv_count))));
        top.findViewById(R.id.btn_ok).performClick();
        return AppDriver.nextStarted(top);
    }

    @Test
    public void aDepartmentTickedAloneMakesTheChatWithItsPeople() {
        Intent opened = departmentChat("教务处", 2);
        // With two people, the chat carries 赵磊 as its name and the group holds both.
        assertEquals("赵磊", opened.getStringExtra("name"));
        assertEquals("[330101t001, 330101t002]", members(opened.getStringExtra("identify")));
    }

    @Test
    public void aDepartmentOfClassesTickedAloneMakesTheChatWithItsClassesPeople() {
        // A department made of classes brings in its classes' people: the same five ids as Class 3
        // (2).
        Intent opened = departmentChat("年级组", 5);
        assertEquals("[330101p001, 330101s001, 330101s002, 330101t001, 330101t002]", members(opened.getStringExtra("identify")));
    }

    @Test
    public void aDepartmentWhoseClassesHoldNobodyMakesNoChat() {
        // Under the data lock, the first department's classes are set to c002 alone, which holds
        // nobody; finally restores the original list so later tests see the usual tree.
        JsonObject grade = AppDriver.server().data().getAsJsonArray("depts").get(0).getAsJsonObject();
        JsonElement classes = grade.get("classes");
        synchronized (AppDriver.server().data()) {
            grade.add("classes", JsonParser.parseString("[\"c002\"]"));
        }
        try {
            AddressBookActivity top = level(AddressBookActivity.class, ContactActivityTest.startChat("teacher01", open));
            tap(top, "年级组", false);
            // Nobody is selected, yet OK still tries to create the group; the failure toast shows
            // and no chat starts.
            assertEquals("已选择: 0人", text(top.getWindow().getDecorView(), R.id.tv_count));
            top.findViewById(R.id.btn_ok).performClick();
            assertTrue(AppDriver.runUntil(() -> "创建组失败".equals(ShadowToast.getTextOfLatestToast())));
            assertNull(shadowOf(top).getNextStartedActivity());
        } finally {
            synchronized (AppDriver.server().data()) {
                grade.add("classes", classes);
            }
        }
    }

    @Test
    public void aResourceSharedThroughTheGroupsArrivesInTheGroupsConversation() {
        // A two-person department chat is made first so that there is a group to share into.
        String groupId = departmentChat("教务处", 2).getStringExtra("identify");
        // The resource is built by hand with id r002 and opened with OPEN_ALL; the test later
        // looks for r002 in the custom message's data.
        ResourcesBean res = new ResourcesBean();
        res.setResId("r002");
        res.setTitle("Spring poem.txt");
        res.setFileExt("txt");
        res.setResourceType(1);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ResourcesDetailDefaultActivity.class)
                .putExtra("resourceInfo", res).putExtra("open", ResourcesDetailDefaultActivity.OPEN_ALL);
        ResourcesDetailDefaultActivity screen = level(detail, ResourcesDetailDefaultActivity.class);
        screen.findViewById(R.id.btn_share).performClick();
        // Share opens the contact chooser, whose new-group entry lists the groups; the first is
        // the one just made, listed as 赵磊.
        ChooseContactActivity chooser = level(AppDriver.nextStarted(screen), ChooseContactActivity.class);
        chooser.findViewById(R.id.con_choose_new_group).performClick();
        GroupActivity groups = level(AppDriver.nextStarted(chooser), GroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.lv_group);
        assertEquals("赵磊", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("分享给赵磊", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Confirming the dialog starts the group's chat and closes both the group list and the
        // chooser.
        dialog.findViewById(R.id.report_exit).performClick();
        Intent chat = AppDriver.nextStarted(groups);
        assertEquals(groupId, chat.getStringExtra("identify"));
        assertTrue(groups.isFinishing() && chooser.isFinishing());
        TIMMessage last = ChooseContactActivityTest.lastMessage(TIMConversationType.Group, groupId);
        // The last group message is a custom element whose bytes, read as UTF-8, contain the
        // resource id.
        assertTrue(new String(((TIMCustomElem) last.getElement(0)).getData(), StandardCharsets.UTF_8).contains("r002"));
    }

    /**
     * Builds and records a screen without the class check and adapter wait of the other level, for
     * the resource, chooser and group screens.
     */
    private <T extends Activity> T level(Intent intent, Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c.get();
    }

    @Test
    public void aSingleChoiceFromTheRecipientPickerBroadcastsThePersonChosenWhomThePickerSharesWith() {
        // MainActivity is built with the teacher signed in and kept open beneath the chooser.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(main);
        // With an imageUri extra, the new-contact entry opens the address book with no select-all
        // row, and its top level lists classes as well as departments.
        Intent pick = new Intent(main.get(), ChooseContactActivity.class).putExtra("imageUri", "/sdcard/photo.jpg");
        ActivityController<ChooseContactActivity> chooser = Robolectric.buildActivity(ChooseContactActivity.class, pick).setup();
        open.add(chooser);
        chooser.get().findViewById(R.id.con_choose_new_contact).performClick();
        AddressBookActivity top = level(AddressBookActivity.class, AppDriver.nextStarted(chooser.get()));
        assertEquals("[年级组(5), 教务处(2), Class 3 (2)(5), Class 4 (1)]", rows(top).toString());
        // Here a tap on the class row itself opens the class's level, whereas in the multi-choice
        // book a row tap changes the selected count.
        tap(top, "Class 3 (2)", false);
        OrganizeActivity cls = level(OrganizeActivity.class, AppDriver.nextStarted(top));
        assertTrue(AppDriver.runUntil(() -> rows(cls).size() > 1));
        tap(cls, "赵磊", false);
        Intent chosen = null;
        // Keeps the last broadcast with the SINGLE_CLICK action; the contact it carries must be
        // the person tapped.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            chosen = "com.cylalix.SINGLE_CLICK".equals(i.getAction()) ? i : chosen;
        }
        assertEquals("t002", ((Contact) chosen.getSerializableExtra("contact")).getPersonId());
        // the picker offers to share the photo with him
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("分享给赵磊", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }
}
