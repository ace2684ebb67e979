/*
 * Shows a choice question as a prompt above a RadioGroup whose buttons are built again on every
 * bind, one per choice item. A click writes the selection back into the items, so isSelect in the
 * model follows the button the user picked.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;

import java.util.List;

/**
 * 选择题行：题目和选项，点选一项时只有该项被选中
 */
public class SSTypeQuestionSelect implements ItemDataDelegates<SSTypeQuestionSelectEntity> {

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tp_select, parent, false);
    }

    @Override
    public void bindView(View itemView, SSTypeQuestionSelectEntity data, int position) {
        TextView question = itemView.findViewById(R.id.tv_tp_question);
        question.setText(data.mChoiceEntities.content);
        RadioGroup choices = itemView.findViewById(R.id.rg_tp_choices);
        // Buttons from the previous bind are dropped first; a recycled row would otherwise keep
        // its old choices.
        choices.removeAllViews();
        List<ChoiceItemEntity> items = data.mChoiceEntities.choiceItems;
        for (ChoiceItemEntity item : items) {
            RadioButton button = new RadioButton(itemView.getContext());
            // For answer "B" and content "cat" the label reads "B. cat".
            button.setText(item.answer + ". " + item.content);
            button.setChecked(item.isSelect);
            button.setOnClickListener(v -> {
                for (ChoiceItemEntity other : items) {
                    // Compared by reference, so only the clicked item object becomes true, even if
                    // two items hold equal text.
                    other.isSelect = other == item;
                }
            });
            choices.addView(button);
        }
    }
}
