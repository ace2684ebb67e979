package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of lettered sections; the index bar beside it jumps to the section touched.
 */
public class PinnedSectionListView extends ListView implements IIndexBarFilter {

    /** An adapter that tells which of its view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View indexBarView;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexbarView(View indexBarView) {
        this.indexBarView = indexBarView;
    }

    /** Pinned headers cast no shadow here; kept for the callers that turn it off. */
    public void setShadowVisible(boolean visible) {
    }

    @Override
    public void filterList(float indexBarY, int position, String previewText) {
        setSelection(position + getHeaderViewsCount());
    }
}
