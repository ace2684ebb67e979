/*
 * Shows a class's members for one role as a list grouped by first letter, with a pinned header per
 * group and a side index bar, and acts on a tapped member according to the mode passed in the
 * intent. Callers start it through enterIn or enterInForResult, which carry the mode, the member
 * list and the class. onCreate reads these, sets the title in initViews and builds the sectioned
 * list in setupUI, except in add-teacher mode, where the school's teachers are loaded first.
 * itemClick handles both list taps and search-popup taps, leading to profile, add, transfer or
 * space screens. EventBus events keep shown names current and broadcast newly added teachers.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import edu.whty.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberAdapter;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ClassMemberActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_bottom)
    TextView tv_bottom;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.indexbar)
    IndexBarView indexbarView;
    @BindView(R.id.fl_search)
    View fl_search;
    /**
     * Contacts the list and search popup currently show; it starts as the intent's list and, in
     * add-teacher mode, is replaced by the school's teachers once they load.
     */
    ArrayList<Contact> mContacts;
    /**
     * Modes read from the "type" extra; they pick the title, whether the bottom button shows, and
     * what a tap on a member does in itemClick.
     */
    public static final int TYPE_TEACHER = 0;
    public static final int TYPE_PARENT = 1;
    public static final int TYPE_STUDENT = 2;
    public static final int TYPE_ADD_TEACHER = 3;
    public static final int TYPE_CHANGE_TEACHER = 4;
    public static final int TYPE_SCHOOL = 5;
    public int type;
    private JyUser jyUser;
    MemberAdapter adapter;
    /**
     * Copy of the intent's list taken before mContacts can be replaced, so in add-teacher mode it
     * still holds the class's current members that containMember checks against.
     */
    ArrayList<Contact> classMembers;
    ClassEntity classEntity;
    /**
     * Adapter positions of each letter group's header row, filled by setupUI and shared with the
     * adapter and the index bar.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    String classId;

    Unbinder unbinder;

    /**
     * Both launchers put the same three extras that onCreate reads back; the list travels as a
     * Serializable extra and the class is read back by a Serializable cast.
     */
    public static final void enterIn(Context mContext, ArrayList<Contact> datas, ClassEntity classEntity, int type) {
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("datas", datas);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Used when the caller needs a reply, as transfer mode does: the chosen contact comes back
     * under the "contact" extra with RESULT_OK.
     */
    public static final void enterInForResult(Activity mContext, ArrayList<Contact> datas, ClassEntity classEntity, int type, int requestCode) {
        Intent intent = new Intent(mContext, ClassMemberActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("datas", datas);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives EventMsg
        // posts only while the screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_member);
        jyUser = EyuApplication.I.getJyUser();
        // Binding must come before initViews and setupUI, which write to the bound views.
        unbinder = ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", TYPE_TEACHER);
        // A missing list falls back to empty, which later makes setupUI show the empty view and
        // hide the search bar.
        mContacts = (ArrayList<Contact>) getIntent().getSerializableExtra("datas");
        if (mContacts == null) {
            mContacts = new ArrayList<>();
        }
        classMembers = new ArrayList<>(mContacts);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        if (classEntity != null)
            classId =classEntity.getClassId();
        initViews();
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                itemClick((Contact) parent.getItemAtPosition(position));
            }
        });
        // In add-teacher mode the list fills asynchronously: a progress dialog shows on start, and
        // on end the loaded teacher list replaces mContacts and is laid out, so the intent's list
        // is never displayed in this mode.
        if (TYPE_ADD_TEACHER == type) {//添加教师时加载学校下所有老师
            ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                    showDialog();
                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    dismissdialog();
                    mContacts = teacher;
                    setupUI(mContacts);
                }
            }).loadSchoolTeacher();
        } else {
            setupUI(mContacts);
        }
        UmengEvent.addClassEvent(this, "action_class_member");
    }

    @OnClick({R.id.leftBtn, R.id.message_search_RelativeLayout, R.id.tv_bottom, R.id.tv_all})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // The bottom button's action depends on the mode: the teacher list opens a second copy
            // of this screen in add-teacher mode, handing over the current teachers so duplicates
            // can be caught, while parent and student lists open the invitation screen. initViews
            // keeps the button visible only for a head teacher's teacher list.
            case R.id.tv_bottom:
                switch (type) {
                    case TYPE_TEACHER:
                        enterIn(getActivity(), mContacts, classEntity, TYPE_ADD_TEACHER);
                        break;
                    case TYPE_STUDENT:
                        Intent it = new Intent(getActivity(), MemberInvitationActivity.class);
                        it.putExtra("classBean", classEntity);
                        getActivity().startActivity(it);
                        break;
                    case TYPE_PARENT:
                        Intent ite = new Intent(getActivity(), MemberInvitationActivity.class);
                        ite.putExtra("classBean", classEntity);
                        getActivity().startActivity(ite);
                        break;
                }
                break;
            case R.id.message_search_RelativeLayout:
                // The popup searches the current mContacts, and its taps go through the same
                // itemClick as list taps, skipping any row whose item is not a Contact.
                MemberSearchWindowUtils utils = new MemberSearchWindowUtils(this, mContacts);
                utils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Object object = adapter.getItem(position);
                        if (object instanceof Contact) {
                            itemClick((Contact) adapter.getItem(position));
                        }
                    }
                });
                utils.showPopupWindow(findViewById(R.id.leftBtn));
                break;
            // The back button and tv_all both close the screen.
            default:
                finish();
                break;
        }
    }

    /**
     * Sets the title per mode. The bottom button stays visible only in teacher mode and only for
     * the class's head teacher; every other mode hides it.
     */
    private void initViews() {
        switch (type) {
            case TYPE_TEACHER:
                title.setText("教师");
                tv_bottom.setText("添加老师");
                if (!isMaster()) {
                    tv_bottom.setVisibility(View.GONE);
                }
                break;
            case TYPE_PARENT:
                title.setText("家长");
                tv_bottom.setText("邀请家长");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_STUDENT:
                title.setText("学生");
                tv_bottom.setText("添加学生");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_ADD_TEACHER:
                title.setText("添加教师");
                tv_bottom.setVisibility(View.GONE);
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_CHANGE_TEACHER:
                title.setText("转让班级");
                tv_bottom.setVisibility(View.GONE);
                break;
            case TYPE_SCHOOL:
                title.setText("全校教师");
                tv_bottom.setVisibility(View.GONE);
                break;
        }
        empty_view.setTip("暂无联系人");
    }

    /**
     * Builds the adapter list by inserting each letter group's first contact twice, once as the
     * pinned header and once as its row. Because only the previous group's letter is compared, the
     * input must already be ordered by letter, or a letter that reappears later starts a second
     * group. Example: A1, A2, B1 becomes A1, A1, A2, B1, B1 with sectionPos [0, 3]. An empty or
     * null list shows the empty view instead.
     */
    private void setupUI(List<Contact> result) {
        if (result != null && result.size() > 0) {
            ArrayList<Contact>  adapterDatas = new ArrayList<>();
            Contact pre = new Contact();
            for (Contact t : result) {
                if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                    adapterDatas.add(t);
                } else {
                    // 新字母分组：先加入分组头，再加入条目
                    adapterDatas.add(t);
                    // indexOf returns the first equal element, which is the header just added as
                    // long as the contact is not already earlier in the list.
                    sectionPos.add(adapterDatas.indexOf(t));
                    adapterDatas.add(t);
                    pre = t;
                }
            }
            adapter = new MemberAdapter(this, adapterDatas, sectionPos);
            recyclerView.setAdapter(adapter);
            // The index bar and the list are wired to each other with the same rows and header
            // positions.
            indexbarView.setData(recyclerView, adapterDatas, sectionPos);
            recyclerView.setIndexbarView(indexbarView);
        } else {
            empty_view.setVisibility(View.VISIBLE);
            fl_search.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onCreate; unbinding releases the bound views.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Builds count placeholder contacts named by index; for example, count 3 gives names ending in
     * 0, 1 and 2.
     */
    private List<Contact> getTestData(int count) {
        ArrayList<Contact> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Contact contact = new Contact();
            contact.setName("王" + i);
            list.add(contact);
        }
        return list;
    }

    /**
     * Binds only the name text; the "" + prefix turns a null name into the text null instead of
     * passing null.
     */
    class Adapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        public Adapter(List<Contact> datas) {
            super(R.layout.retreat_item, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            helper.setText(R.id.tv_name, "" + item.getName());
        }
    }


    /**
     * EventBus delivers this on the main thread. Type 6 carries an edited Contact: the first entry
     * with the same person id takes its name, and then the list redraws. Other types are ignored.
     */
    public void onEventMainThread(EventMsg o) {
        if (6 == o.type) {
            Contact contact = (Contact) o.object;
            for (Contact item : mContacts) {
                if (item.getPersonId().equals(contact.getPersonId())) {
                    item.setName(contact.getName());
                    break;
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Request parameters for the current class, with spaceType fixed to "0"; classId is null when
     * no class was passed.
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    /**
     * Shared by list taps and search taps, with the mode deciding the outcome. Teacher, parent and
     * student lists open the member's profile for this class.
     */
    public void itemClick(final Contact item) {
        switch (type) {
            case ClassMemberActivity.TYPE_TEACHER:
            case ClassMemberActivity.TYPE_PARENT:
            case ClassMemberActivity.TYPE_STUDENT:
                ClassUserInfoActivity.enterIn(getActivity(), item,classEntity);
                break;
            case ClassMemberActivity.TYPE_ADD_TEACHER:
                // Checked against classMembers, the roster handed in by the caller, so a teacher
                // already in the class only gets a toast.
                if (containMember(item)) {
                    ToastUtil.showToast(getActivity(), "该教师已在本班级~");
                } else {
                    // When selectedClassType is 0 the add happens on a separate screen; otherwise
                    // a confirm dialog calls addMember directly.
                    if (classEntity.selectedClassType == 0) {
                        AddTeacherActivity.enterIn(getActivity(), item,classEntity);

                    } else {
                        DialogUtils.showCustomDialog(getActivity(), "确认将“"+item.getName()+"”加入到班级?", new DialogUtils.OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(View v) {
                                addMember(item);
                            }

                            @Override
                            public void onCancelClick(View v) {

                            }
                        },false);

                    }
                }
                break;
            case ClassMemberActivity.TYPE_CHANGE_TEACHER:
                // Transfer to oneself is refused before any dialog. On confirm, the chosen contact
                // is returned to the caller and the screen closes.
                if (jyUser.getPersonid().equals(item.getPersonId())) {
                    ToastUtil.showToast(getActivity(), "不能将班级转让给自己~");
                    return;
                }
                DialogUtils.showCustomDialog(this, "确认将班级转入给他", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("contact", item);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onCancelClick(View v) {

                    }
                }, "转让后你的全选将自动改为任课教师", true, false);

                break;
            case ClassMemberActivity.TYPE_SCHOOL:
                // In school mode, a tap on oneself opens the user's own space, and any other
                // teacher opens that teacher's space by person id.
                if (jyUser.getPersonid().equals(item.getPersonId())) {
                    SpatialHomeActivity.launch(getActivity());
                } else {
                    SpatialFriendsActivity.launch(getActivity(), item.getPersonId());
                }

                break;
        }

    }

    /**
     * Sends one person id, as a one-element array, to be added to the group whose id is the class
     * id. The request runs on the IO scheduler and its callbacks on the main thread, so the DAO
     * writes and UI calls below happen on the main thread. Both the error path and the result path
     * close the dialog.
     */
    public void addMember(final Contact contact) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("groupId", classEntity.getClassId());
        request.put("personIds", new String[]{contact.getPersonId()});
        HttpApi.Instanse().getChooseApi(jyUser).addMembers(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        // Everything below runs only when the response's result equals the code
                        // compared here; any other reply just closes the dialog.
                        if (result != null && "000000".equals(result.result)) {
                            ContactDao dao = EyuApplication.I.getDaoSession().getContactDao();
                            contact.setType("teacher");
                            AddSuccessActivity.enterIn(getActivity(), contact,classEntity);
                            // The row id is the hash of the class id joined with the person id,
                            // widened to long, so re-adding the same teacher to the same class
                            // replaces the same row through insertOrReplace.
                            contact.setId((classEntity.getClassId() + contact.getPersonId()).hashCode() + 0l);
                            dao.insertOrReplace(contact);
                            // a group's members are read from its member rows
                            if (classEntity.selectedClassType != 0) {
                                // The member row key joins class id and person id with an
                                // underscore, so each class and person pair has one row, replaced
                                // on repeat.
                                DbManager.getDaoSession(getActivity()).getClassMemberDao().insertOrReplace(new ClassMember(classEntity.getClassId()
                                        + "_" + contact.getPersonId(), classEntity.getClassId(), contact.getPersonId(), contact.getName(), "1"));
                            }
                            // Posts the added contact as type 2 to every registered subscriber.
                            EventMsg eventMsg = new EventMsg(contact, 2);
                            EventBus.getDefault().post(eventMsg);
                        }

                    }
                });
    }

    /**
     * Linear scan by person id; returns false for an empty roster.
     */
    public boolean containMember(Contact item) {
        boolean flag =false;
        for (Contact cur : classMembers) {
            if (item.getPersonId().equals(cur.getPersonId())) {
               flag = true;
               break;
            }
        }
        return flag;
    }
    /**
     * True only when a class was passed and its head teacher id equals the signed-in user's person
     * id.
     */
    public boolean isMaster() {
        return classEntity!=null&&(jyUser.getPersonid()).equals(classEntity.headTeacherId);
    }
}
