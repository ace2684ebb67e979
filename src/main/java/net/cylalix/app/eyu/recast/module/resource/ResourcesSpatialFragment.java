/*
 * Shows a resources screen made of a title bar, two tabs and a ViewPager, along with a classify
 * button and an upload button that opens a gallery picker dialog. When the activity is created, it
 * reads the logged-in user and compares that user's person id with the id the hosting
 * SpatialResourcesActivity supplies. If the two differ, it relabels the right tab and clears
 * isMyResources. Page selections and tab clicks both go through curTabIndex, so the tab highlight
 * follows the pager. A flag kept in preferences records whether a netdisk exists; createNetdisk
 * sets it from the server reply and posts event 1 on RxBus.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.ScanNewResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceClassificationDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.UploadResourceDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesSpatialFragment;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialResourcesActivity;

public class ResourcesSpatialFragment extends RxBaseFragment {
    @BindView(R.id.btn_classify)
    ImageView btnClassify;
    @BindView(R.id.tab_left_tv)
    TextView tabLeftTv;
    @BindView(R.id.tab_left_line)
    ImageView tabLeftLine;
    @BindView(R.id.tab_left)
    FrameLayout tabLeftLayout;
    @BindView(R.id.tab_right_tv)
    TextView tabRightTv;
    @BindView(R.id.tab_right_line)
    ImageView tabRightLine;
    @BindView(R.id.tab_right)
    FrameLayout tabRightLayout;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.title_bar)
    RelativeLayout titleLayout;
    @BindView(R.id.btn_enter_classroom)
    ImageView enterClassroomBtn;
    @BindView(R.id.ll_netdisk_new_dialog1)
    LinearLayout llNetdiskNewDialog1;
    @BindView(R.id.ll_netdisk_new_dialog2)
    LinearLayout llNetdiskNewDialog2;
    @BindView(R.id.ll_netdisk_new_dialog3)
    LinearLayout llNetdiskNewDialog3;
    @BindView(R.id.layout_new_resource)
    LinearLayout layoutNewResource;
    @BindView(R.id.layout_pic_extra)
    LinearLayout mDCIMPicItemLayout;
    @BindView(R.id.layout_pic_extra2)
    LinearLayout mQQPicItemLayout;
    @BindView(R.id.notes3)
    TextView notes3;
    @BindView(R.id.tvFileSourceTip)
    TextView tvFileSourceTip;
    @BindView(R.id.tv_upload_count)
    TextView tvUploadCount;

    /**
     * Starts at -1 rather than 0 so the first onPageSelected(0) call is not swallowed by the
     * equality check, which would leave both tabs unhighlighted.
     */
    int curTabIndex = -1;
    JyUser mJyUser;
    Unbinder unbinder;
    /**
     * In-memory copy of the "isCreateNetdisk" preference, loaded by readIsCreateNetdisk and set
     * only to true by saveIsCreateNetdisk.
     */
    boolean isCreateNetdisk = false;

    /**
     * Stays true unless the stored user's person id differs from the id supplied by the host
     * activity.
     */
    public boolean isMyResources = true;
    private BaseActivity mActivity;
    private String userId;

    ScanNewResourcesResult mScanNewResourcesResult;
    private ArrayList<File> mSelectedImageList = new ArrayList<>();
    private ArrayList<File> mSelectedFileList = new ArrayList<>();
    private ArrayList<File> muploadList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_resources_main, container, false);
        // The unbinder is kept so onDestroyView can clear every bound view field and listener.
        unbinder = ButterKnife.bind(this, view);
        enterClassroomBtn.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes a user object is stored under "eyu.user"; the comparison below dereferences it
        // without a null check.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        readIsCreateNetdisk();
        if (getActivity() != null) {
            // The host must be a SpatialResourcesActivity, or this cast throws ClassCastException.
            // If there is no activity, userId stays null, the equals below returns false, and the
            // screen is treated as another user's.
            userId = ((SpatialResourcesActivity) getActivity()).getUserId_2();
        }
        if (!mJyUser.getPersonid().equals(userId)) {
            tabRightTv.setText(R.string.rc_resources);
            isMyResources = false;
        }
        // The upload button and the left tab are hidden here, so of the header controls only the
        // right tab and the classify button remain visible.
        findViewById(R.id.btn_upload).setVisibility(View.GONE);
        findViewById(R.id.tab_left).setVisibility(View.GONE);
        // The adapter holds a single page, so position 0 is the only page the pager can select.
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new MyResourcesSpatialFragment());
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments));
        viewPager.setCurrentItem(0);
        // Because the pager already sits at item 0, setCurrentItem(0) reports no selection, so the
        // highlight is applied by calling the handler directly.
        onPageSelected(0);
        initNewResourceView();
        NetdiskUploadManager.instance().readCacheList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this call the @BindView fields are null, so nothing may touch them until
		// onCreateView binds again.
		unbinder.unbind();
	}

    /**
     * Some bound ids, such as btn_close1, addtores1 to addtores3 and btn_upload_listarray, have no
     * case below and fall through to the default branch without effect.
     */
    @OnClick({R.id.leftBtn, R.id.btn_upload, R.id.tab_left, R.id.tab_right, R.id.btn_close1, R.id.btn_close2, R.id.addtores1, R.id.addtores2, R.id.btn_classify, R.id.btn_upload_listarray, R.id.addtores3, R.id.btn_enter_classroom

    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                getActivity().finish();
                break;
            case R.id.btn_upload:
                // Both choices pass the host's user id and "0" to the Resources helpers, which
                // open the picker screens.
                UploadResourceDialog uploadResourceDialog = new UploadResourceDialog(getActivity());
                uploadResourceDialog.setOnItemClickListener(new UploadResourceDialog.OnItemClickListener() {
                    @Override
                    public void onImageClick() {//相册图片
                        Resources.openCustomGalleryFromNetdiskRes(getContext(), getUserId(), "0");
                    }
                    @Override
                    public void onVideoClick() {//相册视频
                        Resources.openVideoChooseFromNetdiskRes(getContext(), getUserId(), "0");
                    }
                }).show();
                break;
            case R.id.tab_left:
                // The guard skips a redundant scroll when the tapped tab is already current; the
                // highlight change itself arrives through onPageSelected.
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
                // Whether provincial resources are shown is taken from the stored user, and the
                // popup is anchored to the title bar.
                new ResourceClassificationDialog(getActivity(), getJyUser().isOpenProvincialResources()).showPopupWindow(titleLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Runs both from the pager listener and directly from onActivityCreated. Example: curTabIndex
     * -1 and position 0 makes the left text active and hides the right underline; a second call
     * with 0 returns early. Positions other than 0 and 1 update curTabIndex but leave the
     * highlight unchanged.
     */
    @OnPageChange(value = R.id.viewpager, callback = OnPageChange.Callback.PAGE_SELECTED)
    public void onPageSelected(int position) {
        if (curTabIndex == position) {
            return;
        }
        curTabIndex = position;
        switch (position) {
            case 0:
                tabLeftTv.setActivated(true);
                tabLeftLine.setVisibility(View.VISIBLE);
                tabRightTv.setActivated(false);
                tabRightLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tabLeftTv.setActivated(false);
                tabLeftLine.setVisibility(View.INVISIBLE);
                tabRightTv.setActivated(true);
                tabRightLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void saveIsCreateNetdisk() {
        // The preference is written before the field so that a later readIsCreateNetdisk on a new
        // fragment also sees true.
        SPUtils.Instance().putBoolean("isCreateNetdisk", true);
        isCreateNetdisk = true;
    }

    private void readIsCreateNetdisk() {
        // Returns false when the key has never been written.
        isCreateNetdisk = SPUtils.Instance().getBoolean("isCreateNetdisk", false);
    }

    public boolean isCreateNetdisk() {
        return isCreateNetdisk;
    }

    @Override
    public JyUser getJyUser() {
        return mJyUser;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 创建网盘
     */
    public void createNetdisk() {
        // Sends the stored user's person id. The request runs on the IO scheduler, the reply is
        // delivered on the main thread, and the subscription is disposed when the fragment reaches
        // DESTROY.
        HttpApi.Instanse().getCmsGatewayService().createNetdisk(new CreateNetdiskBody(mJyUser.getPersonid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<CreateNetdiskResult>(getContext()) {
                    @Override
                    public void doOnNext(CreateNetdiskResult result) {
                        // Both "000000" and "01001403" count as success, and each marks the flag
                        // and posts event 1. Any other non-null reply shows its description as a
                        // toast, and a null reply does nothing.
                        if (result != null && ("000000".equals(result.getResult())
                                || "01001403".equals(result.getResult()))) {  // 创建网盘成功, 或者 网盘已存在
                            saveIsCreateNetdisk();
                            RxBus.postEvent(1);
                        } else if (result != null) {
                            ToastUtils.showShort(result.getResultDesc());
                        }
                    }
                });
    }

    private void initNewResourceView() {
        mActivity = (BaseActivity) getActivity();
        // Returning true consumes every touch on this overlay, so touches do not reach the views
        // beneath it.
        layoutNewResource.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void refreshUploadView() {
    }

}
