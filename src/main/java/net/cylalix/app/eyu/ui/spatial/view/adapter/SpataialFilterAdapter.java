/*
 * Turns a list of filter strings into rows of one text view each; once a title is set through
 * setTitle, the row whose text equals it gets one color and every other row another.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ViewHolder;

public class SpataialFilterAdapter extends ArrayAdapter<String> {
	
	private LayoutInflater mInflater;
	
	/**
	 * Entry to highlight; while it is null or empty, getView sets no text color at all.
	 */
	private String mTitle;

	public SpataialFilterAdapter(Context context,
			List<String> archives) {
		super(context, 0, archives);
		mInflater = LayoutInflater.from(context);
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String SpataialFilter = getItem(position);
		if (null == convertView) {
			// Inflates only when no recycled row is passed in, so rows reuse their views while
			// scrolling.
			convertView = mInflater.inflate(R.layout.spataial_item_filter, null);
		}
		
		TextView tv_name = ViewHolder.get(convertView, R.id.textView1);

		tv_name.setText(SpataialFilter);

		if (!TextUtils.isEmpty(mTitle)) {
			if (SpataialFilter.equals(mTitle)) {
				tv_name.setTextColor(Color.parseColor("#01CDB1"));
			} else {
				tv_name.setTextColor(Color.parseColor("#212121"));
			}
		}

		return convertView;
	}


}
