/*
 * Shows a row of page cells, as many as the count passed to setSize, numbered from 1 while
 * positions stay 0-based. The cell at curIndex gets curColor with white text, and the others are
 * light grey with black text. Each setter causes a full rebind, and a tap reports the cell's
 * current adapter position to the listener.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

/**
 * The page strip of the remote's panel: one numbered cell a page, the shown page in the current
 * colour; a tap on a cell reports its page.
 */
public class ControlAdapter2 extends RecyclerView.Adapter<ControlAdapter2.PageHolder> {

    private Context mContext;
    /**
     * Number of pages; 0 shows no cells.
     */
    private int size;
    /**
     * 0-based position of the highlighted page; an index outside 0 to size-1 highlights nothing.
     */
    private int curIndex;
    private int curColor = Color.DKGRAY;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ControlAdapter2(Context context) {
        mContext = context;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; a value like
     * "#37474f" works.
     */
    public void setCurColor(String color) {
        curColor = Color.parseColor(color);
    }

    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void setCurIndex(int index) {
        curIndex = index;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        // Every cell is ViewUtil.x(mContext, 100) wide and as tall as the strip.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewUtil.x(mContext, 100), ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(cell);
    }

    @Override
    public void onBindViewHolder(final PageHolder holder, int position) {
        TextView cell = (TextView) holder.itemView;
        // Position 0 is labelled "1".
        cell.setText(String.valueOf(position + 1));
        boolean current = position == curIndex;
        // Both colours are set on every bind, because a recycled cell may have been the current
        // page before.
        cell.setBackgroundColor(current ? curColor : Color.LTGRAY);
        cell.setTextColor(current ? Color.WHITE : Color.BLACK);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time instead of using the bound one, so it stays
                    // correct after changes; it can be NO_POSITION (-1) while an update is in
                    // progress.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
