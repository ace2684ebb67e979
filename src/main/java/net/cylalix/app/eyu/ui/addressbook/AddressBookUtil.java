package net.cylalix.app.eyu.ui.addressbook;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.Comparator;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.UserType;

/**
 * Address-book helpers.
 */
public class AddressBookUtil {

	/** Opens the contact's space. */
	public static void gotoSpatial(Context context, Contact contact) {
		SpatialFriendsActivity.launch(context, contact.getPersonId());
	}

	/** Whether the person is among the stored contacts as a friend. */
	public static boolean isFriendRelationship(String personId) {
		return EyuApplication.I.getDaoSession().getContactDao().queryBuilder()
				.where(ContactDao.Properties.PersonId.eq(personId), ContactDao.Properties.Type.eq("friend")).count() > 0;
	}

	/** Contacts by pinyin, then by name. */
	public static final Comparator<Contact> comparator = new Comparator<Contact>() {
		@Override
		public int compare(Contact a, Contact b) {
			int c = String.valueOf(a.getPinYin()).compareTo(String.valueOf(b.getPinYin()));
			return c != 0 ? c : String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
		}
	};

	/** Whether the signed-in user belongs to an organisation rather than a school. */
	public static boolean isOrganizationAccount() {
		return EyuApplication.I.getJyUser() != null && EyuApplication.I.getJyUser().isOrganization();
	}


	/** The id of the chat group of these members (the signed-in user included). */
	private static String groupIdOf(List<Contact> contacts) {
		List<String> ids = new ArrayList<String>();
		ids.add(EyuApplication.I.getJyUser().getPersonid());
		for (Contact c : contacts) {
			if (!ids.contains(c.getPersonId())) {
				ids.add(c.getPersonId());
			}
		}
		Collections.sort(ids);
		return "g_" + TextUtils.join("_", ids);
	}


	/** The stored group of exactly these members, or null. */
	public static Group isSomeGroup(ArrayList<Contact> contacts) {
		return EyuApplication.I.getDaoSession().getGroupDao().queryBuilder()
				.where(GroupDao.Properties.GroupId.eq(groupIdOf(contacts))).unique();
	}


	public static void updateDB(Group group) {
		EyuApplication.I.getDaoSession().getGroupDao().insertOrReplace(group);
	}


	/**
	 * Creates the chat group of the picked people and of every person of the picked rows (a
	 * department, a class, or a class's pupils or parents) in the IM and stores it, then tells the
	 * screens (broadcast Group, action 2; code 0 when the IM refused or the pick holds nobody).
	 */
	public static void createChat(Activity activity, ArrayList<Contact> contacts, HashMap<String, Object> others) {
		final ArrayList<Contact> people = new ArrayList<Contact>(contacts);
		final List<Object> rows = new ArrayList<Object>();
		for (Object row : others.values()) {
			if (row instanceof OrganizeBean.DeptBean && ((OrganizeBean.DeptBean) row).studentsMember != null) {
				people.addAll(((OrganizeBean.DeptBean) row).studentsMember);
			} else {
				rows.add(row);
			}
		}
		addPeopleOf(rows, people, new Runnable() {
			@Override
			public void run() {
				createChat(people);
			}
		});
	}

	/**
	 * Adds the people of each department or class row, loading its level and going down into the
	 * level's classes and sub-departments, then runs next.
	 */
	private static void addPeopleOf(final List<Object> rows, final ArrayList<Contact> people, final Runnable next) {
		if (rows.isEmpty()) {
			next.run();
			return;
		}
		Object row = rows.remove(0);
		AddressBookManager manager = new AddressBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				addPeopleOf(rows, people, next);
			}

			@Override
			public void OnEnd(String t) {
				OrganizeBean level = TextUtils.isEmpty(t) ? null : new Gson().fromJson(t, OrganizeBean.class);
				if (level != null && level.members != null) {
					people.addAll(level.members);
				}
				if (level != null && level.classes != null) {
					rows.addAll(level.classes);
				}
				for (OrganizeBean.DeptBean dept : level == null || level.depts == null ? new ArrayList<OrganizeBean.DeptBean>() : level.depts) {
					if (dept.studentsMember != null) {
						people.addAll(dept.studentsMember);
					} else {
						rows.add(dept);
					}
				}
				addPeopleOf(rows, people, next);
			}
		});
		if (row instanceof ClassList.ClassInfolist) {
			manager.getOrganize("", ((ClassList.ClassInfolist) row).classid);
		} else {
			manager.getOrganize(((OrganizeBean.DeptBean) row).deptId, "");
		}
	}

	private static void createChat(ArrayList<Contact> contacts) {
		List<String> names = new ArrayList<String>();
		List<String> members = new ArrayList<String>();
		String platform = EyuApplication.I.getJyUser().getLoginPlatformCode();
		String self = EyuApplication.I.getJyUser().getPersonid();
		for (Contact c : contacts) {
			if (!members.contains(platform + c.getPersonId()) && !self.equals(c.getPersonId())) {
				names.add(c.getName());
				members.add(platform + c.getPersonId());
			}
		}
		final Group group = new Group(null, groupIdOf(contacts), TextUtils.join("、", names), false);
		if (members.isEmpty()) {
			tell(group, 0);
			return;
		}
		TIMGroupManagerExt.getInstance().createGroup("Private", group.getGroupId(), group.getGroupName(), members,
				new TIMValueCallBack<String>() {
					@Override
					public void onError(int code, String desc) {
						// 10021: the group is there already
						tell(group, code == 10021 ? 1 : 0);
					}

					@Override
					public void onSuccess(String groupId) {
						tell(group, 1);
					}
				});
	}

	/** Stores the group when made (code 1) and tells the screens, as a share to it waits for. */
	static void tell(Group group, int code) {
		if (code == 1) {
			updateDB(group);
		}
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
		bundle.putInt("action", 2);
		bundle.putString("groupId", group.getGroupId());
		bundle.putString("groupName", group.getGroupName());
		bundle.putInt("code", code);
		EventBus.getDefault().post(bundle);
	}


	/** Invites the contacts by text message. */
	public static void invitationMemberWithMessage(Activity activity, ArrayList<Contact> contacts) {
		List<String> numbers = new ArrayList<String>();
		for (Contact c : contacts) {
			numbers.add(c.getMobnum());
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", numbers)));
		intent.putExtra("sms_body", "邀请你加入我们的学校通讯录");
		activity.startActivity(intent);
	}


	/** Whether the signed-in user is a teacher with a class of their own. */
	public static boolean isHeadTeacher() {
		JyUser user = EyuApplication.I.getJyUser();
		return user != null && UserType.TEACHER.toString().equals(user.getUsertype()) && !TextUtils.isEmpty(user.getClassid());
	}
}
