package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ViewHolder;

/**
 * The gallery's grid: the camera cell first (position 0), then the images of the folder shown
 * (position p is image p - 1); a grid without the camera cell shows the images alone. In multiple
 * pick each image has a check mark; tapping it asks the listener, which keeps the choice in
 * ImageUtils.sImageItems.
 */
public class GalleryAdapter extends BaseAdapter {

	public interface OnItemCheckListener {
		void onCheck(int position, ImageItem imageItem);
	}

	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final List<ImageItem> data = new ArrayList<ImageItem>();
	private boolean isActionMultiplePick;
	private int first = 1;
	private OnItemCheckListener onItemCheckListener;

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.onItemCheckListener = listener;
	}

	public void setCamera(boolean camera) {
		first = camera ? 1 : 0;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	/** Shows these images in place of the ones shown, each checked as it is chosen. */
	public void addAll(List<ImageItem> files) {
		data.clear();
		data.addAll(files);
		for (ImageItem item : data) {
			item.setSelected(ImageUtils.sImageItems.contains(item));
		}
		notifyDataSetChanged();
	}

	public void selectAll(boolean selection) {
		for (ImageItem item : data) {
			item.setSelected(selection);
		}
	}

	/** Checks the image shown that has the same path as item. */
	public void updateSelection(ImageItem item) {
		for (ImageItem shown : data) {
			if (shown.getPath().equals(item.getPath())) {
				shown.setSelected(true);
			}
		}
	}

	@Override
	public int getCount() {
		return data.size() + first;
	}

	@Override
	public ImageItem getItem(int position) {
		return position < first ? null : data.get(position - first);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Empty when the folder has no image (the camera cell aside). */
	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, parent, false);
		}
		ImageView image = ViewHolder.get(convertView, R.id.imgQueue);
		ImageView check = ViewHolder.get(convertView, R.id.imgQueueMultiSelected);
		View camera = ViewHolder.get(convertView, R.id.tv_camera);
		final ImageItem item = getItem(position);
		camera.setVisibility(item == null ? View.VISIBLE : View.GONE);
		image.setVisibility(item == null ? View.GONE : View.VISIBLE);
		check.setVisibility(item != null && isActionMultiplePick ? View.VISIBLE : View.GONE);
		if (item != null) {
			imageLoader.displayImage("file://" + item.getPath(), image, ImageUtils.displayOptions());
			check.setImageResource(item.isSelected() ? R.drawable.icon_folder_check : R.drawable.gallery_unchecked);
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemCheckListener != null) {
						onItemCheckListener.onCheck(position, item);
					}
					item.setSelected(ImageUtils.sImageItems.contains(item));
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
}
