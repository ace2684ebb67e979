/*
 * A choice question: its id, its stem text and its options in order.
 */
package com.ixnevel.mockexam.entity.v0.choice;

import java.util.List;

/**
 * 选择题
 */
public class ChoiceEntity {
    public String id;
    public String content;
    public List<ChoiceItemEntity> choiceItems;
}
