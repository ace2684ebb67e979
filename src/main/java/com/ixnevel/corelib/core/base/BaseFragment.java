/*
 * Subclasses give a layout id and fill their views in setupViews, which onCreateView calls right
 * after inflating, so findViewById works from that point. The fragment joins EventBusManager in
 * onCreate and leaves in onDestroy, and events arrive in onEventHandler, which does nothing unless
 * overridden. The lazy getters wire a SwipeRefreshLayout and a linear RecyclerView from fixed ids
 * on first use and throw if the layout lacks them. onRefresh and onLoadMoreRequested record the
 * kind of load in mRefreshState.
 */
package com.ixnevel.corelib.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.widget.DividerItemDecoration;
import com.example.ui.widget.dialog.LoadingProgressDialog;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.EventBusManager;
import com.singsound.library.adapter.base.BaseQuickAdapter;

/**
 * 模块界面的Fragment基类：布局由getFragmentLayoutId给出，创建视图后调用setupViews；
 * 注册模块事件；下拉刷新与列表的辅助方法（刷新状态同BaseActivity：1 刷新，2 下拉，3 加载更多）。
 */
public abstract class BaseFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
                                                               EventBusManager.SubscriberListener {
    /**
     * 默认是刷新状态
     */
    protected int mRefreshState = 1;

    protected FragmentActivity mActivity;

    protected View mRootView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayoutManager mLinearLayoutManager;
    protected RecyclerView mRecyclerView;

    /**
     * 加载中对话框，由子类创建
     */
    protected LoadingProgressDialog loadingProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is cached here because the RecyclerView helper builds its layout manager
        // and divider from it.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
        setupViews();
        return mRootView;
    }

    /**
     * 布局
     */
    protected abstract int getFragmentLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void setupViews();

    protected <T extends View> T findViewById(@IdRes int id) {
        // This is an unchecked cast, so a wrong target type fails with ClassCastException in the
        // caller; it only works after onCreateView has set mRootView.
        return (T) mRootView.findViewById(id);
    }

    /**
     * 获取SwipeRefreshLayout，只设置一次
     *
     * @param isRefresh:是否需要马上刷新
     * @param isShowRefresh：是否需要显示是在刷新
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(boolean isRefresh, boolean isShowRefresh) {
        // The null check makes all setup happen once, so the flags passed on later calls are
        // ignored.
        if (mSwipeRefreshLayout == null) {
            mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            if (mSwipeRefreshLayout == null) {
                throw new RuntimeException("BaseFragment: SwipeRefreshLayout is null");
            }
            mSwipeRefreshLayout.setColorSchemeResources(BaseActivity.SWIPE_REFRESH_COLOR);
            if (isRefresh) {
                // It is posted to the view's queue, so the first refresh runs after the current
                // setup code returns rather than inside it.
                mSwipeRefreshLayout.post(() -> {
                    if (isShowRefresh) {
                        setSwipeRefreshLayoutRefreshState(true);
                    }
                    onRefresh(1);
                    // mRefreshState changes only after onRefresh returns, so onRefresh must use
                    // its argument; reading the field inside it gives the previous value.
                    mRefreshState = 1;
                });
            }
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                // A user pull calls onRefresh(2) and then sets the state to 2.
                onRefresh(2);
                mRefreshState = 2;
            });
        }
        return mSwipeRefreshLayout;
    }

    /**
     * 获取线性布局RV，只设置一次
     */
    protected RecyclerView getLinearLayoutRecyclerView(int orientation, boolean isItemDecoration) {
        if (mRecyclerView == null) {
            mRecyclerView = findViewById(R.id.recycler_view);
            if (mRecyclerView == null) {
                throw new RuntimeException("BaseFragment: RecyclerView is null");
            }
            // This needs mActivity, so onAttach must have run first.
            mLinearLayoutManager = new LinearLayoutManager(mActivity);
            mLinearLayoutManager.setOrientation(orientation);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            if (isItemDecoration) {
                mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
            }
        }
        return mRecyclerView;
    }

    protected SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(true);
    }

    protected SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(false);
    }

    protected SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean isRefresh) {
        // Before getSwipeRefreshLayout has set the field, this does nothing and returns null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefresh);
        }
        return mSwipeRefreshLayout;
    }

    /**
     * 刷新
     *
     * @param refreshState 刷新状态
     */
    protected void onRefresh(int refreshState) {

    }

    /**
     * 加载更多：只记录状态，子类加载下一页
     */
    @Override
    public void onLoadMoreRequested() {
        // An override that skips super leaves the previous state unchanged instead of 3.
        mRefreshState = 3;
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unRegister(this);
    }
}
