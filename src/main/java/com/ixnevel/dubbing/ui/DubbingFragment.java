/*
 * Dubbing tab. It reuses the practice page layout, sets its own title, and shows the back button
 * only when it was created with isDisplayHomeAsUpEnabled set to true.
 */
package com.ixnevel.dubbing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.base.BaseFragment;

/**
 * Description：配音
 */
public class DubbingFragment extends BaseFragment {
    /**
     * Argument key; protected so subclasses can build the same arguments.
     */
    protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";

    /**
     * Stores the flag in the fragment's arguments so it survives the fragment being recreated.
     */
    public static DubbingFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        DubbingFragment fragment = new DubbingFragment();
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
        title.setText(R.string.txt_practice_dubbing);
        View back = findViewById(R.id.back);
        // Missing arguments count as false, which hides the button.
        back.setVisibility(getArguments() != null && getArguments().getBoolean(BUNDLE_DISPLAY_HOME) ? View.VISIBLE : View.GONE);
        // Back finishes the host activity rather than popping this fragment.
        back.setOnClickListener(v -> mActivity.finish());
    }
}
