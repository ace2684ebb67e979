package net.cylalix.app.eyu.recast.widget.refreshlayout;

/**
 * Told when the list is pulled down or refreshed from code.
 */
public interface OnRefreshListener {
    void onRefresh(SwipeRefreshLayout refreshlayout);
}
