package edu.whty.net.article.models;

/** Plain stand-in for the article library's menu entry: a title and an icon resource. */
public class OperateItem {

    private final String title;
    private final int resoureId;

    public OperateItem(String title, int resoureId) {
        this.title = title;
        this.resoureId = resoureId;
    }

    public String getTitle() {
        return title;
    }

    public int getResoureId() {
        return resoureId;
    }
}
