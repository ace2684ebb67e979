/*
 * Binds mock-exam items to rows that show the paper's name and a free label.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;

import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.singsound.library.adapter.base.BaseQuickAdapter;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 模考首页列表：试卷名称，免费的试卷标“免费”。
 */
public class MockExamHomeAdapter extends BaseQuickAdapter<MockExamItemEntity> {

    public MockExamHomeAdapter(Context context, List<MockExamItemEntity> data) {
        super(context, R.layout.item_mock_exam_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MockExamItemEntity item) {
        helper.setText(R.id.id_mock_exam_name, item.name);
        // Only free == 1 shows the label. Any other value sets empty text, so a recycled row does
        // not keep an old label.
        helper.setText(R.id.id_mock_exam_free, item.free == 1 ? mContext.getString(R.string.txt_mock_exam_free) : "");
    }
}
