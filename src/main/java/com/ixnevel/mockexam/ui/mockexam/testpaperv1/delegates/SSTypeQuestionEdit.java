/*
 * Shows a fill-in question row: createView inflates the row and adds one text watcher to its
 * answer box, and bindView fills the row from an entity and stores that entity as the box's tag.
 * Typed text flows back through the watcher into whichever entity the tag holds, so a recycled row
 * writes into the entity it currently shows.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

/**
 * 填空题行：输入的内容即答案，enable为false时不可编辑
 */
public class SSTypeQuestionEdit implements ItemDataDelegates<SSTypeQuestionEditEntity> {

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tp_edit, parent, false);
        EditText answer = view.findViewById(R.id.et_tp_answer);
        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While bindView swaps entities the tag is null, so text set during binding is
                // written nowhere.
                if (answer.getTag() instanceof SSTypeQuestionEditEntity) {
                    ((SSTypeQuestionEditEntity) answer.getTag()).answer = s.toString();
                }
            }
        });
        return view;
    }

    @Override
    public void bindView(View itemView, SSTypeQuestionEditEntity data, int position) {
        TextView question = itemView.findViewById(R.id.tv_tp_question);
        question.setText(data.content);
        EditText answer = itemView.findViewById(R.id.et_tp_answer);
        // Cleared before setText; otherwise the watcher would copy this row's answer into the
        // entity bound before it.
        answer.setTag(null);
        answer.setText(data.answer);
        answer.setEnabled(data.enable);
        answer.setTag(data);
    }
}
