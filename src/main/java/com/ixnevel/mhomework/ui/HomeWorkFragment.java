package com.ixnevel.mhomework.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.base.BaseFragment;

/**
 * Description：作业
 */
public class HomeWorkFragment extends BaseFragment {
    protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";

    public static HomeWorkFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        HomeWorkFragment fragment = new HomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_practice_page;
    }

    @Override
    protected void setupViews() {
        TextView title = findViewById(R.id.title_name);
        title.setText(R.string.txt_practice_homework);
        View back = findViewById(R.id.back);
        back.setVisibility(getArguments() != null && getArguments().getBoolean(BUNDLE_DISPLAY_HOME) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> mActivity.finish());
    }
}
