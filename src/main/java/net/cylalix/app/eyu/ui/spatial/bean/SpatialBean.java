/*
 * Holds one space post as a serializable value, with public fields and matching getters and
 * setters, so it can travel in intents and bundles. The ten-argument constructor fills every field
 * except the two lists, which stay null unless they are assigned directly.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A space post. typeName "res" is a shared resource (resource_* fields); other posts carry images.
 * imgList and commentList are not stored here.
 */
public class SpatialBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized posts readable across compatible changes to the
     * class, instead of failing on a computed id.
     */
    public static final long serialVersionUID = 1L;

    public String id;
    public String typeName;
    public String title;
    public String content;
    public String resource_id;
    public String resource_ext;
    public String resource_platformcode;
    public boolean showForward;
    /**
     * Both counts are plain values as set; nothing in the class keeps them in step with the lists.
     */
    public int commentNum;
    public int forwardNum;

    /** Not stored here. */
    public List<SpatialImgBean> imgList;
    /**
     * A post serializes only if the assigned list and every element in it are serializable;
     * SpatialCommentBean and SpatialImgBean both are.
     */
    public List<SpatialCommentBean> commentList;

    /**
     * Leaves every field at its default: null strings and lists, false, and zero counts.
     */
    public SpatialBean() {
    }

    public SpatialBean(String id, String typeName, String title, String content, String resource_id, String resource_ext, String resource_platformcode, boolean showForward, int commentNum, int forwardNum) {
        this.id = id;
        this.typeName = typeName;
        this.title = title;
        this.content = content;
        this.resource_id = resource_id;
        this.resource_ext = resource_ext;
        this.resource_platformcode = resource_platformcode;
        this.showForward = showForward;
        this.commentNum = commentNum;
        this.forwardNum = forwardNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getResource_ext() {
        return resource_ext;
    }

    public void setResource_ext(String resource_ext) {
        this.resource_ext = resource_ext;
    }

    public String getResource_platformcode() {
        return resource_platformcode;
    }

    public void setResource_platformcode(String resource_platformcode) {
        this.resource_platformcode = resource_platformcode;
    }

    public boolean getShowForward() {
        return showForward;
    }

    public void setShowForward(boolean showForward) {
        this.showForward = showForward;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }
}
