/*
 * Shows a header with a name and count above a grid of contact avatars and names, capped to a
 * number of cells and optionally ending in an add cell. Each setDatas call cuts the list, may
 * append a Contact marked as a tip for the add cell, and installs a new Adapter. The item touch
 * listener reads that adapter's data at click time, so it follows the latest setDatas call. Every
 * click goes to one OnGridViewClickListener, split between add cell, member cell, clicks on no
 * cell, the open icon and the right-hand area.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;

public class TitleGrideView extends FrameLayout {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.iv)
    ImageView tv_open;
    @BindView(R.id.v_space)
    View v_space;
    Context mContext;
    LayoutInflater inflater;
    Adapter adapter;
    /**
     * Set it before the grid can be clicked: the member and add paths call it directly, while the
     * other paths check for null.
     */
    OnGridViewClickListener listener;
    Unbinder unbinder;

    public void setListener(OnGridViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Layout inflation and binding come first because the touch listener is attached to the bound
     * recyclerView.
     */
    public TitleGrideView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initViews();

        RecyclerItemClickListener listener = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the cell in the current adapter's data: a tip Contact goes to
                // onAddClick, any other to onItemChildClick with that Contact.
                Contact data = (Contact) adapter.getData().get(position);

                if (data.getIsTips()) {
                    TitleGrideView.this.listener.onAddClick(recyclerView);
                } else {
                    TitleGrideView.this.listener.onItemChildClick(view, position, adapter.getData().get(position));
                }
            }

            @Override
            public void onLongClick(View view, int posotion) {

            }

            // Reported when a click lands on no cell; handled like the more button.
            @Override
            public void onNOPositionClick() {
                if (TitleGrideView.this.listener != null) {
                    TitleGrideView.this.listener.onMoreClick(recyclerView);
                }
            }
        });
        recyclerView.setTag(listener);
        recyclerView.addOnItemTouchListener(listener);

    }

    /**
     * Same wiring as the one-argument constructor, for inflation from XML with attributes.
     */
    public TitleGrideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initViews();
        RecyclerItemClickListener listener = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Contact data = (Contact) adapter.getData().get(position);

                if (data.getIsTips()) {
                    TitleGrideView.this.listener.onAddClick(recyclerView);
                } else {
                    TitleGrideView.this.listener.onItemChildClick(view, position, adapter.getData().get(position));
                }
            }

            @Override
            public void onLongClick(View view, int posotion) {

            }

            @Override
            public void onNOPositionClick() {
                if (TitleGrideView.this.listener != null) {
                    TitleGrideView.this.listener.onMoreClick(recyclerView);
                }
            }
        });
        recyclerView.setTag(listener);
        recyclerView.addOnItemTouchListener(listener);
    }

    /**
     * Inflates into this FrameLayout itself and binds the annotated fields and click handler; it
     * must run before any bound field is used.
     */
    private void initViews() {
        inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.title_gride_view, this);
        unbinder = ButterKnife.bind(this);
    }

    public void setTextAndCount(String name, String count) {
        tv_name.setText(name);
        tv_count.setText(count);
    }

    /**
     * Gives one row of five columns. With the add cell, at most four members are kept so the add
     * cell is fifth; without it, at most five. For example, 7 members with showTip_add give
     * members 1 to 4 plus the add cell. The list is copied, so the caller's list is not changed.
     */
    public void setDatas(List<Contact> data, boolean showTip_add) {

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(layoutManager);
        List<Contact> data_temp;
        if (showTip_add) {
            if (data.size() > 4) {
                data_temp = new ArrayList<>(data.subList(0, 4));
            } else {
                data_temp = new ArrayList<>(data);
            }
            Contact add = new Contact();
            add.setIsTips(true);
            data_temp.add(add);
        } else {
            if (data.size() > 5) {
                data_temp = new ArrayList<>(data.subList(0, 5));
            } else {
                data_temp = new ArrayList<>(data);
            }
        }

        adapter = new Adapter(data_temp);
        recyclerView.setAdapter(adapter);
    }

    public void setDatas(List<Contact> data, int line, boolean showTip_add) {

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(layoutManager);
        List<Contact> data_temp;
        int size = line * 5;
        if (showTip_add) {
            if (data.size() > size) {
                data_temp = new ArrayList<>(data.subList(0, size));
            } else {
                data_temp = new ArrayList<>(data);
            }
            Contact add = new Contact();
            add.setIsTips(true);
            data_temp.add(add);
        } else {
            if (data.size() > size) {
                data_temp = new ArrayList<>(data.subList(0, size));
            } else {
                data_temp = new ArrayList<>(data);
            }
        }

        adapter = new Adapter(data_temp);
        recyclerView.setAdapter(adapter);
    }

    public void setDatas(List<Contact> data, int line, int span, boolean showSpace, boolean showTip_add) {

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, span);
        if (showSpace) {
            v_space.setVisibility(VISIBLE);
        }
        recyclerView.setLayoutManager(layoutManager);
        List<Contact> data_temp;
        int size = span * line;
        if (showTip_add) {
            if (data.size() > size) {
                data_temp = new ArrayList<>(data.subList(0, size));
            } else {
                data_temp = new ArrayList<>(data);
            }
            Contact add = new Contact();
            add.setIsTips(true);
            data_temp.add(add);
        } else {
            if (data.size() > size) {
                data_temp = new ArrayList<>(data.subList(0, size));
            } else {
                data_temp = new ArrayList<>(data);
            }
        }

        adapter = new Adapter(data_temp);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The icon with id iv goes to onOpenClick, while v_click and ll_right both go to onMoreClick;
     * nothing happens without a listener.
     */
    @OnClick({R.id.iv, R.id.v_click, R.id.ll_right})
    public void onViewClick(View view) {
        if (view.getId() == R.id.iv) {
            if (listener != null) {
                listener.onOpenClick(view);
            }
        } else {
            if (listener != null) {
                listener.onMoreClick(view);
            }
        }
    }

    /**
     * Only shows the icon; nothing in this class hides it again.
     */
    public void showOpen() {
        tv_open.setVisibility(VISIBLE);
    }


    /**
     * Binds each cell: the tip Contact shows only the add layout, and any other shows name and
     * avatar.
     */
    class Adapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        public Adapter(List<Contact> data) {
            super(R.layout.title_gride_item_view, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            if (item.getIsTips()) {
                helper.getView(R.id.tv_name).setVisibility(GONE);
                helper.getView(R.id.iv_icon).setVisibility(GONE);
                helper.getView(R.id.ll_add).setVisibility(VISIBLE);
            } else {
                helper.getView(R.id.tv_name).setVisibility(VISIBLE);
                helper.getView(R.id.iv_icon).setVisibility(VISIBLE);
                helper.setText(R.id.tv_name, item.getName() + "");
                // The avatar URL is HttpActions.QUERYHEADBYID followed by the person id. The disk
                // cache is skipped, so avatars are not read back from disk.
                Glide.with(mContext)
                        .load(HttpActions.QUERYHEADBYID + item.getPersonId())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into((ImageView) helper.getView(R.id.iv_icon));
            }
        }
    }

    /**
     * Receives every click from the view: the add cell, a member cell with its Contact, clicks
     * treated as more, and the open icon.
     */
    public interface OnGridViewClickListener {
        void onAddClick(View view);

        void onMoreClick(View view);

        void onItemChildClick(View view, int position, Object data);

        void onOpenClick(View view);
    }
}
