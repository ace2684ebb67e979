/*
 * Starts empty and editable; the edit row writes typed text into answer.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 填空题，提交后不可再编辑
 */
public class SSTypeQuestionEditEntity {
    public String id;
    public String content;
    public String answer = "";
    public boolean enable = true;
}
