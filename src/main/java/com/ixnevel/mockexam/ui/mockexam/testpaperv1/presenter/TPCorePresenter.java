/*
 * Runs one mock-exam session page by page. For the current page it draws the items through the UI
 * interface, then works through them in order on a background thread: it plays audio, shows wait
 * and answer countdowns, records spoken answers for scoring and posts the answers to the server.
 * mCurrentPaper selects the page, and nextPaper, prePaper and reStartExam each dispose the running
 * page stream before starting over. Latches hold the exam thread on playback, scoring results
 * (released by onEnd/onResult), the user-info fetch and each submission. deAttach clears the UI
 * reference, which the notify and callback paths check before touching the UI.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.AudioStateCallback;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.mockexam.core.IJKAudioRecorder;
import com.ixnevel.mockexam.core.TPEngineManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.ITPUIOptionView;
import com.ixnevel.mockexam.utils.CountDownLatchWithTag;
import com.ixnevel.mockexam.utils.SSoundUtils;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * <p>
 * 模考考试辅助逻辑
 * 抽取管理试卷考试核心逻辑
 */
public class TPCorePresenter implements IEngineEndCallback, IEngineResultCallback {
    public static final String TAG = TPCorePresenter.class.getSimpleName();
    /**
     * Paper-level data whose id goes into the scoring request parameters built in
     * doStartRecordAudio.
     */
    private final TestPaperV1Entity.DataBean.PaperDetailDataBean mPaperDetailData;
    private final Context mContext;
    private final TPEngineManager mTpEngineManager;
    private final String mResultId;
    private final String mTaskId;
    /**
     * Fixed at construction; startExam bounds-checks mCurrentPaper against this value, while
     * getPaperSize reads the live list size.
     */
    private final int mPaperSize;
    /**
     * Set to null by deAttach; isAttached tests only this reference, so every UI call after
     * detaching is skipped through that check.
     */
    private ITPUIOptionView mUiOption;
    /**
     * Index into mPaperPageList. nextPaper and prePaper may push it out of range, and startExam
     * treats that as no more pages.
     */
    private int mCurrentPaper = 0;
    /**
     * Seconds left in the exam. It is written on the io-scheduler interval thread and read on the
     * exam thread when a submission is built.
     */
    private volatile long mCurrentTime = 0;
    private CompositeDisposable mCompositeDisposable;
    private Disposable mTimeDisposable;
    /**
     * The three ids below are filled by onResult and cleared by resetRequestId; a recorded answer
     * is submitted only when all three are non-empty.
     */
    private String mCurrentRequestId = "";
    private String mCurrentConnectId = "";
    private String mCurrentRecordId = "";
    private String mCurrentPaperId;
    /**
     * Its code field carries the scoring outcome: onResult sets 0 and onEnd sets the engine's
     * non-zero code.
     */
    private CountDownLatchWithTag mCountDownLatch;
    /**
     * One inner list per page. The list is read from a static field of AnswerHomeActivity, which
     * must be populated before this presenter is built.
     */
    private List<List<TestPaperV1Entity.DataBean.PaperPageListBean>> mPaperPageList;
    /**
     * Holds the player used most recently so pausePlayer and closePlayer can reach it.
     */
    private IJKAudioRecorder ijkAudioRecorder;


    /**
     * The UI object is also cast to Context, so any ITPUIOptionView passed here must be a Context
     * or the cast throws; the static page list must be non-null, or reading its size throws.
     */
    public TPCorePresenter(PublishEntity publishEntity, long tpTotalTime, String resultId, ITPUIOptionView uiOption) {
        mUiOption = uiOption;
        mContext = (Context) uiOption;
        mPaperPageList = AnswerHomeActivity.sPaperPageList;
        mPaperDetailData = AnswerHomeActivity.sPaperDetailData;
        mPaperSize = mPaperPageList.size();
        mCompositeDisposable = new CompositeDisposable();
        mCurrentTime = tpTotalTime;
        mResultId = resultId;
        mTaskId = publishEntity.taskId;
        mTpEngineManager = new TPEngineManager(mContext);
        // Initialises the scoring engine and registers this object for both end and result
        // callbacks before any recording can start.
        mTpEngineManager.initSingEnge();
        mTpEngineManager.setIEngineEndCallback(this);
        mTpEngineManager.setIEngineResultCallback(this);
        mTimeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(n -> {
                    // interval(0, 1, SECONDS) fires immediately, so 600 becomes 599 on
                    // subscription; after 600 ticks it reaches 0 and the clamp below keeps it
                    // there.
                    mCurrentTime = mCurrentTime - 1;
                    Log.e("TAG_TP", "interval :" + mCurrentTime + "  " + n + " at n");
                    if (mCurrentTime <= 0) {
                        mCurrentTime = 0;
                    }
                });
        // The countdown runs outside mCompositeDisposable, so page changes and restarts keep it;
        // only deAttach stops it.
        // onEnd, onResult and notifyAnswerTime pass the evaluation outcome through the latch,
        // which notifyAnswerTime renews for each recording.
        mCountDownLatch = CountDownLatchWithTag.instance(1);
    }

