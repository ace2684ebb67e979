/*
 * Shows each chosen contact or class as a row with a name and a delete button, and lets the user
 * drop it from the selection. convert builds the label from the item's type. The delete click
 * clears the item's flag, removes it from the shared ClassChooseManager instance, calls the
 * optional OnItemRemove callback, then posts "classInfo_choose_change" on the default EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;

public class ClassBottomAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    OnItemRemove onItemRemove;
    BaseAdapter baseAdapter;
    ClassChooseManager manager = ClassChooseManager.getInstance();
    RecyclerView.Adapter mainAdapter;
    List<Object> datas;

    public ClassBottomAdapter(List<Object> datas) {
        super(R.layout.choose_pop_share_view_item, datas);
        this.datas = datas;
    }

    /**
     * Any item that is not a Contact is cast to ClassEntity, so the list must hold only those two
     * types. When selectedType is not 0 the two names are joined with no separator: className
     * "Grade 3" and classSubName "Class 2" give "Grade 3Class 2".
     */
    @Override
    protected void convert(final BaseViewHolder helper, final Object item) {
        String name;
        if (item instanceof Contact) {
            name = ((Contact) item).getName();
        } else {
            if (((ClassEntity) item).selectedType == 0) {
                name = ((ClassEntity) item).classSubName;
            } else {
                name = ((ClassEntity) item).getClassName() + ((ClassEntity) item).classSubName;
            }
        }
        helper.setText(R.id.text_name, name);
        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof Contact) {
                    ((Contact) item).isChecked = false;
                    manager.remove(((Contact) item));
                } else {
                    ((ClassEntity) item).isChoose = false;
                    manager.remove(((ClassEntity) item));
                }
                if (onItemRemove != null) {
                    onItemRemove.onRemove(item);
                }
                EventBus.getDefault().post("classInfo_choose_change");
            }
        });
    }

    public void setOnItemRemove(OnItemRemove onItemRemove) {
        this.onItemRemove = onItemRemove;
    }


    /**
     * Lets the owner update its own list after a delete click; the item's flag and the manager are
     * already changed when onRemove runs.
     */
    public interface OnItemRemove {
        void onRemove(Object item);
    }

}
