/*
 * Records screen that only sets its toolbar and, for type 0, labels the view as unfinished
 * records. Any other type leaves the layout's default text.
 */
package com.ixnevel.mockexam.ui.mockexam.records;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.mockexam.R;

/**
 * Description：模考记录；type 0 为未完成的记录。
 */
public class MockExamRecordsActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "type";

    /**
     * Uses -1, which is also the default when the extra is missing, so the unfinished label is not
     * shown.
     */
    public static void startActivity(Context context) {
        startActivity(context, -1);
    }

    /**
     * 0 is the only type value that this screen treats specially.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, MockExamRecordsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_records);
        getToolbar(true, getString(R.string.txt_mock_exam_records));
        TextView typeView = fIb(R.id.id_mock_exam_records_type);
        if (getIntent().getIntExtra(EXTRA_TYPE, -1) == 0) {
            typeView.setText(R.string.txt_mock_exam_unfinished);
        }
    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
