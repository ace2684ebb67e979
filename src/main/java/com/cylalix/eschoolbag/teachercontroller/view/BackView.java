/*
 * Builds a back button entirely in code: a horizontal, centred row holding an arrow image followed
 * by the white label "返回". Padding, arrow size, spacing and text size all pass through ViewUtil
 * scaling. Both constructors end in initView, so an instance inflated from XML and one made in
 * code get the same two children.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

public class BackView extends LinearLayout {
    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(ViewUtil.x(getContext(), 22), 0, ViewUtil.x(getContext(), 22), 0);
        //添加返回按钮图标
        ImageView ivBack = new ImageView(getContext());
        // Both dimensions are overwritten just below with scaled values, so WRAP_CONTENT here
        // never takes effect.
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.width = ViewUtil.x(getContext(), 19);
        arrowLayoutParams.height = ViewUtil.x(getContext(), 34);
        arrowLayoutParams.rightMargin = ViewUtil.x(getContext(), 8);
        ivBack.setLayoutParams(arrowLayoutParams);
        ivBack.setBackgroundResource(R.drawable.icon_login_back);
        addView(ivBack);

        //添加按钮文字
        TextView tvBack = new TextView(getContext());
        tvBack.setText("返回");
        tvBack.setTextColor(Color.parseColor("#ffffff"));
        tvBack.setTextSize(ViewUtil.font(getContext(), 32));
        addView(tvBack);
    }
}
