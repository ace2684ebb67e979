package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * Row of t_contact_selected. Nothing in the app reads its columns beyond the key.
 */
public class ContactSelectedBean implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public ContactSelectedBean() {
    }

    public ContactSelectedBean(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
