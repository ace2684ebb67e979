/*
 * Home screen of the mock-exam list for the city currently stored through
 * `MoldTestSPUtilsManager`. `setupViews` calls `initUI`, which either shows a no-network view or
 * builds the toolbar, paged list adapter and listeners. Page loads go through `getFilterList`:
 * `onRefresh(int)` resets `mPager` to 1, and `onLoadMoreRequested` advances it. City selection is
 * shared with `AddressPopUpWindow` through stored preferences and event-bus codes. Code 50099 (a
 * default city was saved) only retitles the toolbar, while 50100 (the user picked a city) also
 * reloads the list. Item clicks open the answer screen or route to the pay center depending on the
 * VIP and free flags.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.ui.utils.statusbar.StatusBarWrapperView;
import com.example.ui.widget.toolbar.SToolBar;
import com.singsound.library.adapter.base.BaseQuickAdapter;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockExamAddressAdapter;
import com.ixnevel.mockexam.adapter.MockExamHomeAdapter;
import com.ixnevel.mockexam.core.MoldTestSPUtilsManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.singsound.mrouter.CoreRouter;
import com.singsound.mrouter.callback.IRefreshCallback;
import com.singsound.mrouter.callback.RouterNavCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.ConfigProxy;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.xs.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：模考大赛首页
 */
public class MockExamFragment extends BaseFragment implements IRefreshCallback {
    /**
     * Argument key read in `initUI` to decide whether the toolbar's left (back) view is visible.
     */
    protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";
    private static final String TAG = "MockExamHomeFragment";
    /**
     * Time of the last handled event-bus message, used to drop messages that arrive within 500 ms
     * of it.
     */
    long time1 = 0;
    /**
     * tool bar
     */
    private SToolBar mSToolBar;
    /**
     * recycler view
     */
    private RecyclerView mRecyclerView;
    /**
     * swipe refresh layout
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MockExamHomeAdapter mAdapter;

    /**
     * left title
     */
    private TextView mLeftTitle;
    /**
     * title name
     */
    private TextView mTitleName;
    /**
     * left button
     */
    private View mLeftBtn;

    /**
     * left button point view
     */
    private ImageView mLeftBtnPointView;
    /**
     * student setting
     */
    private TextView mStudentSetting;
    /**
     * Page currently requested. It starts at 1, is reset to 1 by a refresh, is advanced by
     * load-more, and is stepped back when a load-more request fails.
     */
    private int mPager = 1;
    private View mToolbarBack;
    /**
     * Banner shown only when the server reports an unfinished paper; clicking it opens the records
     * screen.
     */
    private ViewGroup mUnfinishedPagerView;
    /**
     * not network view
     */
    private RelativeLayout mNoNetworkView;
    /**
     * TextView fresh view
     */
    private TextView mTextFreshView;

    /**
     * Default instance, with the back view hidden.
     */
    public static MockExamFragment newInstance() {

        return newInstance(false);
    }

