/*
 * Receives each evaluation result as the raw JSON that the engine returns.
 */
package com.ixnevel.mockexam.impl;

import org.json.JSONObject;

/**
 * 评测结果回调
 */
public interface IEngineResultCallback {
    void onResult(JSONObject jsonObject);
}
