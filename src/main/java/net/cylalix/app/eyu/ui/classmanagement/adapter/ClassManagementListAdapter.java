/*
 * Shows each class as a row with its name and class code. Each row has a control that copies the
 * code to the clipboard and logs an analytics event, and a QR area that opens
 * ClassQrCodeInfoActivity for that class. The same list is handed to the base adapter and kept
 * here, and count, item and row lookups in this class read it directly.
 */
package net.cylalix.app.eyu.ui.classmanagement.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ClassManagementListAdapter extends ArchivesAutoLoadAdapter<ClassEntity> {

    /**
     * Same list object passed to super in the constructor; it may be null, which getCount and
     * getItem treat as an empty list.
     */
    private List<ClassEntity> mClassList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public ClassManagementListAdapter(Context context, List<ClassEntity> classList) {
        super(context, classList);
        mContext = context;
        mClassList = classList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mClassList == null ? 0 : mClassList.size();
    }

    @Override
    public ClassEntity getItem(int position) {
        return mClassList == null ? null : mClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.class_management_list_item, null);
            holder = new ViewHolder();
            holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.tv_class_code = (TextView) convertView.findViewById(R.id.tv_class_code);
            holder.copy_class_code = (TextView) convertView.findViewById(R.id.copy_class_code);
            holder.layout_qr = (FrameLayout) convertView.findViewById(R.id.layout_qr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No null check is needed here: with a null list getCount is 0, so the list view asks for
        // no rows.
        final ClassEntity bean = mClassList.get(position);
        setView(holder, bean);

        return convertView;
    }

    /**
     * Both listeners are replaced on every bind, so the buttons of a recycled row act on the class
     * it now shows, not the one it was inflated for.
     */
    private void setView(ViewHolder holder, final ClassEntity bean) {
        holder.tv_class_name.setText(bean.getClassName());
        holder.tv_class_code.setText(bean.getClassCode());
        holder.copy_class_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardHelp.copy(mContext, bean.getClassCode());
                Toast.makeText(mContext, "已复制班级编号", Toast.LENGTH_SHORT).show();
                // 友盟统计
                HashMap<String, String> map = new HashMap<String, String>();
                // 相点击区域加事件
                map.put("type", "action_myclass_copy_classnumber");
                // The event is grouped under "action_my_class", and the map's "type" entry tells
                // which action inside that group fired.
                UmengEvent.addEvent(mContext, "action_my_class", map);

            }
        });
        holder.layout_qr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ClassQrCodeInfoActivity.class);
                // Passing bean as an extra requires ClassEntity to be Serializable or Parcelable,
                // and the receiving screen has to read the same "classBean" key.
                i.putExtra("classBean", bean);
                mContext.startActivity(i);
            }
        });
    }

    /**
     * Holds the four views found once at inflation, so later binds of a recycled row skip
     * findViewById.
     */
    class ViewHolder {

        TextView tv_class_name;
        TextView tv_class_code;
        TextView copy_class_code;
        FrameLayout layout_qr;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
