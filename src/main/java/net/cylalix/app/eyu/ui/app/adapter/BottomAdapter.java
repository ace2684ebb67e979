/*
 * Binds each chosen Organize to a row with its name and a delete icon. Tapping the icon unticks
 * the entry, drops it from ChooseManager's chosen map, and posts an OrganizeMsg on the default
 * EventBus for listening screens; the adapter itself does not take the row out of its list.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.OrganizeMsg;

/**
 * The bottom bar of the chosen entries; the × of one takes it out (OrganizeMsg "action_delete").
 */
public class BottomAdapter extends BaseQuickAdapter<Organize, BaseViewHolder> {

    public BottomAdapter(List<Organize> datas) {
        // Rows use choose_pop_share_view_item, the same row layout as the search popup.
        super(R.layout.choose_pop_share_view_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Organize item) {
        helper.setText(R.id.text_name, item.organizeName);
        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared on the shared Organize object, so any list showing that same
                // object draws it unticked on its next redraw.
                item.setChoose(false);
                ChooseManager.getInstance().removeOrganize(item);
                EventBus.getDefault().post(new OrganizeMsg("action_delete", item));
            }
        });
    }
}
