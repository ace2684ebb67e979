/*
 * Holds one channel's unread count as a serializable bean. Its public fields have matching getters
 * and setters, so it can be passed between components or stored whole.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

/**
 * Unread count of a system channel; msgPusher is "studentwork", "mobilecourse" or "notice".
 */
public class MsgUnreadBean implements Serializable {

    /**
     * Fixing the value keeps earlier serialized forms readable as long as the fields stay the
     * same.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so unlike unReadCount it can hold null.
     */
    public Long id;
    public String msgPusher;
    public long unReadCount;

    public MsgUnreadBean() {
    }

    public MsgUnreadBean(Long id, String msgPusher, long unReadCount) {
        this.id = id;
        this.msgPusher = msgPusher;
        this.unReadCount = unReadCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgPusher() {
        return msgPusher;
    }

    public void setMsgPusher(String msgPusher) {
        this.msgPusher = msgPusher;
    }

    public long getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }
}
