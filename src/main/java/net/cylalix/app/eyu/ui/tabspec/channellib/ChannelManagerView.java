/*
 * Hosts the channel editor. The constructor inflates the bar and grid, and setDataChangeListenter
 * must run before any tap because it builds the adapter that both buttons call. The edit button
 * toggles on a static flag of ChannelNewAdapter, so every editor shares the mode. An
 * ItemTouchHelper drags only unfixed rows within one view type, and a four-column grid gives
 * headers a full row.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * The app manager's editor: a bar with back and edit/done, over a grid of the channels (headers
 * span the row). Done saves the changes; my apps are dragged in edit mode.
 */
public class ChannelManagerView extends LinearLayout {
    private final RecyclerView recyclerView;
    private final TextView editBtn;
    private ChannelNewAdapter adapter;

    public ChannelManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.channel_manager_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.channel_recycler);
        editBtn = (TextView) findViewById(R.id.channel_edit);
        editBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelNewAdapter.isEditMode) {
                    adapter.cancelEditMode(recyclerView);
                    // Saving happens only when leaving edit mode; the back button takes the
                    // no-save path.
                    adapter.saveData();
                    editBtn.setText("编辑");
                } else {
                    adapter.startEditMode(recyclerView);
                    editBtn.setText("完成");
                }
            }
        });
        findViewById(R.id.channel_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.closeWithNoSave();
            }
        });
    }

    public void setDataChangeListenter(ChannelNewAdapter.DataChangeListenter listener, JyUser jyUser) {
        // The helper is created before the adapter exists. Its callbacks read the adapter field at
        // drag time, and the field is set a few lines below.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                // Returning 0 forbids dragging headers, other holder types and fixed items. All
                // other items may move in all four directions, and swiping stays off.
                if (!(holder instanceof ChannelNewAdapter.MyViewHolder) || ((ChannelNewAdapter.MyViewHolder) holder).isFixed()) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Refuses a drop across view types or onto a fixed item, so a row cannot land in
                // another kind of section or in a fixed item's place.
                if (from.getItemViewType() != to.getItemViewType()
                        || ((ChannelNewAdapter.MyViewHolder) to).isFixed()) {
                    return false;
                }
                // Returning true tells the helper the move took place once the adapter has
                // reordered its data.
                adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int state) {
                // Lets a holder change its look while lifted and restore it in clearView;
                // instanceof also filters the null holder passed when a drag goes idle.
                if (holder instanceof OnDragVHListener) {
                    ((OnDragVHListener) holder).onItemSelected();
                }
                super.onSelectedChanged(holder, state);
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                if (holder instanceof OnDragVHListener) {
                    ((OnDragVHListener) holder).onItemFinish();
                }
                super.clearView(rv, holder);
            }
        });
        helper.attachToRecyclerView(recyclerView);
        adapter = new ChannelNewAdapter(getContext(), helper, listener, jyUser);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take all four spans, so each starts its own row; every other item takes
                // one span, four to a row.
                return adapter.getItemViewType(position) == ChannelNewAdapter.TYPE_MY_CHANNEL_HEADER ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    public void notifyDataChange() {
        // Redraws the whole grid after the caller changes the adapter's data.
        adapter.notifyDataSetChanged();
    }
}
