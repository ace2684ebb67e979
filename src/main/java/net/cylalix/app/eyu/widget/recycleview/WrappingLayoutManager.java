package net.cylalix.app.eyu.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager whose RecyclerView wraps its content: measured as the sum of its items
 * along the orientation (within the parent's limit).
 */
public class WrappingLayoutManager extends LinearLayoutManager {

    public WrappingLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        // the state may still count the items of an adapter just replaced
        for (int i = 0; i < Math.min(state.getItemCount(), getItemCount()); i++) {
            View child = recycler.getViewForPosition(i);
            measureChildWithMargins(child, 0, 0);
            if (getOrientation() == HORIZONTAL) {
                width += getDecoratedMeasuredWidth(child);
                height = Math.max(height, getDecoratedMeasuredHeight(child));
            } else {
                height += getDecoratedMeasuredHeight(child);
                width = Math.max(width, getDecoratedMeasuredWidth(child));
            }
            recycler.recycleView(child);
        }
        setMeasuredDimension(chooseSize(widthSpec, width + getPaddingLeft() + getPaddingRight(), getMinimumWidth()),
                chooseSize(heightSpec, height + getPaddingTop() + getPaddingBottom(), getMinimumHeight()));
    }
}
