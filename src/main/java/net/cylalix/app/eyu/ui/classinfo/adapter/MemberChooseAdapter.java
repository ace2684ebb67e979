/*
 * Shows contacts in a RecyclerView with an optional class hint and, when chooseMode is not 0, lets
 * the user tick contacts. On every bind, convert builds a new Holder and registers the row's click
 * and long-click forwarding again, then fills in the name, teacher icon, avatar and hint. A tick
 * flips Contact.isChecked, updates the ClassChooseManager passed to the constructor, rebinds the
 * row and posts "classInfo_choose_change" on the default EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class MemberChooseAdapter extends BaseQuickAdapter<Contact,BaseViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    private List<Contact> adapterList;
    private String keyWord;
    private List<Integer> mListSectionPos;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DaoSession daoSession;
    int chooseMode;
    boolean showHint;
    ClassChooseManager manager;
    /**
     * The manager comes from the caller rather than from getInstance. showHint and chooseMode are
     * read on every bind to decide what the row shows.
     */
    public MemberChooseAdapter(Context context,List<Contact> list,String key,int chooseMode,
                               ClassChooseManager manager,boolean shohint){
        super(R.layout.item_some_class,list);
        mContext=context;
        adapterList=list;
        keyWord = key;
        showHint = shohint;
        this.chooseMode = chooseMode;
        daoSession = EyuApplication.I.getDaoSession();
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.manager = manager;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Contact item) {
        // Building a Holder on every bind is cheap because BaseViewHolder caches the views it
        // finds; the Holder only gives them typed names.
        Holder mHolder = new Holder(holder);
        // Registering the listeners again replaces those from the row's previous binding, so
        // clicks report the current holder.
        bindViewClickListener(holder);

        mHolder.name.setText(item.getName());
        String userType = item.getUserType();
        if (!TextUtils.isEmpty(userType) &&
                userType.equals(UserType.TEACHER.toString())) {
            mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ico_teacher, 0);
        } else {
            mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

         // The avatar is requested without checking personId; the error drawable is shown if the
         // load fails.
         Glide.with(mContext).load(HttpActions.QUERYHEADBYID + item.getPersonId()).error(R.drawable.ico_user_default_small).diskCacheStrategy(DiskCacheStrategy.ALL).into
                 (mHolder.headimg);

        // When showHint is set, the hint shows the contact's className; otherwise the hint view is
        // removed from the layout.
        if(showHint) {
            holder.getView(R.id.tv_hint).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_hint,item.className);

        }else{
            holder.getView(R.id.tv_hint).setVisibility(View.GONE);
        }
        // In mode 0 only the mark is hidden. The ll_lower listener is set only in choose mode.
        if(chooseMode == 0){
            holder.getView(R.id.iv_choose).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.iv_choose).setSelected(item.isChecked);
            mHolder.ll_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must flip before notifyItemChanged, because the rebind reads
                    // isChecked to set the mark's selected state.
                    item.isChecked = !item.isChecked;
                    if(item.isChecked){
                        manager.add(item);
                    }else{
                        manager.remove(item);
                    }
                        notifyItemChanged(holder.getAdapterPosition());
                    EventBus.getDefault().post("classInfo_choose_change");
                }
            });

        }
    }

    /**
     * Forwards clicks to the adapter's item listeners as a data index: the layout position minus
     * the header count. For example, with one header a row at layout position 3 is reported as
     * index 2. A long click returns the listener's result, or false when no listener is set, so
     * the event is not consumed.
     */
    private void bindViewClickListener(final BaseViewHolder baseViewHolder) {
        if (baseViewHolder == null) {
            return;
        }
        final View view = baseViewHolder.itemView;
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null && baseViewHolder != null) {
                    getOnItemClickListener().onItemClick(MemberChooseAdapter.this, v, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getOnItemLongClickListener() != null && baseViewHolder != null) {
                    return getOnItemLongClickListener().onItemLongClick(MemberChooseAdapter.this, v, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
                return false;
            }
        });

    }
    /**
     * Typed references to the row views; name, headimg and ll_lower are looked up in the
     * constructor.
     */
    public static class Holder {
        TextView name;
        public RoundedImageView headimg;
        public ImageView iv_cb;
        public TextView tv_more;
        View ll_lower;
        public Holder(BaseViewHolder convertView) {
            headimg = (RoundedImageView) convertView.getView(R.id.icon);
            name = (TextView) convertView.getView(R.id.tv_name);
            ll_lower = convertView.getView(R.id.ll_lower);
        }
    }
}
