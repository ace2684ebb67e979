/*
 * Feeds each touch event of a RecyclerView through a GestureDetector and reports single taps and
 * long presses with the touched child and its adapter position. It only watches: every event is
 * passed on, so scrolling and the children's own touch handling continue. The RecyclerView is
 * captured from intercepted events, so the listener must be added with addOnItemTouchListener
 * before it can report.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps and long presses on a RecyclerView's items; a tap on no item goes to onNOPositionClick.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int posotion);

        void onNOPositionClick();
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;
    /**
     * Set on each intercepted event. The gesture callbacks read it, which works because they run
     * after onInterceptTouchEvent has set it.
     */
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Uses the tap's coordinates within the RecyclerView; a tap in empty space below
                // the last row finds no child.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    RecyclerItemClickListener.this.listener.onNOPositionClick();
                } else {
                    // getChildAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item
                    // is being removed, and the callback receives that value as it is.
                    RecyclerItemClickListener.this.listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A long press on empty space reports nothing, unlike a tap.
                if (child != null) {
                    RecyclerItemClickListener.this.listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        detector.onTouchEvent(e);
        // Returning false leaves the gesture with the list, so this class's onTouchEvent is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
