package net.cylalix.app.eyu.recast.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around one list (the support library's), which can also be refreshed from code.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    // qualified: the superclass's own OnRefreshListener shadows this package's
    private net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener listener;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener l) {
        listener = l;
        super.setOnRefreshListener(l == null ? null : () -> l.onRefresh(this));
    }

    /** Shows the spinner and refreshes, after the current message. */
    public void autoRefresh() {
        autoRefresh(true);
    }

    public void autoRefresh(boolean animate) {
        setRefreshing(animate);
        post(() -> {
            if (listener != null) {
                listener.onRefresh(this);
            }
        });
    }

    public void refreshComplete() {
        setRefreshing(false);
    }
}
