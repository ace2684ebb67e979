/*
 * Loads a class or group through ClassLoadHelper, which fetches it from the server and stores it,
 * then reads its stored members back through ContactLoadUtils, signed in as teacher01. The load
 * helper waits for the save callback, and the read helper waits for the end callback, whose four
 * lists are kept in order: all, teachers, pupils, others. Tests check the stored records, the
 * split lists, and that a class load keeps contacts stored for other classes. Each test drains
 * background work afterwards.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A class or group as ClassLoadHelper fetches and stores it and ContactLoadUtils reads it back,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassLoadTest {

    private ContactDao contacts;

    @Before
    public void signIn() {
        // Only the sign-in's side effects are used here; no activity is built from its result.
        AppDriver.signIn("teacher01");
        contacts = EyuApplication.I.getDaoSession().getContactDao();
    }

    /**
     * Tests pass type 0 with a class id and type 1 with a group id.
     */
    private static ClassEntity entity(String id, int type) {
        ClassEntity e = new ClassEntity();
        e.setClassId(id);
        e.selectedClassType = type;
        return e;
    }

    private static void load(ClassEntity e) {
        // A one-element array lets the anonymous listener set a flag that the waiting lambda
        // reads. Only saveEnd is awaited, because the tests query the database right after.
        boolean[] saved = new boolean[1];
        ClassLoadHelper.getInstance(RuntimeEnvironment.getApplication(), e, new ClassLoadHelper.Listener() {
            public void loadStart() {
            }

            public void loadEnd() {
            }

            public void saveEnd() {
                saved[0] = true;
            }
        }).loadClassInfo();
        assertTrue(AppDriver.runUntil(() -> saved[0]));
    }

    /** The stored members of the class or group: all, teachers, pupils, others. */
    private static List<ArrayList<Contact>> read(ClassEntity e) {
        // onLoadEnd adds the four lists in the order given, so index 0 is all members, 1 teachers,
        // 2 pupils and 3 others. The result stays empty until that callback runs.
        List<ArrayList<Contact>> lists = new ArrayList<>();
        ContactLoadUtils.getInstance(RuntimeEnvironment.getApplication(), e, new ContactLoadUtils.LoadListener() {
            public void onLoadStart() {
            }

            public void onLoadBackground(ArrayList<Contact> a, ArrayList<Contact> t, ArrayList<Contact> s, ArrayList<Contact> p) {
            }

            public void onLoadEnd(ArrayList<Contact> a, ArrayList<Contact> t, ArrayList<Contact> s, ArrayList<Contact> p) {
                lists.add(a);
                lists.add(t);
                lists.add(s);
                lists.add(p);
            }
        }).loadData();
        assertTrue(AppDriver.runUntil(() -> !lists.isEmpty()));
        return lists;
    }

    /**
     * Each name is followed by a semicolon: two names give "A;B;" and an empty list gives "".
     */
    private static String names(List<Contact> list) {
        StringBuilder b = new StringBuilder();
        for (Contact c : list) {
            b.append(c.getName()).append(';');
        }
        return b.toString();
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void classLoadStoresTheClassItsTeachersWithSubjectsAndPupilsAndReadsThemBackSplit() {
        ClassEntity c = entity("c001", 0);
        load(c);
        ClassInfo info = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao().queryBuilder()
                .where(ClassInfoDao.Properties.ClassId.eq("c001")).unique();
        // The load stores the class info row, one subject row for teacher t002, and the letter "Z"
        // on his contact.
        assertEquals("Li Ming", info.headTeacherName);
        assertEquals(1, DbManager.getDaoSession(EyuApplication.I).getClassSubjectDao().queryBuilder()
                .where(ClassSubjectDao.Properties.PersonId.eq("t002")).count());
        Contact zhao = contacts.queryBuilder().where(ContactDao.Properties.PersonId.eq("t002")).unique();
        assertEquals("Z", zhao.getZimu());

        List<ArrayList<Contact>> lists = read(c);
        // The class splits its members into two teachers and two pupils with no others; the group
        // below also has one member in the others list.
        assertEquals("Li Ming;赵磊;", names(lists.get(1)));
        assertEquals("陈静;Wang Fang;", names(lists.get(2)));
        assertEquals(0, lists.get(3).size());
    }

    @Test
    public void groupLoadStoresItsMembersAndSplitsTeachersPupilsAndParents() {
        ClassEntity g = entity("g001", 1);
        load(g);
        List<ArrayList<Contact>> lists = read(g);
        assertEquals("Li Ming;赵磊;", names(lists.get(1)));
        assertEquals("Wang Fang;", names(lists.get(2)));
        assertEquals("Wang Jun;", names(lists.get(3)));
    }

    @Test
    public void firstClassLoadOfARunKeepsTheContactsOfOtherClasses() {
        // This contact is stored under class c009 with a fixed key before any load in this test.
        // Loading c001 must leave it in place, so reading c009 still finds one pupil.
        Contact earlier = new Contact();
        earlier.setId(1L);
        earlier.setPersonId("s009");
        earlier.setName("Earlier pupil");
        earlier.setType("student");
        earlier.setClassid("c009");
        contacts.insert(earlier);

        load(entity("c001", 0));
        assertEquals(1, read(entity("c009", 0)).get(2).size());
    }
}
