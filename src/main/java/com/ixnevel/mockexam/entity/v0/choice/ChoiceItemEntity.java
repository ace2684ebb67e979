/*
 * One option of a choice question, with a selection flag that defaults to false.
 */
package com.ixnevel.mockexam.entity.v0.choice;

/**
 * 选择题的选项，answer为提交的选项（A、B、C）
 */
public class ChoiceItemEntity {
    public String answer;
    public String content;
    public boolean isSelect;
}
