/*
 * Binds ResourcesBean rows of item types 1 and 2 into one shared layout, and the adapter acts as
 * its own tap listener. A folder row opens DirResourceListActivity for that folder's content id,
 * passing the same userId and ownership flag so nested lists behave alike. A file row opens the
 * detail screen with OPEN_ALL when the resources are the user's own and OPEN_SOME otherwise.
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.activity.DirResourceListActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;

/**
 * A net-disk folder's rows: folders (type 1) open their own list, files (type 2) their detail,
 * with every action on the user's own resources and only some on another user's.
 */
public class MyResourcesAdapter extends BaseMultiItemQuickAdapter<ResourcesBean, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener {
    private final boolean isMyResource;
    private final String userId;

    public MyResourcesAdapter(List<ResourcesBean> data, boolean isMyResource, String userId) {
        super(data);
        this.isMyResource = isMyResource;
        this.userId = userId;
        // Both types use the same layout; convert tells them apart only by the icon.
        addItemType(1, R.layout.rc_item_my_resource);
        addItemType(2, R.layout.rc_item_my_resource);
        // Registering itself means every RecyclerView this adapter is bound to gets the same tap
        // handling.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        // A null create time shows as empty text. Folders get the folder drawable and files get
        // the icon resource their bean reports.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, item.getCreateTime() == null ? "" : item.getCreateTime())
                .setImageResource(R.id.iv_icon, item.isFolder() ? R.drawable.rc_icon_folder : item.getResourceIcon());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem works on data positions, which is how the library hands over the tapped
        // position.
        ResourcesBean item = getItem(position);
        if (item.isFolder()) {
            DirResourceListActivity.launchActivity(mContext, item.getContentId(), item.getTitle(), userId, isMyResource);
        } else {
            ResourcesDetailDefaultActivity.launchActivity(mContext, item, isMyResource
                    ? ResourcesDetailDefaultActivity.OPEN_ALL : ResourcesDetailDefaultActivity.OPEN_SOME);
        }
    }
}
