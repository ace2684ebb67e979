/*
 * Holds one image of a space post as a serializable pair of a numeric id and the image's address,
 * with public fields and plain getters and setters.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * An image of a space post; src is its address.
 */
public class SpatialImgBean implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;
    public String src;

    public SpatialImgBean() {
    }

    public SpatialImgBean(Long id, String src) {
        this.id = id;
        this.src = src;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
