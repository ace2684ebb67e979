/*
 * Runs one timed mock-exam paper: it reads the paper and timing data from the launching intent,
 * builds a row list whose rendering is chosen by each row's entity class, and hands control to a
 * TPCorePresenter. The presenter then drives the exam through the ITPUIOptionView callbacks below:
 * redrawing the current paper, counting down wait and answer times, collecting answers and locking
 * edit rows, and reporting submit progress, failure and completion. Many callbacks sleep or wait
 * on a latch, so they run on the caller's thread and push UI work through runOnUiThread. The
 * adapter's row list is shared state: the presenter fills it, and later reads answers from it by
 * index range.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.example.ui.widget.RecordProgress;
import com.example.ui.widget.dialog.XSDialog;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.TPAnswersEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTips;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmpty;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDesc;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDescEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginal;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEdit;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraph;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelect;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitle;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter.TPCorePresenter;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.DateUtils;
import com.singsound.mrouter.core.NativeConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 测试试卷处理页面 包括作答 上传 提交等
 */

public class TestPaperV1Activity extends BaseActivity implements ITPUIOptionView {

    /**
     * Intent keys written by startActivity and read back in onCreate. The value stored under
     * EXTRA_TP_START_TIME is read into mTPResultEndTime and shown as the submit deadline.
     */
    public static final String EXTRA_PUBLISH_ENTITY = "com.example.moldtest.ui.mockexam.publish.publish";
    public static final String EXTRA_CURRENT_POS = "com.example.moldtest.ui.mockexam.current_pos";
    public static final String EXTRA_TP_TASK_ID = "com.example.moldtest.ui.mockexam.task_id";
    public static final String EXTRA_RESULT_ID = "com.example.moldtest.ui.mockexam.result_id";
    public static final String EXTRA_TP_TOTAL_TIME = "com.example.moldtest.ui.mockexam.tp_total_time";
    public static final String EXTRA_TP_START_TIME = "com.example.moldtest.ui.mockexam.tp_start_time";
    public static final String EXTRA_IS_H5 = "com.example.moldtest.ui.mockexam.is_h5";

    private static final String TAG = TestPaperV1Activity.class.getSimpleName();

    //科幻UI的题目logo显示在这
    private TextView mTapTitle;
    /**
     * Looked up lazily inside setTapTitleView rather than in onCreate, so they stay null until the
     * first title update runs.
     */
    private ImageView mTapPicView;
    private TextView mTapTimeView;

    //逻辑处理
    private TPCorePresenter mTpCorePresenter;//科幻UI显示逻辑
    /**
     * Its row list is what getAnswerOfQuestion and disableEdit index into, so the indices the
     * presenter passes must match positions in this list.
     */
    private TPMockAdapter mAdapter;//试卷的题目列表

    //每道的题目 在原数据的位置 ，相当于每道题的ID
    private int mCurrentQuestionPosition = 0;
    /**
     * Passed unchanged to the presenter; defaults to 0 when the extra is missing.
     */
    private long mTPTotalTime = 0;
    /**
     * Only used as text in the exit dialog, telling the user by when the paper must be handed in.
     */
    private String mTPResultEndTime;
    /**
     * Chooses between the H5 and normal analytics events, and decides where the user goes after a
     * successful submit.
     */
    private boolean mIsH5;

    private PublishEntity mPublishEntity;
    private RecyclerView mRvContent;

    //record
    private LinearLayout mLvRecordView;

    /**
     * Bound to the same view id as mLvRecordView. It is shown only while a recorded answer is
     * being timed.
     */
    private View mRecordingIconLayout;

    /**
     * Started with the full answer duration at the start of a recorded answer, and stopped when
     * that timing ends or the activity is destroyed.
     */
    private RecordProgress mRecordProgressView;

    private String mResultId;

