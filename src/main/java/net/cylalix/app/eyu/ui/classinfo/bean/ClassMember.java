package net.cylalix.app.eyu.ui.classinfo.bean;

import net.cylalix.app.eyu.db.Contact;

import java.io.Serializable;

/**
 * A member of a group. The key is groupId + "_" + personId, set by the code that stores it.
 * userType "1" is a teacher, "0" a student, anything else a parent.
 */
public class ClassMember implements Serializable {

    public static final long serialVersionUID = 1L;

    public String _id;
    public String groupId;
    public String personId;
    public String personName;
    public String userType;

    public ClassMember() {
    }

    public ClassMember(String _id, String groupId, String personId, String personName, String userType) {
        this._id = _id;
        this.groupId = groupId;
        this.personId = personId;
        this.personName = personName;
        this.userType = userType;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * The member as an address book contact of the group: person, name and user type, with the
     * group as its class.
     */
    public static Contact convertToContact(ClassMember member) {
        Contact contact = new Contact();
        contact.setPersonId(member.personId);
        contact.setName(member.personName);
        contact.setUserType(member.userType);
        contact.setClassid(member.groupId);
        return contact;
    }
}
