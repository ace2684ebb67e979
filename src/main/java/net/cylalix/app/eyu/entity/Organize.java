/*
 * Holds one choose-list entry as public fields with matching getters and setters, so code that
 * writes a field directly and code that calls the setter change the same state.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * An entry of the choose lists: a department, or a person when isPerson is true. choose is the
 * tick on screen; isSelected 0 puts a chosen entry in the bottom bar.
 */
public class Organize implements Serializable {

    /**
     * A fixed value keeps serialized entries readable across builds while the fields stay
     * compatible.
     */
    public static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it may be null when the entry was built with the empty constructor.
     */
    public Long id;
    public String organizeId;
    public String organizeName;
    public String parentId;
    public String parentName;
    public String zimu;
    public String userType;
    public boolean isPerson;
    /**
     * An int flag rather than a boolean; 0 is the value that puts an entry in the bottom bar.
     */
    public int isSelected;
    public boolean choose;

    public Organize() {
    }

    /**
     * Arguments follow the field order, from id through choose, and each one is stored exactly as
     * passed.
     */
    public Organize(Long id, String organizeId, String organizeName, String parentId, String parentName, String zimu, String userType, boolean isPerson, int isSelected, boolean choose) {
        this.id = id;
        this.organizeId = organizeId;
        this.organizeName = organizeName;
        this.parentId = parentId;
        this.parentName = parentName;
        this.zimu = zimu;
        this.userType = userType;
        this.isPerson = isPerson;
        this.isSelected = isSelected;
        this.choose = choose;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Reads the same field as direct access to isPerson, and returns false when it was never set.
     */
    public boolean getIsPerson() {
        return isPerson;
    }

    public void setIsPerson(boolean isPerson) {
        this.isPerson = isPerson;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * choose is kept apart from isSelected: ticking an entry on screen changes neither the
     * bottom-bar flag nor this one.
     */
    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
