package net.cylalix.app.eyu.ui.tabspec.channellib;

/**
 * Told when a dragged channel moves from one position to another.
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
