/*
 * Drives the home tab: a header with the user's avatar, name, level and point, coin and flower
 * counters, an ad banner, a four-column grid of app tiles and a quick-action popup menu.
 * onActivityCreated binds the views and registers with EventBus, initUI wires the listeners, and
 * onResume refreshes the counters and calls loadData, which shows cached tiles and then replaces
 * them with the server's list. The visible tiles live in myChannels, which holds at most MAX_COUNT
 * apps plus the "all" tile, while allList holds the full app list; EventBus events and tile clicks
 * keep the unread content markers of both lists in step. Tile clicks go through the static
 * enterX5Broaser, which opens a native screen, another installed app, or a browser page after
 * fetching a single-sign-on ticket.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.MobClass;
import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dtr.zbar.scanqr.CaptureZbarActivity;
import com.cylalix.app.educloud.EduCloudActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SearchForMessageActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.api.SpatailApi;
import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.DiscoveryNotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.adapter.PopAdapter;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;
import net.cylalix.app.eyu.ui.register.utils.CheckAssociateUtils;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.bean.RedFlower;
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.ui.tabspec.flow.AutoVerticalViewView;
import net.cylalix.app.eyu.ui.tabspec.views.AdView;
import net.cylalix.app.eyu.ui.work.ErrorNoteActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.ui.work.WorkListTeacherActivity;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChannelHelepr.ChannelDataRefreshListenter because the fragment passes itself into the
 * ChannelHelepr built in initUI, which can then call updateData to rebuild the visible tiles from
 * its cache.
 */
