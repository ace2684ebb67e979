/*
 * Drives a PinnedSectionListView of contacts with pinned section headers, for
 * ClassInfoChooseActivity. mListSectionPos marks which positions of mListItems are headers, and
 * that decides each row's view type, enabled state and pinning. Member rows read the activity's
 * choose type. In type 0, a tap on ll_lower opens a one-to-one chat with that contact and posts
 * "person_chat_selected". In any other type, the tap toggles the contact's isChecked, updates the
 * shared ClassChooseManager, marks the tapped view selected and posts "classInfo_choose_change".
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassInfoChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class PinnedTeacherAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

    List<Contact> mListItems;
    List<Integer> mListSectionPos;

    LayoutInflater mLayoutInflater;
    ClassInfoChooseActivity mContext;
    boolean enableDelete;
    ClassChooseManager manager;

    /**
     * Entries of listSectionPos must be indexes into listItems, which includes the header rows.
     * Both lists are stored as given.
     */
    public PinnedTeacherAdapter(ClassInfoChooseActivity context, List<Contact> listItems,
                                List<Integer> listSectionPos) {
        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        manager = ClassChooseManager.getInstance();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }


    /**
     * False signals that header rows are disabled; isEnabled then reports this for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

    /**
     * Separate types keep header rows and member rows in separate recycle pools, so a reused
     * convertView's tag holds the right kind of ViewHolder.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }


    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    /**
     * Ids come from Contact.hashCode, so contacts with equal hashes share an id.
     */
    @Override
    public long getItemId(int position) {
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so that the click listener below can capture the contact shown at this position.
        final Contact mItem = (Contact) getItem(position);
        String personId = mItem.getPersonId();
        ViewHolder mViewHolder;
        int type = getItemViewType(position);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.item_some_class, null);
                    mViewHolder.headimg = (RoundedImageView) convertView
                            .findViewById(R.id.icon);
                    mViewHolder.name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    mViewHolder.ll_lower = convertView.findViewById(R.id.ll_lower);
                    mViewHolder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                    // The check mark's visibility is set only when the row is inflated, so it
                    // follows the choose type at that moment, and recycled rows keep it.
                    if(mContext.getChooseType() == 0){
                        mViewHolder.iv_choose.setVisibility(View.GONE);
                    }else{
                        mViewHolder.iv_choose.setVisibility(View.VISIBLE);

                    }
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
                    mViewHolder.section = (TextView) convertView.findViewById(R.id.section);
                    break;
            }
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the fields for the inflated layout are non-null, so each block below binds just the
        // views this row type has. A header shows zimu, or the contact's name when zimu is empty
        // or "#".
        if (mViewHolder.section != null) {
            String zimu = mItem.getZimu();
            if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                zimu = mItem.getName();
            }
            mViewHolder.section.setText(zimu);
        }
        // The drawable is cleared for non-teachers because a recycled row may still carry the
        // teacher icon.
        if (mViewHolder.name != null) {
            mViewHolder.name.setText(mItem.getName());
            String userType = mItem.getUserType();
            if (!TextUtils.isEmpty(userType) &&
                    userType.equals(UserType.TEACHER.toString())) {
                mViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ico_teacher, 0);
            } else {
                mViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // The avatar loads only when personId is not empty. The default icon is shown otherwise and on error.
        if (mViewHolder.headimg != null && !TextUtils.isEmpty(personId)) {
            mViewHolder.headimg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(HttpActions.QUERYHEADBYID + mItem.getPersonId())
                    .error(R.drawable.ico_user_default_small).diskCacheStrategy(DiskCacheStrategy.ALL).into
                    (mViewHolder.headimg);
        } else if (mViewHolder.headimg != null) {
            mViewHolder.headimg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.ico_user_default_small).into(mViewHolder.headimg);
        }
        if (mViewHolder.ll_lower != null) {
            // The row's selected state mirrors isChecked, so a row rebound after scrolling shows
            // the current choice.
            mViewHolder.ll_lower.setSelected(mItem.isChecked);

            // The listener is replaced on every bind because it captures mItem, and a recycled row
            // must act on the contact it now shows.
            mViewHolder.ll_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mContext.getChooseType() == 0){
                        JyUser jyUser = EyuApplication.I.getJyUser();
                        // The chat identity is the login platform code followed by personId. It
                        // uses the contact's own code and falls back to the current user's code
                        // when that is empty; for example, code "P" and personId "1001" give
                        // "P1001".
                        String identity =(EmptyUtils.isEmpty(mItem.getLoginPlatformCode())?
                                jyUser.getLoginPlatformCode(): mItem.getLoginPlatformCode()) +  mItem.getPersonId();
                        ChatActivity.navToChat(mContext, identity, mItem.getName(), TIMConversationType.C2C, null);
                        EventBus.getDefault().post("person_chat_selected");

                    }else {
                        revertChoose(v,mItem);
                    }

                }
            });
        }

        return convertView;
    }

    /**
     * Updates the tapped view directly instead of notifying the adapter, so only that row's
     * selected state changes at once; other rows pick up isChecked on their next bind.
     */
    private void revertChoose(View v,Contact item) {
        item.isChecked = !item.isChecked;
        if(item.isChecked){
            manager.add(item);
        }else{
            manager.remove(item);
        }
        v.setSelected(item.isChecked);
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * Header rows fill only section; member rows fill the other four fields.
     */
    public static class ViewHolder {
        public TextView section, name;
        public View ll_lower;
        public RoundedImageView headimg;
        public ImageView iv_choose;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

}
