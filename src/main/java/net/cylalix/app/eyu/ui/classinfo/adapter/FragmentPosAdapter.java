/*
 * Lists class entries for ClassInfoChooseActivity, either for browsing (choose type 0) or for
 * multi-selection. Each bind reads the activity's choose type to show or hide the check mark. In
 * choose mode a row click toggles selection. The ll_lower area either unchooses a chosen entry or
 * asks the activity's main fragment to open the next level. Selection changes go to the shared
 * ClassChooseManager and are announced with "classInfo_choose_change".
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassInfoChooseActivity;

public class FragmentPosAdapter extends BaseQuickAdapter<ClassEntity, BaseViewHolder> {

    ClassInfoChooseActivity activity;
    ClassChooseManager manager;

    /**
     * The activity is cast to ClassInfoChooseActivity, so passing any other Activity throws
     * ClassCastException here.
     */
    public FragmentPosAdapter(Activity activity, int layoutResId, @Nullable List<ClassEntity> data) {
        super(layoutResId, data);
        this.activity = (ClassInfoChooseActivity) activity;
        manager = ClassChooseManager.getInstance();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassEntity item) {
        helper.setText(R.id.tv_name, item.classSubName);
        if (activity.getChooseType() == 0) {
            helper.getView(R.id.iv_choose).setVisibility(View.GONE);
            helper.getView(R.id.ll_lower).setSelected(true);
        } else {
            helper.getView(R.id.iv_choose).setSelected(item.isChoose);
            helper.getView(R.id.ll_lower).setSelected(item.isChoose ? false : true);
            helper.getView(R.id.iv_choose).setVisibility(View.VISIBLE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getChooseType() != 0) {
                    revertChoose(helper, item);
                }
            }
        });
        helper.getView(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
            // In choose mode a chosen entry is unchosen here, but an unchosen one drills down
            // instead of being chosen. selectedType 0 opens level 1, and any other value opens
            // level 2.
            @Override
            public void onClick(View v) {
                if (item.isChoose && activity.getChooseType() != 0) {
                    revertChoose(helper, item);
                } else if (item.selectedType == 0) {
                    activity.getMainFragment().showNext(1, item);
                } else {
                    activity.getMainFragment().showNext(2, item);
                }
            }
        });
    }

    /**
     * notifyItemChanged rebinds the row so that the check mark and the ll_lower selection match
     * the flipped flag.
     */
    private void revertChoose(BaseViewHolder helper, ClassEntity item) {
        item.isChoose = !item.isChoose;
        if (item.isChoose) {
            manager.add(item);
        } else {
            manager.remove(item);
        }
        notifyItemChanged(helper.getAdapterPosition());
        EventBus.getDefault().post("classInfo_choose_change");
    }

}
