/*
 * Backs the random-group list. setData takes the groups and sizes the parallel status and picked
 * arrays to match. setAllStatus sets every row to one state, and setStatus fills a row from the
 * PC's RandomGroupData. isAllPickFinish tells the caller when every group has its pick. Both
 * arrays are indexed by list position, so they match only the list last passed to setData.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's groups in the random pick: each shows its name and its state, none (0), picking (1,
 * "?") or picked (2, the pupil's name).
 */
public class RandomGroupAdapter extends BaseAdapter {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PICKING = 1;
    public static final int STATUS_PICKED = 2;

    private final Context context;
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * The arrays start empty so that getView and isAllPickFinish work before setData; with no
     * groups, isAllPickFinish returns true.
     */
    private int[] status = new int[0];
    private String[] picked = new String[0];

    public RandomGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept as given and its size fixes the arrays' length. Every state starts at
     * STATUS_NONE (0) and every name at null.
     */
    public void setData(List<GroupBean> groups) {
        this.groups = groups;
        status = new int[groups.size()];
        picked = new String[groups.size()];
        notifyDataSetChanged();
    }

    /**
     * Resetting also clears each picked name, so a previous round's pupils do not show again.
     */
    public void setAllStatus(int s) {
        for (int i = 0; i < status.length; i++) {
            status[i] = s;
            picked[i] = null;
        }
        notifyDataSetChanged();
    }

    /** Marks the PC's pick in its group. */
    public void setStatus(RandomGroupData data) {
        // Every group with a matching id is marked: with groups [A, B], a pick for B sets
        // status[1] to 2. An unknown group id changes nothing but still refreshes the list, and a
        // pupil id not in the class gives an empty name.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupId().equals(data.getGroupID())) {
                status[i] = STATUS_PICKED;
                picked[i] = AppData.getData().getSNameById(data.getStudentID());
            }
        }
        notifyDataSetChanged();
    }

    /** Whether every group has its pick. */
    public boolean isAllPickFinish() {
        for (int s : status) {
            if (s != STATUS_PICKED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since rows have no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full below, so a reused view never shows a stale name or
        // state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_random_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(groups.get(position).getGroupName());
        TextView student = (TextView) convertView.findViewById(R.id.tv_student_name);
        if (status[position] == STATUS_PICKED) {
            student.setText(picked[position]);
        } else if (status[position] == STATUS_PICKING) {
            student.setText("?");
        } else {
            student.setText("");
        }
        return convertView;
    }
}
