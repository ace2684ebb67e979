package edu.whty.net.article.models;

/** Plain stand-in for the article library's picked image: its file path. */
public class ImageItem {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
