package edu.whty.net.article.models;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for the article library's shared image selection. */
public class ImageListContent {

    public static final List<ImageItem> SELECTED_IMAGES = new ArrayList<>();
}
