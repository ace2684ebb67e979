package com.ixnevel.mhomework.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.h5.ui.H5Fragment;
import com.ixnevel.h5.utils.H5PathUtils;
import com.singsound.mrouter.core.UserInfoConfigs;

/**
 * Description：作业（H5页面）
 */
public class HomeWorkFragment extends H5Fragment {

    public static HomeWorkFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        HomeWorkFragment fragment = new HomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        sToolBar.setCenterTxt(R.string.txt_practice_homework);
        sToolBar.getLeftView().setVisibility(getArguments().getBoolean(BUNDLE_DISPLAY_HOME) ? View.VISIBLE : View.GONE);
        sToolBar.setLeftClickListener(v -> mActivity.finish());
        // 页面地址来自基本信息，班级来自用户信息：两者都有后打开页面
        AppConfigHelper.instance().makeSureUserInfoExist(open);
    }

    /**
     * Opens the page once the user's info (whose class it checks) is there. Told before it came
     * (the host's token or the base info's refresh tells at once), it waits for the user's info.
     */
    private final AppConfigHelper.OnCompleteBaseInfo open = new AppConfigHelper.OnCompleteBaseInfo() {
        @Override
        public void onComplete(int type) {
            if (type == AppConfigHelper.TYPE_NORMAL && TextUtils.isEmpty(UserInfoConfigs.getInstance().getId())) {
                // posted: the helper is still going through the observers it tells
                new Handler(Looper.getMainLooper()).post(() -> {
                    AppConfigHelper.instance().addObserver(open);
                    AppConfigHelper.instance().doRequestUserInfo(false);
                });
                return;
            }
            mLoadurl = H5PathUtils.h5Homework();
            initDatas();
        }
    };
}
