/*
 * Delegate for placeholder rows: builds a full-width view of zero height, so the row takes up no
 * space.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.view.View;
import android.view.ViewGroup;

import com.example.ui.adapterv1.ItemDataDelegates;

/**
 * 占位行，不显示内容
 */
public class SSTypeEmpty implements ItemDataDelegates<SSTypeEmptyEntity> {

    @Override
    public View createView(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    /**
     * There is nothing to bind, because the placeholder shows no data.
     */
    @Override
    public void bindView(View itemView, SSTypeEmptyEntity data, int position) {
    }
}
