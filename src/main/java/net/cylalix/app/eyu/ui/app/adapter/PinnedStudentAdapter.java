/*
 * Adapts a flat list of Organize entries to a ListView with pinned section headers: positions
 * listed in sectionPos render as letter headers taken from that entry's zimu, all others as
 * checkable rows. The entries and section positions are held by reference, so the caller must keep
 * them in step and call notifyDataSetChanged after changing them. Ticking a row flips its choose
 * flag, mirrors it into the ChooseManager singleton, redraws, and posts a plain String event.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * The choose list: a letter header at each section position, then the entries; a tap on an
 * entry ticks or unticks it in ChooseManager ("action_choose_change").
 */
public class PinnedStudentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private final Context context;
    private final List<Organize> organizes;
    /**
     * Indices into organizes that are headers; header entries still take a slot in organizes, so
     * getCount includes them.
     */
    private final List<Integer> sectionPos;

    public PinnedStudentAdapter(Context context, List<Organize> organizes, List<Integer> sectionPos) {
        this.context = context;
        this.organizes = organizes;
        this.sectionPos = sectionPos;
    }

    @Override
    public int getCount() {
        return organizes.size();
    }

    @Override
    public Object getItem(int position) {
        return organizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView recycle header and row views apart, so convertView always
        // matches the type asked for.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With sectionPos [0, 3], positions 0 and 3 are headers and 1, 2 and 4 are rows; contains
        // scans the list on every call.
        return sectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only headers stick to the top while scrolling.
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Organize item = organizes.get(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                // Inflated with a null parent, so layout params from the XML root are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_section_item, null);
            }
            ((TextView) convertView.findViewById(R.id.section)).setText(item.getZimu());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_contact_item_org, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getOrganizeName());
        // The manager and teacher labels of this row layout are always hidden in this list.
        convertView.findViewById(R.id.tv_manger).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_teacher).setVisibility(View.GONE);
        ((ImageView) convertView.findViewById(R.id.iv_cb)).setImageResource(item.isChoose()
                ? R.drawable.archives_range_select_class2 : R.drawable.archives_range_select_class1);
        // A new listener is set on each bind because a recycled view may now show another entry;
        // it captures this position's item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped first so the branch below reads the new state.
                item.setChoose(!item.isChoose());
                if (item.isChoose()) {
                    ChooseManager.getInstance().addOrganise(item);
                } else {
                    ChooseManager.getInstance().removeOrganize(item);
                }
                // Redraws so the checkbox icon follows the updated flag.
                notifyDataSetChanged();
                // Posts a bare String, not an OrganizeMsg, so subscribers must accept String
                // events.
                EventBus.getDefault().post("action_choose_change");
            }
        });
        return convertView;
    }
}
