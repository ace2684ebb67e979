/*
 * Holds paragraph text; the paragraph row shows only content.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 问题段落（录音作答，按评测结果判分）
 */
public class SSTypeQuestionParagraphEntity {
    public String problemId;
    public String content;
}
