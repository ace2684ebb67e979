/*
 * Each opened level reads its breadcrumb, mode and department from the intent. It then registers
 * with the shared static list, SelectManager, a receiver and EventBus, and either shows handed-in
 * pupils or loads its level from the server. The confirm button asks SelectManager for the picked
 * people and rows, then either reopens a stored group of exactly those people or starts
 * AddressBookUtil.createChat. Only the topmost level handles the EventBus reply to that call.
 * onDestroy undoes each registration.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.GroupAdapter;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * One level of the school's organisation, GroupAdapter's host: its departments, classes and people
 * from the server, or the pupils or parents of a class handed in ("student"). The breadcrumb
 * ("tab") leads back to the levels above. editType 0 browses, 1 picks people for a group chat, 2
 * picks one for the recipient picker (GroupAdapter broadcasts SINGLE_CLICK, answered with "exist_group").
 */
public class OrganizeActivity extends BaseActivity {
	/** The open levels, top first, so that a breadcrumb tap closes those below it. */
	private static final List<OrganizeActivity> levels = new ArrayList<OrganizeActivity>();
	/**
	 * Breadcrumb from the top level down to this one. Its last entry names this level and supplies
	 * its department and class ids.
	 */
	private ArrayList<TabBean> tabData;
	private int pathLenth;
	/**
	 * Passed to GroupAdapter; only the value 1 shows the count bar with the confirm button.
	 */
	private int editType;
	/**
	 * -1 when the caller gives none; read back through getShareType.
	 */
	private int shareType;
	private String deptId;
	private String classId;
	private final ArrayList<Object> rows = new ArrayList<Object>();
	private GroupAdapter adapter;
	private PinnedSectionListView listView;
	private TextView tv_count;
	private EmptyView emptyView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize);
		Intent in = getIntent();
		editType = in.getIntExtra("editType", 0);
		shareType = in.getIntExtra("shareType", -1);
		tabData = (ArrayList<TabBean>) in.getSerializableExtra("tab");
		// Without a breadcrumb this is the top level, with a single root crumb built from empty
		// strings and 0.
		if (tabData == null) {
			tabData = new ArrayList<TabBean>();
			tabData.add(new TabBean("", "", "", 0, "通讯录"));
		}
		TabBean last = tabData.get(tabData.size() - 1);
		pathLenth = in.getIntExtra("pathLenth", last.pathLength);
		// Uses hasExtra rather than a null check, so an explicit deptId extra, even a null one,
		// overrides the crumb's id.
		deptId = in.hasExtra("deptId") ? in.getStringExtra("deptId") : last.deptId;
		classId = last.classId;
		((TextView) findViewById(R.id.title)).setText(last.name);
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		OrganziTabView tabView = (OrganziTabView) findViewById(R.id.tabView);
		tabView.setData(tabData);
		tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
			@Override
			public void onClick(int tag, View view) {
				// Iterates a copy because onDestroy removes entries from levels. Tapping crumb
				// index tag closes each level with a longer breadcrumb: with levels of 1, 2 and 3
				// crumbs, tapping 0 finishes the two deeper ones and leaves the root.
				for (OrganizeActivity level : new ArrayList<OrganizeActivity>(levels)) {
					if (level.tabData.size() - 1 > tag) {
						level.finish();
					}
				}
			}
		});
		listView = (PinnedSectionListView) findViewById(R.id.lv_group);
		emptyView = (EmptyView) findViewById(R.id.empty_view);
		tv_count = (TextView) findViewById(R.id.tv_count);
		findViewById(R.id.rl_check).setVisibility(editType == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
					@Override
					public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
						// A stored group is reused only when no department or class rows were
						// picked, since their members are not in contacts. If nothing is picked,
						// nothing happens.
						Group group = others.isEmpty() ? AddressBookUtil.isSomeGroup(contacts) : null;
						if (group != null) {
							openGroup(group.getGroupId(), group.getGroupName());
						} else if (!contacts.isEmpty() || !others.isEmpty()) {
							showDialog("请稍后...");
							AddressBookUtil.createChat(getActivity(), contacts, others);
						}
					}
				});
				SelectManager.getContact(OrganizeActivity.this);
			}
		});
		IntentFilter filter = new IntentFilter("com.cylalix.REFRESH_COUNT");
		filter.addAction("com.cylalix.SINGLE_CLICK");
		// From API 33 a runtime receiver must state its export flag. Older versions instead
		// require senders to hold the package's own permission name.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		EventBus.getDefault().register(this);
		// This level is added after its parent, so the last entry in levels is the newest, topmost
		// level.
		levels.add(this);
		SelectManager.addActivity(this);
		setCount();
		List<Contact> students = (List<Contact>) in.getSerializableExtra("student");
		if (students != null) {
			show(null, students);
		} else {
			load();
		}
	}

	private void load() {
		showDialog();
		AddressBookManager manager = new AddressBookManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				emptyView.setTip("加载失败，请稍后再试");
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void OnEnd(String t) {
				dismissdialog();
				OrganizeBean bean = TextUtils.isEmpty(t) ? null : new Gson().fromJson(t, OrganizeBean.class);
				// An empty reply or any result other than "000000" goes down the failure path,
				// which shows the load-failed tip.
				if (bean == null || !"000000".equals(bean.result)) {
					OnError(t);
					return;
				}
				ArrayList<Object> orgs = new ArrayList<Object>();
				if (bean.depts != null) {
					orgs.addAll(bean.depts);
				}
				if (bean.classes != null) {
					orgs.addAll(bean.classes);
				}
				show(orgs, bean.members);
			}
		});
		manager.getOrganize(deptId, classId);
	}

	/** The level's rows: the departments and classes, a separator, then the people. */
	private void show(List<Object> orgs, List<Contact> members) {
		rows.clear();
		if (orgs != null) {
			rows.addAll(orgs);
		}
		if (members != null && !members.isEmpty()) {
			if (!rows.isEmpty()) {
				// The "line" marker separates organisation rows from people only when both exist;
				// a level with only people gets none.
				rows.add("line");
			}
			rows.addAll(members);
		}
		SelectManager.setAllSelected(rows);
		emptyView.setTip("暂无联系人");
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		adapter = new GroupAdapter(rows, this, editType);
		listView.setAdapter(adapter);
	}

	private void setCount() {
		tv_count.setText("已选择: " + SelectManager.getCount() + "人");
	}

	private boolean isTopLevel() {
		// True only for the most recently opened level that is still alive, so broadcasts and
		// events that every level receives are acted on once.
		return !levels.isEmpty() && levels.get(levels.size() - 1) == this;
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every open level receives SINGLE_CLICK, but only the top one answers, posting the
			// picked contact as an exist_group bundle with code 1 and action 2.
			if ("com.cylalix.SINGLE_CLICK".equals(intent.getAction())) {
				if (isTopLevel()) {
					ArrayList<Contact> contacts = new ArrayList<Contact>();
					contacts.add((Contact) intent.getSerializableExtra("contact"));
					Bundle bundle = new Bundle();
					bundle.putString("broadcast", "exist_group");
					bundle.putSerializable("contacts", contacts);
					bundle.putInt("code", 1);
					bundle.putInt("action", 2);
					EventBus.getDefault().post(bundle);
				}
				return;
			}
			// Any other action is REFRESH_COUNT, which refreshes the picked count and redraws the
			// rows.
			setCount();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	public void onEventMainThread(Bundle bundle) {
		if (isTopLevel() && "net.cylalix.app.eyu.broadcast.Group".equals(bundle.getString("broadcast"))
				&& bundle.getInt("action", -1) == 2) {
			dismissdialog();
			// Code 0 or an empty group id means creation failed; otherwise the new or already
			// existing group opens.
			if (bundle.getInt("code", -1) == 0 || TextUtils.isEmpty(bundle.getString("groupId"))) {
				ToastUtil.showToast(this, "创建组失败");
			} else {
				openGroup(bundle.getString("groupId"), bundle.getString("groupName"));
			}
		}
	}

	/** Opens the group chat and closes the address book's levels. */
	private void openGroup(String groupId, String groupName) {
		ChatActivity.navToChat(this, groupId, groupName, TIMConversationType.Group, null);
		// Finishes every level, this one included, iterating a copy because onDestroy removes each
		// level from levels.
		for (OrganizeActivity level : new ArrayList<OrganizeActivity>(levels)) {
			level.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes each registration made in onCreate. Leaving this level in levels would make
		// isTopLevel point at a dead screen.
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		levels.remove(this);
		SelectManager.remove(this);
		super.onDestroy();
	}

	public int getPathLenth() {
		return pathLenth;
	}

	/** A copy of this level's breadcrumb, for the next level to extend. */
	public ArrayList<TabBean> getTabData() {
		// Returns a copy, so when the next level appends its own crumb, this level's breadcrumb
		// stays unchanged.
		return new ArrayList<TabBean>(tabData);
	}

	@Override
	public int getShareType() {
		return shareType;
	}
}
