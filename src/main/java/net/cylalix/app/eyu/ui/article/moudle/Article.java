package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * Row of t_article. Nothing in the app reads its columns beyond the key.
 */
public class Article implements Serializable {

    public static final long serialVersionUID = 1L;

    public Long id;

    public Article() {
    }

    public Article(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