public class MainNewFragment extends Fragment implements ChannelHelepr.ChannelDataRefreshListenter {
    TextView tv_num;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_name)
    TextView name;
    @BindView(R.id.tv_level)
    TextView tv_level;

    /**
     * onViewClicked handles all eight of these rows. Each plain row and its _st twin get separate
     * cases, except rl_main_yb and rl_main_yb_st, which share one case.
     */
    @BindView(R.id.rl_main_jyph)
    RelativeLayout rlMainJyph;
    @BindView(R.id.rl_main_jyph_st)
    RelativeLayout rlMainJyphSt;
    @BindView(R.id.rl_main_yxl)
    RelativeLayout rlMainYxl;
    @BindView(R.id.rl_main_yxl_st)
    RelativeLayout rlMainYxlSt;
    @BindView(R.id.rl_main_yb)
    RelativeLayout rlMainYb;
    @BindView(R.id.rl_main_yb_st)
    RelativeLayout rlMainYbSt;
    @BindView(R.id.rl_main_dy)
    RelativeLayout rlMainDy;
    @BindView(R.id.rl_main_dy_st)
    RelativeLayout rlMainDySt;
    @BindView(R.id.tv_all_jyph)
    TextView tv_all_jyph;
    @BindView(R.id.tv_all_jyph_st)
    TextView tvAllJyphSt;
    @BindView(R.id.tv_count_jyph)
    TextView tvCountJyph;
    @BindView(R.id.tv_count_jyph_st)
    TextView tvCountJyphSt;
    @BindView(R.id.tv_all_yxl)
    TextView tv_all_yxl;
    @BindView(R.id.tv_all_yxl_st)
    TextView tvAllYxlSt;
    @BindView(R.id.tv_count_yxl)
    TextView tvCountYxl;
    @BindView(R.id.tv_count_yxl_st)
    TextView tvCountYxlSt;
    @BindView(R.id.tv_all_dy)
    TextView tv_all_dy;
    @BindView(R.id.tv_all_dy_st)
    TextView tvAllDySt;
    @BindView(R.id.tv_count_yb)
    TextView tvCountYb;
    @BindView(R.id.tv_count_yb_st)
    TextView tvCountYbSt;
    @BindView(R.id.tv_all_yb)
    TextView tv_all_yb;
    @BindView(R.id.tv_all_yb_st)
    TextView tvAllYbSt;
    @BindView(R.id.tv_count_dy)
    TextView tv_count_dy;
    @BindView(R.id.tv_count_dy_st)
    TextView tvCountDySt;

    /**
     * onResume makes exactly one of these two rows visible according to usertype. Neither is ever
     * set back to GONE here, so the layout's initial visibility decides what the other row shows.
     */
    @BindView(R.id.ll_student_trip)
    LinearLayout llStudentTrip;
    @BindView(R.id.ll_teacher_trip)
    LinearLayout llTeacherTrip;


    /**
     * Fallback banner content. It is a list holding one default-constructed AdBean, so the banner
     * still receives one item whenever the ad request fails or returns nothing usable.
     */
    private ArrayList<AdBean> initBannerDater() {
        ArrayList<AdBean> beens = new ArrayList<>();
        AdBean adBean1 = new AdBean();
        beens.add(adBean1);
        return beens;
    }

    /**
     * Caps the number of app tiles shown in the grid. The "all" tile is added after the cap, so up
     * to 12 tiles appear, which is three full rows in the four-column grid.
     */
    public static final int MAX_COUNT = 11;
    /**
     * Passed to requestPermissions and checked again as the literal case 100 in
     * onRequestPermissionsResult, so the two values must stay equal.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
    public static final String[] permissions_camera = {Manifest.permission.CAMERA};
    /**
     * Kept across view recreation. onCreateView inflates it only once and then reuses it.
     */
    private View rootView;
    private JyUser jyUser;

    /**
     * Preference key prefix for the daily-question red dot. The person id is appended so that each
     * account on the device keeps its own timestamp.
     */
    public static final String DAY_WORK = "day_work";
    /**
     * Set on each bind in onActivityCreated and released in onDestroyView. After the unbind,
     * ButterKnife nulls the bound fields, which is why async callbacks check views for null.
     */
    Unbinder unbinder;
    @BindView(R.id.flow)
    AutoVerticalViewView flowView;
    @BindView(R.id.banner)
    AdView adView;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    /**
     * Backed directly by myChannels. Code that mutates that list must call
     * adapter.notifyDataSetChanged() for the grid to reflect the change.
     */
    CostomAdapter adapter;
    /**
     * The fixed "view all" tile from DataFactory. It is appended after the capped list whenever
     * myChannels does not already contain it.
     */
    MyChannel allChannel;
    /**
     * Created in initUI with this fragment as its refresh listener. It supplies the cached
     * channels and picks which of allList are shown.
     */
    ChannelHelepr dataHelepr;
    /**
     * Cast from getActivity() in onActivityCreated. Later code treats the host as a MainActivity,
     * used as a BaseActivity for dialogs and static navigation helpers.
     */
    private MainActivity mainActivity;
    /**
     * Filled by getPointExp from the response's "integralUrl". The rl_main_yxl click opens it only
     * if it starts with "http".
     */
    private String jifenUrl;
    /**
     * Filled only by getTeacherExpDetail from the response's "url" field.
     */
    private String teacherExpUrl;
    /**
     * Filled by getPointExp from the response's "experUrl", not from "integralUrl". The
     * rl_main_jyph click opens it only if it starts with "http".
     */
    private String integralUrl;

    @BindView(R.id.home_btn_add)
    ImageView rightBtn;
    private String[] operateItem = new String[]{};

    /**
     * Runs after onCreateView, so getView() returns the cached rootView. Binding, registration and
     * initUI all happen here on each view creation.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // The guard exists because onActivityCreated can run again for the same fragment instance
        // when its view is recreated, while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binds to the reused rootView each time. This pairs with unbinder.unbind() in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, getView());
        // Keeps the banner at a fixed 375:170 aspect ratio on every layout pass. For a width of
        // 750 px, the height becomes 750 * 170 / 375 = 340 px.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {// 计算广告栏的高度
                // The listener is never removed, so it may fire after ButterKnife has nulled
                // adView during unbind.
                if (adView == null) return;
                ViewGroup.LayoutParams lp = adView.getLayoutParams();
                lp.height = adView.getWidth() * 170 / 375;
            }
        });
        // initUI needs the bound views and mainActivity, so it must come after the bind and the
        // cast above.
        initUI();
    }


    @Override
    public void onDestroy() {
        // Registration lasts for the whole fragment lifetime, not just the view's lifetime, so
        // unregistering happens here rather than in onDestroyView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating only once keeps the same view tree and its state when the fragment's view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mainnew, null);
        }
        // A reused rootView may still be attached to the previous container. Returning it without
        // detaching it first would throw when the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initUI() {
        // Snapshot of the current user. Most later requests read this field, and it is refreshed
        // only by the "update_join_class_success" event.
        jyUser = EyuApplication.I.getJyUser();
        // Four columns per row. Together with MAX_COUNT plus the "all" tile, this gives at most
        // three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter keeps a reference to myChannels. The list is only cleared and refilled,
        // never replaced, so this link stays valid.
        adapter = new CostomAdapter(R.layout.item_maingride, myChannels);
        recyclerView.setAdapter(adapter);
        recyclerView.setLongClickable(true);
        recyclerView.setHasFixedSize(true);
        // Lets the grid scroll together with the surrounding scrolling layout instead of scrolling
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        allChannel = DataFactory.getAllItem();
        dataHelepr = new ChannelHelepr(getActivity(), this, jyUser);
        // Looked up through getView() because this view has no @BindView field.
        tv_num = (TextView) getView().findViewById(R.id.tv_num);
        getView().findViewById(R.id.iv_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the preference flag for the notification badge before the notification
                // center opens.
                EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", false);
                Intent intent = new Intent(getActivity(), NotifyCenterActivity.class);
                startActivity(intent);
            }
        });
        // 查看全部按钮
        getView().findViewById(R.id.iv_bt_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full allList rather than the capped myChannels, so the app manager
                // sees every app.
                AppManagerActivity.enterIn(getActivity(), allList);
            }
        });
        getView().findViewById(R.id.ll_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });
        getView().findViewById(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.home_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchForMessageActivity.class);
                startActivity(intent);
            }
        });
        getView().findViewById(R.id.home_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFilterMenu();
            }
        });
        // Fills two header counters from DataFactory. The same pair is refreshed by several event
        // branches in onEventMainThread(Bundle).
        DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
        DataFactory.setTextNum(tv_all_dy, tv_count_dy);
        getUserLevel();
        // noJoinClass is true only for a usertype "0" user with no class id and no groups. That
        // user is prompted to join a class as soon as the home tab is built.
        if (noJoinClass(jyUser)) {
            showNoClassDialog(mainActivity);
        }
    }

    /**
     * EventBus delivers every posted Bundle here on the main thread. That includes the fragment's
     * own display_shadow and dismiss_shadow posts, which match no branch and are ignored. The
     * branches are tested in order and at most one runs.
     */
    public void onEventMainThread(Bundle bundle) {
        String operate = bundle.getString("operate");
        String table = bundle.getString("table");
        String broadcast = bundle.getString("broadcast");
        boolean homeMsg = bundle.getBoolean("homeMsg", false);
        if ("updateApp".equals(operate)) {//更新首页
            // Refetches the app list from the server. An empty or null microappList leaves the
            // current tiles untouched.
            DataFactory.getMainData(mainActivity, new BaseSubscriber<MainAppResponse>() {
                @Override
                public void doOnNext(MainAppResponse result) {
                    if (result != null && result.microappList != null && result.microappList.size() > 0) {
                        myChannels.clear();
                        allList.clear();
                        allList.addAll(result.microappList);
                        getNewMessage(allList);
                        // Example: if the server returns 15 apps and getShowChannels keeps all 15,
                        // the first 11 become tiles, the "all" tile makes 12, and allList still
                        // holds the 15.
                        List<MyChannel> datas = dataHelepr.getShowChannels(allList);
                        int count = datas.size();
                        if (count > MAX_COUNT) {
                            count = MAX_COUNT;
                        }
                        for (int i = 0; i < count; i++) {
                            myChannels.add(datas.get(i));
                        }
                        if (!myChannels.contains(allChannel)) {
                            myChannels.add(allChannel);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else if ("native_820".equals(operate) || homeMsg) {
            // Re-applies unread markers to both lists without refetching, so badges follow the
            // native_820 preference or newly arrived messages.
            getNewMessage(myChannels);
            getNewMessage(allList);
            adapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table) && "history".equals(table)) {
            // A history-table change only affects the header counters, so only those two are
            // refreshed.
            DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
            DataFactory.setTextNum(tv_all_dy, tv_count_dy);
        } else if (!TextUtils.isEmpty(operate) && "insertOrReplace".equals(operate)) {
            DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
            DataFactory.setTextNum(tv_all_dy, tv_count_dy);
        } else if (!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {//班级
            // Only actions 1 and 2 of the group broadcast refresh the counters. A missing action
            // reads as -1 and is ignored.
            int action = bundle.getInt("action", -1);
            if (action == 2 || action == 1) {
                DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
                DataFactory.setTextNum(tv_all_dy, tv_count_dy);
            }
        } else if (!TextUtils.isEmpty(broadcast) && "exist_group".equals(broadcast)) {//班级
            DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
            DataFactory.setTextNum(tv_all_dy, tv_count_dy);
        } else if (!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.MsgPush")) {//拉取消息
            if (!TextUtils.isEmpty(table) && "history".equals(table)) {
                DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
                DataFactory.setTextNum(tv_all_dy, tv_count_dy);
            }
            if (!TextUtils.isEmpty(table) && "homework".equals(table)) {//拉取作业消息
                DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
                DataFactory.setTextNum(tv_all_dy, tv_count_dy);
            }
        } else if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_join_class_success")) {//加入班级成功
            // Reloads the user so that later checks, such as noJoinClass and the class id in
            // requests, see the newly joined class.
            jyUser = EyuApplication.I.getJyUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // skipMemoryCache makes Glide fetch the avatar again on each resume, so a changed photo
        // appears even though the URL stays the same.
        Glide.with(this).load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                .skipMemoryCache(true)
                .dontAnimate()
                .into(iv_photo);
        // The empty-string concatenation just forces the name into a String for setText.
        if (jyUser != null && !TextUtil.isEmpty(jyUser.getName())) {
            name.setText("" + jyUser.getName());
        }
        //账户
        AdmireRequest request = new AdmireRequest();
        // The coin balance is requested by person id. The result fills both the teacher and the
        // student coin labels.
        request.userId = jyUser.getPersonid();
        getUserCoin(request);

        /**
         * 判断学生版和老师版
         */
        if ("0".equals(jyUser.getUsertype()) || "2".equals(jyUser.getUsertype())) {
            // For usertype "0" or "2", the student row is shown and the flower count,
            // daily-question dot, points and work count are loaded. Any other usertype only gets
            // the points.
            llStudentTrip.setVisibility(View.VISIBLE);
            getFlowerCount();
            showDayWorkRedPoint();
            getPointExp();
            getWorkCount();
        } else {
            llTeacherTrip.setVisibility(View.VISIBLE);
            getPointExp();
        }
        // The level is fetched again on each resume, as well as once in initUI.
        getUserLevel();

        // loadData is a no-op once an ad response has succeeded, so tiles are reloaded on resume
        // only until the banner data arrives.
        loadData();
    }

    /**
     * 获取红花数量
     */
    private void getFlowerCount() {

        // For a parent, the flower count of the selected child is requested; for anyone else, the
        // user's own count. The result only updates tvAllYxlSt.
        if (!EmptyUtils.isEmpty(jyUser)) {
            HashMap<String, Object> requests = new HashMap<>();
            if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {//家长
                List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
                if (jyUsers == null || jyUsers.size() == 0) {//没有孩子

                } else {//拿到选中的孩子
                    int cnt = jyUsers.size();
                    // Defaults to the first child, then takes the first child flagged as selected.
                    // With no flag, the first child is used.
                    JyUser childUser = jyUsers.get(0);
                    for (int i = 0; i < cnt; ++i) {
                        if (jyUsers.get(i).isChildIsSelect()) {
                            childUser = jyUsers.get(i);
                            break;
                        }
                    }
                    // Fills the child's platform, area and city codes from the parent before its
                    // id is used.
                    setChildData(childUser);
                    requests.put("userid", childUser.getPersonid());
                }

            } else {//学生
                requests.put("userid", jyUser.getPersonid());
            }
            // The session id is read from preferences and defaults to an empty string when absent.
            final String usessionid = EyuPreference.I().getString("usessionid", "");
            requests.put("u", usessionid);
            requests.put("platformCode", jyUser.getPlatformCode());
            requests.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            HttpApi.Instanse().getFlowerService().getFlowerCount(requests)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<RedFlower>() {
                        @Override
                        public void doOnNext(RedFlower result) {
                            // Only a "000000" result code updates the label. The null check covers
                            // a response that arrives after the view was unbound.
                            if (result != null && "000000".equals(result.code)) {
                                if (tvAllYxlSt != null) {
                                    tvAllYxlSt.setText("" + result.data.sumFlower);
                                }
                            }
                        }
                    });
        }

    }


    /**
     * 获取作业数量
     */
    private void getWorkCount() {
        // The work-count service expects the user fields nested under a single "params" key,
        // unlike the flat map used for flowers.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> requests = new HashMap<>();
        requests.put("personId", jyUser.getPersonid());
        requests.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        requests.put("platformCode", jyUser.getPlatformCode());
        final String usessionid = EyuPreference.I().getString("usessionid", "");
        requests.put("u", usessionid);
        params.put("params", requests);
        HttpApi.Instanse().getFlowerService().getWorkCount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>() {
                    @Override
                    public void doOnNext(CommonBean result) {
                        if (result != null && "000000".equals(result.code)) {
                            if (tvAllDySt != null) {
                                tvAllDySt.setText("" + result.data);
                            }
                        }
                    }
                });
    }

    /**
     * Modifies the child object in place. It copies the parent's platform, login platform, area
     * and city codes and sets the child's usertype to UserType.STUDENT, so later requests built
     * from the child carry the parent's context.
     */
    private void setChildData(JyUser childUser) {

        childUser.setPlatformCode(jyUser.getPlatformCode());
        childUser.setLoginPlatformCode(jyUser.getLoginPlatformCode());
        childUser.setUsertype(UserType.STUDENT.toString());
        childUser.setAreaCode(jyUser.getAreaCode());
        childUser.setCityCode(jyUser.getCityCode());
    }

    /**
     * One handler for the eight header rows. usessionid starts empty, so each case that needs it
     * reads it from preferences.
     */
    @OnClick({R.id.rl_main_jyph, R.id.rl_main_yxl, R.id.rl_main_yb, R.id.rl_main_dy,
            R.id.rl_main_jyph_st, R.id.rl_main_yxl_st, R.id.rl_main_yb_st, R.id.rl_main_dy_st})
    public void onViewClicked(View view) {
        String usessionid = "";
        switch (view.getId()) {
            // Opens the URL stored in integralUrl by getPointExp. Until that response arrives, or
            // if it is not an http URL, a retry toast is shown instead.
            case R.id.rl_main_jyph:
                //经验排行
                if (!TextUtils.isEmpty(integralUrl) && integralUrl.startsWith("http")) {
                    gotoX5BrowserActivity(integralUrl, true);
                    addThirdAppEvent(getActivity(), "经验值");
                } else {
                    ToastUtils.showLong("数据异常，请稍后重试！");
                }
                break;
            // Uses jifenUrl from getPointExp, with the same http check and toast fallback as the
            // experience row.
            case R.id.rl_main_yxl:
                //积分
                if (!TextUtils.isEmpty(jifenUrl) && jifenUrl.startsWith("http")) {
                    gotoX5BrowserActivity(jifenUrl, true);
                    addThirdAppEvent(getActivity(), "积分");
                } else {
                    ToastUtils.showLong("数据异常，请稍后重试！");
                }

                break;
            case R.id.rl_main_yb:
            // Both coin rows open the account page in the in-app browser, with the session,
            // platform codes and person id appended as query parameters.
            case R.id.rl_main_yb_st:
                //个人账户主页
                if (TextUtils.isEmpty(usessionid)) {
                    usessionid = EyuPreference.I().getString("usessionid", "");
                }
                StringBuilder newmantask = new StringBuilder("https://ams.example/index.php?r=wap/ams/cloud/index/info");

                newmantask.append("&u=").append(usessionid)
                        .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                        .append("&platformCode=").append(jyUser.getPlatformCode())
                        .append("&personId=").append(jyUser.getPersonid());
                gotoX5BrowserActivity(newmantask.toString(), true);
                addThirdAppEvent(getActivity(), "云币");
                break;
            // Marks messages read through DataFactory before opening the notification center.
            // rl_main_jyph_st below does the same.
            case R.id.rl_main_dy:
                //全部消息
                DataFactory.setMessageRead();
                Intent intent = new Intent(getActivity(), NotifyCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_main_jyph_st:
                DataFactory.setMessageRead();
                intent = new Intent(getActivity(), NotifyCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_main_yxl_st:
                //我的红花
                if (!EmptyUtils.isEmpty(jyUser.getAmsUrl())) {
                    // This case runs only when the user has a non-empty AMS URL, yet the page
                    // address used is the fixed base URL above, not getAmsUrl().
                    StringBuilder baseUrl = new StringBuilder("https://ams.example/index.php?r=wap/ams/reading/flower/detail&id=3");
                    if (TextUtils.isEmpty(usessionid)) {
                        usessionid = EyuPreference.I().getString("usessionid", "");
                    }
                    baseUrl.append("&u=").append(usessionid)
                            .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                            .append("&platformCode=").append(jyUser.getPlatformCode());
                    // A parent with no parsed children gets a toast and no page, though the
                    // analytics event below still fires. Otherwise the selected child, or the
                    // first one, supplies personId and username.
                    if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {//家长
                        List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
                        if (jyUsers == null || jyUsers.size() == 0) {//没有孩子
                            ToastUtil.showToast(getActivity(), "请您添加学生");
                        } else {//拿到选中的孩子  也可以直接选择第一条数据
                            int cnt = jyUsers.size();
                            JyUser childUser = jyUsers.get(0);
                            for (int i = 0; i < cnt; ++i) {
                                if (jyUsers.get(i).isChildIsSelect()) {
                                    childUser = jyUsers.get(i);
                                    break;
                                }
                            }
                            setChildData(childUser);
                            baseUrl.append("&personId=").append(childUser.getPersonid())
                                    .append("&username=").append(childUser.getName())
                                    .append("&usertype=").append(jyUser.getUsertype());
                            gotoX5BrowserActivity(baseUrl.toString(), true);
                        }
                    } else {//是学生传自己的
                        baseUrl.append("&personId=").append(jyUser.getPersonid());
                        gotoX5BrowserActivity(baseUrl.toString(), true);
                    }
                    addThirdAppEvent(getActivity(), "红花");
                }
                break;
            case R.id.rl_main_dy_st:
                //设置每日一题功能点设置红点(每天都会显示，喔)
                if (TextUtils.isEmpty(usessionid)) {
                    usessionid = EyuPreference.I().getString("usessionid", "");
                }
                // Opens the daily-question page and then calls setDayWorkRedPoint, which hides the
                // red dot until the next midnight.
                newmantask = new StringBuilder("https://ams.example/index.php?r=wap/ams/answer/problem/index&activityId=1");
                newmantask.append("&u=").append(usessionid)
                        .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                        .append("&platformCode=").append(jyUser.getPlatformCode())
                        .append("&personId=").append(jyUser.getPersonid());
                gotoX5BrowserActivity(newmantask.toString(), true);
                addThirdAppEvent(getActivity(), "每日一题");
                setDayWorkRedPoint();
                break;
        }
    }


    /**
     * Releases the ButterKnife binding. This nulls the bound fields that async callbacks check
     * before updating views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 每日一题设置红点
     */
    public void setDayWorkRedPoint() {
        // Setting HOUR_OF_DAY to 24 on the lenient default Calendar rolls over to 00:00 of the
        // next day. A tap at 15:30 stores tomorrow's midnight under DAY_WORK plus the person id.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        PreferencesUtil.setLongData(getActivity(), DAY_WORK + jyUser.getPersonid(), cal.getTimeInMillis());
        // Hides the dot after a one-second delay instead of at once.
        tvCountDySt.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvCountDySt.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    /**
     * 根据之前的缓存时间是否未超过 来判断要不要显示红点
     */
    public void showDayWorkRedPoint() {
        // Reads the stored midnight timestamp. The red dot shows whenever the current time is past
        // it.
        long dayWork = PreferencesUtil.getLongData(getActivity(), DAY_WORK + jyUser.getPersonid());
        Calendar cur = Calendar.getInstance();
        // Example: with 00:00 tomorrow stored, the dot stays hidden for the rest of today and
        // shows again after midnight. If nothing has been stored and getLongData returns a value
        // below the current time, the dot shows.
        if (cur.getTimeInMillis() > dayWork) {
            tvCountDySt.setVisibility(View.VISIBLE);
        } else {
            tvCountDySt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置第三方添加
     */
    public static final void addThirdAppEvent(Context context, String titleName) {
        // Maps a display title to a pair of analytics event names. Tile clicks pass the tile name,
        // so only titles listed here record an event and any other title is ignored.
        if ("一起悦读".equals(titleName)) {
            UmengEvent.addEvent(context, "action_yiqiyuedu", "action_yiqiyuedu_main");
        } else if ("玩出名堂".equals(titleName)) {
            UmengEvent.addEvent(context, "ation_wangchumingtang", "action_wangchumingtang_main");
        } else if ("名师工作室".equals(titleName)) {
            UmengEvent.addEvent(context, "action_mingshistudio", "action_mingshistudio_main");
        } else if ("专题社区".equals(titleName)) {
            UmengEvent.addEvent(context, "action_zhuantishequ", "action_zhuantishequ_main");
        } else if ("影响力".equals(titleName)) {
            UmengEvent.addEvent(context, "action_influence", "action_influence_main");
        } else if ("经验值".equals(titleName)) {
            UmengEvent.addEvent(context, "action_expr", "action_expr_main");
        } else if ("云币".equals(titleName)) {
            UmengEvent.addEvent(context, "action_yunbi", "action_yunbi_main");
        } else if ("红花".equals(titleName)) {
            UmengEvent.addEvent(context, "action_flower", "action_flower_main");
        } else if ("每日一题".equals(titleName)) {
            UmengEvent.addEvent(context, "action_day_question", "action_day_question_main");
        }
    }

    /*
    * 获取用户校级级别
    * */
    private void getSchoolJobs() {
        // Runs only when the stored role is at least 100. It then replaces the role with the
        // integer from the response's "result" field on a "000000" retCode.
        if (jyUser.getRoleSchoolJobs() >= 100) {
            SpatailApi api = new SpatailApi();
            api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(String error) {
                }

                @Override
                public void OnEnd(String result) {
                    try {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        String retCode = jsonObject.optString("retCode");
                        if ("000000".equals(retCode)) {
                            int mRole = jsonObject.optInt("result");
                            jyUser.setRoleSchoolJobs(mRole);
                        } else {
                            ToastUtil.showLongToast(mainActivity, "角色获取失败" + retCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            api.getSchoolJosDes();
        }
    }

    /**
     * Chooses the page path from roleSchoolJobs: 2 adds level, 1 adds usertype, and any other
     * value adds usertype, a head-teacher flag (1 or 0), person id and class id.
     */
    private void gotoLiveness() {
        StringBuilder loacalUrl = new StringBuilder("http://portal.example:21031/liveness/");
        if (jyUser.getRoleSchoolJobs() == 2) {//副校长
            loacalUrl.append("director?")
                    .append("level=").append(jyUser.getLevel());
        } else if (jyUser.getRoleSchoolJobs() == 1) {//校长
            loacalUrl.append("rector?")
                    .append("usertype=").append(jyUser.getUsertype());

        } else {//年级组长
            loacalUrl.append("teacher?")
                    .append("usertype=").append(jyUser.getUsertype()).append("&idAdmin=")
                    .append(AddressBookUtil.isHeadTeacher() ? 1 : 0)
                    .append("&personId=").append(jyUser.getPersonid())
                    .append("&classId=").append(jyUser.getClassid());
        }
        // The shared parameters are appended after the role-specific ones. orgaid and provinceCode
        // are both filled with the platform code.
        loacalUrl.append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                .append("&platformCode=").append(jyUser.getPlatformCode())
                .append("&orgaid=").append(jyUser.getPlatformCode())
                .append("&provinceCode=").append(jyUser.getPlatformCode())
                .append("&cityCode=").append(jyUser.getCityCode())
                .append("&areaCode=").append(jyUser.getAreaCode());
        Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", loacalUrl.toString());
        intent.putExtra("showTitle", true);
        startActivity(intent);
    }

    /**
     * 构造H5请求参数
     */
    public static String buildUrl(String org, JyUser jyUser) {
        // Adds the user's context to an H5 URL. An empty URL yields "". A URL without "?" gets a
        // full query string. A URL with "?" only gets the parameters it lacks.
        String url = org;
        StringBuilder sb;
        String result;
        if (TextUtils.isEmpty(url)) {
            result = "";
        } else {
            sb = new StringBuilder(url);
            // Each check looks for the "&name=" form, so a parameter placed directly after "?" is
            // not detected and is appended again. For example, "p?x=1" gets all seven parameters
            // added.
            if (url.contains("?")) {
                if (!url.contains("&platformCode=")) {
                    sb.append("&platformCode=" + jyUser.getPlatformCode());
                }
                if (!url.contains("&personId=")) {
                    sb.append("&personId=" + jyUser.getPersonid());
                }
                if (!url.contains("&orgaid=")) {
                    sb.append("&orgaid=" + jyUser.getOrgid());
                }
                if (!url.contains("&organame=")) {
                    // organame is URL-encoded with the single-argument URLEncoder.encode, while
                    // the other values are appended as they are.
                    sb.append("&organame=" + URLEncoder.encode(jyUser.getOrganame()));
                }
                if (!url.contains("&loginPlatformCode=")) {
                    sb.append("&loginPlatformCode=" + jyUser.getLoginPlatformCode());
                }
                if (!url.contains("&level=")) {
                    sb.append("&level=" + jyUser.getLevel());
                }
                if (!url.contains("&versionCode=")) {
                    sb.append("&versionCode=" + EduTools.getVersionCode(EyuApplication.I));
                }
                result = sb.toString();
            } else {
                // This branch also adds usertype from getSusertype, which the "?" branch never
                // adds.
                result = url + "?" + "platformCode="
                        + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid()
                        + "&orgaid=" + jyUser.getOrgid() + "&usertype=" + jyUser.getSusertype()
                        + "&organame=" + URLEncoder.encode(jyUser.getOrganame())
                        + "&loginPlatformCode=" + jyUser.getLoginPlatformCode()
                        + "&level=" + jyUser.getLevel()
                        + "&versionCode=" + EduTools.getVersionCode(EyuApplication.I);
            }
        }

        return result;
    }

    /**
     * Builds the full URL first, then goes through the ticket request so the browser page opens
     * already signed in.
     */
    public static void enterH5Browser(final String url, final JyUser jyUser, final BaseActivity mainActivity, boolean isShowTitle) {
        ssoLoigin(buildUrl(url, jyUser), jyUser, mainActivity, isShowTitle);
    }

    /**
     * 单点登录成功后,接口请求成功,返回ticket
     *
     * @param url 要请求的url
     */
    private static void ssoLoigin(final String url, final JyUser jyUser,
                                  final BaseActivity mainActivity, final boolean isShowTitle) {
        // Requests a sign-on ticket for the user. On success the browser opens the URL with u,
        // userId and ticket appended.
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("personid", jyUser.getPersonid());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // toasts and startActivity below are safe to call there.
        HttpApi.Instanse().getDeptApi().getTicket(mapParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>(mainActivity) {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                ToastUtil.showToast(mainActivity, "网络错误，请稍后再试");
            }

            @Override
            public void doOnNext(ResponseBody result) {
                try {
                    String string = result.string();
                    if (TextUtils.isEmpty(string))
                        return;
                    JSONObject jObject = new JSONObject(string);
                    // A "000000" result opens the page. Any other result shows the server's "desc"
                    // text, or a default network-error message when that text is empty.
                    if ("000000".equals(jObject.getString("result"))) {
                        String loacalUrl = url;
                        String usessionid = "";
                        if (TextUtils.isEmpty(usessionid)) {
                            usessionid = EyuPreference.I().getString(
                                    "usessionid", "");
                        }
                        // Chooses between "&" and "?" depending on whether the URL already has a
                        // query. For example, "p?a=1" becomes "p?a=1&u=S&userId=P".
                        if (loacalUrl.contains("?")) {
                            loacalUrl = loacalUrl + "&u=" + usessionid + "&userId=" + jyUser.getPersonid();
                        } else {
                            loacalUrl = loacalUrl + "?" + "u=" + usessionid + "&userId=" + jyUser.getPersonid();
                        }
                        String ticket = jObject.getString("ticket");
                        Intent intent = new Intent(mainActivity,
                                X5BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The ticket is always appended with "&", which works because the step
                        // above guarantees the URL already contains "?".
                        intent.putExtra("url", loacalUrl + "&ticket="
                                + ticket);
                        intent.putExtra("showTitle", isShowTitle);
                        mainActivity.startActivity(intent);
                    } else {
                        // getString throws when "desc" is missing. The outer catch then shows the
                        // default network-error toast.
                        String desc = jObject.getString("desc");
                        desc = TextUtils.isEmpty(desc) ? "网络错误，请稍后再试" : desc;
                        ToastUtil.showToast(EyuApplication.context, desc);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mainActivity, "网络错误，请稍后再试");
                }

            }
        });
    }

    /**
     * Two stages: cached channels from dataHelepr fill the grid at once, and a server fetch then
     * replaces them if it returns a non-empty list.
     */
    private void loadApp() {
        new AsyncTask<Void, Void, Void>()

        {
            List<MyChannel> datas;

            @Override
            protected Void doInBackground(Void... voids) {
                // Only reads the cache here. Both lists are changed in onPostExecute, which keeps
                // them away from the background step.
                datas = dataHelepr.getCashData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Both lists are cleared and refilled in place, so the adapter's reference to
                // myChannels stays valid.
                myChannels.clear();
                allList.clear();
                int count = datas.size();
                if (count > MAX_COUNT) {
                    count = MAX_COUNT;
                }
                for (int i = 0; i < count; i++) {
                    myChannels.add(datas.get(i));
                }
                // allList receives every cached channel, while myChannels keeps at most MAX_COUNT
                // of them plus the "all" tile.
                allList.addAll(datas);
                getNewMessage(allList);
                if (!myChannels.contains(allChannel)) {
                    myChannels.add(allChannel);
                }
                adapter.notifyDataSetChanged();
                // When the server list arrives, it overwrites the cached tiles using the same
                // trimming rule as the "updateApp" event.
                DataFactory.getMainData(mainActivity, new BaseSubscriber<MainAppResponse>() {
                    @Override
                    public void doOnNext(MainAppResponse result) {// 刷新应用列表
                        if (result != null && result.microappList != null && result.microappList.size() > 0) {
                            hasRefresh = true;
                            myChannels.clear();
                            allList.clear();
                            allList.addAll(result.microappList);
                            getNewMessage(allList);
                            List<MyChannel> datas = dataHelepr.getShowChannels(allList);
                            int count = datas.size();
                            if (count > MAX_COUNT) {
                                count = MAX_COUNT;
                            }
                            for (int i = 0; i < count; i++) {
                                myChannels.add(datas.get(i));
                            }
                            if (!myChannels.contains(allChannel)) {
                                myChannels.add(allChannel);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.

                execute();
    }


    /**
     * Set only after a successful ad response. Until then, each loadData call refetches ads and
     * reloads the tiles.
     */
    boolean hasLoad = false;
    /**
     * The adapter's backing list, in display order, holding at most MAX_COUNT entries plus
     * allChannel.
     */
    ArrayList<MyChannel> myChannels = new ArrayList<>();
    boolean hasRefresh = false;
    /**
     * The complete app list. It is given to AppManagerActivity and kept in sync with unread
     * markers and personClassify.
     */
    ArrayList<MyChannel> allList = new ArrayList<>();

    /**
     * Called on each resume. Once hasLoad is true, neither the banner nor the tiles are reloaded
     * here.
     */
    private void loadData() {
        if (!hasLoad) {
            DataFactory.getAdData(mainActivity, new BaseSubscriber<AdBean>() {
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // Both callbacks return early if the fragment was detached or ButterKnife has
                    // cleared adView.
                    if (isDetached() || adView == null) return;
                    adView.setData(initBannerDater());
                }

                @Override
                public void doOnNext(AdBean result) {
                    if (isDetached() || adView == null) return;
                    if (result != null && "000000".equals(result.result)) {
                        // Even a successful response with no ad entries sets hasLoad, so the
                        // placeholder banner is never retried.
                        hasLoad = true;
                        if (result.data != null && result.data.size() > 0) {
                            // Sorts using AdBean's own natural ordering before the data is handed
                            // to the banner.
                            Collections.sort(result.data);
                            adView.setData(result.data);
                        } else {
                            adView.setData(initBannerDater());
                        }
                    } else {
                        adView.setData(initBannerDater());
                    }
                }
            });
            // The tiles are loaded alongside the ads, whatever the ad result, each time loadData
            // gets past the hasLoad check.
            loadApp();
        }
    }

    @Override
    public void updateData() {
        myChannels.clear();
        List<MyChannel> datas = dataHelepr.getCashData();
        int count = datas.size();
        if (count > MAX_COUNT) {
            count = MAX_COUNT;
        }
        for (int i = 0; i < count; i++) {
            myChannels.add(datas.get(i));
        }
        if (!myChannels.contains(allChannel)) {
            myChannels.add(allChannel);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the user's chosen tile list from EventBus. The first MAX_COUNT entries become the
     * grid, and every allList item is marked "0" if it is in the list or "2" if not.
     */
    public void onEventMainThread(List<MyChannel> list) {
        myChannels.clear();
        int count = list.size();
        if (count > MAX_COUNT) {
            count = MAX_COUNT;
        }
        for (int i = 0; i < count; i++) {
            myChannels.add(list.get(i));
        }
        if (!myChannels.contains(allChannel)) {
            myChannels.add(allChannel);
        }
        adapter.notifyDataSetChanged();
        // Matching is by name through findMyChannel, which also copies the chosen list's appseq
        // onto the allList item.
        for (int i = 0; i < allList.size(); i++) {
            MyChannel item = allList.get(i);
            if (findMyChannel(item, list)) {
                item.personClassify = "0";
            } else {
                item.personClassify = "2";
            }
        }
    }

    /**
     * Returns whether any entry shares the item's name. On the first match it copies that entry's
     * appseq onto the item as a side effect.
     */
    private boolean findMyChannel(MyChannel item, List<MyChannel> myChannels) {
        boolean found = false;
        for (MyChannel myItem : myChannels) {
            if (myItem.name.equals(item.name)) {
                item.appseq = myItem.appseq;
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Binds a MyChannel to a grid cell: the name, an icon, a click route chosen by strategyid, and
     * an unread dot shown while content is non-empty.
     */
    private class CostomAdapter extends BaseQuickAdapter<MyChannel, BaseViewHolder> {

        public CostomAdapter(@LayoutRes int layoutResId, @Nullable List<MyChannel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MyChannel item) {
            helper.setText(R.id.name, item.name);
            // A remote logourl wins and is fully disk-cached by Glide. The local resId is used
            // only when there is no URL and it is positive; otherwise the icon view keeps whatever
            // it showed before.
            if (!TextUtil.isEmpty(item.logourl)) {
                Glide.with(getActivity()).load(item.logourl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.icon));
            } else if (item.resId > 0) {
                helper.setImageResource(R.id.icon, item.resId);
            }
            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.addAction("MICROAPP-" + item.id);
                    // Empty strategyid opens the app directly. "1" first asks the server for the
                    // jump URL. "0" first fetches and stores a login token. Any other value opens
                    // nothing but still logs the event and clears the dot.
                    if (TextUtils.isEmpty(item.strategyid)) {
                        enterX5Broaser(mainActivity, item.appportalurl, jyUser, item.name, allList);
                    } else if ("1".equals(item.strategyid)) {
                        getSSoundJumpUrl(item);
                    } else if ("0".equals(item.strategyid)) {
                        getLoginToken(mainActivity, item.appportalurl, jyUser, item.name, allList);
                    }
                    // Called with the tile name, so only names that addThirdAppEvent recognises
                    // record an event.
                    addThirdAppEvent(getActivity(), item.name);
                    // Clearing the unread marker only happens for tiles that currently show the
                    // dot.
                    if (!TextUtil.isEmpty(item.content)) {
                        setAppOnclick(item);
                    }
                }
            });
            // INVISIBLE rather than GONE keeps each cell the same size whether or not the dot
            // shows.
            if (!TextUtil.isEmpty(item.content)) {
                helper.getView(R.id.tv_count).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_count).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Asks listeners of the EventBus Bundle channel to show the shade behind the popup. This
     * fragment also receives the post, but no branch of its handler matches it.
     */
    public void notifyMainDisplayShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "display_shadow");
        EventBus.getDefault().post(bundle);
    }

    /**
     * The matching post to hide the shade. It is sent when a menu item is picked, on back or menu
     * keys, on outside touches and from the dismiss listener, so it can arrive more than once for
     * one dismissal.
     */
    public void notifyMainDismissShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "dismiss_shadow");
        EventBus.getDefault().post(bundle);
    }

    /**
     * Shows "Lv." plus the level from the server. The callback checks the host activity and the
     * bound view because it can finish after the fragment is gone.
     */
    private void getUserLevel() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", jyUser.getPersonid());
        map.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getUserLevelService().getUserLevel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserLevel>() {
                    @Override
                    public void doOnNext(UserLevel result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (tv_level != null && result != null && "000000".equals(result.result)) {
                            tv_level.setText("Lv." + result.data.level);
                        }
                    }
                });
    }

    /**
     * Marks channels with unread content taken from DataFactory's new-app messages. Each matching
     * message's JSON content is stored on the channel whose id equals the JSON "id"; the last
     * match wins.
     */
    public void getNewMessage(List<MyChannel> channels) {
        List<Message> messages = DataFactory.getNewApp();//获取后台推送过来的新消息
        if (messages != null) {
            for (MyChannel item : channels) {
                // While the native_820 preference is true, every channel is skipped, and only the
                // channel with the class-circle name gets the "native_820" marker. Message
                // matching does not happen at all in that state.
                if (EyuPreference.I().getBoolean("native_820", false)) {
                    if ("班级圈".equals(item.name)) {
                        item.content = "native_820";
                    }
                    continue;
                }
                // When DataFactory.showDot already reports something new for the item, message
                // matching is skipped for it.
                boolean hasNew = DataFactory.showDot(jyUser, item);
                if (!hasNew) {
                    for (Message msg : messages) {
                        String content = msg.getContent();
                        if (!TextUtil.isEmpty(content)) {
                            try {
                                // Contents that are not valid JSON are silently ignored, leaving
                                // the item unchanged.
                                JSONObject obj = new JSONObject(content);
                                String id = obj.optString("id");
                                if (item.id != null && item.id.equals(id)) {
                                    item.content = content;
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Clears a tile's unread marker in the store that produced it. "native_820" goes to the
     * archive, "create" plus the id goes to saveNewUpdate (for example "create42" for id "42"),
     * and anything else is treated as a message content.
     */
    public void setAppOnclick(MyChannel channel) {
        if ("native_820".equals(channel.content)) {
            DataFactory.setArchiveMessageHasRead();
        } else if (("create" + channel.id).equals(channel.content)) {
            DataFactory.saveNewUpdate(jyUser, channel);
        } else {
            DataFactory.setAppMessageHasRead(channel.content);
        }
        // Only the marker in memory is cleared here. The grid is redrawn later, in onPause,
        // through shoudUpdate.
        channel.content = "";
        shoudUpdate = true;
        refreshAllList(channel);
    }

    /**
     * Clears the marker on the allList entry with the same name. Only the first match is cleared.
     */
    private void refreshAllList(MyChannel channel) {
        for (MyChannel item : allList) {
            if (channel.name.equals(item.name)) {
                item.content = "";
                break;
            }
        }
    }

    /**
     * Set by setAppOnclick and consumed in onPause, so tiles whose dot was cleared while another
     * screen opened are redrawn on leaving.
     */
    boolean shoudUpdate = false;

    @Override
    public void onPause() {
        super.onPause();
        // Refreshes the grid only when a marker was cleared, then resets the flag.
        if (shoudUpdate) {
            adapter.notifyDataSetChanged();
        }
        shoudUpdate = false;
    }

    /**
     * Rebuilt on each tap of the add button. Listeners inside check it for null and for isShowing
     * before dismissing.
     */
    PopupWindow mFilterPopupWindow;

    /**
     * Clears the marker on tiles whose id matches the posted channel. If the posted channel's
     * content is "native_820", every non-matching tile in both lists is cleared as well.
     */
    public void onEventMainThread(MyChannel bundle) {
        for (MyChannel item : myChannels) {
            if (item.id != null && item.id.equals(bundle.id)) {
                item.content = "";
            } else if ("native_820".equals(bundle.content)) {
                item.content = "";
            }
        }
        for (MyChannel item : allList) {
            if (item.id != null && item.id.equals(bundle.id)) {
                item.content = "";
            } else if ("native_820".equals(bundle.content)) {
                item.content = "";
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds a fresh action popup under the add button. The shade event is posted first, and every
     * dismissal path posts the hide event.
     */
    private void initFilterMenu() {
        notifyMainDisplayShadow();
        LayoutInflater layoutInflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(
                R.layout.popup_window_message, null);
        final ListView expandListView = (ListView) menuView.findViewById(R.id.listView1);
        expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the chosen action starts, so the popup and shade do not
                // stay over the launched screen.
                if (mFilterPopupWindow != null) {
                    mFilterPopupWindow.dismiss();
                    notifyMainDismissShadow();
                }
                // The switch compares the label text from PopAdapter, so renaming a label there
                // requires the same change in these case strings.
                String item = (String) expandListView.getAdapter().getItem(position);
                switch (item) {
                    case "布置作业":
                        BaseActivity.addAction("DISCOVER-JXB002-1");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "work_teacher_publish_home");
                        UmengEvent.addEvent(getActivity(), "action_job", map);
                        Intent intent = new Intent(getActivity(), WorkArrangeActivity.class);
                        startActivity(intent);
                        break;
                    case "作业":
                        intent = new Intent(getActivity(), WorkListStudentActivity.class);
                        startActivity(intent);
                        break;
                    case "发通知":
                        intent = new Intent(getActivity(), ClassNotifyCreateActivity.class);
                        startActivity(intent);
                        BaseActivity.addAction("MESSAGE-JXB0015-1");
                        break;
                    case "发文章":
                        intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                        startActivity(intent);
                        break;
                    case "发起讨论":
                        ClassCreateOftenGroupActivity.enterIn(getActivity(), jyUser.getOrgid(),
                                ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE,
                                jyUser.getOrganame(), null, 0);
                        break;
                    case "添加好友":
                        intent = new Intent(getActivity(), AddContactActivity.class);
                        startActivity(intent);
                        break;
                    case "发起聊天":
                        SelectManager.clear();
                        // Usertype "0" or "2" opens the contact picker and any other type opens
                        // the address book, in both cases with editType 1. The selection is
                        // cleared first.
                        if (jyUser.getUsertype().equals("0") || jyUser.getUsertype().equals("2")) {
                            intent = new Intent(getActivity(), ContactActivity.class);
                        } else {
                            intent = new Intent(getActivity(), AddressBookActivity.class);
                        }
                        intent.putExtra("editType", 1);
                        startActivity(intent);
                        MainActivity parentActivity = (MainActivity) getActivity();
                        parentActivity.addAction("ME-JXB006");
                        break;
                    case "扫一扫":
                        // Scanning goes through the permission flow, and the scanner opens only
                        // from onRequestPermissionsSuccess.
                        checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
                        break;
                }
            }
        });
        expandListView.setAdapter(new PopAdapter(getActivity()));
        // Created with MATCH_PARENT height. On API 24 and above, the height is replaced just
        // before showing.
        mFilterPopupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        expandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first key-down of back or menu dismisses the popup, because repeats are
                // ignored. Returning false lets the key event continue as usual.
                if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getRepeatCount() == 0) {
                        if ((mFilterPopupWindow != null) && mFilterPopupWindow.isShowing()) {
                            mFilterPopupWindow.dismiss();
                            notifyMainDismissShadow();
                        }
                    }
                }
                return false;
            }

        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = menuView.findViewById(R.id.listView1);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect viewRect = new Rect();
                view.getHitRect(viewRect);
                // A release outside the list's hit rectangle dismisses the popup. The touch is
                // always consumed by returning true.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!viewRect.contains(x, y)) {
                        if ((mFilterPopupWindow != null) && mFilterPopupWindow.isShowing()) {
                            mFilterPopupWindow.dismiss();
                            notifyMainDismissShadow();
                        }
                    }
                }
                return true;
            }
        });

        // Together with setFocusable(true), lets taps outside the window dismiss it.
        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();
        // Ensures the shade is hidden however the popup closes, including dismissals that the
        // handlers above do not see.
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyMainDismissShadow();
            }
        });
        // Below API 24 the MATCH_PARENT height is used as it is. From API 24 on, the height is set
        // explicitly to the space below the button.
        if (android.os.Build.VERSION.SDK_INT < 24) {
            mFilterPopupWindow.showAsDropDown(rightBtn);
        } else {
            Rect rect = new Rect();
            rightBtn.getGlobalVisibleRect(rect);
            // Example: a screen 1920 px tall with the button's visible bottom at 200 px gives a
            // popup 1720 px high.
            int patremHeight = rightBtn.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mFilterPopupWindow.setHeight(patremHeight);
            mFilterPopupWindow.showAsDropDown(rightBtn);
        }
    }

    /**
     * If any permission is missing, all of them are requested together and the method returns. If
     * all are granted, or the API level is below 23, it goes straight to success with request set
     * to false.
     */
    protected void checkPermissions(int requestCode, @NonNull String[] permissions) {
        if (shouldCheckPermission()) {
            for (String permission : permissions) {
                int checkPermissionState = ContextCompat.checkSelfPermission(getActivity(), permission);
                if (checkPermissionState != PackageManager.PERMISSION_GRANTED) {
                    Log.d("Fragment onRequestPermissionsResult request：" + requestCode);
                    requestPermissions(permissions, requestCode);
                    return;
                }
            }
            onRequestPermissionsSuccess(false, requestCode);
        } else {
            onRequestPermissionsSuccess(false, requestCode);
        }
    }

    /**
     * Runtime permissions exist only from Android 6.0, API level 23, which Build.VERSION_CODES.M
     * stands for.
     */
    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(final int permsRequestCode, String[] permissions, int[] grantResults) {
        Log.d("Fragment onRequestPermissionsResult：" + permsRequestCode);
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case 100:
                // true 权限申请成功
                boolean success = true;
                // Success needs every entry to be granted. An empty grantResults array leaves
                // success true.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        success = false;
                        break;
                    }
                }

                if (success) {
                    onRequestPermissionsSuccess(true, permsRequestCode);
                } else {
                    onRequestPermissionsFailed(permsRequestCode, grantResults);
                }
                break;
        }
    }

    /**
     * The request flag says whether a dialog was shown. It is not used by the one request code
     * handled here, which opens the scanner.
     */
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        switch (requestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_SAN:
                //扫一扫
                Intent intent = new Intent(getActivity(), CaptureZbarActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The only failure handled is the camera request code, which shows a long toast explaining
     * that camera permission is missing.
     */
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_SAN:
                ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
                break;
        }
    }

    /**
     * 第一种方式的统一入口（strategyid=1）
     *
     * @param item          应用
     */
    public void getSSoundJumpUrl(final MyChannel item) {
        // Reads the current user again rather than using the field, so the request reflects any
        // change since initUI.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());//personId
        request.put("strategyid", item.strategyid);
        request.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getAppUrl(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>(mainActivity) {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            // Opens the returned appUrl with a null allList. If that URL names the
                            // app manager, it therefore receives null instead of the full list.
                            enterX5Broaser(mainActivity, result.appUrl, jyUser, item.name, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showLong(t.getMessage() == null ? "网络错误，请稍后再试" : t.getMessage());
                    }
                });
    }

    /**
     * 获取第二中方式登陆token
     */
    public void getLoginToken(final BaseActivity context, final String url, final JyUser mJyUser, final String titleName, final ArrayList<MyChannel> allList) {
        // The request is built from the fragment's jyUser field, not mJyUser. A "000000" result
        // stores loginToken under "sound_token" before the original URL opens.
        HashMap<String, Object> request = new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());//personId
        request.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getLoginToken(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>() {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            PreferencesUtil.setStringData(EyuApplication.I, "sound_token", result.loginToken);
                            enterX5Broaser(mainActivity, url, jyUser, titleName, allList);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showLong(t.getMessage() == null ? "网络错误，请稍后再试" : t.getMessage());
                    }
                });
    }


    /**
     * Static router for app tiles. The last path segment of the URL picks a native screen or an
     * installed app; any URL that matches nothing goes through buildUrl and the sign-on ticket
     * into the in-app browser.
     */
    public static final void enterX5Broaser(BaseActivity context, String url, JyUser mJyUser, String titleName, ArrayList<MyChannel> allList) {
        if (mJyUser == null) {
            // Falls back to the user saved under "eyu.user". If that is also missing, nothing
            // opens.
            mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        }
        if (mJyUser == null) {
            return;
        }
        // Empty URLs and the one placeholder text checked here open nothing.
        if (TextUtil.isEmpty(url) || "建设中".equals(url)) {
            return;
        }
        // Takes the text after the last "/". For example, a URL ending in "/native_826" gives
        // appName "native_826", and a URL with no "/" gives the whole URL.
        String appName = url.substring(url.lastIndexOf("/") + 1, url.length());
        android.util.Log.d("T9", "shouldOverrideUrlLoading, url = " + url + ", appName = " + appName);
        // Users without a class get the join-class dialog instead of the archives screen.
        if (appName.equals("native_820")) {// 档案
            BaseActivity.addAction("DISCOVER-JXB005");
            if (noJoinClass(mJyUser)) {
                showNoClassDialog(context);
            } else {
                Intent intent = new Intent(context, ArchivesActivity.class);
                context.startActivity(intent);
            }

        } else if (appName.equals("native_832")) {
            // Passes whatever allList it received, which is null on the strategyid "1" path.
            AppManagerActivity.enterIn(context, allList);
        } else if (url.contains("/article_normal_others.html")) { //校内文章详情
            // Article pages with an articleid open natively, using the URL's platformcode or else
            // the user's own. Without an id the URL is signed on as it is, without buildUrl.
            Map<String, String> maps = NetUtil.URLRequest(url);
            String articleId = maps.get("articleid");
            String platformCode = maps.get("platformcode");
            if (TextUtil.isEmpty(platformCode)) {
                platformCode = mJyUser.getPlatformCode();
            }
            if (!TextUtil.isEmpty(articleId)) {
                ArticleDetailActivity.launchSelf(context, articleId, platformCode);
            } else {
                // The browser title bar is hidden only when the URL contains "showTitle=false".
                boolean isShowTitle = !url.contains("showTitle=false");
                ssoLoigin(url, mJyUser, context, isShowTitle);
            }
        } else if (appName.equals("native_831")) {//错题本
            // Passes the tile name as the screen title.
            Intent intent = new Intent(context, ErrorNoteActivity.class);
            intent.putExtra("appTitle", titleName);
            context.startActivity(intent);
        } else if (url.contains("/article_normal_others.html")) { //校内文章详情
            Map<String, String> maps = NetUtil.URLRequest(url);
            String articleId = maps.get("articleid");
            String platformCode = maps.get("platformcode");
            if (TextUtil.isEmpty(platformCode)) {
                platformCode = mJyUser.getPlatformCode();
            }
            if (!TextUtil.isEmpty(articleId)) {
                ArticleDetailActivity.launchSelf(context, articleId, platformCode);
            } else {
                boolean isShowTitle = !url.contains("showTitle=false");
                ssoLoigin(url, mJyUser, context, isShowTitle);
            }
        } else if (appName.equals("native_821") && mJyUser != null) {//互动点播
            // Passes the user's id, name, type, class id and class name to the video screen as
            // intent extras.
            Intent intent = new Intent(context, EduCloudActivity.class);
            intent.putExtra("userId", mJyUser.getPersonid());
            intent.putExtra("userName", mJyUser.getName());
            intent.putExtra("userType", mJyUser.getUsertype());
            intent.putExtra("classId", mJyUser.getClassid());
            intent.putExtra("className", mJyUser.getClassname());
            context.startActivity(intent);
        } else if (appName.equals("native_822")) {
            Intent intent = new Intent(context, NoticeResultActivity.class);//通知发布记录
            context.startActivity(intent);
        } else if (appName.equals("native_900")) {
            // 一起悦读
            doStartThridpartApp(context, "whty.app.netread",
                    "whty.app.netread.ui.MainActivity");
        } else if (appName.equals("native_901")) {
            doStartThridpartApp(context, "com.cylalix.hxx",
                    "com.cylalix.hxx.practicenew.PracticeMainActivity");
        } else if (appName.equals("native_825")) {//作业
            BaseActivity.addAction("DISCOVER-JXB002");
            if (noJoinClass(mJyUser)) {
                showNoClassDialog(context);
            } else {
                // Copies the user into a final local for the callback. After the check passes, a
                // teacher goes to the teacher work list, a parent or student to the student list,
                // and any other type goes nowhere.
                final JyUser mUser = mJyUser;
                CheckAssociateUtils.checkAssociate(context, new CheckAssociateUtils.CallBack() {
                    @Override
                    public void next() {
                        if (mUser.getUsertype().equals(UserType.TEACHER.toString())) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "work_teacher_home");
                            UmengEvent.addEvent(context, "action_job", map);
                            Intent intent = new Intent(context, WorkListTeacherActivity.class);
                            context.startActivity(intent);
                        } else if (mUser.getUsertype().equals(UserType.PARENT.toString()) ||
                                mUser.getUsertype().equals(UserType.STUDENT.toString())) {
                            Intent intent = new Intent(context, WorkListStudentActivity.class);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void requestFail(String msg) {
                        ToastUtil.showToast(context, msg);
                    }
                });
            }
        } else if (appName.equals("native_826")) {//通知
            BaseActivity.addAction("DISCOVER-JXB006");
            Intent intent = new Intent(context, NotifyCenterActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_823") && mJyUser != null) {// 发现－通知
            Intent intent = new Intent(context, DiscoveryNotifyCenterActivity.class);
            // Without a title, the segment before the app name is URL-decoded as UTF-8. For
            // example, a URL ending in "/Notices/native_823" gives "Notices". A decode failure
            // leaves an empty title.
            if (TextUtil.isEmpty(titleName)) {
                String localTitle = "";
                try {
                    String localTitle1 = url.substring(0, url.lastIndexOf("/"));
                    localTitle = URLDecoder.decode(localTitle1.substring(localTitle1.lastIndexOf("/") + 1, localTitle1.length()), "UTF-8");
                } catch (Exception e) {
                }
                titleName = localTitle;
            }
            intent.putExtra("appTitle", titleName);
            context.startActivity(intent);
        } else if (appName.equals("native_827")) { // 课题研究
            BaseActivity.addAction("DISCOVER-JXB003");
            // Hands the context to MobClass.login after recording the action.
            MobClass.login(context);
        } else if (appName.equals("native_828")) { //记录单
            BaseActivity.addAction("DISCOVER-JXB004");
            Intent intent = new Intent(context, ClassRecordsActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_829")) { //资源中心
            BaseActivity.addAction("DISCOVER-JXB007");
            Intent intent = new Intent(context, ResourcesMainActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_830")) {//网盘
            Intent intent = new Intent(context, NetdiskMainActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("com.kedacom.platform2mc")) {
            doStartThridpartApp(context, "com.kedacom.platform2mc",
                    "com.kedacom.platform2mc.ui.MainActivity");
        } else if (appName.equals("com.polycom.cmad.mobile.android.phone")) { // 宝利通移动会议
            doStartThridpartApp(context, "com.polycom.cmad.mobile.android.phone",
                    "com.polycom.cmad.mobile.android.phone.PhoneStartActivity");
        } else if (appName.equals("com.edusoa.nmjspx")) {
            startThridAppWithParma("com.edusoa.nmjspx", "com.uzmap.pkg.EntranceActivity", mJyUser, context);
        } else if (appName.equals("native_824")) {// 扫一扫
            // Uses the host activity's checkPermissions with the same request code, not this
            // fragment's method.
            context.checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
        } else {
            // 默认浏览器，第三方微应用也是默认的方式
            boolean isShowTitle = !url.contains("showTitle=false");
            // Admin URLs also get idName and id. Levels 1 and 2 use the user's area name and area
            // code, level 3 uses the organisation name and id, and any other level adds nothing.
            if (url.contains("isadmin=true")) {
                if (mJyUser.getLevel() == 1) {
                    url = url + "&idName=" + mJyUser.getAreaName() + "";
                    url = url + "&id=" + mJyUser.getAreaCode() + "";
                } else if (mJyUser.getLevel() == 2) {
                    url = url + "&idName=" + mJyUser.getAreaName() + "";
                    url = url + "&id=" + mJyUser.getAreaCode() + "";
                } else if (mJyUser.getLevel() == 3) {
                    url = url + "&idName=" + mJyUser.getOrganame() + "";
                    url = url + "&id=" + mJyUser.getOrgid() + "";
                }
            }
            // Default route: the URL gets its query parameters through buildUrl and then a sign-on
            // ticket before the browser opens.
            ssoLoigin(buildUrl(url, mJyUser), mJyUser, context, isShowTitle);
        }
    }

    /**
     * 就没有班级
     */
    private static boolean noJoinClass(JyUser jyUser) {
        // Working through the negations, this returns true only when the user is non-null,
        // usertype is "0", the class id is empty, and the group list is null or empty.
        return !(jyUser == null || !"0".equals(jyUser.getUsertype()) || !TextUtils.isEmpty(jyUser.getClassid()) ||
                (jyUser.getNewGroupsBeans() != null && jyUser.getNewGroupsBeans().size() != 0));

    }

    /**
     * Shows a custom dialog with cancel and ok buttons. Ok closes it and opens the QR join-class
     * screen, and cancel only closes it.
     */
    private static void showNoClassDialog(final BaseActivity context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.no_class_dialog_view, null);
        Button cancel = (Button) view.findViewById(R.id.update_id_cancel);
        Button ok = (Button) view.findViewById(R.id.update_id_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context, JoinClassWithQrActivity.class);
                context.startActivity(intent);
            }
        });
        dialogBuilder.setCustomView(view);
        // Title, message and divider colour are passed as null so that only the custom view is
        // shown.
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("HKX", "" + hidden);
        // When the tab becomes visible again and the user has point display enabled, points are
        // refreshed after one second.
        if (!hidden && jyUser.isUsePointExp()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPointExp();
                }
            }, 1000);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Fetches the user's totals with a GET request. On success it stores both page URLs and fills
     * the two teacher counters. Parse errors and failures leave the labels unchanged.
     */
    private void getPointExp() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            // exYearTotal goes to tv_all_jyph and exTotal to tv_all_yxl. The
                            // string form of setNumText handles empty values and decimals.
                            String exTotal = jsonObject.optString("exTotal");
                            String inTotal = jsonObject.optString("exYearTotal");
                            integralUrl = jsonObject.optString("experUrl");
                            jifenUrl = jsonObject.optString("integralUrl");
                            //设置经验值，积分
                            setNumText(tv_all_jyph, inTotal);
                            setNumText(tv_all_yxl, exTotal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String mLoginPlatformCode = jyUser.getLoginPlatformCode();
        String mPlatformCode = jyUser.getPlatformCode();
        // The query begins with "?", and the parameters that follow are appended with "&" and not
        // encoded.
        StringBuilder totalAppInteface = new StringBuilder(HttpActions.EDUOPEN + "/score"
                + "/totalApp");
        totalAppInteface.append("?loginPlatformCode=" + mLoginPlatformCode);
        totalAppInteface.append("&platformCode=" + mPlatformCode);
        totalAppInteface.append("&personId=" + jyUser.getPersonid());
        totalAppInteface.append("&susertype=" + jyUser.getSusertype());
        manager.startLoadGet(totalAppInteface.toString(), null);
    }

    /**
     * Requests the teacher's experience detail. avg is cut to an int for tv_all_yxl, and the page
     * URL is saved in teacherExpUrl.
     */
    private void getTeacherExpDetail() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            double total = jsonObject.optDouble("total", 0.0);
                            double avg = jsonObject.optDouble("avg", 0);
                            teacherExpUrl = jsonObject.optString("url");
                            setNumText(tv_all_yxl, (int) avg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String s = "?personId=" + jyUser.getPersonid();
        manager.startLoadGet("https://portal.example/expDetail" + "/teacherExpDetail" + s, null);
    }

    /**
     * 获取云币数量
     *
     * @param request
     */
    public void getUserCoin(AdmireRequest
                                    request) {
        // Queries the coin balance using the login platform code in the path and the request body.
        // Only a "000000" result is parsed.
        HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN).getUserAccount("cloudcoin/gateway/v3/queryCloudCoinBalance?loginplatformcode=" + jyUser.getLoginPlatformCode(), request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<HashMap<String, Object>>() {
            @Override
            public void doOnNext(HashMap<String, Object> baseResult) {
                if (baseResult != null && baseResult.get("result") != null && "000000".equals(baseResult.get("result").toString())) {
                    Object data = baseResult.get("data");
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        // Fractions are dropped with floor. For example, a coin value of 12345.9
                        // becomes 12345, which setNumText shows as "1.2" plus the unit suffix.
                        int count = (int) Math.floor(jsonObject.optDouble("coin"));
                        setNumText(tv_all_yb, count);
                        setNumText(tvAllYbSt, count);
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Values below 10000 show as plain integers. From 10000 up, the value is divided by 10000,
     * given one decimal and a one-character unit suffix, so 12345 shows as "1.2" plus the suffix.
     */
    private void setNumText(TextView textView, int num) {
        if (textView != null) {
            String str = "" + num;
            if (num >= 10000) {
                float i = num / 10000f;
                str = String.format("%.1f", i);
                str = str + "万";
                Spannable weight = new SpannableString(str);
                // Only the final suffix character is sized to 12dp, converted to pixels through
                // DisplayUtil.
                weight.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), str.length() - 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(weight);
            } else {
                textView.setText(str);
            }
        }
    }

    /**
     * Takes the server's text. Empty text shows "0", text with "." is parsed as a double, and
     * anything else as an int, with the same 10000 threshold as the int form.
     */
    private void setNumText(TextView textView, String text) {
        if (textView != null) {
            if (TextUtil.isEmpty(text)) {
                textView.setText("0");
            } else if (text.contains(".")) {
                double value = Double.parseDouble(text);
                String str = "" + value;
                if (value >= 10000) {
                    double i = value / 10000;
                    str = String.format("%.1f", i);
                    str = str + "万";
                    Spannable weight = new SpannableString(str);
                    weight.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), str.length() - 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    textView.setText(weight);
                } else {
                    // Decimals under 10000 are rounded with no decimal places, so "12.6" shows as
                    // "13".
                    str = String.format("%.0f", value);
                    textView.setText(str);
                }
            } else {
                // Text that is neither empty nor decimal must be a valid integer string, or
                // parseInt throws NumberFormatException.
                int num = Integer.parseInt(text);
                String str = "" + num;
                if (num >= 10000) {
                    float i = num / 10000f;
                    str = String.format("%.1f", i);
                    str = str + "万";
                    Spannable weight = new SpannableString(str);
                    weight.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), str.length() - 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    textView.setText(weight);
                } else {
                    textView.setText(str);
                }
            }
        }
    }

    /**
     * Requests a ticket with a JSON POST and starts the named activity with it as the "ticket"
     * extra. If starting throws, an install hint is shown and a download page opens in the system
     * browser.
     */
    private static void startThridAppWithParma(final String packageName, final String className, final JyUser jyUser, final BaseActivity mainActivity) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("personid", jyUser.getPersonid());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                ToastUtil.showToast(EyuApplication.context, error);
            }

            @Override
            public void OnEnd(String result) {

                try {

                    // Any result other than "000000" opens nothing and shows no message.
                    // Exceptions from parsing are only printed.
                    JSONObject jObject = new JSONObject(result);
                    if ("000000".equals(jObject.getString("result"))) {

                        try {
                            String ticket = jObject.getString("ticket");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClassName(packageName, className);
                            Bundle bundle = new Bundle();
                            bundle.putString("ticket", ticket);
                            intent.putExtras(bundle);
                            mainActivity.startActivity(intent);
                        } catch (Exception e) {
                            // Reached when starting the target activity throws, for example when
                            // the app is not installed.
                            ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri
                                    .parse("http://training.example/dsideal_yy/yx/html/yd/nmjspx.html");// URL地址
                            intent.setData(content_url);
                            mainActivity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sent with startJsonLoad, unlike the Retrofit ticket call in ssoLoigin.
        manager.startJsonLoad(HttpActions.GET_PERSON_TICKET, mapParams);

    }


    /**
     * Starts an explicit activity in another app as a MAIN intent. Any exception, such as the app
     * not being installed, shows an install hint instead.
     */
    private static void doStartThridpartApp(Context context, String packageName, String className) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this work with any Context, including one that is not an
            // activity.
            Intent mintent = new Intent("android.intent.action.MAIN");
            mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mintent.setClassName(packageName, className);
            context.startActivity(mintent);
        } catch (Exception e) {
            ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
        }
    }

    /**
     * Opens a URL in the in-app browser from this fragment, with no ticket request, and passes the
     * title-bar choice as an extra.
     */
    private void gotoX5BrowserActivity(String url, boolean isShowTitle) {
        Intent intent = new Intent(mainActivity, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", isShowTitle);
        startActivity(intent);
    }

    /**
     * A variant of ssoLoigin that uses BaseWebLoadManager and shows a progress dialog. It appends
     * only u and the ticket to the given URL, not userId.
     */
    public static void enterU(final BaseActivity mainActivity, final String url,
                              final JyUser jyUser, final boolean isShowTitle) {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("personid", jyUser.getPersonid());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                // Each path out of the request dismisses this dialog, both the error and the end
                // callback.
                mainActivity.showDialog("请稍候...");
            }

            @Override
            public void OnError(String error) {
                mainActivity.dismissdialog();
                ToastUtil.showToast(mainActivity, error);
            }

            @Override
            public void OnEnd(String result) {
                mainActivity.dismissdialog();
                try {

                    Log.d("ssoLoigin OnEnd");
                    JSONObject jObject = new JSONObject(result);
                    // A "000000" result opens the page. Any other result shows the server's
                    // "desc". A missing field throws and is only printed.
                    if ("000000".equals(jObject.getString("result"))) {
                        String loacalUrl = url;
                        String usessionid = "";
                        if (TextUtils.isEmpty(usessionid)) {
                            usessionid = EyuPreference.I().getString(
                                    "usessionid", "");
                        }
                        // After this block the URL always contains "?", so the ticket below can be
                        // appended with "&".
                        if (loacalUrl.contains("?")) {
                            loacalUrl = loacalUrl + "&u=" + usessionid;
                        } else {
                            loacalUrl = loacalUrl + "?" + "u=" + usessionid;
                        }

                        if (TextUtils.isEmpty(jyUser.getLoginPlatformCode()) && !loacalUrl.contains("?")) {
                            loacalUrl = loacalUrl + "?" + "u=" + usessionid;
                        }

                        String ticket = jObject.getString("ticket");
                        Intent intent = new Intent(mainActivity,
                                X5BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", loacalUrl + "&ticket="
                                + ticket);
                        intent.putExtra("showTitle", isShowTitle);
                        mainActivity.startActivity(intent);
                    } else {
                        ToastUtil.showToast(EyuApplication.context, jObject.getString("desc"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startJsonLoad(HttpActions.GET_PERSON_TICKET, mapParams);
    }

}
