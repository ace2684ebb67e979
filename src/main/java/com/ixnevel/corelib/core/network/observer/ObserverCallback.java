/*
 * Receives a request's outcome: the parsed data on success, or a code, message and network-error
 * flag on failure.
 */
package com.ixnevel.corelib.core.network.observer;

/**
 * 请求结果回调
 */
public interface ObserverCallback<T> {
    void onSuccess(T data);

    /**
     * @param isNetError 网络错误（不是服务器的错误状态）
     */
    void onFailure(String code, String message, boolean isNetError);
}
