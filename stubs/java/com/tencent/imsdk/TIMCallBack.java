package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMCallBack: the result of a call that returns nothing, told on the
 * main thread.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
