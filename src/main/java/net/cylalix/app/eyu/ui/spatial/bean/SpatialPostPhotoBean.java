package net.cylalix.app.eyu.ui.spatial.bean;

/**
 * Answer of a photo upload: the stored file's path under the article host.
 */
public class SpatialPostPhotoBean {
    public String code;
    public String fileSrc;
}
