/*
 * Wraps the one choice question that the select row reads.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;

/**
 * 选择题
 */
public class SSTypeQuestionSelectEntity {
    public ChoiceEntity mChoiceEntities;
}
