/*
 * Pages through banner items using an adapter built once in the constructor over a private list.
 * setData replaces that list and asks the pager to rebuild. Each page is a fresh ImageView created
 * when the pager needs it and removed when the pager drops it.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.AdBean;

/**
 * The home banner: a page per item, its picture (or the default one) titled by the item's title.
 */
public class AdView extends ViewPager {
    private final List<AdBean> items = new ArrayList<AdBean>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the view itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AdBean item = items.get(position);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setContentDescription(item.title);
                // The default image is set first, so a page shows something when imgurl is null or
                // while Glide is still loading.
                image.setImageResource(R.drawable.banner_default);
                if (item.imgurl != null) {
                    Glide.with(getContext()).load(item.imgurl).placeholder(R.drawable.banner_default).into(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Copies the given items, so later changes to the caller's list do not reach the pager without
     * another call.
     */
    public void setData(List<AdBean> data) {
        items.clear();
        items.addAll(data);
        getAdapter().notifyDataSetChanged();
    }
}
