/*
 * Feeds a list of group scores: position i is labelled as group i+1 with its score. setData
 * replaces the whole list, addData appends a group and deleteData removes one, and each of them
 * then asks the list to redraw.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the group awards and their scores, in group order.
 */
public class ScoreAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter's own list; setData copies into it, so later changes to the caller's list do not
     * show.
     */
    private List<Integer> scores = new ArrayList<>();

    public ScoreAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list empties the adapter.
     */
    public void setData(List<Integer> data) {
        scores.clear();
        if (data != null) {
            scores.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Adds a group with the score at the end. */
    public void addData(int score) {
        // The int is boxed and appended, so the new group takes the next number.
        scores.add(score);
        notifyDataSetChanged();
    }

    public void deleteData(int position) {
        // remove(int) removes by index, not by score value; an index outside the list throws
        // IndexOutOfBoundsException, and the groups after it move up one number.
        scores.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a group is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; both texts are set again below, so no old values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText("第" + (position + 1) + "组");
        ((TextView) convertView.findViewById(R.id.tv_group_score)).setText(scores.get(position) + "分");
        return convertView;
    }
}