    public static MockExamFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        MockExamFragment mmHomeFragment = new MockExamFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
        mmHomeFragment.setArguments(bundle);
        return mmHomeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wraps the base layout in a status-bar wrapper view so content sits below the status bar.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return StatusBarWrapperView.getWrapperView(getContext(), view);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_mock_exam;
    }

    @Override
    protected void setupViews() {
        mSToolBar = (SToolBar) findViewById(R.id.id_mock_exam_tool_bar);
        mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
        mTextFreshView = (TextView) findViewById(R.id.text_fresh_homework);
        // The refresh text on the no-network view re-runs the full `initUI` setup, not just a
        // reload.
        mTextFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initUI();
            }
        });
        initUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //添加统计事件
        AnalyticsEventAgent.getInstance().ScreenLabelMock();
    }

    /**
     * Online, this creates a new adapter and registers this fragment as a refresh callback every
     * time it runs, including each retry. Offline, it only shows the no-network view and hides
     * both toolbar side views.
     */
    private void initUI() {
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            mNoNetworkView.setVisibility(View.GONE);
            mSToolBar.getRightView().setVisibility(View.VISIBLE);
            boolean isDisplayHomeAsUpEnabled = false;
            Bundle bundle = getArguments();
            if (bundle != null) {
                isDisplayHomeAsUpEnabled = bundle.getBoolean(BUNDLE_DISPLAY_HOME);
            }
            ConfigProxy.getInstance().addRefreshCallback(this);
            mUnfinishedPagerView = (ViewGroup) findViewById(R.id.unfinished_pager);

            mSToolBar.getLeftView().setVisibility(isDisplayHomeAsUpEnabled ? View.VISIBLE : View.INVISIBLE);
            mSwipeRefreshLayout = getSwipeRefreshLayout(true, false);

            mRecyclerView = getLinearLayoutRecyclerView(1, false);

            mAdapter = new MockExamHomeAdapter(getActivity(), null);
            // The adapter calls back into `onLoadMoreRequested` on this fragment when the list
            // needs the next page.
            mAdapter.setOnLoadMoreListener(this);
            mAdapter.openLoadMore(true);
            mRecyclerView.setAdapter(mAdapter);
            // The title comes from the stored city name, so it is whatever `AddressPopUpWindow` or
            // a previous selection saved.
            updateCity();
            setListener();
        } else {
            mNoNetworkView.setVisibility(View.VISIBLE);
            mSToolBar.getLeftView().setVisibility(View.INVISIBLE);
            mSToolBar.getRightView().setVisibility(View.INVISIBLE);
        }
    }

    private void setListener() {
        //点击
        mSToolBar.setCenterClickListener(new SToolBar.OnCenterClickListener() {
            @Override
            public void onClick(View view) {
                //旋转图标
                mSToolBar.toggleCenterIconDefaultAnim();
                // A new popup is built per click, so each opening issues a fresh area request.
                final AddressPopUpWindow addressPopUpWindow = AddressPopUpWindow.newInstancePop(getActivity());
                addressPopUpWindow.setItemClickListener(new MockExamAddressAdapter.AreaItemOnClickListener() {
                    @Override
                    public void onAreaItemOnClick(MockExamAreaEntity examAreaEntity) {
                        // Saves the picked city and posts 50100. `onEventHandler` turns that into
                        // a reload with refresh state 2, using the new city id.
                        MoldTestSPUtilsManager.getInstance(getContext()).writeCurrentCityId(examAreaEntity.id);
                        MoldTestSPUtilsManager.getInstance(getContext()).writeCurrentCityName(examAreaEntity.name);
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50100));
                        //更新城市
                        mSToolBar.setCenterTxt(examAreaEntity.name);
                        addressPopUpWindow.dismiss();
                    }
                });
                // Restores the toolbar on dismissal: the icon rotates back and the right view,
                // hidden while the popup is open, reappears.
                addressPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //旋转图标
                        mSToolBar.toggleCenterIconDefaultAnim();
                        mSToolBar.getRightView().setVisibility(View.VISIBLE);
                    }
                });
                addressPopUpWindow.setAnimationStyle(R.style.PopUpWindowAnimStyle);
                addressPopUpWindow.show(mSToolBar);
                mSToolBar.getRightView().setVisibility(View.INVISIBLE);
            }
        });

        mSToolBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The activity can be null if the fragment is detached when the click arrives.
                if (activity != null) {
                    activity.finish();
                }
            }
        });


        mSToolBar.setRightClickListener(new SToolBar.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                MockExamRecordsActivity.startActivity(getActivity());
            }
        });
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Each item's `isVip` holds the response-level flag copied in `getFilterList`. For
                // example, with `isVip` 0, a non-VIP user and `free` 0, the pay center opens when
                // connected and a toast shows otherwise. Any non-zero `isVip` opens the paper
                // directly.
                List<MockExamItemEntity> mockExamItemEntities = mAdapter.getData();
                MockExamItemEntity mockExamItemEntity = mockExamItemEntities.get(i);
                if (mockExamItemEntity.isVip == 0) {
                    // 用户已是vip
                    if (UserInfoConfigs.getInstance().getIsVip() == 1) {
                        AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(i).id);
                    }
                    //免费
                    else if (mockExamItemEntity.free == 1) {
                        AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(i).id);
                    }
                    //收费则跳转到支付中心
                    else {
                        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                            payActivityVipCenter();
                        } else {
                            ToastUtils.showShort(mActivity, "网络连接不可用，请检查网络");
                        }
                    }
                }
                //学习会员
                else {
                    AnswerHomeActivity.startActivity(getActivity(), mAdapter.getData().get(i).id);
                }

            }
        });
        mUnfinishedPagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same records screen as the toolbar's right button, but opened with an extra
                // argument of 0.
                MockExamRecordsActivity.startActivity(getActivity(), 0);
            }
        });
    }

    /**
     * 跳转支付界面
     */
    private void payActivityVipCenter() {
        // `onLost` runs when the pay route is not registered. It defers to a host-supplied pay
        // callback if one exists, or else shows a toast.
        CoreRouter.getInstance().payActivityVipCenter(getActivity(), new RouterNavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                //未添加支付页面
                super.onLost(postcard);
                if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                    BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                } else {
                    ToastUtils.showShort(getActivity(), "未添加支付页面");
                }

            }
        });
    }

    private void updateCity() {
        mSToolBar.setCenterTxt(MoldTestSPUtilsManager.getInstance(getActivity()).readCurrentCityName());
    }

    /**
     * 请求数据
     */
    private void getFilterList(final int pager) {
        // The city id is read on every request, so a load right after a selection already uses the
        // new city.
        String currentCityId = MoldTestSPUtilsManager.getInstance(getContext()).readCurrentCityId();
        Map<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        map.put("area", currentCityId);
        map.put("page", String.valueOf(pager));
        map.put("is_vip", BuildConfigs.getInstance().isMockExamVip() ? "1" : "0");

        final RetrofitRequestManager<MockExamItemPagerEntity> request = new RetrofitRequestManager<>(getActivity());
        request.setSourceObservable(MoldTestRSManager.getInstance().getFilterList(map));
        request.setObserverCallback(new ObserverCallback<MockExamItemPagerEntity>() {
            @Override
            public void onSuccess(MockExamItemPagerEntity data) {
                // A missing paper list becomes empty, so the loop and the adapter always receive a
                // list.
                if (data.paper == null) {
                    data.paper = new ArrayList<>();
                }
                for (int i = 0; i < data.paper.size(); i++) {
                    // Copies the response's VIP flag onto each paper; the item click handler reads
                    // it from there.
                    data.paper.get(i).isVip = data.isVip;
                    Log.w(TAG, "onSuccess: " + data.paper.get(i).id);
                }
                // The adapter receives the refresh state in effect when the load completes.
                mAdapter.refreshUIAccordingToTheCorrectState(mRefreshState, data.paper, mRecyclerView);
                closeSwipeRefreshLayoutRefresh();
                // A `has_unfinished` value of 1 shows the unfinished banner and sets the swipe
                // layout's top margin to 0; any other value hides the banner.
                boolean unFinished = data.has_unfinished == 1 ? true : false;
                mUnfinishedPagerView.setVisibility(unFinished ? View.VISIBLE : View.GONE);

                if (unFinished) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
                    layoutParams.topMargin = 0;
                    mSwipeRefreshLayout.setLayoutParams(layoutParams);
                }

            }

            @Override
            public void onFailure(String code, String message, boolean isNetError) {
                // Rolls back a failed load-more only if no newer page was requested. For example,
                // `mPager` at 3 with page 3 failing drops it to 2, so the next load-more retries
                // page 3. Failures on page 1 leave it at 1.
                if (pager > 1 && pager == mPager) mPager--;
                mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                closeSwipeRefreshLayoutRefresh();

            }
        });
        request.subscribe();
    }

    @Override
    protected void onRefresh(final int refreshState) {
        super.onRefresh(refreshState);
        AppConfigHelper instance = AppConfigHelper.instance();
        instance.makeSureUserInfoExist(new AppConfigHelper.OnCompleteBaseInfo() {
            @Override
            public void onComplete(int type) {
                if (NetWorkUtil.getInstance().isConnected(mActivity)) {
                    mPager = 1;
                    getFilterList(mPager);
                } else {
                    mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
                    closeSwipeRefreshLayoutRefresh();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Entry point for the external refresh callback; always reloads with refresh state 1.
        onRefresh(1);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Offline, the page number is not advanced, so a later load-more asks for the same next
        // page.
        if (NetWorkUtil.getInstance().isConnected(mActivity)) {
            mPager++;
            getFilterList(mPager);
        } else {
            mAdapter.refreshUIAccordingToTheErrorState(mRefreshState);
            closeSwipeRefreshLayoutRefresh();
        }
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        // The throttle applies across all event types. For example, a 50100 arriving 300 ms after
        // a handled 50099 is dropped entirely.
        if (System.currentTimeMillis() - time1 >= 500) {
            time1 = System.currentTimeMillis();
            switch (event.eventType) {
                case 50099:
                    updateCity();
                    break;
                case 50100:
                    // Sets the refresh state to 2 before reloading with the newly selected city,
                    // then updates the title.
                    mRefreshState = 2;
                    onRefresh(mRefreshState);
                    updateCity();
                    break;
            }
        }
    }

}
