package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * Row of t_column_data. Nothing in the app reads its columns beyond the key.
 */
public class ColumnData implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public ColumnData() {
    }

    public ColumnData(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
