package net.cylalix.app.eyu.ui.tabspec.channellib;

/**
 * A view holder told when its drag starts and ends.
 */
public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
