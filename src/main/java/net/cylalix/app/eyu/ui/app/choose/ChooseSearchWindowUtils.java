/*
 * Builds a full-screen, focusable PopupWindow below the given anchor that searches the local
 * contact database as the user types. Each text change rebuilds the shared found list from teacher
 * contacts whose name contains the trimmed text, wraps them as person Organize entries, and ticks
 * those already chosen in ChooseManager. Tapping a result flips its choice there and posts a
 * String event; cancel only dismisses, while OK dismisses and calls ChooseManager.finishAll. Each
 * showPopupWindow call makes a new window and adapter over the same found list.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.Organize;

/**
 * The choose flow's search: colleagues whose name holds the typed text; a tap on one ticks or
 * unticks it in ChooseManager ("action_choose_change"), OK ends the flow.
 */
public class ChooseSearchWindowUtils {
    private final Activity activity;
    private PopupWindow popupWindow;
    /**
     * Backs the adapter by reference, so search must clear and refill this same list rather than
     * replace it.
     */
    private final List<Organize> found = new ArrayList<Organize>();
    /**
     * A field so the click handler and search can refresh it; search must not run before
     * showPopupWindow has set it.
     */
    private BaseQuickAdapter<Organize, BaseViewHolder> adapter;

    public ChooseSearchWindowUtils(Activity activity) {
        this.activity = activity;
    }

    public void showPopupWindow(View anchor) {
        View content = LayoutInflater.from(activity).inflate(R.layout.choose_search_popview, null);
        // The last argument makes the window focusable, so the search box can take keyboard input.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final View tip = content.findViewById(R.id.tv_null_tip);
        RecyclerView list = (RecyclerView) content.findViewById(R.id.pinnedListView);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseQuickAdapter<Organize, BaseViewHolder>(R.layout.choose_pop_share_view_item, found) {
            @Override
            protected void convert(BaseViewHolder helper, final Organize item) {
                helper.setText(R.id.text_name, item.organizeName);
                // Uses the row's iv_del view as a text mark: a check for chosen entries, empty
                // otherwise.
                helper.setText(R.id.iv_del, item.isChoose() ? "✓" : "");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setChoose(!item.isChoose());
                        if (item.isChoose()) {
                            ChooseManager.getInstance().addOrganise(item);
                        } else {
                            ChooseManager.getInstance().removeOrganize(item);
                        }
                        // The whole list redraws so the mark follows the flipped flag.
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post("action_choose_change");
                    }
                });
            }
        };
        list.setAdapter(adapter);
        ((EditText) content.findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces runs no query and leaves the list empty.
                search(s.toString().trim());
                // The tip tests the untrimmed length: typing only spaces gives an empty list and
                // shows the tip, while an empty box hides it.
                tip.setVisibility(found.isEmpty() && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        content.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Dismissed first; finishAll then hands the chosen entries to every open choose
                // screen and finishes each.
                ChooseManager.getInstance().finishAll();
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    private void search(String key) {
        // Cleared on every call, so an empty key leaves an empty list.
        found.clear();
        if (key.length() > 0) {
            List<Contact> contacts = EyuApplication.I.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Name.like("%" + key + "%")).list();
            // Each contact left after Contact.removeDup becomes one person entry whose id is its
            // personId, the key ChooseManager stores entries under.
            for (Contact c : Contact.removeDup(contacts)) {
                Organize o = new Organize();
                o.organizeId = c.getPersonId();
                o.organizeName = c.getName();
                o.zimu = c.getZimu();
                o.userType = c.getUserType();
                o.isPerson = true;
                found.add(o);
            }
            // Ticks results already chosen elsewhere in the flow, since these Organize objects are
            // newly built on each search.
            ChooseManager.getInstance().setAllChoose(found);
        }
        // Runs for an empty key too, so clearing the box empties the shown list.
        adapter.notifyDataSetChanged();
    }
}
