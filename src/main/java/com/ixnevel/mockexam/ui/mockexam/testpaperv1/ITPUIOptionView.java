/*
 * Callback surface that the exam flow uses to update the screen at each step and to read answers
 * back. Because calls come from a worker thread, implementations must switch to the main thread
 * before touching views.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 试卷考试界面：TPCorePresenter在工作线程上通过它绘制界面、取答案
 */
public interface ITPUIOptionView {
    void drawOnePaperOnView(ArrayList<Object> paperInfo);

    void drawUIListenTips();

    void drawUIListenQuestion();

    void drawUIWaitTime(double time);

    void drawUIAnswerTime(boolean isRecord, double time);

    void drawMoreThanZeroPlay(int playCount);

    void drawUIPaperSubmitting();

    void drawUIPaperSubmitCompleted();

    boolean isNetConnected();

    String getNativeCachePath();

    void drawUIPaperSubmitFailed(CountDownLatchWithTag instance, String tag, boolean isHttpError);

    void drawUICompletePaper();

    HashMap<String, String> getAnswerOfQuestion(int preMainIndex, int mainIndex);

    void disableEdit(int preMainIndex, int mainIndex);

    void drawUICurrentReading(int preIndex, int currentIndex);

    void drawUINoUserInfo(CountDownLatchWithTag countDownLatchWithTag, String tag);

    void drawUIGettingPrepareInfo();

    void drawUIGettingPrepareOver();
}
