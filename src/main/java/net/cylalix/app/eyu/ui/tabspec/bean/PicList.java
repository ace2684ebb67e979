package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * Row of t_pic_list. Nothing in the app reads its columns beyond the key.
 */
public class PicList implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public PicList() {
    }

    public PicList(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
