/*
 * Maps one item of a paper page to the display entity that the question list shows, choosing by
 * its type code string. Codes 1 to 7 each produce their own entity, filled from the item's content
 * and, for question types, its id. Choice questions also copy each option's answer letter and
 * text. Any other code, or null, produces an empty placeholder entity, so every item produces a
 * row.
 */
package com.ixnevel.mockexam.core.pager;

import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeModuleDescEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;

import java.util.ArrayList;

/**
 * 试卷数据转换：按stitle_type把页中的一项转成对应的显示实体
 */
public class PagerVersionHelper {
    public static final String TYPE_TITLE = "1";
    public static final String TYPE_MODULE_DESC = "2";
    public static final String TYPE_QUESTION_PARAGRAPH = "3";
    public static final String TYPE_DRY_TIPS = "4";
    public static final String TYPE_ORIGINAL = "5";
    public static final String TYPE_QUESTION_EDIT = "6";
    public static final String TYPE_QUESTION_SELECT = "7";

    /**
     * p must be non-null for every known type code; the default branch never reads it.
     */
    public static Object ssTypeFormat(String type, TestPaperV1Entity.DataBean.PaperPageListBean p) {
        // A null type is mapped to an empty string because a switch on a null String throws; it
        // then falls through to the default placeholder.
        switch (type == null ? "" : type) {
            case TYPE_TITLE:
                SSTypeTitleEntity title = new SSTypeTitleEntity();
                title.title = p.getContent();
                return title;
            case TYPE_MODULE_DESC:
                SSTypeModuleDescEntity desc = new SSTypeModuleDescEntity();
                desc.desc = p.getContent();
                return desc;
            case TYPE_QUESTION_PARAGRAPH:
                SSTypeQuestionParagraphEntity paragraph = new SSTypeQuestionParagraphEntity();
                paragraph.problemId = p.getId();
                paragraph.content = p.getContent();
                return paragraph;
            case TYPE_DRY_TIPS:
                SSTypeDryTipsEntity tips = new SSTypeDryTipsEntity();
                tips.tips = p.getContent();
                return tips;
            case TYPE_ORIGINAL:
                SSTypeOriginalEntity original = new SSTypeOriginalEntity();
                original.content = p.getContent();
                return original;
            case TYPE_QUESTION_EDIT:
                SSTypeQuestionEditEntity edit = new SSTypeQuestionEditEntity();
                edit.id = p.getId();
                edit.content = p.getContent();
                return edit;
            case TYPE_QUESTION_SELECT:
                // Builds the question and its options first, then wraps it. choiceItems starts as
                // an empty list, so a question with no options still shows, with none listed.
                ChoiceEntity choice = new ChoiceEntity();
                choice.id = p.getId();
                choice.content = p.getContent();
                choice.choiceItems = new ArrayList<>();
                // Options keep server order; for example, options A and B become two items with
                // answers "A" and "B", each starting unselected.
                if (p.getSelected() != null) {
                    for (TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean s : p.getSelected()) {
                        ChoiceItemEntity item = new ChoiceItemEntity();
                        item.answer = s.getAnswer();
                        item.content = s.getContent();
                        choice.choiceItems.add(item);
                    }
                }
                SSTypeQuestionSelectEntity select = new SSTypeQuestionSelectEntity();
                select.mChoiceEntities = choice;
                return select;
            default:
                // The placeholder's tag is left unset here.
                return new SSTypeEmptyEntity();
        }
    }
}
