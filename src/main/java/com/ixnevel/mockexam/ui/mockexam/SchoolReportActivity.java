/*
 * Minimal report screen that only shows a toolbar, whose title is the school report string
 * formatted with the result id from the intent.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.mockexam.R;

/**
 * Description：学校作业中的模考报告（最简形式），标题显示所给的考试结果id。
 */
public class SchoolReportActivity extends BaseActivity {
    public static final String EXTRA_RESULT_ID = "result_id";

    /**
     * Callers pass only the result id; this screen reads no other data.
     */
    public static void startActivity(Context context, String resultId) {
        Intent intent = new Intent(context, SchoolReportActivity.class);
        intent.putExtra(EXTRA_RESULT_ID, resultId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_practice_title);
        getToolbar(true, getString(R.string.txt_mock_exam_school_report, getIntent().getStringExtra(EXTRA_RESULT_ID)));
    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
