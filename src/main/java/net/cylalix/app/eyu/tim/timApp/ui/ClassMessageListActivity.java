/*
 * Shows the discussion groups of one class or school as a single-column list, opened through
 * launchSelf, whose intent extras initUI reads back on the first onResume. load asks
 * ClassMessageListFragment.getSomeData for the groups and swaps the result into the adapter. While
 * the activity is registered between onCreate and onDestroy, EventBus events add, remove, refresh
 * or reload rows. Tapping a row opens ChatActivity for that group, and voice items play through
 * one shared MediaPlayer whose item animation is reset on completion, pause and destroy.
 * showAddBtn decides whether the add button is visible, and for class lists it waits on a server
 * permission check.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;

import edu.whty.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.timApp.adapters.ClassMessageListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 班级讨论组列表
 */
public class ClassMessageListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.add)
    ImageView add;

    /**
     * Null until the first onResume runs initUI, so the NotifyBean handler returns early for
     * events that arrive before then.
     */
    ClassMessageListAdapter adapter;
    /**
     * Animation of the voice item that is playing now, kept so completion, onPause and onDestroy
     * can stop it and return it to frame 0.
     */
    AnimationDrawable animationDrawable;
    /**
     * Created on the first play and reused for every later clip through reset; stopped in onPause
     * and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Passed unchanged to the empty view and to ClassCreateOftenGroupActivity; null if the
     * launcher passed no list.
     */
    ArrayList<Contact> members = null;
    String classCode;
    String className;
    /**
     * Compared with the current user's person id in showAddBtn to fill isMaster.
     */
    String masterId;
    /**
     * Read from application storage under "eyu.user"; showAddBtn and load's callback call its
     * methods directly, so a user must already be stored when this screen opens.
     */
    JyUser jyUser;

    /**
     * Set in initUI: "class" or "school" for those two types, "all" for any other value.
     */
    String discussType = "";
    int type, classType;

    /**
     * Only binds views and registers for events; reading extras and loading wait for onResume,
     * where the loadFirst flag lets initUI run once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_message_list);
        EventBusWrapper.register(this);
        ButterKnife.bind(this);
    }

    /**
     * Index of the last tapped row, -1 until a row is clicked.
     */
    int position = -1;

    /**
     * The extras and jyUser must be read before showAddBtn, because it branches on type and sends
     * classCode, classType and masterId in its request.
     */
    private void initUI() {
        classCode = getIntent().getStringExtra("classCode");
        className = getIntent().getStringExtra("className");
        masterId = getIntent().getStringExtra("masterId");
        type = getIntent().getIntExtra("type", 0);
        classType = getIntent().getIntExtra("classType", 0);
        members = (ArrayList<Contact>) getIntent().getSerializableExtra("members");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // INVISIBLE hides the done button but keeps its space in the title bar.
        done.setVisibility(View.INVISIBLE);
        showAddBtn();

        // A title is set only for class and school lists; any other type keeps the title from the
        // layout.
        if (ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS == type) {
            discussType = "class";
            pageTitle.setText("班级消息");
        } else if (ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_SCHOOL == type) {
            discussType = "school";
            pageTitle.setText(AddressBookUtil.isOrganizationAccount() ? "机构消息" : "校园消息");
        } else {
            discussType = "all";
        }

        adapter = new ClassMessageListAdapter(R.layout.adapter_class_message_item);

        // One vertical span makes this a plain list, and GAP_HANDLING_NONE stops the manager from
        // moving items to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        // Without an item animator, addData, remove and setData change rows in place with no
        // default animations.
        recyclerView.setItemAnimator(null);
        adapter.bindToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the bottom is reached; the posted string is
                // not one this activity's own String handler reacts to.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    //如果不能向上滑动了，且已经处于空闲状态
                    EventBus.getDefault().post("load_discuss_more");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //Click事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // The discussionId is used as the group conversation id, and the whole bean is
                // handed to the chat screen.
                position = pos;
                ClassMessageBean messageBean = (ClassMessageBean) adapter.getData().get(position);
                //开启聊天窗口
                ChatActivity.navToChat(ClassMessageListActivity.this.getActivity(), messageBean.discussionId, "", TIMConversationType.Group, messageBean);

            }
        });

        adapter.setPlayAudioListener(new ClassMessageListAdapter.PlayAudioListener() {
            @Override
            public void play(String path, AnimationDrawable animationDrawable) {
                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();

                ClassMessageListActivity.this.animationDrawable = animationDrawable;
                ClassMessageListActivity.this.animationDrawable.start();
                // reset returns the reused player to idle, so setDataSource is accepted even after
                // an earlier clip has played or been stopped.
                try {
                    mediaPlayer.reset();
                    // 设置播放的声音数据类型，音频流类型  设置播放的是音乐
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 设置不循环播放
                    mediaPlayer.setLooping(false);
                    // 播放的音频路径设置
                    mediaPlayer.setDataSource(path);
                    // 准备开始播放声音
                    mediaPlayer.prepareAsync();
                    // 监听异步处理是否完毕，异步处理完毕才能开始播放声音

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback starts only after the asynchronous prepare has finished.
                            mediaPlayer.start();
                        }
                    });

                    //声音播放完毕
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Stopping the player and the animation at the end leaves the item
                            // showing its first, idle frame.
                            mediaPlayer.stop();
                            ClassMessageListActivity.this.animationDrawable.stop();
                            ClassMessageListActivity.this.animationDrawable.selectDrawable(0);
                        }
                    });
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                    // If the path cannot be set, the animation that was just started is stopped at
                    // once so the item does not look as if it is playing.
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }
        });

        load();
    }

    /**
     * 展示空数据显示
     */
    private void showEmptyView() {

        // A new view is built on each call and becomes the adapter's empty view, shown only while
        // the list has no rows; for example, 20 dp is converted to pixels for the screen density
        // before being used as padding.
        TextView emptyView = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setGravity(Gravity.CENTER);
        int dp20 = DensityUtil.dp2px(getActivity(), 20);
        emptyView.setPadding(dp20, dp20, dp20, dp20);
        emptyView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        emptyView.setTextColor(Color.parseColor("#B3B3B3"));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        emptyView.setText(R.string.retail_user_tip);

        adapter.setEmptyView(emptyView);
    }


    /**
     * The extra keys must match the ones initUI reads; members travels as a Serializable
     * ArrayList.
     */
    public static void launchSelf(Context context, String classCode, int type, String className, ArrayList<Contact> members, int classType, String masterId) {
        Intent intent = new Intent(context, ClassMessageListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("members", members);
        intent.putExtra("classCode", classCode);
        intent.putExtra("className", className);
        intent.putExtra("classType", classType);
        intent.putExtra("masterId", masterId);
        context.startActivity(intent);
    }


    @OnClick({R.id.add, R.id.cancel})
    public void onViewClick(View v) {
        // cancel closes the screen; add opens the create screen with the same class data this list
        // was opened with.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.add:
                ClassCreateOftenGroupActivity.enterIn(getActivity(), classCode, type, className, members, classType);
                break;
        }
    }

    /**
     * 加载讨论组列表
     */
    private void load() {
        // The second argument is "1" only for the class type, so school and any other type both
        // send "2". Each callback replaces the whole list and picks the empty view again:
        // non-retail users get EmptyViewUtil's no-discussion view, and retail users get the text
        // from showEmptyView.
        ClassMessageListFragment.getSomeData(classCode
                , type == ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS ? "1" : "2"
                , new ClassMessageListFragment.CallBack() {
                    @Override
                    public void getData(List<ClassMessageBean> data) {
                        adapter.setNewData(data);//刷新数据
                        if (!jyUser.isRetailUser())//非零售用户
                            adapter.setEmptyView(EmptyViewUtil.createListNoDiscussView(ClassMessageListActivity.this.getActivity(), classCode, type, className, members, classType, masterId));
                        else
                            showEmptyView();//显示空数据时候文字信息
                    }
                });

    }

    /**
     * Stays true until the first onResume. Without it, returning from a chat would rebuild the
     * adapter, add a second scroll listener and send the auth request again; later changes come
     * through events instead.
     */
    private boolean loadFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (loadFirst) {
            initUI();
            loadFirst = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps event handlers from calling load while the activity is being
        // torn down.
        EventBusWrapper.unRegister(this);

        // release frees the native player, so it must not be used after this.
        if (mediaPlayer != null)
            mediaPlayer.release();

        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; the next play calls reset, so the
        // same player can still be used.
        if (mediaPlayer != null)
            mediaPlayer.stop();

        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /*消息通知事件监听*/
    public void onEventMainThread(NotifyBean bean) {
        // Retail users, and any event that arrives before initUI has created the adapter, are
        // ignored.
        if (bean == null) return;
        if (jyUser == null || jyUser.isRetailUser()) return;//零售用户不接受处理消息
        if (adapter == null) return;
        String type = bean.type;
        String id = bean.groupId;
        switch (type) {

            // The new group is read from the local database by groupId and placed at the top of
            // the list.
            case "data_add_finish": {
                //群聊组创建完成
                ClassMessageBean classMessageBean = ClassMessageListFragment.getDiscussBeanFromDBById(ClassMessageListActivity.this.getActivity(), id);
                if (classMessageBean != null) {
                    adapter.addData(0, classMessageBean);
                }
                break;
            }
            // Both delete types search the list for the first row with the same discussionId and
            // remove it; if nothing matches, the list is left as it is.
            case "data_delete_finish":
            case "data_delete_finish2": {
                //讨论组已删除，从列表中移除
                List<ClassMessageBean> list = adapter.getData();
                if (list == null || list.isEmpty()) return;
                int temp = -1;
                for (int i = 0; i < list.size(); i++) {
                    ClassMessageBean bean1 = list.get(i);
                    if (bean1.discussionId.equals(id)) {
                        temp = i;
                        break;
                    }
                }
                if (temp >= 0) adapter.remove(temp);
                break;
            }
            case "data_update_finish": {
                //重新加载数据
                load();
                break;
            }
            // The row is replaced only when it is found in the list and the database still returns
            // the group, so its position is kept. This case then runs on into default, which only
            // breaks.
            case "data_update_look_or_read": {
                //从数据库取出该讨论组，刷新对应的列表项
                List<ClassMessageBean> list = adapter.getData();
                if (list == null || list.isEmpty()) return;
                int temp = -1;
                for (int i = 0; i < list.size(); i++) {
                    ClassMessageBean bean1 = list.get(i);
                    if (bean1.discussionId.equals(id)) {
                        temp = i;
                        break;
                    }
                }
                ClassMessageBean b = ClassMessageListFragment.getDiscussBeanFromDBById(ClassMessageListActivity.this.getActivity(), id);
                if (b != null && temp >= 0) adapter.setData(temp, b);
            }
            default:

                break;
        }
    }

    /**
     * 讨论组列表加载完成或有新消息到达时重新加载
     */
    public void onEventMainThread(String msg) {
        //需要重新加载数据
        if ("load_discussion_list_finish".equals(msg) || "on_new_message_arrived".equals(msg)) {
            load();
        }
    }

    /**
     * Any non-null read-count event triggers a full reload instead of patching one row.
     */
    public void onEventMainThread(ReadNumEvent readNumEvent) {
        if (readNumEvent != null) {
            //重新检测数据集
            load();
        }
    }

    private void showAddBtn() {
        // Starts hidden, so for a class list nothing shows until the server answers.
        add.setVisibility(View.GONE);
        if (ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_SCHOOL == type) {
            add.setVisibility(View.VISIBLE);
        } else if (ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS == type) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", jyUser.getPersonid());
            map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            map.put("schoolId", jyUser.getOrgid());
            map.put("classId", classCode);
            map.put("classType", classType);
            // isMaster is "1" only when masterId is non-empty and equals the person id; for
            // example, masterId "p7" with person id "p7" gives "1", and a null or empty masterId
            // gives "0".
            if (!TextUtils.isEmpty(masterId)) {
                if (masterId.equals(jyUser.getPersonid()))
                    map.put("isMaster", "1");
                else
                    map.put("isMaster", "0");
            } else {
                map.put("isMaster", "0");
            }
            map.put("userType", jyUser.getUsertype());

            // The request runs on the io scheduler, and the result is delivered on the main thread
            // because it changes a view.
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {
                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            // Only a "000000" result changes visibility; a null response or any
                            // other code leaves the button hidden.
                            if (result != null && "000000".equals(result.result)) {
                                boolean ableSendMessage = result.ableSendMessage;
                                if (ableSendMessage)
                                    add.setVisibility(View.VISIBLE);
                                else
                                    add.setVisibility(View.GONE);
                            }
                        }
                    });
        } else
            add.setVisibility(View.VISIBLE);
    }
}
