package net.cylalix.app.eyu.db;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "GROUP". A chat group the user belongs to.
 */
public class Group implements java.io.Serializable {

    private Long id;
    private String groupId;
    private String groupName;
    private boolean isOpen;

    // KEEP FIELDS - put your custom fields here
    private static final long serialVersionUID = 1L;
    // KEEP FIELDS END

    public Group() {
    }

    public Group(Long id) {
        this.id = id;
    }

    public Group(Long id, String groupId, String groupName, boolean isOpen) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.isOpen = isOpen;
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
