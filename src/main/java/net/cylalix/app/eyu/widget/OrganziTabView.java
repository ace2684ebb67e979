/*
 * Shows a list of TabBean names as a horizontal row of tabs. The last tab is disabled and has no
 * side image. Every earlier tab reports its index to the OnTabClick listener when tapped. Both
 * setData overloads refill the one list that the adapter also reads, replace a single data
 * observer and notify the adapter. That observer, 500 ms after each change, scrolls to the last
 * tab when there are more than three.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;

public class OrganziTabView extends RecyclerView {

    /**
     * The adapter is built with this same list object, so setData must change it in place with
     * clear and addAll. Assigning a new list here would leave the adapter counting the old one.
     */
    ArrayList<TabBean> data = new ArrayList<>();
    OnTabClick onTabClick;
    Context context;
    /**
     * When true, binding sets a fixed grey text color on the last tab and another fixed color on
     * the others. When false, the text colors are not set here. Only the two-argument setData
     * changes it.
     */
    boolean from;
    /**
     * Keeps the one observer currently registered, so the next setData can unregister it first.
     * Without this, observers would pile up and every change would post one scroll per earlier
     * call.
     */
    AdapterDataObserver scrollObserver;

    public OrganziTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(mLayoutManager);
        setAdapter(new MyAdapter(data));
    }

    public void setOnTabClick(OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
    }

    /**
     * Keeps the previous value of from. A null temp makes addAll throw before anything is
     * notified.
     */
    public void setData(ArrayList<TabBean> temp) {
        data.clear();
        data.addAll(temp);
        if (scrollObserver != null) getAdapter().unregisterAdapterDataObserver(scrollObserver);
        getAdapter().registerAdapterDataObserver(scrollObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The scroll reads data.size() when it runs, 500 ms later, not when it is posted.
                // For example, 5 tabs scroll to position 4, while 3 or fewer tabs cause no scroll.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data.size() > 3) {
                            scrollToPosition(data.size() - 1);
                        }

                    }
                }, 500);
            }
        });
        // This notification fires the observer registered just above, which schedules the delayed
        // scroll.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Stores from before notifying, so the rebinding triggered below already uses the new color
     * mode.
     */
    public void setData(ArrayList<TabBean> temp, boolean from) {
        data.clear();
        data.addAll(temp);
        this.from = from;
        if (scrollObserver != null) getAdapter().unregisterAdapterDataObserver(scrollObserver);
        getAdapter().registerAdapterDataObserver(scrollObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data.size() > 3) {
                            scrollToPosition(data.size() - 1);
                        }

                    }
                }, 500);
            }
        });
        getAdapter().notifyDataSetChanged();
    }


    public class MyAdapter extends Adapter<MyAdapter.ViewHolder> {
        ArrayList<TabBean> datas;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                mTextView = view.findViewById(R.id.tv);
                imageView = view.findViewById(R.id.iv_right);
            }
        }

        public MyAdapter(ArrayList<TabBean> temp) {
            datas = temp;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.orgnize_textview, null);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The last position is the current tab. A no-op listener replaces any listener a
            // recycled holder still carries, so tapping it does nothing.
            if (i == data.size() - 1) {
                viewHolder.mTextView.setEnabled(false);
                viewHolder.mTextView.setText(data.get(i).name);
                viewHolder.imageView.setVisibility(GONE);
                viewHolder.mTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                if (from) {
                    viewHolder.mTextView.setTextColor(0xffcacaca);
                }
            } else {
                viewHolder.mTextView.setEnabled(true);
                viewHolder.mTextView.setText(data.get(i).name);
                viewHolder.imageView.setVisibility(VISIBLE);
                // The position is stored as the view's tag, and the listener reads it at click
                // time. For example, tapping the second tab calls onTabClick.onClick(1, view).
                viewHolder.mTextView.setTag(i);
                viewHolder.mTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no listener set, taps on earlier tabs are ignored.
                        if (onTabClick != null)
                            onTabClick.onClick((int) v.getTag(), v);
                    }
                });
                if (from) {
                    viewHolder.mTextView.setTextColor(0xff01cdb1);
                }
            }
        }

        @Override
        public int getItemCount() {
            // datas is the same list object as data, so the count always matches what
            // onBindViewHolder indexes.
            return datas.size();
        }
    }

    /**
     * tag is the index in the data list of the tapped tab. It is never delivered for the last tab.
     */
    public interface OnTabClick {
        void onClick(int tag, View view);
    }
}
