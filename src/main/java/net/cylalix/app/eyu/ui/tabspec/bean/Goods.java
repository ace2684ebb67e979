package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * A shared goods item, handed between screens as the "goods" extra. Nothing in the app reads its
 * columns beyond the key.
 */
public class Goods implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public Goods() {
    }

    public Goods(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
