/*
 * Collects the images to page through from the shared ImageUtils lists, chosen by the intent's
 * "pos", and shows them one per page in a ViewPager. Every page change and every check tap runs
 * refresh, which rebuilds the counter title, the check mark and the done button from
 * ImageUtils.sImageItems, so that list is the one record of the choice shared with the gallery.
 * onCreate fills images before the adapter is set, because the adapter reads the same list.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * Full-size preview of the gallery's images, from image "p" of folder "pos" (0 all folders, -1
 * the images chosen). The check mark chooses or drops the image shown (up to "limit"). Done
 * returns "complete" true, back returns false; both with RESULT_OK.
 */
public class CustomGalleryPreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled once in onCreate and read by the pager adapter; it holds the same ImageItem objects
	 * as sAlbums or sImageItems, so contains in sImageItems finds them by identity (ImageItem has
	 * no equals of its own).
	 */
	private final List<ImageItem> images = new ArrayList<ImageItem>();
	private int limit;
	private TextView title;
	private ImageView check;
	private Button done;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_pre);
		int pos = getIntent().getIntExtra("pos", -1);
		// Falls back to the gallery's own limit when the caller passes none.
		limit = getIntent().getIntExtra("limit", CustomGalleryActivity.limit);
		if (pos < 0) {
			images.addAll(ImageUtils.sImageItems);
		} else if (pos == 0) {
			// the gallery has reversed sAlbums; merging them in scan order again keeps the grid's
			// order for items of the same time (the sort is stable)
			for (int i = ImageUtils.sAlbums.size() - 1; i >= 0; i--) {
				images.addAll(ImageUtils.sAlbums.get(i).getImages());
			}
			// Newest first by the added time kept as text in the subtitle, parsed as a long: an
			// item with "1700" comes before one with "1600".
			Collections.sort(images, new Comparator<ImageItem>() {
				@Override
				public int compare(ImageItem lhs, ImageItem rhs) {
					return Long.valueOf(rhs.getSubtitle()).compareTo(Long.valueOf(lhs.getSubtitle()));
				}
			});
		} else if (pos <= ImageUtils.sAlbums.size()) {
			// Folder positions start at 1 because 0 means all folders, so pos 2 shows
			// sAlbums.get(1); a pos past the last folder leaves the list empty.
			images.addAll(ImageUtils.sAlbums.get(pos - 1).getImages());
		}
		title = (TextView) findViewById(R.id.title);
		check = (ImageView) findViewById(R.id.iv_check);
		done = (Button) findViewById(R.id.rightBtn2);
		pager = (ViewPager) findViewById(R.id.viewpager);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		check.setOnClickListener(this);
		done.setOnClickListener(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage("file://" + images.get(position).getPath(), view, ImageUtils.displayOptions());
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refresh();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("p", 0));
		// Setting page 0 fires no page change, so this call draws the first state whatever "p"
		// was.
		refresh();
	}

	private void refresh() {
		int index = pager.getCurrentItem();
		// Index 0 of 12 images reads "1/12"; with no images it reads "1/0".
		title.setText((index + 1) + "/" + images.size());
		// The emptiness check keeps get(index) from running on an empty list.
		boolean chosen = !images.isEmpty() && ImageUtils.sImageItems.contains(images.get(index));
		check.setImageResource(chosen ? R.drawable.icon_folder_check : R.drawable.gallery_unchecked);
		// Counts the whole choice across all folders, not just the images paged here, and disables
		// done while nothing is chosen.
		done.setText("完成(" + ImageUtils.sImageItems.size() + "/" + limit + ")");
		done.setEnabled(!ImageUtils.sImageItems.isEmpty());
	}

	@Override
	public void onClick(View v) {
		// Toggles the image shown; at the limit (say 9 of 9 chosen) only a toast appears and the
		// choice stays as it was.
		if (v.getId() == R.id.iv_check && !images.isEmpty()) {
			ImageItem item = images.get(pager.getCurrentItem());
			if (ImageUtils.sImageItems.contains(item)) {
				ImageUtils.sImageItems.remove(item);
			} else if (ImageUtils.sImageItems.size() >= limit) {
				ToastUtil.showToast(this, getString(R.string.zone_choose_pic_num, limit + ""));
			} else {
				ImageUtils.sImageItems.add(item);
			}
			refresh();
		} else if (v.getId() == R.id.rightBtn2) {
			close(true);
		} else if (v.getId() == R.id.leftBtn) {
			close(false);
		}
	}

	@Override
	public void onBackPressed() {
		close(false);
	}

	/**
	 * Both ways out report RESULT_OK, so the caller tells done from back only by "complete";
	 * changes to sImageItems stay either way.
	 */
	private void close(boolean complete) {
		setResult(Activity.RESULT_OK, new Intent().putExtra("complete", complete));
		finish();
	}
}
