/*
 * Fetches either a class or a group from the server and saves it into local greenDAO tables, or
 * fetches the whole address book and hands its JSON to a parser. A caller builds a helper with a
 * context, the selected entity and an optional listener, then calls loadClassInfo or
 * loadAllContact. Requests are subscribed on the io scheduler, and a response with result code
 * "000000" is passed to an AsyncTask that writes the data in the background. The listener hears
 * loadStart before a request, loadEnd when a response arrives, and saveEnd after a background save
 * or on a request error.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoMaster;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.utils.HanziConver;

public class ClassLoadHelper {
	Listener loadListener;
	JyUser jyUser;
	ClassEntity classEntity;
	Context mContext;
	ClassInfoDao classInfoDao;
	ContactDao contactsDao;
	GroupInfoDao groupInfoDao;
	ClassMemberDao classMemberDao;
	ClassSubjectDao classSubjectDao;
	/**
	 * Converts a trimmed name to pinyin; ClassDbTask stores the upper-cased pinyin and its first
	 * letter on each contact.
	 */
	HanziConver inst;

	private ClassLoadHelper(Context context, ClassEntity classEntity, Listener loadListener) {
		this.mContext = context;
		this.classEntity = classEntity;
		this.loadListener = loadListener;
		this.jyUser = EyuApplication.I.getJyUser();
		initDao();
	}

	/**
	 * Builds a new helper on every call, so each caller gets its own listener, entity and DAOs
	 * rather than a shared instance.
	 */
	public static ClassLoadHelper getInstance(Context context, ClassEntity classEntity, Listener loadListener) {
		return new ClassLoadHelper(context, classEntity, loadListener);
	}

	public void loadClassInfo() {
		// A selectedClassType of 0 loads the id as a class; any other value loads the same id as a
		// group.
		if (classEntity.selectedClassType == 0) {
			loadClassEntity(classEntity.getClassId());
		} else {
			loadGroupEntity(classEntity.getClassId());
		}

	}

	private void initDao() {
		// The group, member, subject and class DAOs each come from a fresh session of the same
		// DaoMaster, while contacts use the application's own session.
		DaoMaster daoMaster = DbManager.getDaoMaster(mContext);
		this.groupInfoDao = daoMaster.newSession().getGroupInfoDao();
		this.classMemberDao = daoMaster.newSession().getClassMemberDao();
		this.contactsDao = EyuApplication.I.getDaoSession().getContactDao();
		this.classSubjectDao = daoMaster.newSession().getClassSubjectDao();
		this.classInfoDao = daoMaster.newSession().getClassInfoDao();
		this.inst = HanziConver.getInst(EyuApplication.I);
	}

	public void loadGroupEntity(String groupId) {
		if (loadListener != null)
			loadListener.loadStart();
		// Only subscribeOn is set on this chain, so nothing here moves the listener callbacks to
		// another thread.
		HttpApi.Instanse().getChooseApi(jyUser).getGroupInfo(getGroupRequest(groupId)).subscribeOn(Schedulers.io())
				.subscribe(new BaseSubscriber<GroupInfoResp>() {
					@Override
					public void doOnNext(GroupInfoResp result) {
						if (loadListener != null)
							loadListener.loadEnd();
						if (result == null) {
							return;
						}
						// A result code other than "000000" ends after loadEnd, with no save and
						// no saveEnd.
						if ("000000".equals(result.result)) {
							new GroupDbTask().execute(result.groupInfo);
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// Errors are answered with saveEnd, so saveEnd is the last signal both
						// after a save and after a failed request.
						if (loadListener != null)
							loadListener.saveEnd();
					}
				});
	}

	private HashMap<String, Object> getGroupRequest(String groupId) {
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("groupId", groupId);
		return paramMap;
	}

	public void loadClassEntity(String classId) {
		if (loadListener != null)
			loadListener.loadStart();
		HttpApi.Instanse().getChooseApi(jyUser).getClassInfo(getRequest(classId)).subscribeOn(Schedulers.io())
				.subscribe(new BaseSubscriber<ClassInfoResult>() {
					@Override
					public void doOnNext(ClassInfoResult result) {
						if (loadListener != null)
							loadListener.loadEnd();
						if (result == null) {
							return;
						}
						// The whole result is passed on because ClassDbTask reads its classInfo
						// for the class row, the teachers and the students.
						if ("000000".equals(result.result)) {
							new ClassDbTask().execute(result);
						}
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (loadListener != null)
							loadListener.saveEnd();
					}
				});
	}

	private HashMap<String, Object> getRequest(String classId) {
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("classId", classId);
		// The class request always sends spaceType "0" alongside the class id.
		paramMap.put("spaceType", "0");
		return paramMap;
	}

	public void loadAllContact() {
		AddressBookManager manager = new AddressBookManager();
		if (loadListener != null)
			loadListener.loadStart();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String errorMessage) {
				if (loadListener != null)
					loadListener.saveEnd();

			}

			@Override
			public void OnEnd(String idata) {
				// An empty address book response is not parsed, and no saveEnd follows the
				// loadStart above. OnError answers that loadStart with saveEnd.
				if (!TextUtils.isEmpty(idata))
					new ContactDbTask().execute(idata);
			}
		});
		manager.getAddressBookDataPage(jyUser);
	}

	/**
	 * Parses the address book JSON off the main thread, then sets the application's contact flag
	 * before reporting saveEnd.
	 */
	private class ContactDbTask extends AsyncTask<String, Integer, Long> {

		@Override
		protected Long doInBackground(String... params) {
			ContactAll.parseAddressBookJson(params[0], jyUser);
			// setSaveContact(true) is the same call ClassDbTask makes after its first clear of a
			// class's contacts.
			EyuApplication.I.setSaveContact(true);
			return null;
		}

		@Override
		protected void onPostExecute(Long aLong) {
			super.onPostExecute(aLong);
			if (loadListener != null)
				loadListener.saveEnd();
		}
	}

	private class ClassDbTask extends AsyncTask<ClassInfoResult, Integer, Long> {

		@Override
		protected Long doInBackground(ClassInfoResult... params) {
			ClassInfoResult results = params[0];
			// The class row is written before its contacts, so it is stored even when the teacher
			// and member lists are null.
			classInfoDao.insertOrReplace(results.classInfo);
			List<ClassInfo.TeacherInfo> teacherInfos = results.classInfo.teacherList;
			List<Person> studentInfos = results.classInfo.memberList;

			// The first class save after the app's contact flag is unset clears this class's
			// stored contacts, then sets the flag so later class loads add to the table.
			if (!EyuApplication.I.getHasSave()) {
				// Deletes in bulk by class id without detaching entities already loaded in the
				// session.
				contactsDao.queryBuilder().where(ContactDao.Properties.Classid.eq(results.classInfo.classId)).buildDelete().executeDeleteWithoutDetachingEntities();
				EyuApplication.I.setSaveContact(true);
			}
			// The head teacher is stored only when an id is present; teachers get userType "1" and
			// students "0".
			if (results.classInfo.headTeacherId != null) {
				Contact contact = new Contact();
				contact.setPersonId(results.classInfo.headTeacherId);
				contact.setName(results.classInfo.headTeacherName);
				contact.setType("teacher");
				contact.setClassid(results.classInfo.classId);
				// The row id is the hash of person id joined to class id, widened to long; for
				// person "p1" in class "c9" it is "p1c9".hashCode(), so reloading the same person
				// in the same class replaces one row.
				contact.setId((contact.getPersonId() + results.classInfo.classId).hashCode() + 0l);
				contact.setUserType("1");
				String tempName = contact.getName();
				String name = tempName;
				if (TextUtils.isEmpty(name)) {
					name = "";
				} else {
					name = name.trim();
				}
				// Only the first element of the pinyin array is kept. For pinyin "zhang" the
				// contact gets "ZHANG" and initial "Z"; an empty pinyin leaves the initial empty.
				String py = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
				String zm = "";
				if (py.length() > 0) {
					zm = py.substring(0, 1);
				}
				contact.setZimu(zm);
				contact.setPinYin(py);
				contactsDao.insertOrReplace(contact);
			}
			if (teacherInfos != null) {
				for (ClassInfo.TeacherInfo teacherInfo : teacherInfos) {
					Contact contact = ClassInfo.convertTeacher(teacherInfo);
					contact.setType("teacher");
					contact.setClassid(results.classInfo.classId);
					// A teacher also listed as head teacher gets the same id, so this
					// insertOrReplace overwrites the head teacher's row.
					contact.setId((contact.getPersonId() + results.classInfo.classId).hashCode() + 0l);
					contact.setUserType("1");
					String tempName = contact.getName();
					String name = tempName;
					if (TextUtils.isEmpty(name)) {
						name = "";
					} else {
						name = name.trim();
					}
					String py = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
					String zm = "";
					if (py.length() > 0) {
						zm = py.substring(0, 1);
					}
					contact.setZimu(zm);
					contact.setPinYin(py);
					contactsDao.insertOrReplace(contact);
					if (teacherInfo.subjectList != null) {
						for (ClassSubject subject : teacherInfo.subjectList) {
							// Subjects with an empty name or the literal text "null" are skipped.
							if (!TextUtils.isEmpty(subject.subjectName)
									&& !"null".equals(subject.subjectName)) {
								subject.personId = teacherInfo.personId;
								subject.classId = results.classInfo.classId;
								subject.personName = contact.getName();
								// The subject key joins teacher id, class id and subject id with
								// no separator, so the same teacher, class and subject always map
								// to one row.
								subject.set_id(
										teacherInfo.personId + subject.classId + subject.getSubjectId());
								classSubjectDao.insertOrReplace(subject);
							}

						}
					}

				}
			}
			if (studentInfos != null) {
				// Students are built from Person's personId and userName, the same way as teachers
				// but with type "student".
				for (Person studentinfo : studentInfos) {
					Contact contact = new Contact();
					contact.setType("student");
					contact.setPersonId(studentinfo.personId);
					contact.setName(studentinfo.userName);
					contact.setClassid(results.classInfo.classId);
					contact.setId((contact.getPersonId() + results.classInfo.classId).hashCode() + 0l);
					contact.setUserType("0");
					String tempName = contact.getName();
					String name = tempName;
					if (TextUtils.isEmpty(name)) {
						name = "";
					} else {
						name = name.trim();
					}
					String py = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
					String zm = "";
					if (py.length() > 0) {
						zm = py.substring(0, 1);
					}
					contact.setZimu(zm);
					contact.setPinYin(py);
					contactsDao.insertOrReplace(contact);
				}

			}
			// The Long result is always null; onPostExecute only uses it as the signal that saving
			// has finished.
			return null;
		}

		@Override
		protected void onPostExecute(Long aLong) {
			super.onPostExecute(aLong);
			if (loadListener != null)
				loadListener.saveEnd();
		}
	}

	private class GroupDbTask extends AsyncTask<GroupInfo, Integer, Long> {

		@Override
		protected Long doInBackground(GroupInfo... params) {
			GroupInfo results = params[0];
			// The group row is saved before its members, and a null member list saves the group
			// alone.
			groupInfoDao.insertOrReplace(results);
			List<ClassMember> classMembers = results.memberList;
			if (classMembers != null) {
				for (ClassMember student : classMembers) {
					// Member keys join group id and person id with an underscore, e.g. group "g1"
					// and person "p2" give "g1_p2", so one person is stored once per group.
					student._id = student.groupId + "_" + student.personId;
					classMemberDao.insertOrReplace(student);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long aLong) {
			super.onPostExecute(aLong);
			if (loadListener != null)
				loadListener.saveEnd();
		}
	}

	/**
	 * loadStart comes before a request, loadEnd when a class or group response arrives, and
	 * saveEnd after a save or on an error.
	 */
	public interface Listener {
		void loadStart();

		void loadEnd();

		void saveEnd();
	}
}
