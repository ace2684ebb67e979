package com.singsound.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the SingSound adapter library's RecyclerView adapter: one row layout (or
 * the subclass's own onCreateDefViewHolder), item clicks, and a load-more request when the last
 * row is shown. The refreshUIAccording... pair takes a page of data by refresh state: 3 (load
 * more) appends, any other state replaces; an empty appended page ends loading more.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private OnRecyclerViewItemClickListener itemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreOpen;
    private boolean loadMoreEnd;
    private boolean loadingMore;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** For subclasses that make their rows in onCreateDefViewHolder. */
    public BaseQuickAdapter(Context context, List<T> data) {
        this(context, 0, data);
    }

    /** Fills one row. */
    protected abstract void convert(BaseViewHolder helper, T item);

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
        if (position == mData.size() - 1 && loadMoreOpen && !loadMoreEnd && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            // Posted, so the listener may change the data outside this layout pass.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        loadingMore = false;
        if (data != null && !data.isEmpty()) {
            int start = mData.size();
            mData.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void openLoadMore(boolean open) {
        loadMoreOpen = open;
        loadingMore = false;
    }

    public void refreshUIAccordingToTheCorrectState(int refreshState, List<T> data, RecyclerView recyclerView) {
        if (refreshState == 3) {
            if (data == null || data.isEmpty()) {
                loadMoreEnd = true;
            }
            addData(data);
        } else {
            loadMoreEnd = false;
            setNewData(data == null ? null : new ArrayList<T>(data));
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /** A failed page keeps the rows shown; a failed load-more may be asked for again. */
    public void refreshUIAccordingToTheErrorState(int refreshState) {
        loadingMore = false;
    }
}
