/*
 * Serializable holder of a collected article's id, title and platform code, with plain getters and
 * setters.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * A collected article; id is the article id the article pages take.
 */
public class ArticleDetail implements Serializable {

    /**
     * Fixed so serialized copies stay readable as long as the fields stay compatible.
     */
    public static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String platformCode;

    public ArticleDetail() {
    }

    /**
     * Fills all three fields at once; the no-argument constructor leaves them null.
     */
    public ArticleDetail(String id, String title, String platformCode) {
        this.id = id;
        this.title = title;
        this.platformCode = platformCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
}
