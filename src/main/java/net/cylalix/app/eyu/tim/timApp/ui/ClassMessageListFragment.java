/*
 * Shows the user's class discussion conversations, read from the local greenDAO table of
 * ClassMessageBean rows, in a RecyclerView, and keeps that list current from EventBus events.
 * load() runs GetSomeDataTask off the main thread and hands the rows back through CallBack, which
 * replaces the adapter data and picks an empty view by user kind. NotifyBean and ReadNumEvent
 * handlers patch single rows, using getDiscussBeanFromDBById, or reload everything. One shared
 * MediaPlayer plays voice clips for the adapter and drives the tapped item's frame animation, and
 * the lifecycle callbacks stop and release it.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;

import edu.whty.net.article.event.EventBusWrapper;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.timApp.adapters.ClassMessageListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.QueryBuilder;

public class ClassMessageListFragment extends BaseFragment {
    /**
     * Created in initUI; the load callback and the event handlers treat null as "no view built
     * yet" and skip work.
     */
    ClassMessageListAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Created lazily on the first clip and reused for every later clip, then released only in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Animation of the item whose clip was started last; each play call replaces it.
     */
    AnimationDrawable animationDrawable;
    /**
     * Read in initUI; it decides which empty view load shows and whether NotifyBean events are
     * handled at all.
     */
    JyUser jyUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // fragment lifetime, not only while a view exists.
        EventBusWrapper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_class_message_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initUI();
        return rootView;
    }

    private void initUI() {
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        adapter = new ClassMessageListAdapter(R.layout.adapter_class_message_item);
        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mgr);
        // With no item animator, the setData, addData and remove calls from the event handlers
        // redraw rows at once, with no change animation.
        recyclerView.setItemAnimator(null);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only once scrolling settles; canScrollVertically(1) being false means
                // the list cannot move further down, so one post is made per stop at the end. The
                // String handler in this class does not react to that event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        //底部
                        EventBus.getDefault().post("load_discuss_more");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped index in the position field, which starts at -1 and is only
                // ever written here.
                ClassMessageListFragment.this.position = position;
                ClassMessageBean bean = (ClassMessageBean) adapter.getData().get(ClassMessageListFragment.this.position);
                // Opens a group conversation keyed by the row's discussionId and passes the whole
                // bean along.
                ChatActivity.navToChat(ClassMessageListFragment.this.getActivity(), bean.discussionId, "", TIMConversationType.Group, bean);
            }
        });

        adapter.setPlayAudioListener(new ClassMessageListAdapter.PlayAudioListener() {
            @Override
            public void play(final String audio, AnimationDrawable anim) {
                // Player is shared; the animation starts before loading, so it runs during
                // preparation.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                animationDrawable = anim;
                animationDrawable.start();

                try {
                    // reset returns the reused player to idle whatever state the previous clip
                    // left it in, which setDataSource requires.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setDataSource(audio);
                    // prepareAsync returns at once, and playback begins in onPrepared.
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // After completion the player stays stopped until the next play call
                            // resets it, and the animation goes back to its first frame.
                            mediaPlayer.stop();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {
                    // A bad data source is only logged; nothing is played.
                    e.printStackTrace();
                }
            }
        });
        load();
    }

    /**
     * Empty view for retail users: a full-size centred grey tip on the app background, with 20 dp
     * of padding converted to pixels for the device.
     */
    private void showEmptyView() {
        TextView tv = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(getActivity(), 20);
        tv.setPadding(padding, padding, padding, padding);
        tv.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        tv.setTextColor(Color.parseColor("#B3B3B3"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setText(R.string.retail_user_tip);
        adapter.setEmptyView(tv);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen halts any clip and rewinds the animation, but keeps the player for
        // reuse.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
        }
        if (null != animationDrawable) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife-bound recyclerView reference once the view hierarchy is gone.
        unbinder.unbind();
    }

    /**
     * Always asks for type "3", all conversations, so the empty id is not used by the query.
     */
    private void load() {
        getSomeData("", "3", new CallBack() {
            @Override
            public void getData(List<ClassMessageBean> data) {
                // The list may have been left, or its view not built yet, while the query ran.
                if (!isAdded() || null == adapter) {
                    return;
                }
                // setNewData replaces the whole list, discarding rows added or patched by events
                // since the last load.
                adapter.setNewData(data);
                // The empty view is set on every load: retail users get the text tip, and others
                // get the shared no-discussion view for the message create-group type.
                if (!jyUser.isRetailUser()) {
                    adapter.setEmptyView(EmptyViewUtil.createListNoDiscussView(getActivity(),
                            "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, "", null, 0, ""));
                } else {
                    showEmptyView();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBusWrapper.unRegister(this);
        // animationDrawable is set in the same play call that creates mediaPlayer, so it is
        // non-null here whenever the player exists.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        super.onDestroy();
    }

    /**
     * Wraps the given list under the key "commentDTOS" and posts it to the IM statistics service
     * on the io scheduler; the response body is not read, and errors go to BaseSubscriber's
     * handling.
     */
    public static void reportComment(List<Map<String, Object>> data) {
        HashMap<String, Object> value = new HashMap<>();
        value.put("commentDTOS", data);
        HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS)
                .comment(value).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This callback runs after onCreateView, so a newly built view queries once from initUI
        // and again here, and the later result replaces the earlier one.
        load();
    }

    /**
     * Static, so callers outside this fragment can run the same query; the callback is invoked on
     * the main thread.
     */
    public static void getSomeData(String id, String type, CallBack callBack) {
        new GetSomeDataTask(callBack, id, type).execute();
    }

    /**
     * A static nested class holds no hidden reference to the fragment; only the supplied callback
     * can.
     */
    static class GetSomeDataTask extends AsyncTask<Void, Void, List<ClassMessageBean>> {
        private String type;
        private String id;
        private CallBack callBack;

        public GetSomeDataTask(CallBack callBack, String id, String type) {
            this.callBack = callBack;
            this.id = id;
            this.type = type;
        }

        @Override
        protected List<ClassMessageBean> doInBackground(Void... voids) {
            // Opens a new DAO session for each query instead of sharing one.
            ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoMaster(EyuApplication.I)
                    .newSession().getClassMessageBeanDao();
            QueryBuilder<ClassMessageBean> qb;
            //全部消息
            if ("3".equals(type)) {
                qb = classMessageBeanDao.queryBuilder().orderDesc(ClassMessageBeanDao.Properties.MessageTime);
                //班级消息
            } else if ("1".equals(type)) {
                // Type "1" filters by class: for id "C1", rows with ClassId C1 and DiscussionType
                // "1".
                qb = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.ClassId.eq(id)
                        , ClassMessageBeanDao.Properties.DiscussionType.eq(type)).orderDesc(ClassMessageBeanDao.Properties.MessageTime);
            } else {
                // Any other type filters by school: for type "2" and id "S1", rows with SchoolId
                // S1 and DiscussionType "2".
                qb = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.SchoolId.eq(id)
                        , ClassMessageBeanDao.Properties.DiscussionType.eq(type)).orderDesc(ClassMessageBeanDao.Properties.MessageTime);
            }
            // These conditions are ANDed with the branch filter. Rows whose DiscussionId equals
            // MainActivity.DB_FLAG or whose Subject is the literal text "null" are dropped, and
            // rows with a NULL Subject also fall out, because an SQL comparison with NULL is never
            // true.
            qb.where(ClassMessageBeanDao.Properties.DiscussionId.notEq(MainActivity.DB_FLAG)
                    , ClassMessageBeanDao.Properties.Subject.notEq("null"));
            return qb.list();
        }

        @Override
        protected void onPostExecute(List<ClassMessageBean> classMessageBeans) {
            // Runs on the main thread; a null callback simply discards the rows.
            super.onPostExecute(classMessageBeans);
            if (null != callBack) {
                callBack.getData(classMessageBeans);
            }
        }
    }

    /**
     * Receives the query result on the main thread.
     */
    public interface CallBack {
        void getData(List<ClassMessageBean> data);
    }


    /**
     * Returns null when the map is null or empty, the key is missing, or its value is null;
     * otherwise it decodes the bytes as UTF-8.
     */
    private static String getString(Map<String, byte[]> map, String key) {
        String result = null;
        if (map != null && !map.isEmpty() && map.containsKey(key)) {
            try {
                result = map.get(key) == null ? null : new String(map.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
        }
        return result;
    }



    /**
     * 从数据库中根据groupId查询ClassMessageBean
     *
     * @param groupId
     */
    public static ClassMessageBean getDiscussBeanFromDBById(Context context, String groupId) {
        // Runs synchronously on the caller's thread, and the event handlers call it on the main
        // thread. With no ordering, it returns the first row the query yields, or null when no row
        // has that DiscussionId.
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(context)
                .getClassMessageBeanDao();
        QueryBuilder<ClassMessageBean> qb = classMessageBeanDao.queryBuilder()
                .where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId));
        List<ClassMessageBean> list = qb.list();
        if (null != list) {
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return null;
    }

    /*
     * 讨论组数据变更事件
     */
    public void onEventMainThread(NotifyBean event) {
        if (null != event) {
            if (null != jyUser && jyUser.isRetailUser()) {
                return;
            }
            if (null != adapter) {
                String acction = event.type;
                String groupId = event.groupId;
                //新增消息
                if ("data_add_finish".equals(acction)) {
                    ClassMessageBean bean = getDiscussBeanFromDBById(getActivity(), groupId);
                    if (null != bean) {
                        // A new conversation goes to the top, matching the newest-first order of
                        // load.
                        adapter.addData(0, bean);
                    }
                    //移除对应讨论组
                } else if ("data_delete_finish".equals(acction) || "data_delete_finish2".equals(acction)) {
                    List<ClassMessageBean> temp = adapter.getData();
                    if (null == temp || temp.isEmpty()) {
                        return;
                    }
                    int i = -1;
                    for (int i1 = 0; i1 < temp.size(); i1++) {
                        if (temp.get(i1).discussionId.equals(groupId)) {
                            i = i1;
                            break;
                        }
                    }
                    if (i >= 0) {
                        adapter.remove(i);
                    }
                } else if ("data_update_finish".equals(acction)) {
                    // A general update reloads the full list from the database.
                    load();
                } else if ("data_update_look_or_read".equals(acction)) {
                    List<ClassMessageBean> temp = adapter.getData();
                    if (null == temp || temp.isEmpty()) {
                        return;
                    }
                    int i = -1;
                    for (int i1 = 0; i1 < temp.size(); i1++) {
                        if (temp.get(i1).discussionId.equals(groupId)) {
                            i = i1;
                            break;
                        }
                    }
                    //根据id查找到bean,更新adater对应位置的item
                    ClassMessageBean bean = getDiscussBeanFromDBById(getActivity(), groupId);
                    if (null != bean && i >= 0) {
                        adapter.setData(i, bean);
                    }
                }
            }
        }
    }

    /*
     * 
     * 列表加载完成或新消息到达时刷新
     */
    public void onEventMainThread(String event) {
        // Both events trigger a full reload; any other string, such as the scroll event posted
        // above, is ignored.
        if ("load_discussion_list_finish".equals(event) || "on_new_message_arrived" .equals(event)) {
            load();
        }
    }

    /*
     * 
     * 已读数变化事件
     */
    public void onEventMainThread(ReadNumEvent event) {
        if (null != event && null != adapter) {
            List<ClassMessageBean> temp = adapter.getData();
            if (null == temp || temp.isEmpty()) {
                return;
            }
            int i = -1;
            for (int i1 = 0; i1 < temp.size(); i1++) {
                if (temp.get(i1).discussionId.equals(event.groupId)) {
                    i = i1;
                    break;
                }
            }
            //根据id查找到bean,更新adater对应位置的item
            ClassMessageBean bean = getDiscussBeanFromDBById(getActivity(), event.groupId);
            if (null != bean && i >= 0) {
                adapter.setData(i, bean);
            }
        }
    }

    /**
     * Index of the last tapped row, -1 until the first tap.
     */
    int position = -1;
}