    /**
     * Packs every argument into the intent extras; onCreate requires the publish entity and falls
     * back to defaults for the other values it reads.
     */
    public static void startActivity(Activity activity, PublishEntity publish, int exercisePublishIndex,
                                     long tpExerciseTotalTime, String tpStartTime, String taskId, boolean isH5, String resultId) {
        Intent intent = new Intent(activity, TestPaperV1Activity.class);
        intent.putExtra(EXTRA_PUBLISH_ENTITY, publish);
        intent.putExtra(EXTRA_CURRENT_POS, exercisePublishIndex);
        intent.putExtra(EXTRA_TP_TOTAL_TIME, tpExerciseTotalTime);
        intent.putExtra(EXTRA_TP_START_TIME, tpStartTime);
        intent.putExtra(EXTRA_TP_TASK_ID, taskId);
        intent.putExtra(EXTRA_IS_H5, isH5);
        intent.putExtra(EXTRA_RESULT_ID, resultId);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown, so it does not dim or lock during
        // long listening, waiting and recording phases of the timed exam.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_test_pager_v1);

        mPublishEntity = getIntent().getParcelableExtra(EXTRA_PUBLISH_ENTITY);
        // Without a paper there is nothing to run: the user sees a toast, the activity finishes,
        // and the early return means no presenter is created; onDestroy checks for that null
        // presenter.
        if (mPublishEntity == null) {
            ToastUtils.showCenterToast(this, R.string.txt_mock_exam_error_restart);
            finish();
            return;
        } else {
            mCurrentQuestionPosition = getIntent().getIntExtra(EXTRA_CURRENT_POS, 0);
            mTPTotalTime = getIntent().getLongExtra(EXTRA_TP_TOTAL_TIME, 0);
            mTPResultEndTime = getIntent().getStringExtra(EXTRA_TP_START_TIME);
            mIsH5 = getIntent().getBooleanExtra(EXTRA_IS_H5, false);
            mResultId = getIntent().getStringExtra(EXTRA_RESULT_ID);

            // The start event is sent only once a paper is present, so runs aborted for a missing
            // entity are not counted.
            AnalyticsEventAgent.getInstance().EventMockExamStart();

            SToolBar sToolBar = fIb(R.id.id_mock_exam_test_tool_bar);
            sToolBar.setCenterTxt(R.string.txt_mock_exam_running);
            mRvContent = fIb(R.id.id_mock_exam_test_rv);
            mLvRecordView = fIb(R.id.ic_lv_tp_recording_icon);
            //录音的
            mRecordingIconLayout = findViewById(R.id.ic_lv_tp_recording_icon);
            mRecordProgressView = findViewById(R.id.btn_record_play);

            sToolBar.setLeftClickListener(view -> {
                //退出
                closeTPActivityDialog();
            });
            // The adapter has to exist before the presenter starts, because drawOnePaperOnView and
            // the answer and disable callbacks use mAdapter without a null check.
            initRvContent();
            mTpCorePresenter = new TPCorePresenter(mPublishEntity, mTPTotalTime, mResultId, this);
            // The presenter is constructed with this activity as its view, so from here on it can
            // call any of the draw and query methods below.
            mTpCorePresenter.startExam(mCurrentQuestionPosition);
            //初始化科幻ui
            setTapTitleView("请听提示...", R.drawable.ic_mock_play);
        }
    }

    /**
     * Passing an empty time string makes the three-argument overload hide the time view.
     */
    private void setTapTitleView(String title, int icPlay) {
        setTapTitleView(title, "", icPlay);
    }

    /**
     * Everything runs inside runOnUiThread, so it is safe to call from the presenter's thread.
     * Each view is looked up only once and skipped while its lookup returns null. An empty time
     * makes the time view INVISIBLE rather than GONE, so the title row keeps its layout space.
     */
    private void setTapTitleView(String title, String timeStr, int icPlay) {
        runOnUiThread(() -> {
            if (null == mTapTitle) {
                mTapTitle = (TextView) findViewById(R.id.tap_title);
            }
            if (null != mTapTitle) {
                mTapTitle.setText(title);
            }
            if (null == mTapPicView) {
                mTapPicView = (ImageView) findViewById(R.id.tap_pic);
            }
            if (null != mTapPicView) {
                mTapPicView.setImageResource(icPlay);
            }
            if (null == mTapTimeView) {
                mTapTimeView = (TextView) findViewById(R.id.tap_time);
            }

            if (null != mTapTimeView) {
                if (TextUtils.isEmpty(timeStr)) {
                    mTapTimeView.setVisibility(View.INVISIBLE);
                } else {
                    mTapTimeView.setVisibility(View.VISIBLE);
                    mTapTimeView.setText(timeStr);
                }
            }
        });
    }

