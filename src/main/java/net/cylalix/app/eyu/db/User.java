package net.cylalix.app.eyu.db;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "USER". A member of a chat group (groupId).
 */
public class User implements java.io.Serializable {

    private Long id;
    private String groupId;
    private String personId;
    private String name;
    private String mobnum;
    private String userType;

    // KEEP FIELDS - put your custom fields here
    private static final long serialVersionUID = 1L;
    // KEEP FIELDS END

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, String groupId, String personId, String name, String mobnum, String userType) {
        this.id = id;
        this.groupId = groupId;
        this.personId = personId;
        this.name = name;
        this.mobnum = mobnum;
        this.userType = userType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
