/*
 * Carries one micro-app between the server's list, the greenDAO cache and the manager grid. Code
 * mostly reads and writes the public fields directly; the getters and setters mirror them one for
 * one. Instances sort by appseq and clone field by field.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

/**
 * A micro-app channel of the home tab. channelType 0 is a header row, 1 a my-apps row and 2 any
 * other row; appseq is the display order, and _id is the row key the manager rewrites on save.
 */
public class MyChannel implements Serializable, Comparable<MyChannel>, Cloneable {

    public static final long serialVersionUID = 1L;

    /**
     * _id stays null after the no-arg constructor. ChannelHelepr sets it to the row's position
     * before caching and reads it back to order cached rows.
     */
    public Long _id;
    /**
     * DataFactory matches id in its per-user seen list, and writes it into content as "create" +
     * id to mark a new-app dot.
     */
    public String id;
    public String name;
    public String logourl;
    public String appportalurl;
    public String strategyid;
    public String content;
    /**
     * "0" marks an app as the user's own; ChannelHelepr copies only those apps into my apps.
     */
    public String personClassify;
    /**
     * "1" pins an app ahead of the others in my apps, whatever its appseq.
     */
    public String istop;
    public String isdefault;
    public String orgaid;
    public String platformcode;
    public String sourceid;
    public int appseq;
    public int channelType;
    /**
     * Set to 1 on the "all" item that DataFactory adds at the end of the grid.
     */
    public int isFix;
    /**
     * A drawable for items with a built-in icon, such as the "all" item; it stays 0 otherwise.
     */
    public int resId;

    public MyChannel() {
    }

    /**
     * Arguments follow the field order exactly. Swapping two neighbouring String arguments still
     * compiles but stores the values in the wrong fields.
     */
    public MyChannel(Long _id, String id, String name, String logourl, String appportalurl, String strategyid, String content, String personClassify, String istop, String isdefault, String orgaid, String platformcode, String sourceid, int appseq, int channelType, int isFix, int resId) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.logourl = logourl;
        this.appportalurl = appportalurl;
        this.strategyid = strategyid;
        this.content = content;
        this.personClassify = personClassify;
        this.istop = istop;
        this.isdefault = isdefault;
        this.orgaid = orgaid;
        this.platformcode = platformcode;
        this.sourceid = sourceid;
        this.appseq = appseq;
        this.channelType = channelType;
        this.isFix = isFix;
        this.resId = resId;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getAppportalurl() {
        return appportalurl;
    }

    public void setAppportalurl(String appportalurl) {
        this.appportalurl = appportalurl;
    }

    public String getStrategyid() {
        return strategyid;
    }

    public void setStrategyid(String strategyid) {
        this.strategyid = strategyid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPersonClassify() {
        return personClassify;
    }

    public void setPersonClassify(String personClassify) {
        this.personClassify = personClassify;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getOrgaid() {
        return orgaid;
    }

    public void setOrgaid(String orgaid) {
        this.orgaid = orgaid;
    }

    public String getPlatformcode() {
        return platformcode;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public int getAppseq() {
        return appseq;
    }

    public void setAppseq(int appseq) {
        this.appseq = appseq;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getIsFix() {
        return isFix;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Orders by appseq, lowest first.
     */
    @Override
    public int compareTo(MyChannel another) {
        // Compares rather than subtracts, so extreme appseq values cannot overflow. For example,
        // appseq 3 against 7 gives -1, and equal values give 0.
        return appseq < another.appseq ? -1 : (appseq == another.appseq ? 0 : 1);
    }

    /**
     * A shallow copy; the manager uses it to show one channel both in my apps and in its own
     * section.
     */
    @Override
    public Object clone() {
        // Object.clone copies each field by value. The clone shares its strings with the original,
        // but its ints and _id are its own, so setting channelType on one leaves the other
        // unchanged.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable; the error keeps checked
            // exceptions out of the signature.
            throw new AssertionError(e);
        }
    }
}