    /**
     * 初始化RV
     */
    private void initRvContent() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRvContent.setLayoutManager(layoutManager);
        mAdapter = new TPMockAdapter();
        // With no item animator, a paper is cleared and refilled without change animations, and
        // the rows do not flicker when the whole list is replaced.
        mRvContent.setItemAnimator(null);
        mRvContent.setAdapter(mAdapter);

        // Keyed by row entity class, so every row object the presenter supplies is drawn by the
        // delegate registered for its class. A new row entity type needs its own entry here.
        HashMap<Class, ItemDataDelegates> hashMap = new HashMap<>();
        hashMap.put(SSTypeTitleEntity.class, new SSTypeTitle());
        //干讲
        hashMap.put(SSTypeDryTipsEntity.class, new SSTypeDryTips());
        //选择
        hashMap.put(SSTypeQuestionSelectEntity.class, new SSTypeQuestionSelect());
        //总模块描述
        hashMap.put(SSTypeModuleDescEntity.class, new SSTypeModuleDesc());
        //问题段落
        hashMap.put(SSTypeQuestionParagraphEntity.class, new SSTypeQuestionParagraph());
        //原文
        hashMap.put(SSTypeOriginalEntity.class, new SSTypeOriginal());
        //编辑题
        hashMap.put(SSTypeQuestionEditEntity.class, new SSTypeQuestionEdit());
        //占位置
        hashMap.put(SSTypeEmptyEntity.class, new SSTypeEmpty());

