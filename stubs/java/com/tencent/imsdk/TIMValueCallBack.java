package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMValueCallBack: the result of a call that returns a value, told on
 * the main thread.
 */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
