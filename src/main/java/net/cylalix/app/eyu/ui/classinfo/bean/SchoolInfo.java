package net.cylalix.app.eyu.ui.classinfo.bean;

import java.io.Serializable;

/**
 * Row of t_school_info. Nothing in the app reads its columns beyond the key.
 */
public class SchoolInfo implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public SchoolInfo() {
    }

    public SchoolInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
