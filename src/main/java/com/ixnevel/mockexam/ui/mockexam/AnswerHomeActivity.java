package com.ixnevel.mockexam.ui.mockexam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.mockexam.R;

/**
 * Description：模考答题首页，显示所选试卷。
 */
public class AnswerHomeActivity extends BaseActivity {
    public static final String EXTRA_PAPER_ID = "paper_id";

    public static void startActivity(Context context, String paperId) {
        Intent intent = new Intent(context, AnswerHomeActivity.class);
        intent.putExtra(EXTRA_PAPER_ID, paperId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_home);
        getToolbar(true, getString(R.string.txt_mock_exam_answer_home));
        TextView paperView = fIb(R.id.id_answer_home_paper);
        paperView.setText(getIntent().getStringExtra(EXTRA_PAPER_ID));
    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
