package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * Row of t_column_goods. Nothing in the app reads its columns beyond the key.
 */
public class ColumnGoods implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public ColumnGoods() {
    }

    public ColumnGoods(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
