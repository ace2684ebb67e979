/*
 * Shows a letter-indexed, pinned-section list of the teacher contacts cached in the local
 * database, and lets the user tick people into the shared ChooseManager selection. onCreate binds
 * the views, builds the two tabs and starts a background query. onPostExecute turns each Contact
 * into an Organize and hands that list, with its section positions, to PinnedStudentAdapter and
 * the index bar. Selection changes arrive over EventBus as the string "action_choose_change" or as
 * an OrganizeMsg. Each handler refreshes the select-all checkbox and the bottom strip of chosen
 * people. The activity registers with ChooseManager when created and removes itself when
 * destroyed, and its tab, cancel and OK clicks are passed to that manager.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.PinnedStudentAdapter;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

public class TeacherChooseActivity extends BaseActivity {
    Unbinder unbinder;
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    PinnedStudentAdapter adapter;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.iv_cb)
    ImageView iv_cb;
    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.indexbar)
    IndexBarView indexbarView;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    ArrayList<TabBean> tabData = new ArrayList();
    @BindView(R.id.cancel)
    View cancel;
    String className;
    @BindView(R.id.v_bottom)
    View v_bottom;
    public int choose;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_student_choose);
        // Registration must happen before the load starts, so that the "action_choose_change"
        // posted after loading reaches onEventMainThread. onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Binding must come before any view field is touched, since every @BindView field is null
        // until this call.
        unbinder = ButterKnife.bind(this);
        ChooseManager.getInstance().addAc(this);
        chooseManager = ChooseManager.getInstance();
        // The "datas" extra replaces the empty default list; only resetMember reads it.
        organizeMembers = (ArrayList<OrganizeMember>) getIntent().getSerializableExtra("datas");
        className = getIntent().getStringExtra("className");
        isManager = getIntent().getBooleanExtra("isManager",false);
        parentId = "teacher";
        parentName = "我的同事";
        initTabData(isManager);
        // These intent values overwrite the defaults set above before any Organize is built, so
        // they are what every converted entry carries as parentId and parentName.
        parentId = getIntent().getStringExtra("parentId");
        parentName = getIntent().getStringExtra("parentName");
        initDb();
        loadFromache();
        tabView.setData(tabData, true);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                // pos is the index of the tapped tab; 0 is "联系人" and 1 is the second tab built by
                // initTabData.
                ChooseManager.getInstance().finish(pos);
            }
        });
        tv_hint.setVisibility(View.GONE);
        empty_view.setTip("暂无联系人");
    }
    /**
     * Orders members by their zimu letter. If either side's zimu is null the pair counts as equal,
     * so under Collections.sort, which is stable, such members keep their input order.
     */
    public static Comparator<OrganizeMember> comparator = new Comparator<OrganizeMember>() {
        @Override
        public int compare(OrganizeMember lhs, OrganizeMember rhs) {
            int ret = 0;
            String lhsZimu = lhs.getZimu();
            String rhsZimu = rhs.getZimu();
            if(lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view. The background load checks for this before it touches
        // the UI.
        unbinder.unbind();
        ChooseManager.getInstance().removeAc(this);
        EventBus.getDefault().unregister(this);
    }

    boolean isAllChoose;
    @OnClick({R.id.leftBtn,R.id.leftText,R.id.ll_all,R.id.tv_ok,R.id.cancel,R.id.message_search_RelativeLayout})
    public void onViewClick(View view){
        if(view.getId() == R.id.ll_all){
            // Toggles the select-all state; allSelected keeps this flag in step with the real
            // choices.
            isAllChoose = !isAllChoose ? true:false;
            if(isAllChoose){
                for(Organize or:organizes){
                    // Entries without an id are skipped both when selecting and when deselecting.
                    if(!TextUtils.isEmpty(or.organizeId)) {
                        or.setChoose(isAllChoose);
                        chooseManager.addOrganise(or);
                    }
                }
            }else{
                for(Organize or:organizes){
                    if(!TextUtils.isEmpty(or.organizeId)) {
                        or.setChoose(isAllChoose);
                        chooseManager.removeOrganize(or);
                    }
                }
            }
            if(adapter!=null)
                adapter.notifyDataSetChanged();
            // Lets onEventMainThread refresh the checkbox and the count strip from the new
            // selection.
            EventBus.getDefault().post("action_choose_change");
        }else if(view.getId() == R.id.tv_ok){
            ChooseManager.getInstance().finishAll();
        }else if(view.getId() == R.id.cancel){
            chooseManager.finish(0);
        }
        else if(view.getId() == R.id.message_search_RelativeLayout){
            new ChooseSearchWindowUtils(getActivity()).showPopupWindow(findViewById(R.id.leftBtn));
        }else{
            // The leftBtn and leftText clicks fall through to here.
            finish();
        }
    }

    /**
     * Both variants give tab 0 the same label; only the label of tab 1 depends on isManager.
     */
    private void initTabData(boolean isManager) {
        if(isManager){
            tabData.add(new TabBean("","","",0,"联系人"));
            tabData.add(new TabBean("","","",1,"教师"));
        }else{
            tabData.add(new TabBean("","","",0,"联系人"));
            tabData.add(new TabBean("","","",1,"我的同事"));
        }
    }

    private List<OrganizeMember> organizeMembers = new ArrayList<OrganizeMember>();
    private List<Organize> organizes = new ArrayList<Organize>();
    /**
     * Indexes into organizes where each letter section starts, shared with the adapter and the
     * index bar.
     */
    private ArrayList<Integer> sectionPos = new ArrayList<Integer>();
    private boolean isManager;
    public void onEventMainThread(String action){
        if("action_choose_change".equals(action)){
            iv_cb.setSelected(allSelected());
            setCountText();
        }
    }
    /**
     * Returns true for an empty list. It also writes isAllChoose, so the next ll_all tap toggles
     * from the real state: with three entries and one unchosen it returns false, and the next tap
     * selects all.
     */
    private boolean allSelected() {
        boolean hasSelected = true;
        for(Organize or:organizes){
            if(!or.isChoose()) hasSelected = false;
        }
        isAllChoose = hasSelected;
        return hasSelected;
    }
    /**
     * Builds sections the same way setupUI does. It assumes organizeMembers is already grouped by
     * zimu, and it calls equals on the current member's zimu, so that zimu must be non-null once
     * pre is set.
     */
    private void resetMember() {
        OrganizeMember pre = null;
        for (OrganizeMember member : organizeMembers) {
            Organize organize = getOrganizeMemberByType(member);
            if(pre != null && member.getZimu().equals(pre.getZimu())){
                organizes.add(organize);
            }else{
                organizes.add(organize);
                // indexOf finds the object just added, because it is a new instance and this is
                // its first occurrence.
                sectionPos.add(organizes.indexOf(organize));
                organizes.add(organize);
                pre = member;
            }
        }
        chooseManager.setAllChoose(organizes);
    }

    private Organize getOrganizeMemberByType(OrganizeMember member){
        Organize organize = new Organize();
        organize.setOrganizeName(member.getName());
        organize.setOrganizeId(member.getPersonid());
        organize.setZimu(member.getZimu());
        organize.isPerson = true;
        organize.parentName = parentName;
        organize.parentId = parentId;
        return organize;
    }

    DaoSession daoSession;
    UserDao userDao;
    ContactDao mContactsDao;
    void initDb() {
        daoSession = EyuApplication.I.getDaoSession();
        userDao = daoSession.getUserDao();
        mContactsDao = daoSession.getContactDao();
    }

    String parentId;
    String parentName;
    List<Contact> mFriendList = new ArrayList<>();
    /**
     * The first contact of each new letter is added twice: the first copy is the section header
     * and its index goes into sectionPos. For letters A, A, B this gives organizes [A1, A1, A2,
     * B1, B1] and sectionPos [0, 3].
     */
    private void setupUI(List<Contact> result) {
        // pre starts with a null zimu, so the first contact always opens a section.
        Organize pre = new Organize();
        for (Contact t : result) {
            Organize organize = convertContact(t);
            if(pre != null && pre.getZimu()!=null && pre.getZimu().equals(t.getZimu())){
                organizes.add(organize);
            }else{
                organizes.add(organize);
                sectionPos.add(organizes.indexOf(organize));
                organizes.add(organize);
                pre = organize;
            }
        }
        chooseManager.setAllChoose(organizes);
        // The adapter and the index bar get the same lists, so later setChoose calls show up after
        // notifyDataSetChanged.
        adapter = new PinnedStudentAdapter(this, organizes,sectionPos);
        recyclerView.setAdapter(adapter);
        indexbarView.setData(recyclerView,organizes,sectionPos);

        recyclerView.setIndexbarView(indexbarView);
    }

    /**
     * Unlike the single-contact overload, this one leaves parentId and parentName unset.
     */
    private ArrayList<Organize> convertContact(List<Contact> datas) {
        ArrayList<Organize> organizes = new ArrayList<Organize>();
        for (Contact c : datas) {
            Organize organize = new Organize();
            organize.zimu = c.getZimu();
            organize.organizeId = c.getPersonId();
            organize.organizeName = c.getName();
            organize.userType = c.getUserType();
            organize.isPerson = true;
            organizes.add(organize);
        }
        return organizes;
    }
    private Organize convertContact(Contact c){
        Organize organize = new Organize();
        organize.zimu = c.getZimu();
        organize.organizeId = c.getPersonId();
        organize.organizeName = c.getName();
        organize.isPerson = true;
        organize.parentId = parentId;
        organize.parentName = parentName;
        organize.userType = c.getUserType();
        return organize;
    }
    private void loadFromache() {
        new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected List<Contact> doInBackground(Void... params) {
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Type.eq("teacher"));
                // Sorting by letter is required, because setupUI starts a new section whenever the
                // letter differs from the previous header.
                List<Contact> friends = Contact.removeDup(qb.list());
                Collections.sort(friends,AddressBookUtil.comparator);
                return friends;
            }

            @Override
            protected void onPostExecute(List<Contact> friends) {
                // empty_view is nulled by unbind in onDestroy, so a null here means the activity
                // has been torn down and no view is touched.
                if (empty_view == null) {
                    return;
                }
                dismissdialog();
                if (friends != null && friends.size() > 0) {
                    if(mFriendList != null && mFriendList.size()>0){
                        mFriendList.clear();
                    }
                    // The list is replaced with the query result, not appended to, so entries from
                    // an earlier load are not kept.
                    mFriendList = friends;
                    setupUI(mFriendList);
                    EventBus.getDefault().post("action_choose_change");
                } else {
                    noFriends();
                }
            }
        }.execute();
    }
    /**
     * Shown when the query returns nothing: the select-all row and the bottom area are hidden
     * along with it.
     */
    private void noFriends() {
            empty_view.setVisibility(View.VISIBLE);
            ll_all.setVisibility(View.GONE);
            v_bottom.setVisibility(View.GONE);
    }
    /**
     * Rebuilds the bottom strip from every bean held by ChooseManager, not only those of this
     * screen.
     */
    public void setCountText() {
        Collection<Organize> datas = chooseManager.getBeans().values();
        ArrayList<Organize> adapterDatas = new ArrayList<>();
        if (datas != null) {
            for(Organize item : datas){
                // Only beans whose isSelected equals 0 appear in the strip.
                if(item.isSelected == 0){
                    adapterDatas.add(item);
                }
            }
        }

        if (adapterDatas.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            // 0 = horizontal
            linearLayoutManager.setOrientation(0);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_count.setAdapter(new BottomAdapter(adapterDatas));

            // Scrolls to the last chip, so the latest added person is visible.
            tv_count.scrollToPosition(adapterDatas.size()-1);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }
    ChooseManager chooseManager;


    /**
     * Handles removal of a chosen person: it clears that person's tick here, then refreshes the
     * strip and the select-all checkbox.
     */
    public void onEventMainThread(OrganizeMsg msg) {
        if ("action_delete".equals(msg.msg)) {
            setChooseFalse(msg.organize);
            setCountText();
            iv_cb.setSelected(allSelected());
        }
    }
    /**
     * Clears the choose flag on the entries of the organize taken out.
     */
    private void setChooseFalse(Organize deletOrganize) {
        if(organizes !=null){
            for(int i=0;i<organizes.size();i++){
                // Matching on organizeId clears every entry for the removed person, header copy
                // included.
                if (TextUtils.equals(organizes.get(i).organizeId, deletOrganize.organizeId))
                    organizes.get(i).setChoose(false);
                    adapter.notifyDataSetChanged();
            }
        }
    }
}
