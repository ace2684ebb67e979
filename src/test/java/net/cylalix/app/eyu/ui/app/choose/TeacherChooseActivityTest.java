/*
 * Robolectric test of TeacherChooseActivity, a picker of colleagues that reports its picks as
 * Organize items. Before each test it resets the EventBus and empties ChooseManager's bean list.
 * The test seeds teacher contacts by opening ChooseContactActivity, then opens the chooser twice:
 * once to cancel it, and once to tick through select-all, untick from the bottom bar, tick through
 * search and return the result on OK. The helpers rows(), bottom() and bound() turn the adapters'
 * state into plain names and bound rows for the assertions.
 */
package net.cylalix.app.eyu.ui.app.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TeacherChooseActivityTest {
    /**
     * Destroyed in reverse in tearDown, so child screens go before the main screen.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void freshProcess() {
        AppDriver.resetSingleton(EventBus.class, "defaultInstance");
        // The bean list is emptied so picks from an earlier test do not reach the bottom bar or
        // the result.
        ChooseManager.getInstance().getBeans().clear();
    }

    @After
    public void tearDown() {
        Collections.reverse(open);
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    private TeacherChooseActivity chooser(MainActivity main) {
        Intent intent = new Intent(main, TeacherChooseActivity.class)
                .putExtra("parentId", "teacher").putExtra("parentName", "我的同事");
        ActivityController<TeacherChooseActivity> c = Robolectric.buildActivity(TeacherChooseActivity.class, intent).setup();
        open.add(c);
        TeacherChooseActivity screen = c.get();
        // adapter is a field read directly from the screen; it stays null until the colleague list
        // has been built.
        assertTrue(AppDriver.runUntil(() -> screen.adapter != null));
        return screen;
    }

    private static List<String> rows(TeacherChooseActivity screen) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            View v = screen.adapter.getView(i, null, null);
            // Pinned view types are section headers and are shown bracketed to set them apart from
            // name rows.
            boolean section = screen.adapter.isItemViewTypePinned(screen.adapter.getItemViewType(i));
            rows.add(section ? "[" + text(v, R.id.section) + "]" : text(v, R.id.name));
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> bottom(TeacherChooseActivity screen) {
        // In this layout the tv_count id is a RecyclerView holding the picked items, not a text
        // label.
        RecyclerView bar = (RecyclerView) screen.findViewById(R.id.tv_count);
        List<String> names = new ArrayList<>();
        // The visibility check runs on each pass, so a hidden ll_bottom yields an empty list
        // whatever the adapter holds.
        for (int i = 0; screen.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE && i < bar.getAdapter().getItemCount(); i++) {
            names.add(((Organize) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) bar.getAdapter()).getItem(i)).organizeName);
        }
        return names;
    }

    /** The row at the position as its list binds it. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creating and binding a holder yields the row with whatever the adapter sets at bind
        // time, without needing the list to have laid out its children.
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void colleaguesFromTheStoreArePickedBySelectAllTheBottomBarAndSearchAndReturnedOnOk() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(main);
        // The recipient picker stores the school's address book, the colleagues among it.
        ActivityController<ChooseContactActivity> store = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(main.get(), ChooseContactActivity.class).putExtra("imageUri", "/sdcard/photo.jpg")).setup();
        open.add(store);
        // Waits until at least two teacher contacts are stored, since the chooser lists colleagues
        // from that store.
        assertTrue(AppDriver.runUntil(() -> EyuApplication.I.getDaoSession().getContactDao().queryBuilder()
                .where(ContactDao.Properties.Type.eq("teacher")).count() >= 2));

        TeacherChooseActivity cancelled = chooser(main.get());
        cancelled.findViewById(R.id.cancel).performClick();
        // Cancel finishes the screen; the test reads no result from it.
        assertTrue(cancelled.isFinishing());

        TeacherChooseActivity screen = chooser(main.get());
        // Li Ming sorts under L and 赵磊 under Z, each after its header.
        assertEquals("[L], Li Ming, [Z], 赵磊", String.join(", ", rows(screen)));
        RecyclerView tabs = (RecyclerView) screen.findViewById(R.id.tabView);
        // The last tab shows the parentName passed in the intent.
        assertEquals("我的同事", text(tabs.getChildAt(tabs.getChildCount() - 1), R.id.tv));

        screen.findViewById(R.id.ll_all).performClick();
        assertTrue(AppDriver.runUntil(() -> screen.findViewById(R.id.iv_cb).isSelected()));
        assertEquals("[Li Ming, 赵磊]", bottom(screen).toString());
        // × on Li Ming in the bottom bar unticks him alone
        bound((RecyclerView) screen.findViewById(R.id.tv_count), 0).findViewById(R.id.iv_del).performClick();
        assertTrue(AppDriver.runUntil(() -> bottom(screen).toString().equals("[赵磊]")));
        // With one colleague unticked the select-all mark clears, because not every row is picked.
        assertEquals(false, screen.findViewById(R.id.iv_cb).isSelected());
        // Positions run [L] 0, Li Ming 1, [Z] 2, 赵磊 3, so item 3 is 赵磊, who stays ticked.
        assertTrue(((Organize) screen.adapter.getItem(3)).isChoose());

        // the search finds Li Ming again and ticks him
        screen.findViewById(R.id.message_search_RelativeLayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.search)).setText("Li");
        RecyclerView found = (RecyclerView) popup.getContentView().findViewById(R.id.pinnedListView);
        assertEquals(1, found.getAdapter().getItemCount());
        bound(found, 0).performClick();
        // Ticking the search hit puts Li Ming back in the bottom bar beside 赵磊.
        assertTrue(AppDriver.runUntil(() -> bottom(screen).size() == 2));
        // OK in the search popup finishes the chooser with its result.
        popup.getContentView().findViewById(R.id.tv_ok).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<String> chosen = new ArrayList<>();
        for (Organize o : (ArrayList<Organize>) shadowOf(screen).getResultIntent().getSerializableExtra("organizes")) {
            chosen.add(o.organizeName);
        }
        // 赵磊 comes first because Li Ming was unticked and then ticked again after him.
        assertEquals("[赵磊, Li Ming]", chosen.toString());
    }
}
