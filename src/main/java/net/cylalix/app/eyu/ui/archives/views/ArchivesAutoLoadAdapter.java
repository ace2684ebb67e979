package net.cylalix.app.eyu.ui.archives.views;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters over a list of items; a subclass names the swipe layout of a row
 * (0 for none).
 */
public abstract class ArchivesAutoLoadAdapter<T> extends BaseAdapter {

	public ArchivesAutoLoadAdapter(Context context, List<T> list) {
	}

	public abstract int getSwipeLayoutResourceId(int position);
}
