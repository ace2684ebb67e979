/*
 * Each province row rebuilds its city list on every bind: the city container is emptied, then one
 * inflated TextView per city is added, with its selected state and colour taken from isSelect. A
 * tap passes the tapped city to the listener.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.AreaEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.singsound.library.adapter.base.BaseQuickAdapter;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 城市选择：每行一个省份和它的城市，当前城市高亮，点击城市交给AreaItemOnClickListener。
 */
public class MockExamAddressAdapter extends BaseQuickAdapter<AreaEntity> {

    /**
     * Read when a city is tapped, not when the row is bound, so it can be set after binding.
     */
    private AreaItemOnClickListener mAreaItemOnClickListener;

    public interface AreaItemOnClickListener {
        void onAreaItemOnClick(MockExamAreaEntity examAreaEntity);
    }

    public MockExamAddressAdapter(Context context, List<AreaEntity> data) {
        super(context, R.layout.item_mock_exam_address, data);
    }

    public void setAreaItemOnClickListener(AreaItemOnClickListener listener) {
        mAreaItemOnClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaEntity item) {
        helper.setText(R.id.id_area_name, item.name);
        LinearLayout citys = helper.getView(R.id.id_area_citys);
        // Rows are recycled, so the old city views must be removed before the new ones are added.
        citys.removeAllViews();
        if (item.citys == null) {
            // A province with no city list shows only its name.
            return;
        }
        for (final MockExamAreaEntity city : item.citys) {
            // attachToRoot is false so the container's layout params apply, and addView below adds
            // the view exactly once.
            TextView cityView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_mock_exam_city, citys, false);
            cityView.setText(city.name);
            cityView.setSelected(city.isSelect);
            // Selected cities use the primary colour; the others are black.
            cityView.setTextColor(ContextCompat.getColor(mContext, city.isSelect ? R.color.colorPrimary : R.color.black));
            // The final loop variable lets each listener report its own city.
            cityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAreaItemOnClickListener != null) {
                        mAreaItemOnClickListener.onAreaItemOnClick(city);
                    }
                }
            });
            citys.addView(cityView);
        }
    }
}
