/*
 * Shows the chosen paper id and, when the start button is tapped, requests the paper from the
 * server. On success it stores the page list and paper details in static fields for the exam
 * screen, picks the task id, and opens TestPaperV1Activity with the paper's total time, end time
 * and result id. A failed request only shows the message as a toast and stays on this screen.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.List;

/**
 * Description：模考答题首页，显示所选试卷；开始考试时取试卷内容，打开试卷页面。
 */
public class AnswerHomeActivity extends BaseActivity {
    public static final String EXTRA_PAPER_ID = "paper_id";
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_EXAM_NAME = "exam_name";
    public static final String EXTRA_IS_H5 = "is_h5";

    /**
     * 正在考试的试卷，由TestPaperV1Activity的TPCorePresenter读取
     */
    public static List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> sPaperPageList;
    /**
     * Overwritten on each successful start, so the most recently started paper replaces any
     * earlier one.
     */
    public static TestPaperV1Entity.DataBean.PaperDetailDataBean sPaperDetailData;

    public static void startActivity(Context context, String paperId) {
        // Plain entry with no task id and no exam name: the toolbar falls back to the default
        // title, and the task id the server returns is used.
        startActivity(context, paperId, null, null, false);
    }

    /**
     * 作业（H5）中的模考：带作业的任务id与名称，考完回到H5
     */
    public static void startActivity(Context context, String paperId, String taskId, String examName, boolean isH5) {
        Intent intent = new Intent(context, AnswerHomeActivity.class);
        intent.putExtra(EXTRA_PAPER_ID, paperId);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_EXAM_NAME, examName);
        intent.putExtra(EXTRA_IS_H5, isH5);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_home);
        String examName = getIntent().getStringExtra(EXTRA_EXAM_NAME);
        getToolbar(true, examName != null ? examName : getString(R.string.txt_mock_exam_answer_home));
        TextView paperView = fIb(R.id.id_answer_home_paper);
        // The paper id itself is shown as the paper text.
        paperView.setText(getIntent().getStringExtra(EXTRA_PAPER_ID));
        fIb(R.id.id_answer_home_start).setOnClickListener(v -> startTestPaper());
    }

    /**
     * 开始考试
     */
    private void startTestPaper() {
        String paperId = getIntent().getStringExtra(EXTRA_PAPER_ID);
        RetrofitRequestManager<TestPaperV1Entity.DataBean> request = new RetrofitRequestManager<>(this);
        request.setSourceObservable(MoldTestRSManager.getInstance()
                .startTestPaper(BuildConfigs.getInstance().getAccessToken(), paperId, getIntent().getStringExtra(EXTRA_TASK_ID)));
        request.setObserverCallback(new ObserverCallback<TestPaperV1Entity.DataBean>() {
            @Override
            public void onSuccess(TestPaperV1Entity.DataBean data) {
                // The statics are set before the exam screen opens, so that screen finds this
                // paper when it starts.
                sPaperPageList = data.getPaper_page_list();
                sPaperDetailData = data.getPaper_detail_data();
                String taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
                // A task id passed in, as for homework, takes precedence; otherwise the one the
                // server returned for this sitting is used.
                if (taskId == null) {
                    taskId = data.getTask_id();
                }
                PublishEntity publish = new PublishEntity(taskId, paperId, sPaperDetailData.getName());
                // The same task id goes into the PublishEntity and is also passed as its own
                // argument. The H5 flag defaults to false when the extra is missing.
                TestPaperV1Activity.startActivity(AnswerHomeActivity.this, publish, 0, sPaperDetailData.getTotal_time(),
                        data.getEnd_time(), taskId, getIntent().getBooleanExtra(EXTRA_IS_H5, false), data.getResult_id());
            }

            @Override
            public void onFailure(String code, String message, boolean isNetError) {
                ToastUtils.showShort(AnswerHomeActivity.this, message);
            }
        });
        // Nothing is sent until subscribe is called; each tap starts another request.
        request.subscribe();
    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
