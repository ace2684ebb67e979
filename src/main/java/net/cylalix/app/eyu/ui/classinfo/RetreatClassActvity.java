/*
 * Shows a paged list of pending and processed join/quit requests for one class and lets the user
 * approve or refuse each one. Opening the screen or pulling down clears the shared `datas` list
 * and requests page 0; scrolling to the end requests the next page, and `pageNum` advances only
 * after a successful reply. Two request flavours are chosen by `classEntity.selectedClassType`:
 * the quit-only class list (`applyQuitList`/`classApprove`) or the group list with joins and quits
 * (`queryApplyList`/`approve`). An approval updates the local member tables, posts EventBus
 * messages and then refreshes the list again from page 0.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.RecyclerViewDivider;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class RetreatClassActvity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    Adapter adapter;
    /**
     * Zero-based index of the next page to fetch; reset to 0 by onRefresh and incremented only
     * after a successful response.
     */
    private int pageNum;
    ClassEntity classEntity;
    /**
     * Backing list handed to the adapter in initViews, so the paging code appends server rows here
     * rather than to a separate copy.
     */
    List<Object> datas = new ArrayList<>();
    private JyUser jyUser;
    private int PAGE_SIZE = 15;
    Unbinder unbinder;
    /**
     * Parses the server's applyTime strings in formatTime; a value in any other layout fails to
     * parse and the row shows an empty time.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Launch helper; the "classEntity" extra key must match the one read in onCreate, or
     * classEntity is null and every request in queryApplyList fails on it.
     */
    public static final void enterIn(Context mContext, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, RetreatClassActvity.class);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_retreatclass);
        jyUser = EyuApplication.I.getJyUser();
        // Views must be bound before initViews touches title, recyclerView and refreshLayout.
        unbinder = ButterKnife.bind(this);
        // Read before initViews because initViews starts a refresh whose request uses classEntity.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        initViews();
        UmengEvent.addClassEvent(this, "action_class_enter_exit");
    }

    /**
     * Both the back button and the right title image simply close the screen.
     */
    @OnClick({R.id.tv_back, R.id.dynamic_rightbtn_img})
    public void onViewClick() {
        finish();
    }

    private void initViews() {
        title.setText("入退班申请");
        //初始化recyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        refreshLayout.setOnRefreshListener(this);
        // Starts the first load through onRefresh; it is called before the adapter is created
        // below, which is why onRefresh checks adapter for null.
        refreshLayout.autoRefresh();

        //设置分割线
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(this)
                .setOrientation(1)
                .setStyle(3)
                .setColor(0xffe0e0e0)
                .setSize(0.8f)
                .setMarginLeft(15f)
                .setMarginRight(15f)
                .build();
        recyclerView.addItemDecoration(divider);
        //设置适配器
        adapter = new Adapter(datas);
        recyclerView.setAdapter(adapter);
        // Lets the adapter call onLoadMoreRequested when the user scrolls to the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; unbinding also clears the bound views, which
        // the response handlers test for null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }


    public void onEventMainThread(Object obj) {

    }

    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classEntity.getClassId());
        request.put("spaceType", "0");
        return request;
    }

    /**
     * Fetches the page at pageNum and appends it to datas; both branches share the same paging and
     * empty-view handling and differ only in endpoint, parameters and row type.
     */
    public void queryApplyList() {
        // Type 0 is a class whose list holds only quit requests; any other value uses the group
        // request list, which mixes join and quit requests.
        if (classEntity.selectedClassType == 0) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("groupId", classEntity.getClassId());
            request.put("groupType", "2");
            String[] array = {"0", "1", "2"};
            request.put("userType", array);


            // Inclusive row range: with PAGE_SIZE 15 and pageNum 2, start is 30 and end is 44.
            request.put("start", pageNum * PAGE_SIZE);
            request.put("end", (pageNum + 1) * PAGE_SIZE - 1);
            HttpApi.Instanse().getChooseApi(jyUser).applyQuitList(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ClassApplyListResp>() {
                @Override
                public void doOnNext(ClassApplyListResp result) {
                    // A reply that arrives after onDestroy finds the bound views cleared and is
                    // dropped.
                    if (refreshLayout == null) {
                        return;
                    }
                    refreshLayout.refreshComplete();
                    // Only the "000000" result code counts as success; on any other code nothing
                    // is appended and pageNum stays put, so the next load retries the same page.
                    if ("000000".equals(result.result)) {
                        if (result.list != null && result.list.size() > 0) {
                            datas.addAll(result.list);
                            adapter.loadMoreComplete();
                        } else {
                            // An empty page ends paging; passing true hides the load-more footer
                            // instead of showing an end marker.
                            adapter.loadMoreEnd(true);
                        }
                        if (pageNum == 0) {
                            // The first page makes the adapter take datas as its data set.
                            adapter.setNewData(datas);
                        } else {
                            // datas is already the adapter's list
                            adapter.notifyDataSetChanged();
                        }
                        // Advanced after the rows are added, so the next load-more asks for the
                        // following range.
                        pageNum++;
                    }
                }

                @Override
                public void onComplete() {
                    // The empty view is created once, on the first completed request, and is shown
                    // with the header when datas is empty.
                    if (adapter.getEmptyView() == null) {
                        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                        adapter.setHeaderAndEmpty(true);
                    }

                }
            });
        } else {
            // Group branch: asks for requests in every state for this person and group, with
            // joinType 2 or 3; the adapter then shows buttons only for state "0".
            HashMap<String, Object> request = new HashMap<>();
            request.put("personid", jyUser.getPersonid());
            request.put("groupId", classEntity.getClassId());
            request.put("state", new String[]{"0", "1", "2"});//状态0发送请求待审核1拒绝2同意
            String[] array = {"2", "3"};
            request.put("joinType", array);
            request.put("start", pageNum * PAGE_SIZE);
            request.put("end", (pageNum + 1) * PAGE_SIZE - 1);
            HttpApi.Instanse().getChooseApi(jyUser).queryApplyList(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<GroupApplyListResp>() {
                @Override
                public void doOnNext(GroupApplyListResp result) {
                    if (refreshLayout == null) {
                        return;
                    }
                    refreshLayout.refreshComplete();
                    if ("000000".equals(result.result)) {
                        if (result.list != null && result.list.size() > 0) {
                            datas.addAll(result.list);
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }
                        if (pageNum == 0) {
                            adapter.setNewData(datas);
                        } else {
                            // datas is already the adapter's list
                            adapter.notifyDataSetChanged();
                        }
                        pageNum++;
                    }
                }

                @Override
                public void onComplete() {
                    if (adapter.getEmptyView() == null) {
                        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
                        adapter.setHeaderAndEmpty(true);
                    }

                }
            });
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // Clearing and notifying first empties the screen at once, so old rows are not shown
        // beside the reloaded page 0.
        datas.clear();
        // Can be null when the refresh started in initViews fires before the adapter is assigned.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageNum = 0;
        queryApplyList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses pageNum as left by the last successful load, so no reset happens here.
        queryApplyList();
    }

    /**
     * Answers one class quit request; confirm sends applyResult 0 and refuse sends 2, and the list
     * is reloaded from page 0 on success.
     */
    public void classApprove(final boolean confirm, final ClassApplyListResp.ClassApply apply) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("personId", jyUser.getPersonid());
        request.put("classId", classEntity.getClassId());
        request.put("applyIds", new String[]{apply.applyId});

        if (confirm) {
            request.put("applyResult", 0);
        } else {
            request.put("applyResult", 2);
        }
        HttpApi.Instanse().getChooseApi(jyUser).classApprove(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<GroupInfoResp>(this) {
            @Override
            public void doOnNext(GroupInfoResp result) {
                if ("000000".equals(result.result)) {
                    if (confirm) {
                        String personId = apply.personId;
                        ToastUtil.showToast(getActivity(), "已经同意该成员退出班级");
                        //更新联系人名册，刷新界面
                        ContactDao dao = EyuApplication.I.getDaoSession().getContactDao();
                        // Looks up the leaving member's local contact for this class only;
                        // unique() means at most one such row is expected.
                        Contact person = dao.queryBuilder().where(ContactDao.Properties.PersonId.eq(personId), ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
                        if (person != null) {
                            // Removes the member locally and posts type 3 with the deleted contact
                            // so other screens can drop it.
                            dao.delete(person);
                            EventMsg msg = new EventMsg(person, 3);
                            EventBus.getDefault().post(msg);
                        }
                        // Reloads from page 0 so the answered request reappears with its new
                        // state, then type 5 with classEntity is posted for listeners of this
                        // class.
                        refreshLayout.autoRefresh(true);
                        EventMsg msg = new EventMsg(classEntity, 5);
                        EventBus.getDefault().post(msg);
                    } else {
                        ToastUtil.showToast(getActivity(), "已经拒绝该成员退出班级");
                        refreshLayout.autoRefresh(true);
                        EventMsg msg = new EventMsg(classEntity, 5);
                        EventBus.getDefault().post(msg);
                    }
                }
            }
        });
    }

    //获取用户信息
    private void getUserInfo(String personId) {
        AjaxParams params = new AjaxParams();
        params.put("personId", personId);
        FinalHttp http = new FinalHttp();
        http.post(HttpActions.GETUSERINFOBYID, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t) {
                // An empty body is ignored without any message.
                if (!TextUtils.isEmpty(t)) {
                    try {
                        OtherUser otherUser = OtherUser.parseJSON(t);
                        //保存入库
                        ClassMember contact = OtherUser.convertToClasseMember(otherUser);
                        contact.groupId = classEntity.getClassId();
                        // Local key joins group and person, e.g. group "c1" and person "p9" give
                        // "c1_p9".
                        contact._id = contact.groupId + "_" + contact.personId;
                        ClassMemberDao dao = DbManager.getDaoSession(getActivity()).getClassMemberDao();
                        // insertOrReplace keeps a repeated approval from failing on an existing
                        // row with the same key.
                        dao.insertOrReplace(contact);
                        EventMsg eventMsg = new EventMsg(contact, 2);
                        EventBus.getDefault().post(eventMsg);

                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "成员信息保存失败");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.showToast(getActivity(), "获取成员信息失败");
            }

        });
    }

    /**
     * Answers one group join or quit request; confirm sends type 0 and refuse sends 1, keyed by
     * the session id and the applyId.
     */
    public void groupApprove(final boolean confirm, final GroupApplyListResp.GroupApply apply) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("usessionId", jyUser.getUsessionid());
        request.put("applyId", apply.applyId);

        if (confirm) {
            request.put("type", 0);
        } else {
            request.put("type", 1);
        }
        HttpApi.Instanse().getChooseApi(jyUser).approve(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<GroupInfoResp>(this) {
            @Override
            public void doOnNext(GroupInfoResp result) {
                if ("000000".equals(result.result)) {
                    if (confirm) {
                        String personId = apply.personId;
                        ToastUtil.showToast(getActivity(), "已经同意" + getTips(apply));
                        //更新联系人名册，刷新界面
                        ClassMemberDao dao = DbManager.getDaoSession(getActivity()).getClassMemberDao();
                        // Reads the local member before the joinType branch; only the quit path
                        // uses it.
                        ClassMember person = dao.queryBuilder().where(ClassMemberDao.Properties.PersonId.eq(personId), ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                        //joinType=3表示退出，删除成员；否则表示加入
                        if (apply.joinType.equals("3")) {
                            if (person != null) {
                                dao.delete(person);
                                // The member is converted to a Contact so the type 3 message
                                // carries the same kind of object as in classApprove.
                                Contact deletedContact = ClassMember.convertToContact(person);
                                EventMsg msg = new EventMsg(deletedContact, 3);
                                EventBus.getDefault().post(msg);
                            }
                        } else {//加入群
                            // A join needs the member's full profile, which arrives later through
                            // getUserInfo, so the refresh below does not wait for it.
                            getUserInfo(personId);

                        }
                        refreshLayout.autoRefresh(true);
                        EventMsg msg = new EventMsg(classEntity, 5);
                        EventBus.getDefault().post(msg);
                    } else {
                        ToastUtil.showToast(getActivity(), "已经拒绝" + getTips(apply));
                        refreshLayout.autoRefresh(true);
                        EventMsg msg = new EventMsg(classEntity, 5);
                        EventBus.getDefault().post(msg);
                    }
                }
            }
        });
    }

    /**
     * Builds the toast suffix: joinType "3" reads as leaving the class, and every other value
     * reads as joining.
     */
    private String getTips(GroupApplyListResp.GroupApply apply) {
        String str = "";
        switch (apply.joinType) {
            case "3":
                str = "该成员退出班级";
                break;
            default:
                str = "该成员加入班级";
                break;
        }
        return str;
    }


    /**
     * Row adapter whose row class depends on selectedClassType, so every item in datas must be the
     * type that matches the branch queryApplyList used.
     */
    class Adapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        public Adapter(List<Object> datas) {
            super(R.layout.retreat_item, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Object item) {
            // Class rows are always quit requests, so the message is fixed and both buttons act on
            // classApply.
            if (classEntity.selectedClassType == 0) {
                ClassApplyListResp.ClassApply classApply = (ClassApplyListResp.ClassApply) item;
                helper.setText(R.id.tv_name, "" + classApply.userName);
                helper.setText(R.id.tv_msg, "申请退出" + classEntity.getClassName());
                helper.setText(R.id.tv_time, formatTime(classApply.applyTime));

                helper.getView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classApprove(true, classApply);
                    }
                });
                helper.getView(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classApprove(false, classApply);
                    }
                });
            } else {
                final GroupApplyListResp.GroupApply classApply = (GroupApplyListResp.GroupApply) item;
                helper.setText(R.id.tv_name, "" + classApply.displayName);
                helper.setText(R.id.tv_time, formatTime(classApply.applyTime));
                // State "0" is pending and shows both buttons; "1" is refused; any other state is
                // treated as agreed and shows only the outcome text.
                if ("0".equals(classApply.state)) {
                    helper.getView(R.id.tv_confirm).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_refuse).setVisibility(View.VISIBLE);
                    if (classApply.joinType.equals("3")) {
                        helper.setText(R.id.tv_msg, "申请退出" + classEntity.getClassName());
                    } else {
                        helper.setText(R.id.tv_msg, "申请加入" + classEntity.getClassName());
                    }
                } else if ("1".equals(classApply.state)) {
                    helper.getView(R.id.tv_confirm).setVisibility(View.GONE);
                    helper.getView(R.id.tv_refuse).setVisibility(View.GONE);
                    if (classApply.joinType.equals("3")) {
                        helper.setText(R.id.tv_msg, "拒绝退出" + classEntity.getClassName());
                    } else {
                        helper.setText(R.id.tv_msg, "拒绝加入" + classEntity.getClassName());
                    }
                } else {
                    helper.getView(R.id.tv_confirm).setVisibility(View.GONE);
                    helper.getView(R.id.tv_refuse).setVisibility(View.GONE);
                    if (classApply.joinType.equals("3")) {
                        helper.setText(R.id.tv_msg, "退出" + classEntity.getClassName());
                    } else {
                        helper.setText(R.id.tv_msg, "加入" + classEntity.getClassName());
                    }
                }


                // Listeners are set again on every bind because row views are recycled and must
                // act on the item now shown.
                helper.getView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupApprove(true, classApply);
                    }
                });
                helper.getView(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupApprove(false, classApply);
                    }
                });
            }
        }
    }

    /**
     * Turns a server timestamp into the text from StringUtils.friendly_time; null, empty or
     * unparsable input gives an empty string instead of an exception.
     */
    public String formatTime(String dateTime) {
        String str = "";
        try {
            if (!TextUtils.isEmpty(dateTime)) {
                // SimpleDateFormat is not thread-safe; this is only safe because formatTime is
                // called from adapter binding on the main thread.
                Date date = sf.parse(dateTime);
                str = StringUtils.friendly_time(date.getTime(), StringUtils.DateType.TYPE_USER, false);
            }
        } catch (Exception e) {
        }
        return str;
    }
}
