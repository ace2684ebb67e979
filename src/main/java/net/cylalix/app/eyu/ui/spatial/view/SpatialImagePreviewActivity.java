/*
 * Shows a list of image URLs as a swipeable full-screen gallery. A static launch method puts the
 * URLs, the start index and, depending on the overload, default drawable ids or the source view's
 * window position and size into the Intent. onCreate reads these back in initData before initUI
 * and initViewPager use them. The adapter makes one preview fragment per URL and keeps a map of
 * live pages, so setBackgroundColor can reach the current page. Each page change updates mIndex
 * and the "n/total" title. getOrginPos turns the source rectangle and mIndex into a point inside
 * that rectangle.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.photoview.HackyViewPager;

public class SpatialImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and readable from other classes. initData resets
     * it each time the activity is created and sets it true only when a non-zero source size
     * arrived.
     */
    public static boolean reBack = false;

    /**
     * Every launch overload casts ctx to Activity for the fade transition, so ctx must be an
     * Activity. The "UrlList" and "Index" keys must match the ones initData reads.
     */
    public static void launch(Context ctx, ArrayList<String> urlList, int position) {
        Intent intent = new Intent(ctx, SpatialImagePreviewActivity.class);
        intent.putStringArrayListExtra("UrlList", urlList);
        intent.putExtra("Index", position);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * getItem reads defaultPic by the same index as urlList, so a non-empty list needs at least as
     * many entries as urlList.
     */
    public static void launch(Context ctx, ArrayList<String> urlList, ArrayList<Integer> defaultPic,
            int position) {
        Intent intent = new Intent(ctx, SpatialImagePreviewActivity.class);
        intent.putStringArrayListExtra("UrlList", urlList);
        intent.putExtra("Index", position);
        intent.putExtra("default", defaultPic);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Records the view's top-left corner in window coordinates and its size. For example, a
     * 300x200 view at (40, 500) sends location {40, 500} and rec {300, 200}, which getOrginPos
     * needs later.
     */
    public static void launch(Context ctx, ArrayList<String> urlList, int position, View v) {
        Intent intent = new Intent(ctx, SpatialImagePreviewActivity.class);

        int[] location = new int[2];
        v.getLocationInWindow(location);

        int[] rec = new int[] {
                v.getWidth(), v.getHeight()
        };

        intent.putStringArrayListExtra("UrlList", urlList);
        intent.putExtra("Index", position);
        intent.putExtra("location", location);
        intent.putExtra("rec", rec);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private ArrayList<String> mUrlList = new ArrayList<String>();
    private int mIndex;
    private RelativeLayout mTopBar;
    private TextView mTitleTv;
    private HackyViewPager mViewPager;
    private ArrayList<Integer> defaultPic = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spatial_image_preview_activity);

        initData();
        initUI();
        initViewPager();
        // 统计
        UmengEvent.addDiscoverEvent(this, "action_discover_forcus_album_browe_image");

    }

    /**
     * Both stay null unless the view-taking launch overload was used.
     */
    int[] location, rec;

    private void initData() {
        Intent intent = getIntent();

        // Cleared first so a true value left by an earlier instance does not survive when there is
        // no intent.
        reBack = false;
        if (intent != null) {
            mUrlList = intent.getStringArrayListExtra("UrlList");
            mIndex = intent.getIntExtra("Index", 0);
            location = intent.getIntArrayExtra("location");
            defaultPic = intent.getIntegerArrayListExtra("default");
            rec = intent.getIntArrayExtra("rec");
            // A zero width or height, such as from a view not yet laid out, counts as having no
            // source rectangle.
            if (rec != null && rec[0] != 0 && rec[1] != 0) {
                reBack = true;
            } else {
                reBack = false;
            }
        }
    }

    private void initUI() {
        mTopBar = (RelativeLayout) findViewById(R.id.layout_top_bar);
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);

        backBtn.setOnClickListener(this);

        // Needs mIndex and mUrlList, so initData must already have run.
        setTitleView(mIndex);

    }

    private void initViewPager() {
        mViewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(), mUrlList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the pager's own index, mIndex and the title in step with the page the user
                // swiped to.
                mViewPager.setCurrentIndex(position);
                mIndex = position;
                setTitleView(mIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Called after setAdapter so the start page exists. With no "Index" extra, the gallery
        // opens at page 0.
        mViewPager.setCurrentItem(mIndex);
        mViewPager.setCurrentIndex(mIndex);
        mViewPager.setPagerCount(mUrlList.size());
    }

    private void setTitleView(int index) {
        // The title is 1-based; for example, index 2 of 5 shows "3/5". A single image hides the
        // whole top bar.
        if (mUrlList.size() == 1) {
            mTopBar.setVisibility(View.GONE);
            mTitleTv.setText("");
        } else {
            mTopBar.setVisibility(View.VISIBLE);
            mTitleTv.setText(String.format("%1$s/%2$s", index + 1, mUrlList.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Colors both the activity content and the current page's root. This expects the page at
     * mIndex to be in the adapter's map.
     */
    public void setBackgroundColor(int color) {
        findViewById(R.id.fl_content).setBackgroundColor(color);
        ((PhotoViewAdapter) mViewPager.getAdapter())
                .getFragment(mIndex)
                .setBackgroundColor(color);
    }

    class PhotoViewAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds only pages that currently exist: instantiateItem adds them and destroyItem removes them,
         * so getFragment returns null for a position not instantiated.
         */
        private Map<Integer, SpatialImagePreviewFragment> mPageReferenceMap = new HashMap<Integer, SpatialImagePreviewFragment>();
        private List<String> urlList = null;

        public PhotoViewAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.urlList = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            // When default ids were passed, each page gets the URL and the drawable id at the same
            // position.
            SpatialImagePreviewFragment photoViewFragment = null;
            if (defaultPic != null && defaultPic.size() > 0) {
                photoViewFragment = (SpatialImagePreviewFragment) SpatialImagePreviewFragment
                        .newInstance(urlList.get(arg0), defaultPic.get(arg0));
            } else {
                photoViewFragment = (SpatialImagePreviewFragment) SpatialImagePreviewFragment
                        .newInstance(urlList.get(arg0));
            }

            // Also recorded in instantiateItem, which stores the fragment the base adapter
            // actually returns; that can be a restored instance rather than this new one.
            mPageReferenceMap.put(arg0, photoViewFragment);
            return photoViewFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // destroying item of memory
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mPageReferenceMap.put(position, (SpatialImagePreviewFragment) item);
            return item;
        }

        public SpatialImagePreviewFragment getFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

    }

    /**
     * For one image this gives the centre. For two it gives quarter points along x: with width 400
     * at x 40, index 0 gives 140 and index 1 gives 240. Otherwise it uses a three-column grid.
     * With an empty list it returns {0, 0}.
     */
    public float[] getOrginPos() {
        float[] orgin = new float[2];
        // Reads location and rec, so it relies on the view-taking launch overload having been
        // used.
        if (mUrlList.size() == 1) {
            orgin[0] = location[0] + (float) rec[0] / 2;
            orgin[1] = location[1] + (float) rec[1] / 2;
        } else if (mUrlList.size() == 2) {
            orgin[0] = location[0] + (float) rec[0] * (float) (mIndex + 1) / 4;
            orgin[1] = location[1] + (float) rec[1] / 2;
        } else if (mUrlList.size() >= 3) {
            // For three or more images, colnum is the row count rounded up, e.g. 7 images give 3.
            // x uses (mIndex % 3 + 1)/6 of the width and y the row mIndex / 3, e.g. index 4 gives
            // 2/6 and row 1.
            int colnum = mUrlList.size() / 3;
            if (mUrlList.size() % 3 != 0) {
                colnum++;
            }
            int l = mIndex % 3;
            int c = mIndex / 3;
            orgin[0] = location[0] + (float) rec[0] * ((float) l + 1) / 6;
            // Splits the height into colnum*2 parts. For example, with 7 images, height 300 and
            // index 4, colnum is 3, c is 1 and y is location[1] + 300*2/6, that is location[1] +
            // 100.
            orgin[1] = location[1] + (float) rec[1] * ((float) c + 1) / (colnum * 2.0F);
        }

        return orgin;
    }
}
