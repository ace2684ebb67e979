/*
 * Feeds a PinnedSectionListView from one flat contact list in which header entries sit at the
 * indexes listed in mListSectionPos, so letter headers stay pinned while contacts scroll under
 * them. getView inflates a header or a contact layout by position type and binds only the holder
 * fields that layout fills. For a header that is its text; for a contact it is the name, role
 * labels, avatar, dial button, manager mark and selection mark. A tap on a contact row depends on
 * editType: mode 0 opens the contact through AddressBookUtil, and mode 2 broadcasts it. Other
 * modes toggle the contact in SelectManager, redraw, and broadcast a count refresh. SelectManager
 * membership is shared state that is read back when rows are bound.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

// 首字母表快速滑动分组/置顶
public class PinnedHeaderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Values match editType modes 0 and 1 described below.
     */
    public static final int TYPE_DONE = 0;
    public static final int TYPE_EDIT = 1;
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Flat list that holds both contacts and header entries; an entry is a header when its index
     * appears in mListSectionPos.
     */
    List<Contact> mListItems;
    /**
     * Indexes into mListItems that are header rows; every lookup uses List.contains, which scans
     * this list on each call.
     */
    List<Integer> mListSectionPos;
    JyUser jyUser = null;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    /**
     * Two view types make ListView keep separate recycle pools, so a header view is never handed
     * back for a contact position; getItemViewType must return only 0 or 1.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

    int mCurrentSectionPosition = 0;
    int mNextSectionPostion = 0;
    /**
     * This is set by a selection toggle and cleared by notifyDataSetInvalidated. While it is true,
     * getView skips head-image loading; a toggle sets it back to false once its redraw is done.
     */
    boolean refresh;
    /**
     * 是否要显示身份
     */
    boolean isdifferentiate, friend = false;// friend表示好友页面的，用来限制

    /**
     * 显示模式，0：完成（名字后面没图标），1：编辑（名字后面有打钩图标）, 2 执行单击事件，3 多选，需要广播返回数据
     */
    int editType;

    /**
     * Uses editType 0, so tapping a row opens the contact and no check mark is shown; friend is
     * set to true.
     */
    public PinnedHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos,
            boolean isdifferentiate) {
        mContext = context;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        this.isdifferentiate = isdifferentiate;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friend = true;
        this.editType = 0;
        jyUser = EyuApplication.I.getJyUser();
    }
    
    /**
     * Sets friend to true like the first constructor, while editType picks the tap behavior and
     * the check mark visibility.
     */
    public PinnedHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos,
            boolean isdifferentiate, int editType) {
        mContext = context;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        this.isdifferentiate = isdifferentiate;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friend = true;
        this.editType=editType;
        jyUser = EyuApplication.I.getJyUser();
    }

    /**
     * The only constructor that lets the caller choose friend.
     */
    public PinnedHeaderAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos,
            boolean isdifferentiate, boolean friend, int editType) {
        mContext = context;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        this.isdifferentiate = isdifferentiate;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.friend = friend;
        this.editType = editType;
        jyUser = EyuApplication.I.getJyUser();
    }
    
    

    @Override
    public int getCount() {
        // Headers count as rows, since they live in the same list as the contacts.
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which is what keeps
        // header rows from being clicked.
        return false;
    }

    // 是否可以点击
    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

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

    @Override
    public long getItemId(int position) {
        // The id comes from Contact.hashCode, so two entries with equal hash codes share an id.
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header positions also hold a Contact, whose zimu or name supplies the header text.
        final Contact item = (Contact) getItem(position);
        final String personId = item.getPersonId();
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // The type picks the layout only when nothing is recycled; a recycled view comes from
            // the pool of the same type, so its holder matches this position.
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.add_often_contact_item, null);
                    holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.dialNum = (ImageButton) convertView.findViewById(R.id.dialNum);
                    holder.root = (RelativeLayout) convertView.findViewById(R.id.contact_root);
                    holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                    holder.tv_manager = convertView.findViewById(R.id.tv_manger);
                    holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);

                    // The check mark's visibility is set only here, at inflation; only mode 1
                    // shows it, while mode 3, which also toggles selection, hides it.
                    if (editType == 1) {
                        holder.iv_cb.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_cb.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
                    holder.section = (TextView) convertView.findViewById(R.id.section);
                    break;

                default:
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Header holders have only section set, and contact holders have only the other fields, so
        // these null checks pick the bindings that apply to the row.
        if (holder.section != null) {
            String zimu = item.getZimu();
            // An empty letter or "#" falls back to the entry's name, so a header whose zimu is "#"
            // shows its name instead.
            if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                zimu = item.getName();
            }
            holder.section.setText(zimu);
        }

        if (holder.name != null) {
            holder.name.setText(item.getName());

            // Only teachers get the trailing icon; parents, other types and a missing user type
            // get no compound drawables, which also clears an icon left by a recycled row.
            if (isdifferentiate) {// true的时候要显示图标
                int resid = 0;
                String status = item.getUserType();
                if (TextUtils.isEmpty(status)) {
                    status = "";
                }
                if (status.equals(UserType.PARENT.toString())) {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (status.equals(UserType.TEACHER.toString())) {
                    resid = R.drawable.ico_teacher;

                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
                } else {

                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }
        }

        // 加选中状态
        if (holder.iv_cb != null) {
            // There are three states: an entry already in SelectManager shows class3 whatever
            // isChecked says; otherwise isChecked picks class2 over class1.
            if (SelectManager.containUser(item)) {// 该数据已经被选中了
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            } else {// 该数据没被选中
                if (item.isChecked) {
                    holder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
                } else {
                    holder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
                }
            }
        }

        // Entries without a person id, and every bind during a toggle redraw, skip loading; with
        // resetViewBeforeLoading on, a load would first blank the avatar.
        if (holder.headimg != null && !TextUtils.isEmpty(personId) && !refresh) {
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+ personId, holder.headimg, displayOptions());
        }

        final String mobnum = item.getMobnum();
        // The block runs only for user type "1"; for other types the dial button keeps whatever
        // visibility and listener the layout or a recycled row gave it.
        if (holder.dialNum != null && jyUser.getUsertype().equals("1")) {// 学生不显示打电话图标
            if (TextUtils.isEmpty(mobnum)) {
                holder.dialNum.setVisibility(View.GONE);
            } else {
                holder.dialNum.setVisibility(View.VISIBLE);
                // The listener captures this row's mobnum and is set again on each bind, so it
                // follows view recycling.
                holder.dialNum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("tel:" + mobnum);
                        mContext.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    }
                });
            }
        }

        if (holder.tv_teacher != null) {
            String text = "";
            // A non-empty classidentity decides alone. For example, ["1"] gives 班主任, while ["2"]
            // with subject 数学 hides the label. A null classidentity with subject 数学 shows 数学老师.
            if (item.classidentity != null && item.classidentity.length > 0) {
                if ("1".equals(item.classidentity[0])) {
                    text = "班主任";
                }
            } else if (!TextUtils.isEmpty(item.majorSubjectName)) {
                text = item.majorSubjectName + "老师";
            }
            if (TextUtils.isEmpty(text)) {
                holder.tv_teacher.setVisibility(View.GONE);
            } else {
                holder.tv_teacher.setVisibility(View.VISIBLE);
                holder.tv_teacher.setText(text);
            }
        }

        if (holder.tv_manager != null) {
            // Visible only when memberType is exactly "1"; null or any other value hides it.
            if ("1".equals(item.memberType)) {
                holder.tv_manager.setVisibility(View.VISIBLE);
            } else {
                holder.tv_manager.setVisibility(View.GONE);
            }
        }

        if (holder.root != null) {
            // A new listener is set on each bind, so the tap acts on the contact the row shows
            // now.
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 0：完成（名字后面没图标），1：编辑（名字后面有打钩图标），2 执行单击事件，3 多选，需要广播返回数据
                    if (editType == 0) {
                        AddressBookUtil.gotoSpatial(mContext, item);
                    } else if (editType == 2) {
                        Intent intent = new Intent("com.cylalix.SINGLE_CLICK");
                        // Putting the Contact in an Intent requires it to be Serializable or
                        // Parcelable; receivers register for this action string and read the
                        // "contact" extra.
                        intent.putExtra("contact", item);
                        mContext.sendBroadcast(intent);
                    } else {// 执行单选操作
                        item.isChecked = !item.isChecked;
                        // Set before notifyDataSetChanged so that the redraw it causes already
                        // sees the flag.
                        refresh = true;
                        if (item.isChecked) {
                            // The selection is mirrored into SelectManager, whose membership the
                            // check mark binding reads back.
                            SelectManager.addContact(item);
                        } else {
                            SelectManager.remove(item);
                        }
                        notifyDataSetChanged();
                        // The redraw runs before this (the layout pass holds back later messages).
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                refresh = false;
                            }
                        });
                        // 发广播刷新选择的人数
                        mContext.sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                    }
                

                }
            });
        }

        return convertView;
    }

    /**
     * Builds a new options object on each call; being static, it needs no adapter instance.
     * RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888.
     */
    public static DisplayImageOptions displayOptions() {

        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // 设置下载的图片是否缓存在内存中
        builder.cacheInMemory(true);
        // 设置下载的图片是否缓存在SD卡中
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // 清图片设置数据 避免imageview闪
        builder.resetViewBeforeLoading(true);
        // 加载中、地址为空、加载失败时显示默认头像
        builder.showImageOnLoading(R.drawable.ico_user_default_small);
        builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
        builder.showImageOnFail(R.drawable.ico_user_default_small);
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions options = builder.build();
        return options;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are pinned at the top when scrolled past.
        return TYPE_SECTION == viewType;
    }

    /**
     * Shows a confirmation before dialing mobnum; OK dismisses the dialog and opens the dialer
     * with the number filled in, while Cancel only dismisses it.
     */
    private void showTelDialog(final String mobnum) {
        final AlertDialog telDialog = new AlertDialog.Builder(mContext).create();
        telDialog.setCanceledOnTouchOutside(true);
        telDialog.show();
        Window window = telDialog.getWindow();
        // The content is set after show(), because AlertDialog installs its own layout while it is
        // being shown and would replace a view set earlier.
        window.setContentView(R.layout.contact_tel_dialog);
        TextView content = (TextView) window.findViewById(R.id.content);
        content.setText(R.string.contact_tel_content);
        Button okButton = (Button) window.findViewById(R.id.okBtn);
        Button cancelButton = (Button) window.findViewById(R.id.cancelBtn);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                telDialog.dismiss();
                Uri uri = Uri.parse("tel:" + mobnum);
                mContext.startActivity(new Intent(Intent.ACTION_DIAL, uri));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                telDialog.dismiss();

            }
        });
        // Requires mContext to be an Activity, since any other Context throws ClassCastException
        // here; the width becomes 90% of the display, so 1080 pixels gives 972.
        Display d = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams layoutParams = telDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        layoutParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏的90%
        telDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * After invalidation, later binds load head images again.
     */
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        refresh = false;
    }

    /**
     * One holder class serves both row types; fields whose view is not in the inflated layout stay
     * null, and getView relies on that to choose its bindings.
     */
    public static class ViewHolder {
        public TextView postName;
        public RoundedImageView headimg;
        public TextView name;
        public ImageButton dialNum;

        public TextView section;

        public ImageView iv_cb;
        public TextView tv_teacher;
        public View tv_manager;

        public RelativeLayout root;

        public TextView icon_name;



        public RoundedImageView headimg2;
    }

}
