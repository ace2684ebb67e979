/*
 * Holds one organisation member as public fields with plain getters and setters, so the fields and
 * the accessors share the same state.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A person of an organisation; zimu is the index letter of the name.
 */
public class OrganizeMember implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so it stays null after the empty constructor.
     */
    public Long id;
    public String name;
    public String personid;
    public String zimu;

    public OrganizeMember() {
    }

    /**
     * Stores each argument as given in field order, with no check that the letter matches the
     * name.
     */
    public OrganizeMember(Long id, String name, String personid, String zimu) {
        this.id = id;
        this.name = name;
        this.personid = personid;
        this.zimu = zimu;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    /**
     * Returns null when the letter was never set.
     */
    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }
}
