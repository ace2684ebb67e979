/*
 * Shows a title row: it reuses the plain text layout and draws its text bold.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

/**
 * 标题行（粗体）
 */
public class SSTypeTitle implements ItemDataDelegates<SSTypeTitleEntity> {

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tp_text, parent, false);
    }

    @Override
    public void bindView(View itemView, SSTypeTitleEntity data, int position) {
        TextView textView = itemView.findViewById(R.id.tv_tp_text);
        textView.setText(data.title);
        // Fake bold thickens the strokes through the paint, so no bold typeface is needed; it is
        // set on every bind.
        textView.getPaint().setFakeBoldText(true);
    }
}