        mAdapter.addItemDelegate(hashMap);
    }

    //模拟两个题型的翻页逻辑的临时方法
    int index = 0;

    private void testPaperBtn() {
        fIb(R.id.id_tp_exam_btn).setVisibility(View.VISIBLE);
        index = mCurrentQuestionPosition;
        Button nextClick = fIb(R.id.next_click);
        nextClick.setOnClickListener(view -> {
            int size = mTpCorePresenter.getPaperSize();
            if (++index == size) {
                index--;
                ToastUtils.showCenterToast(this, "别点了");
                return;
            }
            mAdapter.clear();
            mTpCorePresenter.nextPaper();
        });
        Button preClick = fIb(R.id.pre_click);
        preClick.setOnClickListener(view -> {
            if (--index == -1) {
                index++;
                ToastUtils.showCenterToast(this, "别点了");
                return;
            }
            mAdapter.clear();
            mTpCorePresenter.prePaper();
        });
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    /**
     * The presenter is detached first, so it stops calling back into a destroyed view. After that,
     * any loading dialog left open by a submit or prepare step is closed, and a running record
     * progress is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTpCorePresenter != null) {
            mTpCorePresenter.deAttach();
        }
        DialogUtils.closeLoadingDialog();
        if (mRecordProgressView != null && mRecordProgressView.getVisibility() == View.VISIBLE) {
            mRecordProgressView.stopProgress();
        }
    }

    //点击返回后跳转的dialog
    private void closeTPActivityDialog() {
        // The dialog is not cancelable, so the user has to choose. Exit logs an event and
        // finishes, while continue only dismisses; the exam timing itself is left to the
        // presenter.
        XSDialog xsDialog = XSDialogHelper.createErrorDialog(this)
                .setCancelable(false)
                .setNegativeButtonText(R.string.txt_mock_exam_exit)
                .setNegativeButtonClickListener((dialog, which) -> {
                    //点击退出模考的埋点
                    dialog.dismiss();
                    AnalyticsEventAgent.getInstance().EventMockExamExit();
                    finish();
                })
                .setPositiveButtonText(R.string.txt_mock_exam_continue)
                .setPositiveButtonClickListener((dialog, which) -> {
                    //点击继续模考的埋点
                    AnalyticsEventAgent.getInstance().EventMockExamContinue();
                    dialog.dismiss();
                })
                .setMsgTitle("退出作答吗？")
                .setMsgDesc("请在" + mTPResultEndTime + "前提交试卷，时间到系统会自动收卷")
                .create();
        xsDialog.show();
    }

    /**
     * The listed keys are consumed by returning true and open the exit confirmation instead of
     * leaving directly. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.w(TAG, "keyCode: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_NOTIFICATION:
                closeTPActivityDialog();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Replaces every row with the new paper's rows. Indices used later by getAnswerOfQuestion and
     * disableEdit refer to this list.
     */
    @Override
    public void drawOnePaperOnView(ArrayList<Object> paperInfo) {
        runOnUiThread(() -> {
            mAdapter.clear();
            mAdapter.addAll(paperInfo);
        });
    }

    @Override
    public void drawUIListenTips() {
        runOnUiThread(() -> setTapTitleView("请听提示...", R.drawable.ic_mock_play));
    }

    @Override
    public void drawUIListenQuestion() {
        runOnUiThread(() -> setTapTitleView("请听题", R.drawable.ic_mock_play));
    }

    /**
     * Blocks the calling thread for about one second per whole second of time, with the fraction
     * dropped. The counter is decremented before it is shown, so for time 3.0 the user sees 2, 1
     * and then 0, and the method returns after about 3 seconds. An interrupt restores the thread's
     * interrupt flag and returns at once.
     */
    @Override
    public void drawUIWaitTime(double time) {
        int playTime = (int) time;
        while (playTime > 0) {
            playTime--;
            final int finalPlaytime = playTime;
            Log.e(TAG, "drawUIWaitTime: " + finalPlaytime);
            runOnUiThread(() -> {
                Log.e(TAG, "run: " + finalPlaytime);
                setTapTitleView("准备时间：", DateUtils.TPTime(finalPlaytime), R.drawable.ic_mock_time);
            });
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The answerTime == time check is true only on the first pass, before any decrement, so a
     * recorded answer starts the progress bar exactly once with the full duration in milliseconds.
     * For time 3 that is 3000 ms, and the title then shows 2, 1 and 0 at one-second intervals.
     */
    @Override
    public void drawUIAnswerTime(boolean isRecord, double time) {
        double answerTime = time;
        while (answerTime > 0) {
            if (isRecord && answerTime == time) {
                runOnUiThread(() -> {
                    mRecordingIconLayout.setVisibility(View.VISIBLE);
                    mRecordProgressView.setContinuedTime((long) (time * 1000));
                    mRecordProgressView.startRunning();
                });
            }
            answerTime = answerTime - 1;
            final double finalAnswerTime = answerTime;
            Log.e(TAG, "drawUIWaitTime: " + finalAnswerTime);
            runOnUiThread(() -> {
                setTapTitleView(isRecord ? "录音时间" : "作答时间：", DateUtils.TPTime(finalAnswerTime), R.drawable.ic_mock_time);
            });
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The code breaks instead of returning, so that the recording UI teardown below
                // still runs after an interrupt.
                break;
            }
        }
        // Hides the recording indicator once timing ends, but only for recorded answers and only
        // when the progress view exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecord) {
                    if (null != mRecordProgressView) {
                        mRecordProgressView.stopProgress();
                        mRecordingIconLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void drawMoreThanZeroPlay(int playCount) {
        // playCount is shown plus one, so a count of 1 displays as the second play.
        runOnUiThread(() -> setTapTitleView("请听题 第" + (playCount + 1) + "遍", R.drawable.ic_mock_play));
    }

    /**
     * The loading dialog opened here is closed by drawUIPaperSubmitCompleted, by the retry button
     * of the failure dialog, or by onDestroy.
     */
    @Override
    public void drawUIPaperSubmitting() {
        runOnUiThread(() -> {
            if (mIsH5) {
                AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
            } else {
                AnalyticsEventAgent.getInstance().EventMockExamSubmit();
            }
            setTapTitleView("试题提交中...", R.drawable.ic_mock_time);
            DialogUtils.showLoadingDialog(this, "试题提交中...");
        });
    }

    @Override
    public void drawUIPaperSubmitCompleted() {
        runOnUiThread(() -> DialogUtils.closeLoadingDialog());
    }

    @Override
    public boolean isNetConnected() {
        //todo check net work
        return true;
    }

    @Override
    public String getNativeCachePath() {
        // Recordings for the exam are stored under this directory, which NativeConfigs derives
        // from this context.
        return NativeConfigs.getMockExamRecordPath(this);
    }

    /**
     * Starts true and becomes false after the first retry, which switches the failure dialog to
     * its second message.
     */
    private boolean isFirst = true;

    /**
     * A caller that passes no latch gets a fresh latch with a count of 1, and isMainThread tracks
     * that case, not the looper. On the main looper the dialog is shown at once and nothing waits,
     * since waiting there would block the dialog itself. On any other thread the dialog is posted,
     * and this method waits only on a latch it created itself; a caller that passed a latch does
     * its own waiting. Either button counts the latch down, which releases the waiter.
     */
    @Override
    public void drawUIPaperSubmitFailed(CountDownLatchWithTag instance, String tag, boolean isHttpError) {
        boolean isMainThread = instance == null;
        CountDownLatchWithTag finalInstance = isMainThread ? CountDownLatchWithTag.instance(1) : instance;
        Runnable runnable = () -> {
            XSDialog xsDialog = XSDialogHelper.createErrorDialog(this)
                    .setCancelable(false)
                    .setNegativeButtonText(R.string.txt_mock_exam_exit)
                    .setNegativeButtonClickListener((dialog, which) -> {
                        dialog.dismiss();
                        AnalyticsEventAgent.getInstance().EventMockExamExit();
                        finalInstance.countDown();
                        finish();
                    })
                    .setPositiveButtonText(R.string.txt_mock_exam_repeat)
                    .setPositiveButtonClickListener((dialog, which) -> {
                        dialog.dismiss();
                        AnalyticsEventAgent.getInstance().EventMockExamReContinue();
                        //点击重试
                        DialogUtils.closeLoadingDialog();
                        finalInstance.countDown();
                        // The latch is counted down before the restart, so a thread waiting on it
                        // is released before the presenter begins again.
                        mTpCorePresenter.reStartExam();
                        isFirst = false;
                    })
                    .setMsgTitle(isFirst ? "网络不稳定，请切换网络再试" : "网络不稳定，请稍后再试")
                    .create();
            xsDialog.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
            if (isMainThread) {
                try {
                    finalInstance.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, and confirm is its only way out. The H5 path finishes, posts
     * two event codes and removes AnswerHomeActivity from the activity stack. The normal path
     * finishes, posts two event codes and opens the records screen with argument 1.
     */
    private void testPaperCompleteDialog() {
        XSDialog xsDialog = XSDialogHelper.createWaitDialog(this)
                .setCancelable(false)
                .setPositiveButtonText(R.string.txt_mock_exam_confirm)
                .setPositiveButtonClickListener((dialog, which) -> {
                    dialog.dismiss();
                    if (mIsH5) {
                        AnalyticsEventAgent.getInstance().EventMockExamH5Submit();
                        finish();
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(60000100));
                        ActivityManager.getInstance().removeTargetActivity(AnswerHomeActivity.class);
                    } else {
                        //点击完成
                        AnalyticsEventAgent.getInstance().EventMockExamSubmit();

                        finish();
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50102));
                        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50105));
                        MockExamRecordsActivity.startActivity(TestPaperV1Activity.this, 1);
                    }
                })
                .setMsgTitle("提交成功，评分需要几分钟时间，")
                .setMsgDesc(mIsH5 ? "前往“已完成作业”查看结果" : "前往模考记录查看结果")
                .create();
        xsDialog.show();
    }

    @Override
    public void drawUICompletePaper() {
        // The title update and the completion dialog run together on the UI thread, so the dialog
        // always appears after the final title is set.
        runOnUiThread(() -> {
            setTapTitleView("完成试卷", R.drawable.ic_mock_time);
            testPaperCompleteDialog();
        });
    }

    /**
     * Walks adapter rows from preMainIndex to mainIndex inclusive; a reversed range gives an empty
     * map, and an index past the end throws. Placeholder rows are replaced by their tag before
     * formatting, and rows that produce no answer are skipped. The key number counts collected
     * answers, not adapter positions, so there are no gaps. For example, an edit row with id 12
     * and answer "cat" as the only answer yields answers[0][result]=cat and
     * answers[0][problem_id]=12.
     */
    @Override
    public HashMap<String, String> getAnswerOfQuestion(int preMainIndex, int mainIndex) {
        List<TPAnswersEntity> submitAnswerList = new ArrayList<>();

        List allData = mAdapter.getAllData();
        for (int i = preMainIndex; i <= mainIndex; i++) {
            Object o = allData.get(i);
            if (o instanceof SSTypeEmptyEntity) {
                o = ((SSTypeEmptyEntity) o).tag;
            }
            TPAnswersEntity tpAnswersEntity = formatAnswerEntity(o);
            if (tpAnswersEntity != null) {
                submitAnswerList.add(tpAnswersEntity);
            }
        }

        HashMap<String, String> map = new HashMap<>();
        int size = submitAnswerList.size();
        for (int i = 0; i < size; i++) {
            TPAnswersEntity answersEntity = submitAnswerList.get(i);
            map.put("answers[" + i + "][result]", answersEntity.result);
            map.put("answers[" + i + "][problem_id]", answersEntity.problemId);
        }
        return map;
    }

    /**
     * For a choice question, the answer of the first selected item wins. When no item is selected
     * the loop falls through, and the entity is returned with problemId set but result never
     * assigned here. Paragraph questions always submit an empty result, and edit questions submit
     * their numeric id as a string.
     */
    private TPAnswersEntity formatAnswerEntity(Object o) {
        TPAnswersEntity tpAnswersEntity = new TPAnswersEntity();
        if (o instanceof SSTypeQuestionSelectEntity) {
            ChoiceEntity entity = ((SSTypeQuestionSelectEntity) o).mChoiceEntities;
            String problemId = entity.id;
            List<ChoiceItemEntity> choiceItems = entity.choiceItems;
            tpAnswersEntity.problemId = problemId;
            int size1 = choiceItems.size();
            for (int j = 0; j < size1; j++) {
                ChoiceItemEntity itemEntity = choiceItems.get(j);
                if (itemEntity.isSelect) {
                    tpAnswersEntity.result = itemEntity.answer;
                    return tpAnswersEntity;
                }
            }
        } else if (o instanceof SSTypeQuestionEditEntity) {
            SSTypeQuestionEditEntity editEntity = (SSTypeQuestionEditEntity) o;
            tpAnswersEntity.problemId = String.valueOf(editEntity.id);
            tpAnswersEntity.result = editEntity.answer;
        } else if (o instanceof SSTypeQuestionParagraphEntity) {
            SSTypeQuestionParagraphEntity questionParagraphEntity = (SSTypeQuestionParagraphEntity) o;
            tpAnswersEntity.problemId = questionParagraphEntity.problemId;
            tpAnswersEntity.result = "";
        } else {
            // Rows that are not questions are not submitted.
            return null;
        }
        return tpAnswersEntity;
    }

    /**
     * Scans the same inclusive range as getAnswerOfQuestion and sets enable to false on each edit
     * row. The range is refreshed only if at least one edit row was found; for example, indices 4
     * to 6 refresh 3 items starting at 4.
     */
    @Override
    public void disableEdit(int preMainIndex, int mainIndex) {
        List allData = mAdapter.getAllData();
        boolean flag = false;
        for (int i = preMainIndex; i <= mainIndex; i++) {
            Object o = allData.get(i);
            if (o instanceof SSTypeQuestionEditEntity) {
                SSTypeQuestionEditEntity editEntity = (SSTypeQuestionEditEntity) o;
                editEntity.enable = false;
                flag = true;
            }
        }
        if (flag) {
            // second argument is the item count of the range; the presenter calls from its exam thread
            runOnUiThread(() -> mAdapter.notifyItemRangeChanged(preMainIndex, mainIndex - preMainIndex + 1));
        }
    }

    @Override
    public void drawUICurrentReading(int preIndex, int currentIndex) {
        Log.e(TAG, "drawUICurrentReading() called with: preIndex = [" + preIndex + "], currentIndex = [" + currentIndex + "]");
    }

    @Override
    public void drawUINoUserInfo(CountDownLatchWithTag countDownLatchWithTag, String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XSDialog xsDialog = XSDialogHelper.createWaitDialog(TestPaperV1Activity.this)
                        .setMsgTitle(tag)
                        .setPositiveButtonText(R.string.txt_mock_exam_confirm)
                        .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mTpCorePresenter.ensureUserInfoExist(countDownLatchWithTag);
                            }
                        })
                        .create();
                xsDialog.show();
            }
        });
    }

    @Override
    public void drawUIGettingPrepareInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showLoadingDialog(TestPaperV1Activity.this, "正在获取准备信息");
            }
        });
    }

    @Override
    public void drawUIGettingPrepareOver() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.closeLoadingDialog();
            }
        });
    }
}
