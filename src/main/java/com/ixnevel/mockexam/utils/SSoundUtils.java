/*
 * Builds the JSON request for scoring a spoken answer, taking the reference text and ids from one
 * paper question.
 */
package com.ixnevel.mockexam.utils;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评测参数
 */
public class SSoundUtils {

    /**
     * 模考题目的评测请求：题目文本为参考文本，带上任务、试卷和题目id，评测结果中原样返回。
     */
    public static JSONObject singSoundRequestParams1(String taskId, String paperId,
                                                     TestPaperV1Entity.DataBean.PaperPageListBean question) {
        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pqan.exam");
            request.put("refText", question.getContent());
            request.put("task_id", taskId);
            request.put("paper_id", paperId);
            request.put("problem_id", question.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
}
