/*
 * Builds the menu's labels once, in the constructor, from the signed-in user's type, and serves
 * them to a list as one text row each. The label at a position is what getItem returns.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

/**
 * The items of the home "+" menu: teachers arrange homework and send notices, pupils and parents
 * see homework; everyone posts, creates a discussion, adds a contact, starts a chat and scans.
 */
public class PopAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Positions map straight to these labels, so the order of the adds decides which position is
     * which action: a teacher gets 7 items, anyone else 6.
     */
    private final List<String> items = new ArrayList<String>();

    public PopAdapter(Context context) {
        this.context = context;
        JyUser user = EyuApplication.I.getJyUser();
        // Compares the user's type string with the teacher constant's text; any other type, null
        // included, gets the single homework item.
        if (UserType.TEACHER.toString().equals(user.getUsertype())) {
            items.add("布置作业");
            items.add("发通知");
        } else {
            items.add("作业");
        }
        items.add("发文章");
        items.add("发起讨论");
        items.add("添加好友");
        items.add("发起聊天");
        items.add("扫一扫");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused, and only its text is set again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_menu, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(items.get(position));
        return convertView;
    }
}
