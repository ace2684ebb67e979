/*
 * Backs an editable grid of app shortcuts split into a "my" section and an "other" section, where
 * each MyChannel's channelType picks its row type (0 header, 1 my entry, anything else other
 * entry). The list comes from the DataChangeListenter and is edited in place. In edit mode,
 * tapping a my entry removes it, tapping an other entry adds or removes a cloned copy in the my
 * section, and long-press or a held move drags my entries through ItemTouchHelper into onItemMove.
 * While editing, the item from createLast is kept at the end of the my section, positioned by
 * findPos; outside edit mode, taps open the app's portal, first fetching a URL or a login token
 * when strategyid asks for one. Changes are detected by comparing concatenated names against a
 * snapshot taken at construction, and saveData and close hand the live list back to the listener.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragment;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

/**
 * Also the OnItemMoveListener that receives drag moves, so dragging reorders mMyChannelItems
 * directly.
 */
public class ChannelNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    private static final int COUNT_PRE_MY_HEADER = 1;
    private static final int COUNT_PRE_OTHER_HEADER = 2;
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    public static final int TYPE_OTHER = 3;
    private final static long ANIM_TIME = 360;
    private LayoutInflater mInflater;
    private List<MyChannel> mMyChannelItems;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Static, so the edit flag is shared by every instance of this adapter and keeps its value
     * after one is discarded; it starts as true.
     */
    public static boolean isEditMode = true;
    /**
     * Names of all items concatenated at construction; IsUpdate compares against it to tell
     * whether the list changed.
     */
    private String mFeatureString;
    Context mContext;
    private DataChangeListenter dataChangeListenter;
    /**
     * The item from createLast; addLast and removeLast keep at most one copy of it in the list.
     */
    MyChannel lastChannel;
    /**
     * Time of the last ACTION_DOWN on any my entry; one field is shared by all holders, and it is
     * reset to 0 on up or cancel.
     */
    private long startTime;
    /**
     * Milliseconds a press must last before a move starts a drag.
     */
    private static final long SPACE_TIME = 100;
    JyUser jyUser;

    /**
     * The list is taken from the listener rather than copied here, so every edit below changes the
     * listener's list too. The feature string is built last, after mMyChannelItems is set, so the
     * snapshot holds exactly the items present at construction.
     */
    public ChannelNewAdapter(Context context, ItemTouchHelper itemTouchHelper, @NonNull DataChangeListenter l, JyUser mjyuser) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = itemTouchHelper;
        dataChangeListenter = l;
        jyUser=mjyuser;
        mMyChannelItems = l.getAllChannel();
        mContext = context;
        lastChannel = l.createLast();
        mFeatureString = creatFeatureString();
    }

    /**
     * Inserts the last item just before the second header, which makes it the final my entry. The
     * contains check keeps repeated calls from adding a second copy.
     */
    public void addLast() {
        if (!mMyChannelItems.contains(lastChannel)) {
            mMyChannelItems.add(findPos(), lastChannel);
        }
    }

    /**
     * Returns the index of the first header after index 0, which is where the other section
     * starts; scanning from 1 skips the leading my header. Example: header at 0, my entries at 1
     * to 3 and a header at 4 give 4. With no second header it returns 0, so inserts go to the
     * front.
     */
    private int findPos() {
        int pos = 0;
        for (int i = 1; i < mMyChannelItems.size(); i++) {
            if (mMyChannelItems.get(i).channelType == 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public void removeLast() {
        if (mMyChannelItems.contains(lastChannel)) {
            mMyChannelItems.remove(lastChannel);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end map to -1, which matches no case in onCreateViewHolder.
        if (position >= mMyChannelItems.size()){
            return -1;
        }
        MyChannel entity = mMyChannelItems.get(position);
        // Only channelType 0 and 1 are told apart; 2 and any other value render as an other entry.
        return entity.channelType == 0 ? TYPE_MY_CHANNEL_HEADER : entity.channelType== 1 ? TYPE_MY : TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                View headerView = mInflater.inflate(R.layout.item_my_channel_header, parent, false);
                holder = new MyChannelHeaderViewHolder(headerView);
                break;
            case TYPE_MY:
                View myView = mInflater.inflate(R.layout.item_my, parent, false);
                final MyViewHolder myHolder = new MyViewHolder(myView);
                holder = myHolder;

                // Long-press starts a drag only in edit mode and only for entries not marked
                // fixed. Returning true consumes the long-press, so a click does not also fire.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isEditMode && !myHolder.isFixed()) {
                            mItemTouchHelper.startDrag(myHolder);
                        }
                        return true;
                    }
                });

                // Lets a press that moves after more than SPACE_TIME ms start a drag without
                // waiting for a long-press. Returning false leaves the event to the click and
                // long-click listeners.
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (isEditMode) {
                            switch (MotionEventCompat.getActionMasked(event)) {
                                case MotionEvent.ACTION_DOWN:
                                    startTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    startTime = 0;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Example: down at t, move at t+150 ms gives 150 > 100, so the
                                    // drag starts; a move at t+80 ms is ignored.
                                    if (System.currentTimeMillis() - startTime > SPACE_TIME && !myHolder.isFixed()) {
                                        mItemTouchHelper.startDrag(myHolder);
                                    }
                                    break;
                            }
                        }
                        return false;
                    }
                });

                break;
            case TYPE_OTHER:
                View otherView = mInflater.inflate(R.layout.item_other, parent, false);
                final OtherViewHolder otherHolder = new OtherViewHolder(otherView);
                holder = otherHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Listeners set here are replaced on every bind so that they capture the current item.
        final MyChannel item = mMyChannelItems.get(position);
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myHolder = (MyViewHolder) holder;
            // Reset first because holders are recycled. isFixed is then set from getIsFix, and in
            // edit mode it is forced true when istop is "1".
            myHolder.isFixed = false;
            myHolder.textView.setText(item.getName());
            myHolder.setIsFixed(item.getIsFix() == 1);

            // The tv_count view only shows whether content is non-empty; the content text itself
            // is not bound.
            if (TextUtil.isEmpty(item.content)) {
                myHolder.tv.setVisibility(View.INVISIBLE);
            } else {
                myHolder.tv.setVisibility(View.VISIBLE);
            }
            if (!TextUtil.isEmpty(item.logourl)) {
                myHolder.iv.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.logourl).diskCacheStrategy(DiskCacheStrategy.ALL).into(myHolder.iv);
            } else {
                myHolder.iv.setVisibility(View.GONE);
            }
            if (isEditMode) {
                if ("1".equals(item.istop)) {
                    myHolder.imgEdit.setVisibility(View.INVISIBLE);
                    myHolder.imgTop.setVisibility(View.VISIBLE);
                    myHolder.isFixed = true;
                } else {
                    myHolder.imgTop.setVisibility(View.GONE);
                    myHolder.imgEdit.setVisibility(View.VISIBLE);
                }
                // Selected state is how edit mode reaches the row's drawable state.
                holder.itemView.setSelected(true);
                // An entry with an empty name gets the iv_bg background while editing.
                if (TextUtil.isEmpty(item.getName())) {
                    myHolder.iv_bg.setVisibility(View.VISIBLE);
                }else {
                    myHolder.iv_bg.setVisibility(View.GONE);
                }
            } else {
                myHolder.imgTop.setVisibility(View.GONE);
                myHolder.iv_bg.setVisibility(View.GONE);
                myHolder.imgEdit.setVisibility(View.INVISIBLE);
                holder.itemView.setSelected(false);
            }
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a non-fixed entry in edit mode removes it from the my section;
                    // otherwise the tap opens the app.
                    int position = myHolder.getAdapterPosition();
                    if (isEditMode  && !myHolder.isFixed) {
                        moveMyToOther(myHolder);
                    } else {
                        //开始跳转
                        BaseActivity.addAction("MICROAPP-"+item.id);
                        // An empty strategyid opens appportalurl directly, "1" first fetches the
                        // URL, and "0" first fetches a login token. Any other value opens nothing,
                        // but the event report and onClickItem still run.
                        if(TextUtils.isEmpty(item.strategyid)){
                            MainNewFragment.enterX5Broaser((BaseActivity) mContext,item.appportalurl,jyUser,item.name,null);
                        }else if("1".equals(item.strategyid)){
                            //通过接口获取跳转地址
                            getSSoundJumpUrl(item);
                        }else if ("0".equals(item.strategyid)){
                            //请求token
                            getLoginToken((BaseActivity)mContext,item.appportalurl,jyUser,item.name,null);
                        }
                        //事件上报
                        MainNewFragment.addThirdAppEvent((BaseActivity) mContext, item.name);
                        // onClickItem runs right after the request is sent, before any network
                        // reply arrives.
                        if (dataChangeListenter != null) {
                            dataChangeListenter.onClickItem(item);
                        }
                    }
                }
            });
        } else if (holder instanceof OtherViewHolder) {
            // Other entries are not draggable: no touch listeners are attached for them in
            // onCreateViewHolder.
            final OtherViewHolder otherViewHolder=((OtherViewHolder) holder);
            ((OtherViewHolder) holder).textView.setText(item.getName());
            if (TextUtil.isEmpty(item.content)) {
                otherViewHolder.tv.setVisibility(View.INVISIBLE);
            } else {
                otherViewHolder.tv.setVisibility(View.VISIBLE);
            }
            if (!TextUtil.isEmpty(item.logourl)) {
                otherViewHolder.iv.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(item.logourl).diskCacheStrategy(DiskCacheStrategy.ALL).into(((OtherViewHolder) holder).iv);
            } else {
                otherViewHolder.iv.setVisibility(View.GONE);
            }

            // img_edit is shown only while editing.
            if (isEditMode) {
                ((OtherViewHolder) holder).img_edit.setVisibility(View.VISIBLE);
                holder.itemView.setSelected(true);
            } else {
                ((OtherViewHolder) holder).img_edit.setVisibility(View.INVISIBLE);
                holder.itemView.setSelected(false);
            }
            // personClassify "0" marks an other entry already added to the my section, so it shows
            // a minus icon; any other value shows a plus.
            if("0".equals(item.personClassify)){
                ((OtherViewHolder) holder).img_edit.setImageResource(R.drawable.btn_app_minus);
            }else{
                ((OtherViewHolder) holder).img_edit.setImageResource(R.drawable.btn_app_add);
            }
            ((OtherViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here an empty strategyid opens the portal without recording the MICROAPP
                    // action; only non-empty strategyids record it before branching.
                    if (!isEditMode) {
                        if(TextUtils.isEmpty(item.strategyid)){
                            MainNewFragment.enterX5Broaser((BaseActivity) mContext,item.appportalurl,jyUser,item.name,null);
                        }else{
                            //开始跳转
                            BaseActivity.addAction("MICROAPP-"+item.id);
                            if("1".equals(item.strategyid)){
                                //通过接口获取跳转地址
                                getSSoundJumpUrl(item);
                            }else if ("0".equals(item.strategyid)){
                                //请求token
                                getLoginToken((BaseActivity)mContext,item.appportalurl,jyUser,item.name,null);
                            }
                        }
                        //事件上报
                        MainNewFragment.addThirdAppEvent((BaseActivity) mContext, item.name);
                        // Runs whatever the strategyid branch did, including when no page was
                        // opened.
                        if (dataChangeListenter != null) {
                            dataChangeListenter.onClickItem(item);
                        }
                    } else {
                        // In edit mode a tap toggles whether this entry is in the my section.
                        moveOtherToMy(otherViewHolder);
                    }
                }
            });
        } else {
            ((MyChannelHeaderViewHolder) holder).tv.setText(item.getName());
            // The divider above a header is hidden only for the header at position 0.
            if (position == 0) {
                ((MyChannelHeaderViewHolder) holder).line.setVisibility(View.GONE);
            }else {
                ((MyChannelHeaderViewHolder) holder).line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMyChannelItems.size();
    }

    /**
     * Hides currentView and slides a bitmap copy of it, placed in the RecyclerView's parent, by
     * the gap between (xValue, yValue) and its own left/top. When the animation ends, it removes
     * the copy and shows the original again.
     */
    private void startAnimation(RecyclerView recyclerView, View currentView, float xValue, float yValue) {
        final ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        final ImageView mirrorView = addMirrorView(viewGroup, recyclerView, currentView);
        // Offsets are relative to the view's current position. Example: left 100 and xValue 300
        // move the copy 200 px right.
        Animation animation = getTranslateAnimator(xValue - currentView.getLeft(), yValue - currentView.getTop());
        currentView.setVisibility(View.INVISIBLE);
        mirrorView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(mirrorView);
                // Only reshows the view if nothing else changed its visibility during the
                // animation.
                if (currentView.getVisibility() == View.INVISIBLE) {
                    currentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Finds the item whose id matches the item at pos and whose channelType equals changeType,
     * i.e. the matching entry in the other section (2) or the my section (1). Returns null for a
     * negative pos or when there is no match; the id at pos must be non-null.
     */
    private MyChannel findOtherPos(int pos, int changeType) {
        if (pos >= 0) {
            MyChannel myChannel = mMyChannelItems.get(pos);
            for (int i = 0; i < mMyChannelItems.size(); i++) {
                MyChannel channel = mMyChannelItems.get(i);
                if (myChannel.id.equals(channel.id) && channel.channelType == changeType) {
                    return channel;
                }
            }
        }
        return null;
    }

    private void moveMyToOther(MyViewHolder myHolder) {
        int startPosition = myHolder.getAdapterPosition();
        // getAdapterPosition can be -1 or stale after a rebind, so it is range-checked before any
        // removal.
        if (startPosition <= mMyChannelItems.size() - 1 && startPosition >= 0) {
            // The other-section copy gets personClassify "1" so its icon switches back to plus.
            MyChannel other = findOtherPos(startPosition, 2);
            if (other != null) {
                other.personClassify = "1";
            }
            mMyChannelItems.remove(startPosition);
            // Re-adds the last item if it is missing, so it stays at the end of the my section.
            addLast();
            notifyDataSetChanged();
            // 从我的应用中删除
            UmengEvent.addHomeEvent(mContext, "action_home_manager_edit_delete_from_myapp");
        }
    }

    private void moveOtherToMy(OtherViewHolder otherHolder) {
        int position = otherHolder.getAdapterPosition();
        // -1 means the holder is no longer bound to a position.
        if (-1 != position) {
            MyChannel item = mMyChannelItems.get(position);
            // "0" means this entry is already in the my section, so the tap removes its
            // channelType 1 copy and marks it "1" again.
            if ("0".equals(item.personClassify)) {
                item.personClassify = "1";
                MyChannel channel = findOtherPos(position, 1);
                if (channel != null) {
                    mMyChannelItems.remove(channel);
                }
                addLast();
                notifyDataSetChanged();
                // 从我的应用中删除
                UmengEvent.addHomeEvent(mContext, "action_home_manager_edit_delete_from_myapp");
            } else {
                // findPos is checked while the last item may still be in the list. Example: my
                // header at 0, eleven entries at 1 to 11 and the last item at 12 put the second
                // header at 13, so the add is refused.
                if (findPos() >= 13) {
                    ToastUtil.showToast(mContext, "首页最多只能添加11个应用");
                    return;
                }
                // The last item is removed first so that findPos places the new copy at the end of
                // the real entries; it is added back afterwards.
                removeLast();
                item.personClassify = "0";
                // A clone with channelType 1 is inserted, so the other entry stays in place and
                // the two are linked only by id.
                MyChannel chanel = (MyChannel) item.clone();
                chanel.channelType = 1;
                mMyChannelItems.add(findPos(), chanel);
                addLast();
                // 添加到我的应用
                UmengEvent.addHomeEvent(mContext, "action_home_manager_edit_add_to_myapp");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Snapshots the view's drawing cache into a new ImageView the same size as the bitmap. The
     * cache is cleared first and disabled afterwards so the copy reflects the current drawing. The
     * parent must accept FrameLayout.LayoutParams.
     */
    private ImageView addMirrorView(ViewGroup parent, RecyclerView recyclerView, View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(recyclerView.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        recyclerView.getLocationOnScreen(parenLocations);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // Left is the view's screen x, top is its screen y minus the RecyclerView's screen y.
        // Example: view at y 500 and list at y 200 give a top margin of 300.
        params.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, params);
        return mirrorView;
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        // Remove then add at endPos shifts the entries between the two positions by one, which is
        // what notifyItemMoved reports. Moves into headers or the other section are not blocked
        // here.
        MyChannel item = mMyChannelItems.get(starPos);
        mMyChannelItems.remove(starPos);
        mMyChannelItems.add(endPos, item);
        notifyItemMoved(starPos, endPos);
        UmengEvent.addHomeEvent(mContext, "action_home_manager_edit_move_myapp");
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView textView;
        private ImageView imgEdit;
        private ImageView iv;
        private View tv;
        private View iv_bg;
        private ImageView imgTop;
        /**
         * When true, the entry can't be dragged and a tap opens it instead of removing it.
         */
        private boolean isFixed = false;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            imgEdit = (ImageView) itemView.findViewById(R.id.img_edit);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            imgTop = (ImageView) itemView.findViewById(R.id.img_top);
            tv = itemView.findViewById(R.id.tv_count);

        }

        public boolean isFixed() {
            return isFixed;
        }

        /**
         * Private, so only onBindViewHolder sets fixed state through it.
         */
        private void setIsFixed(boolean isFixed) {
            this.isFixed = isFixed;
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
        }
    }

    class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        View line;

        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_title);
            line = itemView.findViewById(R.id.line);
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView img_edit;
        private ImageView iv;
        private View tv;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            img_edit = (ImageView) itemView.findViewById(R.id.img_edit);
            tv = itemView.findViewById(R.id.tv_count);
        }
    }

    interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Sets the shared flag, inserts the last item and rebinds every row so edit icons and
     * listeners match the new mode; parentView is not read.
     */
    public void startEditMode(RecyclerView parentView) {
        isEditMode = true;
        addLast();
        notifyDataSetChanged();
    }

    /**
     * Clears the flag and removes the last item before rebinding, so the list holds only real
     * entries outside edit mode.
     */
    public void cancelEditMode(RecyclerView parentView) {
        isEditMode = false;
        removeLast();
        notifyDataSetChanged();
    }

    // 所有的应用
    public interface DataChangeListenter {
        // 全部数据集合
        List<MyChannel> getAllChannel();

        // 刷新列表
        void reFreshData();

        // 关闭
        void close(boolean isupdate);

        void onClickItem(MyChannel channelItem);

        /**
         * Receives the live list, which still includes the last item if edit mode is on when
         * saveData runs.
         */
        void saveData(boolean isUpdate, List<MyChannel> curChannelDataList);

        // 创建最后的item
        MyChannel createLast();
    }

    private TranslateAnimation getTranslateAnimator(float xValue, float yValue) {
        // Runs from the view's own position (0 relative to self) to absolute pixel offsets in x
        // and y.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                .ABSOLUTE, xValue, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, yValue);
        translateAnimation.setDuration(ANIM_TIME);
        // fillAfter keeps the copy at the end position until onAnimationEnd removes it.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Names are joined with no separator. Example: "A","B" gives "AB"; after reordering to "B","A"
     * it gives "BA", so IsUpdate becomes true.
     */
    private String creatFeatureString() {
        StringBuffer stringBuffer = new StringBuffer();
        for (MyChannel entity : mMyChannelItems) {
            stringBuffer.append(entity.getName());
        }
        return stringBuffer.toString();
    }

    public void saveData() {
        if (dataChangeListenter != null) {
            // IsUpdate is computed when the call is made, so it reflects the list at that moment.
            dataChangeListenter.saveData(IsUpdate(), mMyChannelItems);
        }
    }

    public void closeWithNoSave() {
        if (dataChangeListenter != null) {
            dataChangeListenter.close(false);
        }
    }

    public void close() {
        if (dataChangeListenter != null) {
            // Saves first, then closes with the same changed flag; close does nothing at all
            // without a listener.
            saveData();
            dataChangeListenter.close(IsUpdate());
        }
    }

    public boolean IsUpdate() {
        // Only names and their order are compared, so changes to other fields are not detected.
        return !mFeatureString.equals(creatFeatureString());
    }


    public void getSSoundJumpUrl(final MyChannel item) {
        // Uses the user held by the application, not the jyUser passed to the constructor.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request=new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("strategyid", item.strategyid);
        request.put("usertype", jyUser.getUsertype());

        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the browser is opened from the UI thread.
        HttpApi.Instanse().getsSoundService().getAppUrl(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>(mContext) {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        // The browser opens only when the result equals this code; any other
                        // result opens nothing here.
                        if ("000000".equals(result.result)) {
                            MainNewFragment.enterX5Broaser((BaseActivity) mContext, result.appUrl, jyUser, item.name,null);
                        }
                    }
                });
    }
    /**
     * The request and the browser call use the jyUser field, not the mJyUser argument.
     */
    public void getLoginToken(final BaseActivity context, final String url, final JyUser mJyUser, final String titleName, final ArrayList<MyChannel> allList) {
        HashMap<String, Object> request=new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("usertype", jyUser.getUsertype());

        HttpApi.Instanse().getsSoundService().getLoginToken(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>() {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            // The token is stored under sound_token before the page opens, so it
                            // is already saved when the page loads.
                            PreferencesUtil.setStringData(EyuApplication.I,"sound_token", result.loginToken);
                            MainNewFragment.enterX5Broaser(context,url,jyUser,titleName,allList);
                        }
                    }
                });
    }
}
