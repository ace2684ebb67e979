/*
 * Receives the evaluation engine's end event as a code and a message.
 */
package com.ixnevel.mockexam.impl;

/**
 * 评测结束回调，code不为0时失败
 */
public interface IEngineEndCallback {
    void onEnd(int code, String msg);
}
