/*
 * Delegate for tips rows: inflates the shared text item layout and shows the tips string in its
 * text view.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

/**
 * 干讲提示行
 */
public class SSTypeDryTips implements ItemDataDelegates<SSTypeDryTipsEntity> {

    @Override
    public View createView(ViewGroup parent) {
        // Passing false keeps the inflater from attaching the view, because the RecyclerView
        // attaches it itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tp_text, parent, false);
    }

    @Override
    public void bindView(View itemView, SSTypeDryTipsEntity data, int position) {
        TextView textView = itemView.findViewById(R.id.tv_tp_text);
        textView.setText(data.tips);
    }
}
