/*
 * Lists the teachers stored in the local contact table as a letter-grouped pinned list for
 * choosing inside ClassInfoChooseActivity, whose mode flags it reads when its view is created.
 * Loading runs off the main thread, removes duplicates and sorts the rows, then setupUI clones
 * each teacher, tags the clone as a school entry and builds the sectioned list. Selections live on
 * the contacts' isChecked flags and in the shared ClassChooseManager. A select-all header toggles
 * every row and posts the "classInfo_choose_change" string, which this fragment, also registered
 * on EventBus, answers by recomputing the header state and redrawing.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.classinfo.adapter.PinnedTeacherAdapter;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ClassTeacherChooseFragment extends BaseChooseFragment {
    @BindView(R.id.lv_group)
    PinnedSectionListView recyclerView;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.indexbar)
    IndexBarView indexbarView;
    List<Contact> mFriendList = new ArrayList<>();
    private ArrayList<Integer> sectionPos = new ArrayList<>();
    PinnedTeacherAdapter adapter;
    View ll_all;
    boolean isAllChoose;
    ClassInfoChooseActivity activity;
    private ContactDao mContactsDao;
    int chooseType;
    boolean removeMe;
    Unbinder unbinder;
    JyUser jyUser;
    ClassChooseManager manager;
    private View rootView;
    private View headerView;

    ArrayList<Contact> allContact;

    public static ClassTeacherChooseFragment newInstance() {
        ClassTeacherChooseFragment fragment = new ClassTeacherChooseFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused, and it is detached from any previous parent
        // because a view can only be added to one parent at a time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_teacher_choose, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        jyUser=EyuApplication.I.getJyUser();
        activity = (ClassInfoChooseActivity) getActivity();
        DaoSession mDaoSession = EyuApplication.I.getDaoSession();
        mContactsDao = mDaoSession.getContactDao();
        manager = ClassChooseManager.getInstance();
        chooseType = activity.getChooseType();
        removeMe = activity.isRemoveMe();
        // Called on each view creation, so the list is reloaded from the database every time.
        loadFromache();
        return rootView;
    }

@Override
public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    EventBus.getDefault().unregister(this);
}
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties the string-event handler to
        // the fragment's whole life, not just its view.
        EventBus.getDefault().register(this);
    }

    private void loadFromache() {
        new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                activity.showDialog();
            }
            @Override
            protected List<Contact> doInBackground(Void... voids) {
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Type.eq("teacher"));
                // Only rows of type teacher are read; duplicates are removed before sorting with
                // the address book comparator, and setupUI's grouping expects equal letters to end
                // up adjacent.
                List<Contact> friends = Contact.removeDup(qb.list());
                Collections.sort(friends, AddressBookUtil.comparator);
                return friends;
            }

            @Override
            protected void onPostExecute(List<Contact> friends) {
                activity.dismissdialog();
                // After the view is unbound the bound list is null, so a task that finishes late
                // only closes the dialog.
                if (recyclerView == null) {
                    return;
                }
                if (friends != null && friends.size() > 0) {
                    setupUI(friends);
                } else {
                    noFriends();
                }
            }
        }.execute();


    }
    /**
     * Marks a contact as a school-level entry: its class id becomes the user's org id, classType
     * becomes 99 and className becomes the school label.
     */
    public void setContactSchool(Contact item) {
        item.setClassid(jyUser.getOrgid());
        item.classType=99;
        item.className="学校";
    }
    public View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ll_all, null);
        ll_all = view.findViewById(R.id.ll_all);
        view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSearchClick();
            }
        });
        return view;
    }
    public View createSearchHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fl_search, null);
        view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSearchClick();
            }
        });
        return view;
    }
    /**
     * Rebuilds all state on each call: it clears the lists and removes the previous header so
     * headers do not stack. Tags are applied to the clones returned by clone(). allContact gets
     * one clone per teacher, while mFriendList holds each letter group's first clone twice, as
     * header and row. Example: A1, A2, B1 gives A1, A1, A2, B1, B1 and sectionPos [0, 3].
     */
    public void setupUI(List<Contact> mContacts) {
        if (removeMe) {
            activity.removeMe(mContacts);
        }
        Contact pre = null;
        allContact=new ArrayList<>();
        mFriendList.clear();
        sectionPos.clear();
        if (headerView != null) {
            recyclerView.removeHeaderView(headerView);
        }
        for (Contact t : mContacts) {
            t = t.clone();
            setContactSchool(t);
            allContact.add(t);
            if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
                mFriendList.add(t);
            } else {
                // 新字母分组：先加入分组头，再加入条目
                mFriendList.add(t);
                sectionPos.add(mFriendList.indexOf(t));
                mFriendList.add(t);
                pre = t;
            }
        }
        manager.setContactSelected(mFriendList);
        adapter = new PinnedTeacherAdapter(activity, mFriendList, sectionPos);
        // A non-zero choose type adds the select-all header and syncs its state with the rows;
        // type 0 gets only a search header.
        if (activity.getChooseType() != 0) {
            headerView = createHeader();
            recyclerView.addHeaderView(headerView);
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v);
                }
            });
            isAllChoose();
        }else{
            headerView = createSearchHeader();
            recyclerView.addHeaderView(headerView);
        }
        recyclerView.setAdapter(adapter);
        indexbarView.setData(recyclerView, mFriendList, sectionPos);
        recyclerView.setIndexbarView(indexbarView);
    }

    public void noFriends() {
        empty_view.setTip("暂无联系人");
        empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the select-all state and applies it to every row, adding to or removing from the
     * shared manager, then posts the change event so listeners, including this fragment, refresh.
     */
    public void onViewClick(View view) {
        isAllChoose = !isAllChoose;
        if (isAllChoose) {
            for (Contact or : mFriendList) {
                or.isChecked = isAllChoose;
                manager.add(or);
            }
        } else {
            for (Contact or : mFriendList) {
                or.isChecked = isAllChoose;
                manager.remove(or);
            }
        }
        ll_all.setSelected(isAllChoose);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * Select-all is set only when every row is checked; an empty list counts as all chosen.
     */
    public void isAllChoose() {
        boolean allChoose = true;
        for (Contact m : mFriendList) {
            if (!m.isChecked) {
                allChoose = false;
            }
        }
        isAllChoose = allChoose;
        if (ll_all != null) {
            ll_all.setSelected(allChoose);
        }
    }


    /**
     * Answers change events from any source by recomputing the select-all state and redrawing the
     * list.
     */
    public void onEventMainThread(String o) {
        if ("classInfo_choose_change".equals(o)) {
            if (ll_all != null) {
                isAllChoose();
                ll_all.setSelected(isAllChoose);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the single-copy list of tagged clones, without header duplicates; it is null until
     * setupUI has run.
     */
    @Override
    public ArrayList<Contact> getAllContact() {
        return allContact;
    }
}
