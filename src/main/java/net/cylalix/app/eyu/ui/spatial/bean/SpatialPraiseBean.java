package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;

/**
 * Row of t_spatial_praise. Nothing in the app reads its columns beyond the key.
 */
public class SpatialPraiseBean implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public SpatialPraiseBean() {
    }

    public SpatialPraiseBean(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