    /**
     * 绘制界面控件
     */
    public void drawViewOnPaper(int currentPaper) {
        // Runs synchronously on the caller's thread because no scheduler is applied. Each page
        // item is converted by PagerVersionHelper.ssTypeFormat according to its stitle_type and
        // collected in list order.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> list = mPaperPageList.get(currentPaper);
        ArrayList<Object> paperPageBean = new ArrayList<>();
        Observable.fromIterable(list)
                .flatMap(paperPageListBean -> Observable.just(paperPageListBean))
                .filter(p -> true)
                .map(p -> PagerVersionHelper.ssTypeFormat(p.getStitle_type(), p))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object test) {
                        // Items are appended in emission order, which matches the page order of
                        // fromIterable.
                        paperPageBean.add(test);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The UI receives the whole converted page in one call, only after every
                        // item has been mapped.
                        notifyUIDrawPaper(paperPageBean);
                    }
                });
    }

    /**
     * 通知界面绘图
     */
    private void notifyUIDrawPaper(ArrayList<Object> paperPageBean) {
        if (!isAttached()) {
            return;
        }
        mUiOption.drawOnePaperOnView(paperPageBean);
    }

    private boolean isDisplay(String strs) {
        // True only for the exact string "0"; null or any other text gives false.
        return TextUtils.equals(strs, "0");
    }

    private boolean isLastPaper(TestPaperV1Entity.DataBean.PaperPageListBean paperPageListBean) {
        // True only on the final page when no item after this one carries an answer step;
        // hasMoreQuestion returns 0 in that case.
        return mCurrentPaper == mPaperSize - 1 && hasMoreQuestion(paperPageListBean) == 0;
    }

    /**
     * 下一试卷
     */
    public void nextPaper() {
        // The index is advanced before any range check; startExam decides whether the new index is
        // still valid.
        mCurrentPaper++;
        //暂停播放
        pausePlayer();
        // Disposal stops the previous page's stream. A new container is needed
        // because a disposed CompositeDisposable disposes anything added to it.
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        // Clears the ids so none from the previous page is sent with the new page's first
        // submission.
        resetRequestId();
        startExam();
    }

    /**
     * 上一试卷
     */
    public void prePaper() {
        // On the first page this makes the index -1, which startExam routes to its no-more-data
        // branch.
        mCurrentPaper--;
        //暂停播放
        pausePlayer();
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        // Clears the ids so none carried over from the page being left is submitted for the new
        // one.
        resetRequestId();
        startExam();
    }

    /**
     * 从指定试卷开始考试
     */
    public void startExam(int currentPaper) {
        // Stores the index without checking it; startExam performs the range check.
        mCurrentPaper = currentPaper;
        startExam();
    }

    /**
     * Runs the current page again from its first item after stopping its running stream.
     */
    public void reStartExam() {
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
        resetRequestId();
        startExam();
    }


    /**
     * Drawing happens on the calling thread first, then the item stream starts on a new thread, so
     * the view exists before any item events arrive.
     */
    public void startExam() {
        //数据量为0
        if (mPaperSize == 0) {
            notifyUINoPaperData();
        } else if (mCurrentPaper < 0 || mCurrentPaper >= mPaperSize) {
            //无法下一个，或者上一个的情况
            notifyUINoMorePaperData();
        } else {
            drawViewOnPaper(mCurrentPaper);
            doStartExamRx(mCurrentPaper);
        }
    }

    /**
     * 开始考试,请保持是有序
     */
    private void doStartExamRx(int index) {
        // Captures the container that is current now. Loops test this container, so after
        // nextPaper swaps in a new one, this page's loops stop at their next check instead of
        // reading the new container.
        final CompositeDisposable examDisposable = mCompositeDisposable;
        // All items of the page are emitted on one new thread and no later scheduler is applied,
        // so the doOnNext handlers run one item at a time in page order, and each blocking step
        // holds back the next item.
        Disposable disposable = Observable.just(index)
                //新开线程
                .observeOn(Schedulers.newThread())
                //展开集合
                .flatMap(i -> Observable.fromIterable(mPaperPageList.get(index)))
                //判断是否是排序数据
                .groupBy(l -> {
                    // The key is true when the item lists its steps in order_time; items without
                    // it are handled by the fixed priority in the second branch.
                    Log.e(TAG, "accept:apply ");
                    //分组
                    return isListNotEmpty(l.getOrder_time());
                })
                .flatMap(group ->
                        //判断是否存在顺序的数据
                        group.getKey() ?
                                group.doOnNext(l -> {
                                    // A detached presenter skips the item but the stream keeps
                                    // emitting, so the remaining items are skipped the same way.
                                    if (!isAttached()) {
                                        return;
                                    }
                                    //通知当前分类,主要目前是考试认识(Idb)
                                    notifyUICurrentIndex(l);
                                    //排序逻辑
                                    List<String> order_time = l.getOrder_time();
                                    // Steps run in the listed order; for example
                                    // ["play_time","wait_time","answer_time"] plays the audio,
                                    // then shows the wait, then records. Names not matched by the
                                    // switch are ignored.
                                    for (String o : order_time) {
                                        Log.e(TAG, "accept: " + order_time);
                                        if (examDisposable.isDisposed()) {
                                            break;
                                        }
                                        switch (o) {
                                            case "play_time":
                                                // An empty playnumber counts as 0; non-numeric text
                                                // throws, and that error ends the page stream in the
                                                // subscribe error handler.
                                                int ps = formatIntSafe(l.getPlaynumber());
                                                String audioUrl = l.getAudio_url();
                                                //是问题
                                                if (isQuestion(l)) {
                                                    notifyUIListenQuestion();
                                                } else {
                                                    notifyUIListenTips();
                                                }

                                                // When the audio plays more than once, each pass
                                                // reports its index, so playnumber 2 reports 0 then
                                                // 1. With a single play nothing is reported.
                                                boolean mPlay = ps > 1;
                                                for (int p = 0; p < ps; p++) {
                                                    if (examDisposable.isDisposed()) {
                                                        break;
                                                    }
                                                    if (isMoreThanZero(p) || mPlay) {
                                                        //播放次数
                                                        notifyUINumPlayAudio(p);
                                                    }
                                                    // Blocks this thread until the player reports
                                                    // completion or an error, so passes never overlap.
                                                    doPlayAudioWithUrl(audioUrl);
                                                }
                                                break;
                                            case "wait_time":
                                                // Only informs the UI; the call does not block here.
                                                // Math.ceil turns 2.3 into 3.
                                                double waitTime = formatDoubleSafe(l.getWait_time());
                                                notifyUIWaitTime(waitTime);
                                                break;
                                            case "answer_time":
                                                double answerTime = formatDoubleSafe(l.getAnswer_time());
                                                int isAudio = l.getIs_audio();
                                                // Blocks through recording, scoring and submission
                                                // before the next step or item runs.
                                                notifyAnswerTime(isAudio(isAudio), answerTime, l);
                                                break;
                                        }
                                    }
                                }) :
                                //区分是考试还是弹题
                                group.doOnNext(l -> {
                                    //没有顺序的数据
                                    if (!isAttached()) {
                                        return;
                                    }

                                    //通知当前分类,主要目前是考试认识(Idb)
                                    notifyUICurrentIndex(l);
                                    // Without order_time, only one action runs: playback if
                                    // playtime is positive, otherwise wait if wait_time is
                                    // positive, otherwise answering if answer_time is positive,
                                    // otherwise playback by playnumber alone.
                                    String playtime = l.getPlaytime();
                                    Double playTimeLong = formatDoubleSafe(playtime);
                                    if (isMoreThanZero(playTimeLong)) {
                                        //@listening
                                        int playNum = formatIntSafe(l.getPlaynumber());
                                        String audioUrl = l.getAudio_url();
                                        boolean mPlay = playNum > 1;
                                        // In this branch the listening prompt is sent again before
                                        // every pass, not once before the loop as in the ordered
                                        // branch.
                                        for (int i = 0; i < playNum; i++) {
                                            if (examDisposable.isDisposed()) {
                                                break;
                                            }
                                            if (isQuestion(l)) {
                                                notifyUIListenQuestion();
                                            } else {
                                                notifyUIListenTips();
                                            }
                                            if (isMoreThanZero(i) || mPlay) {
                                                //播放次数
                                                notifyUINumPlayAudio(i);
                                            }
                                            doPlayAudioWithUrl(audioUrl);
                                        }
                                    } else {
                                        // Reached only when playtime is empty or not above zero.
                                        double waitTime = formatDoubleSafe(l.getWait_time());
                                        if (isMoreThanZero(waitTime)) {
                                            notifyUIWaitTime(waitTime);
                                        } else {
                                            //@answer_time
                                            double answerTime = formatDoubleSafe(l.getAnswer_time());
                                            // Reached only when neither playtime nor wait_time is
                                            // positive.
                                            if (isMoreThanZero(answerTime)) {
                                                int isAudio = l.getIs_audio();
                                                notifyAnswerTime(isAudio(isAudio), answerTime, l);
                                            } else {
                                                //@listening
                                                int playNum = formatIntSafe(l.getPlaynumber());
                                                String audioUrl = l.getAudio_url();
                                                if (isMoreThanZero(playNum)) {
                                                    for (int i = 0; i < playNum; i++) {
                                                        if (examDisposable.isDisposed()) {
                                                            break;
                                                        }
                                                        if (isQuestion(l)) {
                                                            notifyUIListenQuestion();
                                                        } else {
                                                            notifyUIListenTips();
                                                        }
                                                        if (isMoreThanZero(i)) {
                                                            //播放次数
                                                            notifyUINumPlayAudio(i);
                                                        }
                                                        doPlayAudioWithUrl(audioUrl);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                })
                )
                .subscribe(l -> {
                    Log.e(TAG, "accept: Consumer");
                }, throwable -> {
                    Log.e(TAG, "accept: Throwable");
                }, () -> {
                    //complete
                    Log.e(TAG, "run: complete");
                });
        // Registering the subscription lets nextPaper, prePaper, reStartExam and deAttach stop
        // this page by disposing the container.
        mCompositeDisposable.add(disposable);

    }

    /**
     * Finds the item's position in the current page and reports it with the previous position,
     * clamped at 0. Index 3 gives (2, 3), and index 0 gives (0, 0). Items not on the page report
     * nothing.
     */
    private void notifyUICurrentIndex(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        List<TestPaperV1Entity.DataBean.PaperPageListBean> mTempQuestionList = getFilterDisplayList();
        //通知当前分类,主要目前是考试认识(Idb)
        int currentIndex = mTempQuestionList.indexOf(bean);
        if (currentIndex != -1 && isAttached()) {
            int indexLeft = currentIndex == 0 ? 0 : currentIndex - 1;
            mUiOption.drawUICurrentReading(indexLeft, currentIndex);

        }
    }

    /**
     * 判断是否是当前的问题哦
     */
    private boolean isCurrentQuestion(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        bean.getSelected();

        // Type "3" is also the type doStartRecordAudio searches for when it picks the item to
        // score.
        return TextUtils.equals(bean.getStitle_type(), "3");
    }

    /**
     * Collects the UI answers for a range of items, posts them with the remaining time and the
     * scoring ids, then blocks until the outcome is handled.
     */
    private void doSubmitQuestionsWithPaper(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        if (!isAttached()) {
            return;
        }
        // Computed before the request is sent. On success nextPaper may change mCurrentPaper, and
        // the page it was based on would then no longer be current.
        int hasMoreQuestion = hasMoreQuestion(bean);
        List<TestPaperV1Entity.DataBean.PaperPageListBean> mTempQuestionList = getFilterDisplayList();
        int first = mTempQuestionList.indexOf(bean);
        // An item that is not on the current page returns without submitting or blocking.
        if (first == -1) {
            return;
        }
        // The range runs from this item to the next answer item, or to the page end. For example,
        // with the item at 2 and the next answer item at 5, the answers for 2 to 5 are collected.
        int second = getNextQuestionIndex(bean);
        //当前是问题时只取当前这一题
        if (isCurrentQuestion(bean)) {
            // A question item collects only its own answer, so the range shrinks to first..first.
            second = first;
            int mTempSize = mTempQuestionList.size();
            if (first >= mTempSize) {
                first--;
            }
        }
        //获取当前的用户填的题目
        HashMap<String, String> answer = mUiOption.getAnswerOfQuestion(first, second);
        //更新提交中
        mUiOption.drawUIPaperSubmitting();
        // Remaining seconds from the countdown, sent as text.
        String currentTime = String.valueOf(mCurrentTime);
        // 是否是最后一题要传1，不是传-1
        String complete = isLastPaper(bean) ? "1" : "-1";
        String temp1 = mCurrentRequestId;
        String temp2 = mCurrentRecordId;
        String temp3 = mCurrentConnectId;
        Log.e(TAG, "doSubmitQuestionsWithPaper: requestId " + temp1 + "  recordId " + temp2 + "  connectionId  " + temp3 + " TaskId" + mTaskId + " " + answer.toString());
        Observable<BaseEntity<String>> baseEntityObservable
                = MoldTestRSManager.getInstance()
                .startTestTask(BuildConfigs.getInstance().getAccessToken(), mTaskId, currentTime, complete, temp1, temp2, temp3, mResultId, answer);
        int finalFirst = first;
        int finalSecond = second;
        CountDownLatchWithTag instance = new CountDownLatchWithTag(1);
        baseEntityObservable.subscribe(stringBaseEntity -> {
            if (!isAttached()) {
                instance.countDown();
                return;
            }
            // hasMoreQuestion returns only 0 or 1, so this is true exactly when no later item on
            // the page has an answer step.
            boolean needNext = hasMoreQuestion == -1 || hasMoreQuestion == 0;
            //更新编辑框状态
            mUiOption.disableEdit(finalFirst, finalSecond);
            // While the page is not the last, a finished page moves on; on the last page the UI
            // shows completion instead.
            if (!isLastPaper(bean)) {
                if (needNext) {
                    // Runs inside the callback. It disposes the container the running item loop
                    // checks, so that loop stops, and a new page stream starts on a fresh thread.
                    nextPaper();
                }
                mUiOption.drawUIPaperSubmitCompleted();
            } else {
                mUiOption.drawUIPaperSubmitCompleted();
                mUiOption.drawUICompletePaper();
            }

            //清除
            resetRequestId();
            instance.countDown();
        }, throwable -> {
            Log.e(TAG, "doSubmitQuestionsWithPaper: " + throwable.getMessage());
            if (!isAttached()) {
                instance.countDown();
                return;
            }
            mUiOption.drawUIPaperSubmitCompleted();
            mUiOption.drawUIPaperSubmitFailed(instance, throwable.getMessage(), true);
        });
        try {
            // Blocks the exam thread until the success callback counts down. On failure the latch
            // is handed to the UI through drawUIPaperSubmitFailed, and this thread stays blocked
            // until that side counts it down; once detached, either callback releases it.
            instance.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "doSubmitQuestionsWithPaper: over");
    }

    /**
     * 清除题目信息
     */
    private void resetRequestId() {
        // After clearing, a recorded answer cannot pass the id check in notifyAnswerTime until a
        // fresh onResult fills them.
        mCurrentRequestId = "";
        mCurrentRecordId = "";
        mCurrentConnectId = "";
    }

    private void playStartAudio() {
        playAudio("startrecord.mp3");
    }

    private void playStopAudio() {
        playAudio("stoprecord.mp3");
    }

    private void playAudio(String audioName) {
        // The path is the UI's cache directory plus the file name. When detached the prefix is
        // empty, so the player gets the bare file name.
        String nativeCachePath = getNativeCachePath();
        String s = nativeCachePath + audioName;
        if (!TextUtils.isEmpty(s)) {
            // Blocks like any other playback until completion or error.
            doPlayAudioWithUrl(s);
        }
    }

    private String getNativeCachePath() {
        if (isAttached()) {
            return mUiOption.getNativeCachePath();
        }
        return "";
    }

    private void playDingAudio() {
        playAudio("ding.mp3");
    }


    private boolean isQuestion(TestPaperV1Entity.DataBean.PaperPageListBean l) {
        // Types "7" and "3" pick the question prompt; all other types get the tips prompt.
        return TextUtils.equals(l.getStitle_type(), "7") || TextUtils.equals(l.getStitle_type(), "3");
    }

    private List<TestPaperV1Entity.DataBean.PaperPageListBean> getFilterDisplayList() {
        // No filtering happens here. It returns the page at the current mCurrentPaper, read at
        // call time.
        return mPaperPageList.get(mCurrentPaper);
    }

    //获取下一个问题
    private int getNextQuestionIndex(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        // Scans forward from the item after the bean for the first item with an answer step,
        // either named in order_time or given a positive answer_time. On a six-item page with the
        // bean at 1 and a match at 3, the result is 3; with no match it is 5. A bean that is not
        // on the page makes the scan start at 0.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> mTempQuestionList =
                getFilterDisplayList();
        //从下一个开始
        int start = mTempQuestionList.indexOf(bean) + 1;
        int size = mTempQuestionList.size();
        int last = -1;
        if (start < size) {
            for (int index = start; index < size; index++) {
                TestPaperV1Entity.DataBean.PaperPageListBean paperPageListBean = mTempQuestionList.get(index);
                List<String> order_time = paperPageListBean.getOrder_time();
                boolean listNotEmpty = isListNotEmpty(order_time);
                if (listNotEmpty) {
                    //是否包含
                    for (String o : order_time) {
                        if (TextUtils.equals(o, "answer_time")) {
                            last = index;
                            break;
                        }
                    }
                    //找到第一个就跳出
                    if (last != -1) {
                        break;
                    }
                } else {
                    double answerTime = formatDoubleSafe(paperPageListBean.getAnswer_time());
                    if (isMoreThanZero(answerTime)) {
                        last = index;
                        break;
                    }
                }
            }
        }
        //没有找到一个结尾
        if (last == -1) {
            last = size - 1;
        }
        return last;
    }

    //是否本页还有更多的问题,总长度==0
    private int hasMoreQuestion(TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        // Same forward scan as getNextQuestionIndex, but it returns 1 when a later answer item
        // exists and 0 otherwise, including when the bean is the last item.
        List<TestPaperV1Entity.DataBean.PaperPageListBean> mTempQuestionList =
                getFilterDisplayList();
        //判断是否准备结束
        boolean mStartNew = false;
        //从下一个开始
        int start = mTempQuestionList.indexOf(bean) + 1;
        int size = mTempQuestionList.size();
        if (start < size) {
            for (int index = start; index < size; index++) {
                TestPaperV1Entity.DataBean.PaperPageListBean paperPageListBean = mTempQuestionList.get(index);
                List<String> order_time = paperPageListBean.getOrder_time();
                boolean listNotEmpty = isListNotEmpty(order_time);
                if (listNotEmpty) {
                    //是否包含
                    for (String o : order_time) {
                        if (TextUtils.equals(o, "answer_time")) {
                            mStartNew = true;
                            break;
                        }
                    }
                    //存在一个就跳出 =
                    if (mStartNew) {
                        break;
                    }
                } else {
                    double answerTime = formatDoubleSafe(paperPageListBean.getAnswer_time());
                    if (isMoreThanZero(answerTime)) {
                        mStartNew = true;
                        break;
                    }
                }
            }
        } else {
            mStartNew = false;
        }
        return mStartNew ? 1 : 0;
    }

    /**
     * 录音时间
     *
     * @param isAudio     是否录音
     * @param answerTime  录音时间
     * @param currentPage 当前数据
     */
    private void notifyAnswerTime(boolean isAudio, double answerTime, TestPaperV1Entity.DataBean.PaperPageListBean currentPage) {

        // Recording path: start the engine, let the UI run the answer countdown, stop the engine,
        // wait for scoring, then submit. Without recording it plays a cue and submits right away.
        if (!isAttached()) {
            return;
        }
        /**
         * 开始录音
         */
        if (isAudio) {
            // A fresh latch per recording, set before the engine starts, so onEnd/onResult for
            // this recording release this wait and not an earlier one.
            mCountDownLatch = CountDownLatchWithTag.instance(1);
            playStartAudio();
            //清除请求的id
            resetRequestId();
            // Returns false when no type-3 item exists from here to the page end, or when no
            // student id is stored.
            boolean result = doStartRecordAudio(currentPage);
            if (!result) {
                // With a student id present, the failure means no question item was found, so the
                // failure is reported and this item ends without waiting.
                String studentId = UserInfoConfigs.getInstance().getStudentId();
                if (!TextUtils.isEmpty(studentId)) {
                    AnalyticsEventAgent.getInstance().EventLabelUnKnow();
                    mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                    return;
                }
                //用户id没有获取到的情况，请先获取用户id
                ensureUserInfoExist(null);
                //获取用户信息后再开始录音
                doStartRecordAudio(currentPage);
            }
        }
        // The recording may already be running, so a detach here cancels it before returning.
        if(!isAttached())
        {
            //取消录音
            cancelRecordEngineManager();
            return;
        }
        // doStopRecordAudio follows directly, so the recording lasts only as long as this UI call
        // holds the thread. Math.ceil rounds 4.2 seconds up to 5.
        mUiOption.drawUIAnswerTime(isAudio, Math.ceil(answerTime));
        //是录音你需要等待评测的监听
        if (isAudio) {
            doStopRecordAudio();
            playStopAudio();
            //等待最终监听
            try {
                //最多等待11秒
                mCountDownLatch.await(11L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //评测成功提交,其它全部都是失败的
            if (mCountDownLatch.code != 0) {
                //关闭前台录音
                cancelRecordEngineManager();
                if (isAttached()) {
                    mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                }
            } else {
                //异常判断
                if (TextUtils.isEmpty(mCurrentRequestId) || TextUtils.isEmpty(mCurrentRecordId) || TextUtils.isEmpty(mCurrentConnectId)) {
                    //关闭前台录音
                    cancelRecordEngineManager();
                    if (isAttached()) {
                        mUiOption.drawUIPaperSubmitFailed(null, "未获取评测到结果", false);
                    }
                } else {
                    doSubmitQuestionsWithPaper(currentPage);
                }
            }

        } else {
            //播放一个提示的音频
            playDingAudio();
            // Items without recording still submit, so typed or chosen answers are sent after the
            // cue.
            doSubmitQuestionsWithPaper(currentPage);
        }
    }

    /**
     * 获取用户信息，确保学生id存在
     */
    public void ensureUserInfoExist(CountDownLatchWithTag instance) {
        // With null it makes its own latch and blocks until the request resolves. With a latch
        // given, it returns at once and the caller owns the wait.
        Map<String, String> options = new HashMap<>();
        options.put("access-token", BuildConfigs.getInstance().getAccessToken());
        boolean isSingle = instance == null;
        final CountDownLatchWithTag mInstance = isSingle ? CountDownLatchWithTag.instance(1) : instance;
        mUiOption.drawUIGettingPrepareInfo();
        MoldTestRSManager.getInstance().requestUserInfo(options)
                .subscribe(new Observer<BaseEntity<UserInfoSettingEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseEntity<UserInfoSettingEntity> b) {
                        // When detached, the latch is released without a student id.
                        if (!isAttached()) {
                            mInstance.countDown();
                            return;
                        }
                        mUiOption.drawUIGettingPrepareOver();
                        UserInfoSettingEntity data = b.data;
                        if (data != null) {
                            String studentId = data.studentId;
                            if (!TextUtils.isEmpty(studentId)) {
                                UserInfoConfigs.getInstance().setStudentId(studentId);
                                // The id is stored on the latch so a caller waiting on it can read
                                // it after release.
                                mInstance.tag = studentId;
                                mInstance.countDown();
                            } else {
                                // The latch goes to the UI, and the waiting thread stays blocked
                                // until the UI side counts it down.
                                mUiOption.drawUINoUserInfo(mInstance, "获取准备信息失败");
                            }
                        } else {
                            mUiOption.drawUINoUserInfo(mInstance, "获取准备信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAttached()) {
                            mInstance.countDown();
                            return;
                        }
                        mUiOption.drawUIGettingPrepareOver();
                        // As on an empty result, releasing the waiter is left to the UI.
                        mUiOption.drawUINoUserInfo(mInstance, "获取准备信息失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        //等待结果
        if (isSingle) {
            try {
                mInstance.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void doStopRecordAudio() {
        mTpEngineManager.stopRecord();
    }

    /**
     * Searches from q toward the page end for the first type-3 item and builds scoring parameters
     * from the task id, the paper id and that item. The engine starts only when a student id is
     * stored.
     */
    private boolean doStartRecordAudio(TestPaperV1Entity.DataBean.PaperPageListBean q) {
        //判断是否可以录音
        boolean result = false;
        TestPaperV1Entity.DataBean.PaperPageListBean question = null;
        //从当前题开始匹配问题
        List<TestPaperV1Entity.DataBean.PaperPageListBean> mTempQuestionList = getFilterDisplayList();
        int index = mTempQuestionList.indexOf(q);
        int size = mTempQuestionList.size();
        for (int i = index; i < size; i++) {
            TestPaperV1Entity.DataBean.PaperPageListBean item = mTempQuestionList.get(i);
            if (TextUtils.equals(item.getStitle_type(), "3")) {
                question = item;
                break;
            }
        }

        if (question != null) {
            Log.e(TAG, "doSubmitQuestionsWithPaper: doStartRecordAudio:problemId: ===" + question.getId());
            JSONObject params = SSoundUtils.singSoundRequestParams1(mTaskId, mPaperDetailData.getId(), question);
            String studentId = UserInfoConfigs.getInstance().getStudentId();
            if (!TextUtils.isEmpty(studentId)) {
                mTpEngineManager.startRecordForConfig(params);
                result = true;
            }
        }
        return result;
    }

    private void notifyUIWaitTime(double waitTime) {
        if (!isAttached()) {
            return;
        }
        // Math.ceil turns a fractional wait such as 1.5 seconds into 2 for display.
        mUiOption.drawUIWaitTime(Math.ceil(waitTime));
    }

    private void notifyUIListenTips() {
        if (!isAttached()) {
            return;
        }
        mUiOption.drawUIListenTips();
    }

    private void notifyUIListenQuestion() {
        if (!isAttached()) {
            return;
        }
        mUiOption.drawUIListenQuestion();
    }

    /**
     * 集合判断空逻辑
     */
    private boolean isListNotEmpty(List list) {
        // Null and empty lists are both treated as empty.
        return !(list == null || list.isEmpty());
    }

    public double formatDoubleSafe(String mm) {
        // Null or empty text gives 0. Other text goes to Double.parseDouble, so "2.5" gives 2.5
        // and non-numeric text throws NumberFormatException.
        return Double.parseDouble(TextUtils.isEmpty(mm) ? "0" : mm);
    }

    public int formatIntSafe(String mm) {
        // Null or empty text gives 0. "3" gives 3, while "3.0" or other non-integer text throws
        // NumberFormatException.
        return Integer.parseInt(TextUtils.isEmpty(mm) ? "0" : mm);
    }

    private boolean isMoreThanZero(double p) {
        return p > 0;
    }

    private boolean isEqualsOneZero(int p) {
        return p == 1;
    }

    /**
     * @description 是否是录音判断
     * 1为录音
     */
    public boolean isAudio(int isAudio) {
        // Only the value 1 means record; 0 and every other value mean no recording.
        return isEqualsOneZero(isAudio);
    }

    /**
     * 播放问题辅助
     *
     * @param playNum 当前播放次数
     */
    private void notifyUINumPlayAudio(int playNum) {
        //播放通知外部
        if (!isAttached()) {
            return;
        }
        mUiOption.drawMoreThanZeroPlay(playNum);
    }


    /**
     * 播放队列音频接口，阻塞直到播放结束
     */
    private void doPlayAudioWithUrl(String audioUrl) {
        // Blocks the calling thread until playback ends; an empty URL returns at once without
        // playing.
        Log.e(TAG, "doPlayAudioWithUrl: " + audioUrl);
        //播放
        if (!TextUtils.isEmpty(audioUrl)) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // Keeps the shared player so pausePlayer can reach it when the page changes or the UI
            // detaches.
            ijkAudioRecorder = IJKAudioRecorder.getInstance();
            ijkAudioRecorder.onPlay(true, audioUrl);
            ijkAudioRecorder.regist(new AudioStateCallback() {
                @Override
                public void audioPlayCompelete() {
                    countDownLatch.countDown();
                    Log.w("TAG", "audioPlayCompelete: " + Thread.currentThread().getName());
                }

                @Override
                public void audioUrlDuration(long duration) {

                }

                @Override
                public void audioPlayError() {
                    countDownLatch.countDown();
                }
            });
            try {
                // The wait has no timeout; only the completion or error callback releases it.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.w("TAG", "audioPlayCompelete: sleep    ");
        }
    }

    /**
     * 没有更多的数据或者试卷
     */
    private void notifyUINoMorePaperData() {

    }

    /**
     * 没有任何数据
     */
    private void notifyUINoPaperData() {

    }

    /**
     * 判断长度
     */
    public int getPaperSize() {
        // Reads the live list size, unlike startExam, which checks against the size stored at
        // construction.
        return mPaperPageList.size();
    }

    /**
     * 判断是连接上
     */
    private boolean isAttached() {
        return mUiOption != null;
    }

    /**
     * 关闭录音服务
     */
    public void cancelRecordEngineManager() {
        if (mTpEngineManager != null) {
            // Cancels the current engine recording.
            mTpEngineManager.cancelRecord();
        }
    }

    /**
     * 断开界面连接
     */
    public void deAttach() {
        // Cleared first, so engine and network callbacks arriving during teardown see a detached
        // presenter and release their latches without drawing.
        mUiOption = null;
        //暂停
        pausePlayer();
        mCompositeDisposable.dispose();
        // The countdown stream is stopped only here, unlike the per-page container.
        mTimeDisposable.dispose();
        //取消录音
        cancelRecordEngineManager();
        // Posts a message event with a fixed code to EventBusManager subscribers after teardown.
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50106));
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        if (ijkAudioRecorder != null) {
            ijkAudioRecorder.pausePlaying();
        }
    }

    /**
     * 关闭播放
     */
    private void closePlayer() {
        // Stops and releases the player and clears the reference, so the next playback fetches the
        // instance again.
        if (ijkAudioRecorder != null) {
            ijkAudioRecorder.onPlay(false, "");
            ijkAudioRecorder.release();
            ijkAudioRecorder = null;
        }
    }


    //评测监听 end
    @Override
    public void onEnd(int code, String msg) {
        // Only non-zero codes are handled here; a success is left for onResult to signal.
        if (code != 0) {
            Log.e(TAG, "onEnd() called with: code = [" + code + "], msg = [" + msg + "]");
            if (isAttached()) {
                // Code and message are stored on the latch before countDown, so the thread in
                // notifyAnswerTime reads them when it wakes.
                mCountDownLatch.code = code;
                mCountDownLatch.tag = msg;
                mCountDownLatch.countDown();
            }
        }
    }

    //评测结果给出
    @Override
    public void onResult(JSONObject jsonObject) {
        // Pulls request_id from params.request, connect_id from params.app and recordId from the
        // top level. optString returns an empty string for a missing key, so a missing field fails
        // the id check in notifyAnswerTime.
        Log.w(TAG, "onResult 评测成功：" + jsonObject);
        if (isAttached()) {
            //记录返回结果
            resetRequestId();
            //paper_id  connectId  requestId
            JSONObject params = jsonObject.optJSONObject("params");
            if (params != null) {
                JSONObject requestObject = params.optJSONObject("request");
                if (requestObject != null) {
                    String paperId = requestObject.optString("paper_id");
                    if (!TextUtils.isEmpty(paperId)) {
                        mCurrentPaperId = paperId;
                    }
                    mCurrentRequestId = requestObject.optString("request_id");
                }
                JSONObject app = params.optJSONObject("app");
                if (app != null) {
                    mCurrentConnectId = app.optString("connect_id");
                }
            }
            mCurrentRecordId = jsonObject.optString("recordId");
            //检测成功
            mCountDownLatch.code = 0;
            mCountDownLatch.countDown();
        }
    }
}
