package net.cylalix.app.eyu.widget.pinnedlistview;

/**
 * Told by the index bar which section a touch picked.
 */
public interface IIndexBarFilter {
    void filterList(float indexBarY, int position, String previewText);
}
