/*
 * RecyclerView adapter that renders a mixed list by matching each item's exact class against
 * registered delegates. A delegate's position in the registration list serves as the view type, so
 * view creation and binding both look the delegate up by that index.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.adapterv1.ItemDataDelegates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试卷题目列表：每种数据类型由注册的ItemDataDelegates显示
 */
public class TPMockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Object> mData = new ArrayList<>();
    private final List<Class> mTypes = new ArrayList<>();
    private final List<ItemDataDelegates> mDelegates = new ArrayList<>();

    /**
     * Appends entries in the map's iteration order. If the same class is registered twice, the
     * first registration wins, since lookups use indexOf.
     */
    public void addItemDelegate(HashMap<Class, ItemDataDelegates> delegates) {
        for (Map.Entry<Class, ItemDataDelegates> entry : delegates.entrySet()) {
            mTypes.add(entry.getKey());
            mDelegates.add(entry.getValue());
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Object> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it send no change notifications.
     */
    public List getAllData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the exact runtime class, not subclasses. An unregistered class gives -1, which
        // onCreateViewHolder cannot index, so every item class must be registered before data is
        // added.
        return mTypes.indexOf(mData.get(position).getClass());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mDelegates.get(viewType).createView(parent);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mDelegates.get(holder.getItemViewType()).bindView(holder.itemView, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
