package net.cylalix.app.eyu.db;

// KEEP INCLUDES - put your custom includes here
import net.cylalix.app.eyu.entity.JyUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
// KEEP INCLUDES END
/**
 * Entity mapped to table "CONTACT": an address-book person, one row per person and class (or
 * friend, principal, ...) as given by type.
 */
public class Contact implements java.io.Serializable, Cloneable {

    private Long id;
    private String personId;
    private String name;
    private String type;
    private String classid;
    private String userType;
    private String zimu;
    private String pinYin;
    private String mobnum;
    private String loginPlatformCode;
    private int isGroup;

    // KEEP FIELDS - put your custom fields here
    private static final long serialVersionUID = 1L;

    /** Selection state in the choosers; not stored. */
    public boolean isChecked;
    /** Class shown beside the contact in search rows, and its kind (99 = school). */
    public String className;
    public int classType;
    /** Roles in the class, from the address book; "1" first means head teacher. */
    public String[] classidentity;
    public String majorSubjectName;
    /** "1" marks a group manager. */
    public String memberType;
    /** True for the "add" cell of a member grid, which is no real contact. */
    private boolean isTips;
    // KEEP FIELDS END

    public Contact() {
    }

    public Contact(Long id) {
        this.id = id;
    }

    public Contact(Long id, String personId, String name, String type, String classid, String userType, String zimu, String pinYin, String mobnum, String loginPlatformCode, int isGroup) {
        this.id = id;
        this.personId = personId;
        this.name = name;
        this.type = type;
        this.classid = classid;
        this.userType = userType;
        this.zimu = zimu;
        this.pinYin = pinYin;
        this.mobnum = mobnum;
        this.loginPlatformCode = loginPlatformCode;
        this.isGroup = isGroup;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    // KEEP METHODS - put your custom methods here
    public boolean getIsTips() {
        return isTips;
    }

    public void setIsTips(boolean isTips) {
        this.isTips = isTips;
    }

    /** Shallow copy, so a list can change its own copy and leave the stored entity alone. */
    @Override
    public Contact clone() {
        try {
            return (Contact) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One contact per person: the table holds a row per person and class, so a teacher of two
     * classes comes twice. Keeps the first row of each personId, in order; rows without a
     * personId are all kept.
     */
    public static ArrayList<Contact> removeDup(List<Contact> contacts) {
        ArrayList<Contact> result = new ArrayList<Contact>();
        if (contacts == null) {
            return result;
        }
        Set<String> seen = new HashSet<String>();
        for (Contact c : contacts) {
            if (c == null) {
                continue;
            }
            String personId = c.getPersonId();
            if (personId == null || seen.add(personId)) {
                result.add(c);
            }
        }
        return result;
    }

    /** Removes the signed-in user from the list, in place. */
    public static void removeMe(List<Contact> contacts, JyUser user) {
        if (contacts == null || user == null || user.getPersonid() == null) {
            return;
        }
        Iterator<Contact> it = contacts.iterator();
        while (it.hasNext()) {
            Contact c = it.next();
            if (c != null && user.getPersonid().equals(c.getPersonId())) {
                it.remove();
            }
        }
    }
    // KEEP METHODS END

}
