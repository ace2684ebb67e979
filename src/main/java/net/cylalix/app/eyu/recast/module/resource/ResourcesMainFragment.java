/*
 * Builds a two-page pager: page 0 is the net-disk list (MyResourcesSpatialFragment) and page 1 is
 * the resource space (ResourcesSpatialFragment). Views are bound by ButterKnife in onCreateView
 * and released in onDestroyView, so they exist only between those two calls. onViewClicked
 * dispatches title-bar and tab taps by view id. onPageSelected keeps curTabIndex and the tab
 * highlight in step with the pager.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceClassificationDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.UploadResourceDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesSpatialFragment;

/**
 * The resource home (content of ResourcesMainActivity): the signed-in user's net disk on the left
 * tab, the resource space on the right, with classify and upload in the title bar.
 */
public class ResourcesMainFragment extends RxBaseFragment {
    /**
     * These views are filled by ButterKnife.bind in onCreateView and cleared by unbind, so they
     * are null outside the view's lifetime.
     */
    ImageView btnClassify;
    TextView tabLeftTv;
    ImageView tabLeftLine;
    FrameLayout tabLeftLayout;
    TextView tabRightTv;
    ImageView tabRightLine;
    FrameLayout tabRightLayout;
    ImageView btnUpload;
    ViewPager viewPager;
    RelativeLayout titleLayout;
    ImageView enterClassroomBtn;
    LinearLayout llNetdiskNewDialog1;
    LinearLayout llNetdiskNewDialog2;
    LinearLayout llNetdiskNewDialog3;
    LinearLayout layoutNewResource;
    LinearLayout mDCIMPicItemLayout;
    LinearLayout mQQPicItemLayout;
    TextView notes3;
    TextView tvFileSourceTip;
    TextView tvUploadCount;
    FrameLayout btnUploadListarray;

    /**
     * Starts at -1, not 0, so the first onPageSelected(0) passes the early return and highlights
     * the left tab.
     */
    int curTabIndex = -1;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_main, container, false);
        // The Unbinder is kept so onDestroyView can release the same bindings.
        unbinder = ButterKnife.bind(this, view);
        // The enter-classroom button is never shown on this screen.
        enterClassroomBtn.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyResourcesSpatialFragment());
        fragments.add(new ResourcesSpatialFragment());
        // Pages are added through the child fragment manager, so the net-disk page's
        // getParentFragment is this fragment and not a ResourcesSpatialFragment. That page
        // therefore lists the signed-in user's own disk with full ownership.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // Called directly so the tabs are highlighted at start, without waiting for a page-change
        // callback.
        onPageSelected(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                getActivity().finish();
                break;
            case R.id.btn_upload:
                new UploadResourceDialog(getActivity()).setOnItemClickListener(new UploadResourceDialog.OnItemClickListener() {
                    @Override
                    public void onImageClick() {
                        // The "0" passed with the user id is the top folder of the net disk, so
                        // album uploads from here go to the root.
                        Resources.openCustomGalleryFromNetdiskRes(getContext(), getJyUser().getPersonid(), "0");
                    }

                    @Override
                    public void onVideoClick() {
                        Resources.openVideoChooseFromNetdiskRes(getContext(), getJyUser().getPersonid(), "0");
                    }
                }).show();
                break;
            case R.id.tab_left:
                // Tapping the tab that is already selected does nothing, which avoids a needless
                // scroll.
                if (curTabIndex != 0) {
                    viewPager.setCurrentItem(0, true);
                }
                break;
            case R.id.tab_right:
                if (curTabIndex != 1) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            case R.id.btn_classify:
                // The popup drops below the title bar; its provincial entry shows only when the
                // signed-in user's flag allows it.
                new ResourceClassificationDialog(getActivity(), getJyUser().isOpenProvincialResources()).showPopupWindow(titleLayout);
                break;
            default:
                break;
        }
    }

    public void onPageSelected(int position) {
        // A repeat call for the current page changes nothing; for example, setCurrentItem(0)
        // followed by onPageSelected(0) updates the tabs only once.
        if (curTabIndex == position) {
            return;
        }
        curTabIndex = position;
        tabLeftTv.setActivated(position == 0);
        tabLeftLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        tabRightTv.setActivated(position == 1);
        tabRightLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
