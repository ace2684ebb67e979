/*
 * Loads class contacts from local greenDAO tables on an AsyncTask and reports them through
 * LoadListener, split into all, teacher, student and parent lists. Each load calls onLoadStart on
 * the calling thread and runs its queries in doInBackground. It then passes the lists to
 * onLoadBackground on the worker thread, and passes the same list objects to onLoadEnd from
 * onPostExecute. A ClassEntity whose selectedClassType is 0 is read from Contact rows by Classid;
 * any other type is read from ClassMember rows by GroupId and converted to Contact.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.os.AsyncTask;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;

public class ContactLoadUtils {
	Context mContext;
	/**
	 * Set only by the three-argument factory. loadData and the no-argument loadClassTeacher read
	 * it without a null check, so they need an instance built that way.
	 */
	ClassEntity classEntity;
	LoadListener loadListener;

	private ContactLoadUtils(Context mContext, ClassEntity classEntity,
			LoadListener loadListener) {
		this.mContext = mContext;
		this.classEntity = classEntity;
		this.loadListener = loadListener;
	}

	private ContactLoadUtils(Context mContext, LoadListener loadListener) {
		this.mContext = mContext;
		this.loadListener = loadListener;
	}

	/**
	 * 获取单个班级的联系人
	 */
	public static ContactLoadUtils getInstance(Context mContext,
			ClassEntity classEntity, LoadListener loadListener) {
		ContactLoadUtils instance = new ContactLoadUtils(mContext, classEntity,
				loadListener);

		return instance;
	}

	/**
	 * Builds a new instance with no class bound, suited to loadSchoolTeacher and
	 * loadClassTeacher(List), which never read classEntity.
	 */
	public static ContactLoadUtils getInstance(Context mContext,
			LoadListener loadListener) {
		ContactLoadUtils instance = new ContactLoadUtils(mContext, loadListener);
		return instance;
	}

	/**
	 * In the Contact branch the whole list is deduplicated and sorted before splitting, so the
	 * split lists keep that order; in the ClassMember branch each of the four lists is sorted
	 * separately. Contacts are matched by type "teacher" or "student", members by user type "1"
	 * (teacher) or "0" (student), and anything else goes to the parent list.
	 */
	public void loadData() {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
		// Both DAOs are obtained on the calling thread before the task starts, through two
		// different session accessors.
		final ContactDao mContactsDao = EyuApplication.I.getDaoSession()
				.getContactDao();
		final ClassMemberDao memberDao = DbManager.getDaoSession(mContext)
				.getClassMemberDao();

		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			// Kept as task fields so doInBackground can fill them and onPostExecute can hand the
			// same objects to onLoadEnd.
			ArrayList<Contact> allContact = new ArrayList<Contact>();
			ArrayList<Contact> teaList = new ArrayList<Contact>();
			ArrayList<Contact> stuList = new ArrayList<Contact>();
			ArrayList<Contact> parList = new ArrayList<Contact>();

			@Override
			protected Void doInBackground(Void... params) {
				if (classEntity.selectedClassType == 0) {
					QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
					qb.where(ContactDao.Properties.Classid
							.eq(classEntity.getClassId()));
					allContact = (ArrayList<Contact>) Contact
							.removeDup(qb.list());
					Collections.sort(allContact, AddressBookUtil.comparator);
					for (Contact item : allContact) {
						if ("teacher".equals(item.getType())) {
							teaList.add(item);
						} else if ("student".equals(item.getType())) {
							stuList.add(item);
						} else {
							parList.add(item);
						}
					}
				} else {
					org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
					qb.where(ClassMemberDao.Properties.GroupId
							.eq(classEntity.getClassId()));
					List<ClassMember> members = qb.list();
					if (members != null) {
						for (ClassMember item : members) {
							Contact contact = ClassMember.convertToContact(item);
							allContact.add(contact);

							if (contact.getUserType().equals("0")) {
								stuList.add(contact);
							} else if (contact.getUserType().equals("1")) {
								teaList.add(contact);
							} else {
								parList.add(contact);
							}
						}
						Collections
								.sort(allContact, AddressBookUtil.comparator);
						Collections.sort(stuList, AddressBookUtil.comparator);
						Collections.sort(teaList, AddressBookUtil.comparator);
						Collections.sort(parList, AddressBookUtil.comparator);
					}
				}

				// Runs on the worker thread; any change the listener makes to these lists here is
				// seen in onLoadEnd, which receives the same instances.
				if (loadListener != null) {
					loadListener.onLoadBackground(allContact, teaList, stuList,
							parList);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (loadListener != null) {
					loadListener.onLoadEnd(allContact, teaList, stuList,
							parList);
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Loads only the bound class's teachers, filtering in the query by type "teacher" or user type
	 * "1". The list is passed as both allList and teaList, with null stuList and parList.
	 */
	public void loadClassTeacher() {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
		final ContactDao mContactsDao = EyuApplication.I.getDaoSession()
				.getContactDao();
		final ClassMemberDao memberDao = DbManager.getDaoSession(mContext)
				.getClassMemberDao();

		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			ArrayList<Contact> teaList = new ArrayList<Contact>();

			@Override
			protected Void doInBackground(Void... params) {
				if (classEntity.selectedClassType == 0) {
					QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
					qb.where(ContactDao.Properties.Classid.eq(classEntity
							.getClassId()), ContactDao.Properties.Type
							.eq("teacher"));
					teaList = (ArrayList<Contact>) Contact.removeDup(qb.list());
					Collections.sort(teaList, AddressBookUtil.comparator);
				} else {
					org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
					qb.where(ClassMemberDao.Properties.GroupId
							.eq(classEntity.getClassId()), ClassMemberDao.Properties.UserType
							.eq("1"));
					List<ClassMember> members = qb.list();
					if (members != null) {
						for (ClassMember item : members) {
							Contact contact = ClassMember.convertToContact(item);
							teaList.add(contact);

							// Re-sorts after each added member; the final order equals one sort
							// after the loop.
							Collections.sort(teaList,
									AddressBookUtil.comparator);
						}
					}
				}

				if (loadListener != null) {
					loadListener.onLoadBackground(teaList, teaList, null, null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (loadListener != null) {
					loadListener.onLoadEnd(teaList, teaList, null, null);
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Loads every teacher-type Contact regardless of class, deduplicated and sorted. ClassMember
	 * rows are not queried.
	 */
	public void loadSchoolTeacher() {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
		final ContactDao mContactsDao = EyuApplication.I.getDaoSession()
				.getContactDao();
		DbManager.getDaoSession(mContext).getClassMemberDao();

		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			ArrayList<Contact> teaList = new ArrayList<Contact>();

			@Override
			protected Void doInBackground(Void... params) {

				QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
				qb
						.where(ContactDao.Properties.Type.eq("teacher"));
				teaList = (ArrayList<Contact>) Contact.removeDup(qb.list());
				Collections.sort(teaList, AddressBookUtil.comparator);

				if (loadListener != null) {
					loadListener.onLoadBackground(teaList, teaList, null, null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (loadListener != null) {
					loadListener.onLoadEnd(teaList, teaList, null, null);
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Gathers teachers across several classes. Ids are split by selectedClassType, each group is
	 * queried with one IN condition, and the merged list is deduplicated by Contact.removeDup and
	 * sorted. An empty input gives an empty list, still delivered through both callbacks.
	 */
	public void loadClassTeacher(final List<ClassEntity> classEntities) {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
		final ContactDao mContactsDao = EyuApplication.I.getDaoSession()
				.getContactDao();
		final ClassMemberDao memberDao = DbManager.getDaoSession(mContext)
				.getClassMemberDao();

		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			ArrayList<Contact> teaList = new ArrayList<Contact>();

			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<String> classIds = new ArrayList<String>();
				ArrayList<String> groupIds = new ArrayList<String>();
				for (ClassEntity cl : classEntities) {
					if (cl.selectedClassType == 0) {
						classIds.add(cl.getClassId());
					} else {
						groupIds.add(cl.getClassId());
					}
				}

				if (classIds.size() > 0) {
					QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
					qb.where(ContactDao.Properties.Classid.in(classIds),
							ContactDao.Properties.Type.eq("teacher"));
					if (qb.list() != null) {
						teaList.addAll(qb.list());
					}
				}
				if (groupIds.size() > 0) {
					org.greenrobot.greendao.query.QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
					qb.where(ClassMemberDao.Properties.GroupId.in(groupIds),ClassMemberDao.Properties.UserType.eq("1"));
					List<ClassMember> members = qb.list();
					if (members != null) {
						for (ClassMember item : members) {
							Contact contact = ClassMember.convertToContact(item);
							teaList.add(contact);
						}
					}

				}

				// Deduplication runs on the merged list, after both sources have been added.
				teaList = Contact.removeDup(teaList);
				Collections.sort(teaList, AddressBookUtil.comparator);

				if (loadListener != null) {
					loadListener.onLoadBackground(teaList, teaList, null, null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (loadListener != null) {
					loadListener.onLoadEnd(teaList, teaList, null, null);
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Teacher-only loads pass null for stuList and parList, so implementations must accept nulls.
	 * onLoadEnd runs on the main thread, after onLoadBackground has returned.
	 */
	public interface LoadListener {
		public void onLoadStart();

		/**
		 * 在后台线程中回调，传入加载到的班级联系人
		 */
		public void onLoadBackground(ArrayList<Contact> allList,
				ArrayList<Contact> teaList, ArrayList<Contact> stuList,
				ArrayList<Contact> parList);

		public void onLoadEnd(ArrayList<Contact> allList,
				ArrayList<Contact> teaList, ArrayList<Contact> stuList,
				ArrayList<Contact> parList);
	}
}
