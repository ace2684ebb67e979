/*
 * One callback receives the clicked view and a status code.
 */
package com.ixnevel.corelib.callback;

import android.view.View;

/**
 * 异常界面（无网络、出错）的按钮回调：1 刷新，2 后退。
 */
public interface ExceptionViewCallBack {
    void exceptionViewCallBack(View view, int status);
}
