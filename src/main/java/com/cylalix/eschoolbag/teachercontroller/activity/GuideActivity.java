/*
 * Shows a swipeable help guide with one page per drawable in the resource array, built by an inner
 * PagerAdapter. The pager is found and given its adapter in initView after the layout is set in
 * onCreate. Each page is inflated on demand, gets its image as a background and a close button
 * sized through ViewUtil. Only the final page shows that button, and pressing it finishes the
 * activity.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * Page images in display order; both the page count and the index of the last page, the one
	 * with the close button, come from this array's length.
	 */
	private int[] resource = new int[] {R.drawable.login_help1,R.drawable.login_help2,R.drawable.login_help3};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
	}
	@Override
	protected void initParams() {
		
	}
	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new GuideAdapter());
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return resource.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the inflated view itself, which instantiateItem returns as
			// the key object.
			return view == (View) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent, so the view is attached only by the explicit addView call
			// below.
			View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide, null);
			ImageView image = (ImageView)view.findViewById(R.id.iv_item_guide);
			image.setBackgroundResource(resource[position]);
			
			Button btnClose = (Button) view.findViewById(R.id.btn_close);
			RelativeLayout.LayoutParams btnCloseLayoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
			// Width, height and bottom margin are scaled from fixed base values by the same
			// ViewUtil helper, so the button keeps its proportions across screens.
			btnCloseLayoutParams.width = ViewUtil.y(mInstance, 360);
			btnCloseLayoutParams.height = ViewUtil.y(mInstance, 88);
			btnCloseLayoutParams.bottomMargin= ViewUtil.y(mInstance, 150);
			btnClose.setLayoutParams(btnCloseLayoutParams);
			btnClose.setTextSize(ViewUtil.font(mInstance, 36));
			btnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// only the last page shows the close button
			btnClose.setVisibility(View.INVISIBLE);
			// With the three images, only position 2 passes this test; pages 0 and 1 keep the
			// button invisible but still laid out.
			if (position == resource.length - 1) {
				btnClose.setVisibility(View.VISIBLE);
			}
			
			
			((ViewPager)container).addView(view);
			return view;
		}

	}

	@Override
	protected void resetViewSize() {
		
	}
}
