/*
 * Feeds a PinnedSectionListView with a contact list in which some positions are section headers
 * rather than members. mListItems holds every row, and mListSectionPos holds the positions that
 * are headers. getItemViewType, isEnabled and isItemViewTypePinned all derive from that list, so
 * headers are pinned, cannot be clicked and use their own layout. getView inflates the layout for
 * the row's type once, keeps its views in a ViewHolder tag, and then fills whichever holder fields
 * are set. The choose mark is hidden on member rows, and no click listeners are set.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class MemberAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

    List<Contact> mListItems;
    List<Integer> mListSectionPos;

    LayoutInflater mLayoutInflater;
    Context mContext;


    /**
     * Both lists are stored as given. Each entry of listSectionPos must be a valid index into
     * listItems, which holds the header rows as well as the members.
     */
    public MemberAdapter(Context context, List<Contact> listItems,
                         List<Integer> listSectionPos) {
        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return mListItems.size();
    }


    /**
     * Returning false tells ListView that some rows are disabled; it then checks each position
     * with isEnabled.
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
     * Two view types let ListView recycle header rows and member rows separately, so a convertView
     * passed to getView carries a holder of its own type.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * List.contains scans the section list, so each call takes time in proportion to the number of
     * headers.
     */
    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }


    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    /**
     * The id is the Contact's hashCode, so two rows whose contacts hash alike share an id.
     */
    @Override
    public long getItemId(int position) {
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows are Contact objects too. Their zimu is the header text, or their name when
        // zimu is empty or "#".
        Contact mItem = (Contact) getItem(position);
        String personId = mItem.getPersonId();
        ViewHolder mViewHolder;
        int type = getItemViewType(position);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater
                            .inflate(R.layout.item_some_class, null);
                    mViewHolder.headimg = (RoundedImageView) convertView
                            .findViewById(R.id.icon);
                    mViewHolder.name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    mViewHolder.iv_choose = convertView.findViewById(R.id.iv_choose);
                    mViewHolder.ll_lower = convertView.findViewById(R.id.ll_lower);
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(
                            R.layout.contact_section_item, null);
                    mViewHolder.section = (TextView) convertView
                            .findViewById(R.id.section);
                    break;
            }
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        // A holder has either section or name set, depending on the layout that was inflated, so
        // these null checks decide what gets bound.
        if (mViewHolder.section != null) {

            String zimu = mItem.getZimu();
            if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                zimu = mItem.getName();
            }

            mViewHolder.section.setText(zimu);
        }
        if (mViewHolder.name != null) {
            mViewHolder.name.setText(mItem.getName());
            String userType = mItem.getUserType();
            // Rows whose user type equals the string of UserType.TEACHER get a teacher icon on the
            // right. Otherwise the drawables are cleared, because the view may be recycled from a
            // teacher row.
            if (!TextUtils.isEmpty(userType) &&
                    userType.equals(UserType.TEACHER.toString())) {
                mViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ico_teacher, 0);
            } else {
                mViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // The avatar loads only when personId is not empty. The URL is QUERYHEADBYID followed by
        // the id, and the default icon is shown on error or when there is no personId.
        if (mViewHolder.headimg != null && !TextUtils.isEmpty(personId)) {
            Glide.with(mContext).load(HttpActions.QUERYHEADBYID + mItem.getPersonId()).error(R.drawable.ico_user_default_small).diskCacheStrategy(DiskCacheStrategy.ALL).into
                    (mViewHolder.headimg);
        } else if (mViewHolder.headimg != null) {
            Glide.with(mContext).load(R.drawable.ico_user_default_small).into(mViewHolder.headimg);
        }
        if (mViewHolder.ll_lower != null) {
            mViewHolder.iv_choose.setVisibility(View.GONE);

        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView section, name;
        public View iv_choose, ll_lower;
        public RoundedImageView headimg;
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

}
