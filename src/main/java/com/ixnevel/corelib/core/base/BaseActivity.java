/*
 * Base screen that wires shared behaviour into every subclass: content-view setup, runtime
 * permissions, lazy view helpers, and logout and lifecycle bookkeeping. Only the layout-resource
 * setContentView overload registers the activity with the event bus and the activity list;
 * onDestroy removes it from both. The status-bar colour and the skin background are applied when
 * the content view is set. onResume asks for whichever permissions getNeedPermissions lists and
 * the user has not granted; the result goes to onRequestPermissionsResult, which either calls the
 * success hook or shows a dialog that links to the app settings. The toolbar, RecyclerView and
 * SwipeRefreshLayout helpers each find their view once and cache it in a field, and the refresh
 * callbacks report their source through mRefreshState.
 */
package com.ixnevel.corelib.core.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.DividerItemDecoration;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.utils.StateColorUtils;
import com.singsound.library.adapter.base.BaseQuickAdapter;
import com.singsound.mrouter.CoreRouter;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply initSkinView; the permission list, refresh, event and permission-result
 * methods are empty hooks they can override.
 */
public abstract class BaseActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
                                                                       BaseQuickAdapter.RequestLoadMoreListener,
                                                                       EventBusManager.SubscriberListener,
                                                                       ExceptionViewCallBack {
    /**
     * 默认是刷新状态
     */
    protected int mRefreshState = 1;

    /**
     * Cached by the three-argument getToolbar, so only the first call configures the toolbar.
     */
    protected Toolbar mToolbar;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Shared by the linear and grid getters: whichever runs first sets the layout manager, and
     * later calls return the cached view unchanged.
     */
    protected RecyclerView mRecyclerView;

    /**
     * Lets onRequestPermissionsResult ignore results from requests that other code started with
     * different codes.
     */
    private static final int REQUEST_CODE_PERMISSON = 2020;

    /**
     * Set to false after a denial, so later onResume calls stop requesting permissions again,
     * including the one after returning from the settings screen.
     */
    private boolean isNeedCheckPermission = true;

    /**
     * Used only below API 17, where Activity.isDestroyed is unavailable.
     */
    private boolean destroyed = false;

    /**
     * Static, so it is shared by every instance. It is set true by the first onResume after it was
     * false, and set false by an onStop that finds the process out of the foreground.
     */
    public static boolean isActive = false;

    protected ImageView mBackView;

    protected TextView mSettingView;

    protected TextView mTitleNameView;

    /**
     * Colour resources passed to the refresh spinner.
     */
    public static final int[] SWIPE_REFRESH_COLOR = {
            R.color.colorPrimary};

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The super call must come first so the views exist before initSkin looks up the skin view
        // and the status bar colour is set.
        super.setContentView(layoutResID);
        // Pairs with the unregister in onDestroy; the other two overloads skip this registration.
        EventBusManager.getInstance().register(this);
        ActivityManager.getInstance().addActivity(this);
        if (isStateColor()) {
        }
        initSkin();
        StatusBarUtils.setStatusBarColorDefault(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (isStateColor()) {
        }
        initSkin();
    }

    /**
     * The unchecked cast only fails where the result is assigned, throwing ClassCastException
     * there if the view has another type.
     */
    protected <T extends View> T fIb(@IdRes int id) {
        return (T) findViewById(id);
    }

    protected void getToolbar(boolean isDisplayHomeAsUpEnabled, String title) {
        mBackView = (ImageView) findViewById(R.id.back);
        if (mBackView != null) {
            if (isDisplayHomeAsUpEnabled) {
                mBackView.setVisibility(View.VISIBLE);
            } else {
                mBackView.setVisibility(View.GONE);
            }
            // The listener is attached even when the back view is hidden, and a click always
            // closes this activity.
            mBackView.setOnClickListener(order -> BaseActivity.this.finish());
        }

        mTitleNameView = (TextView) findViewById(R.id.title_name);
        if (mTitleNameView != null) {
            mTitleNameView.setText(title);
        }

        mSettingView = (TextView) findViewById(R.id.student_setting);
        if (mSettingView != null) {
            //默认不显示
            mSettingView.setVisibility(View.GONE);
        }
    }

    protected Toolbar getToolbar(String title,
                                 @MenuRes int menuResId,
                                 boolean isDisplayHomeAsUpEnabled) {
        // Later calls return the cached toolbar and ignore their new title, menu and navigation
        // arguments.
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {
                mToolbar.setTitle(title);
                if (isDisplayHomeAsUpEnabled) {
                    mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
                    mToolbar.setNavigationOnClickListener(order -> BaseActivity.this.finish());
                }
                // A value of 0 or less means no menu, so nothing is inflated and no click listener
                // is set.
                if (menuResId > 0) {
                    mToolbar.inflateMenu(menuResId);
                    mToolbar.setOnMenuItemClickListener(this::onMenuItemClick);
                }
            }
        }

        return mToolbar;
    }

    /**
     * Returns false for every item, so menu clicks are reported as not handled.
     */
    final boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    /**
     * 是否设定状态栏颜色
     */
    protected boolean isStateColor() {
        return true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        if (isStateColor()) {
            // Only this overload applies StateColorUtils; the other two leave the colour block
            // empty.
            StateColorUtils.initStateColor(this);
        }
        initSkin();
    }

    private void initSkin() {
        View skinView = initSkinView();
        if (skinView != null) {
            // Converts the 50dp button height into pixels for the current screen, and that value
            // is used as the corner radius.
            int radius = DisplayUtil.dip2px(this, 50.0F); //Button高度为50dp;
            DrawableUtil.getInstance().setButtonBackground(this, skinView, radius);
        }
    }

    /**
     * 初始化皮肤View
     */
    protected abstract View initSkinView();

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume until a denial clears the flag.
        if (isNeedCheckPermission) {
            checkAllNeedPermissions();
        }
        if (!isActive) {
            isActive = true;
            Log.i("ACTIVITY","程序从后台唤醒");
        }
    }

    @Override
    protected void onStop() {
        // Checked before super.onStop. If another activity of the app is coming to the front, the
        // process still counts as foreground and isActive stays true.
        if (!isAppOnForeground()) {
            isActive = false;
            Log.i("ACTIVITY","程序进入后台");
        }
        super.onStop();
    }

    protected void checkAllNeedPermissions() {
        // Below Android 6.0 permissions are granted at install time, so nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用动态权限
            String[] permissions = getNeedPermissions();
            List<String> needRequestPermissonList = getDeniedPermissions(permissions);
            // No request is made when the list is empty, which is the default because
            // getNeedPermissions returns no entries.
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                ActivityCompat.requestPermissions(this,
                                                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                                                    REQUEST_CODE_PERMISSON);
            }
        }
    }

    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is also added when it is granted but the system still reports that a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(this,
                                                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    protected boolean isGrantedAllPermission() {
        String[] permissions = getNeedPermissions();
        List<String> needRequestPermissonList = getDeniedPermissions(permissions);
        // True when nothing is missing, which includes the case where no permissions are declared.
        return needRequestPermissonList.size() == 0;
    }


    private boolean verifyPermissions(int[] grantResults) {
        // An empty results array passes the loop, so it counts as success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSON) {
            // A single denied entry fails the whole set. For example, with one permission granted
            // and one denied, the fail hook runs, then the dialog is shown, and rechecking stops.
            if (!verifyPermissions(grantResults)) {
                permissionGrantedFail();
                showTipsDialog();
                isNeedCheckPermission = false;
            } else {
                permissionGrantedSuccess();
            }
        }
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI "package:<name>" makes the settings screen show this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    protected String getDialogTipsPart() {
        // Inserted into the dialog message; override it to name the specific permission.
        return "必要";
    }

    /**
     * 需要的权限。
     */
    protected String[] getNeedPermissions() {
        return new String[]{};
    }


    protected void permissionGrantedSuccess() {

    }

    protected void permissionGrantedFail() {

    }

    /**
     * 提示对话框，并且处理结果。
     */
    protected void showTipsDialog() {
        // Cancel closes this activity and OK opens the app settings. Because isNeedCheckPermission
        // is already false, returning from the settings screen does not trigger a new request.
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("当前应用缺少" + getDialogTipsPart() + "权限，该功能暂时无法使用。如若需要，"
                        + "请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", (dialog, which) -> finish())
                .setPositiveButton("确定", (dialog, which) -> startAppSettings()).show();
    }

    /**
     * 获取线性布局RV
     */
    protected RecyclerView getLinearLayoutRecyclerView(int orientation,
                                                       boolean isItemDecoration) {

        if (mRecyclerView == null) {
            // The layout must contain an R.id.recycler_view; otherwise the next branch throws.
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            if (mRecyclerView != null) {
                mLinearLayoutManager = new LinearLayoutManager(this);
                mLinearLayoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                if (isItemDecoration) {
                    mRecyclerView.addItemDecoration(
                            new DividerItemDecoration(this, 1));
                }
            } else {
                throw new RuntimeException("AppActivity: RecyclerView is null");
            }
        }

        return mRecyclerView;
    }

    /**
     * 获取SwipeRefreshLayout
     *
     * @param isRefresh:是否需要下拉刷新
     * @param isShowRefresh：是否需要显示是在刷新
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(boolean isRefresh, boolean isShowRefresh) {

        if (mSwipeRefreshLayout == null) {
            // The layout must contain an R.id.swipe_refresh_layout; otherwise this method throws.
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setColorSchemeResources(SWIPE_REFRESH_COLOR);
                if (isRefresh) {
                    // Posting delays the first refresh until the view is attached. There the
                    // spinner is shown if requested, then onRefresh(1) is called, then the state
                    // is set to 1.
                    mSwipeRefreshLayout.post(() -> {
                        if (isShowRefresh) {
                            openSwipeRefreshLayoutRefresh();
                        }

                        onRefresh(1);
                        mRefreshState = 1;
                    });

                }
                // A user pull calls onRefresh(2) and then sets the state to 2.
                mSwipeRefreshLayout.setOnRefreshListener(() -> {
                    onRefresh(2);
                    mRefreshState = 2;
                });
            } else {
                throw new RuntimeException("AppActivity: SwipeRefreshLayout is null");
            }
        }
        return mSwipeRefreshLayout;
    }


    /**
     * 打开刷新状态
     */
    protected SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(true);
    }

    /**
     * 关闭刷新状态
     */
    protected SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(false);
    }

    /**
     * 设置刷新状态，立刻获取刷新
     */
    protected SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean isRefresh) {
        // Returns null without error if getSwipeRefreshLayout has not found the view yet.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefresh);
        }
        return mSwipeRefreshLayout;
    }

    /**
     * 获取网格布局RV
     *
     * @param orientation
     */
    protected RecyclerView getGridLayoutRecyclerView(int orientation, boolean isItemDecoration) {
        // Uses a span count of 2.
        return getGridLayoutRecyclerView(orientation, 2, isItemDecoration);
    }

    /**
     * 获取网格布局RV
     *
     * @param orientation
     * @param spanCount
     */
    protected RecyclerView getGridLayoutRecyclerView(int orientation, int spanCount,
                                                     boolean isItemDecoration) {

        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // Unlike the linear version, a missing view here returns null instead of throwing.
            if (mRecyclerView != null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                                                                            spanCount);
                gridLayoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                if (isItemDecoration) {
                    mRecyclerView.addItemDecoration(
                            new DividerItemDecoration(this, 1));
                }
            }
        }

        return mRecyclerView;
    }

    /**
     * 刷新事件就在些！！
     *
     * @param refreshState 刷新状态
     */
    protected void onRefresh(int refreshState) {

    }

    /**
     * 退出登陆
     */
    public void logoutUser() {
        // Both stored configurations are cleared before the open activities are closed and the
        // login screen is opened.
        BuildConfigs.getInstance().cleaner();
        UserInfoConfigs.getInstance().cleaner();
        ActivityManager.getInstance().exitAllActivity();
        CoreRouter.getInstance().loginActivityLogin();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Only records the state; subclasses override this to load the next page and should call
        // super to keep the value.
        mRefreshState = 3;
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {

    }

    public boolean isDestroyedCompatible() {
        // From API 17 the platform's isDestroyed is used; older versions fall back to the flag set
        // in onDestroy or to the activity finishing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    public boolean canOptionUI() {
        // True while the activity is neither destroyed nor, on older APIs, finishing.
        return !isDestroyedCompatible();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so the fallback check reports destroyed from this point on.
        destroyed = true;
        EventBusManager.getInstance().unRegister(this);
        ActivityManager.getInstance().removeActivity(this);
    }


    @Override
    public void exceptionViewCallBack(View view, int status) {
        switch (status) {
            case 1:
                //刷新
                setSwipeRefreshLayoutRefreshState(true);
                onRefresh(1);
                break;

            // Status 2 closes this activity; any other status is ignored.
            case 2:
                //后退
                finish();
                break;
        }
    }


    /**
     * 程序是否在前台运行
     */
    public boolean isAppOnForeground() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals this package and whose importance is
            // IMPORTANCE_FOREGROUND counts; background, visible and other states return false.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
