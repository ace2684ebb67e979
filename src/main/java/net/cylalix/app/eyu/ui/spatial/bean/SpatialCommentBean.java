package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * A comment on a space post; pId is the comment a reply is made to.
 */
public class SpatialCommentBean implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;
    public String pId;

    public SpatialCommentBean() {
    }

    public SpatialCommentBean(Long id, String pId) {
        this.id = id;
        this.pId = pId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }
}
