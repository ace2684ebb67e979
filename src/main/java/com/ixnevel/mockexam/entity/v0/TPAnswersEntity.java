/*
 * One question's answer for submission, keyed by question id.
 */
package com.ixnevel.mockexam.entity.v0;

/**
 * 提交的一题答案，未作答时为空串
 */
public class TPAnswersEntity {
    public String problemId;
    public String result = "";
}
