/*
 * Holds one chat or notice message as a plain mutable object. Its 23 persisted fields mirror the
 * MESSAGE and HISTORY columns one for one, and MessageDao reads and writes them through the
 * getters, setters and the full constructor. The full constructor's parameter order is the column
 * order, which MessageDao.readEntity relies on by position. clone gives a field-by-field copy so
 * the same data can be written to a second table.
 */
package net.cylalix.app.eyu.db;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "MESSAGE". A chat or notice message; the table "HISTORY" holds the
 * newest one per conversation or notice type in the same columns (see HistoryDao).
 */
public class Message implements java.io.Serializable, Cloneable {

    /**
     * Null until the row is inserted, when MessageDao sets it from the rowid; a non-null id is
     * bound as the row key on insert.
     */
    private Long id;
    private String msgId;
    /**
     * Primitive fields default to 0, 0.0 or false and are bound on every write, since their
     * columns are NOT NULL.
     */
    private int type;
    private String fromId;
    private String fromName;
    private String toId;
    private String toName;
    private String userType;
    /**
     * An int, not a boolean, and stored exactly as set.
     */
    private int isGroup;
    private boolean isOpen;
    private String content;
    private String oldContent;
    private int fromOrTo;
    private long createTime;
    private long topTime;
    /**
     * The only boxed number besides id, so it can hold null, which MessageDao keeps as NULL in the
     * STATE column.
     */
    private Integer state;
    private long readTime;
    private String subType;
    private String subTypeName;
    private String subTypeImage;
    /**
     * Stays 0.0 when never set, and that 0.0 is what gets stored.
     */
    private double latitude;
    private double longitude;
    private int imgSendSuccess;

    // KEEP FIELDS - put your custom fields here
    private static final long serialVersionUID = 1L;

    /** Time since the message shown before it, set by the list that shows it; not stored. */
    private long differTime;
    // KEEP FIELDS END

    public Message() {
    }

    /**
     * Only sets the key; every other field keeps its default.
     */
    public Message(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow column ordinals 0 to 22 exactly, as MessageDao.readEntity passes them by
     * position; swapping two of the same type, such as fromId and fromName, would still compile
     * but put each value in the other's field.
     */
    public Message(Long id, String msgId, int type, String fromId, String fromName, String toId, String toName, String userType, int isGroup, boolean isOpen, String content, String oldContent, int fromOrTo, long createTime, long topTime, Integer state, long readTime, String subType, String subTypeName, String subTypeImage, double latitude, double longitude, int imgSendSuccess) {
        this.id = id;
        this.msgId = msgId;
        this.type = type;
        this.fromId = fromId;
        this.fromName = fromName;
        this.toId = toId;
        this.toName = toName;
        this.userType = userType;
        this.isGroup = isGroup;
        this.isOpen = isOpen;
        this.content = content;
        this.oldContent = oldContent;
        this.fromOrTo = fromOrTo;
        this.createTime = createTime;
        this.topTime = topTime;
        this.state = state;
        this.readTime = readTime;
        this.subType = subType;
        this.subTypeName = subTypeName;
        this.subTypeImage = subTypeImage;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imgSendSuccess = imgSendSuccess;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOldContent() {
        return oldContent;
    }

    public void setOldContent(String oldContent) {
        this.oldContent = oldContent;
    }

    public int getFromOrTo() {
        return fromOrTo;
    }

    public void setFromOrTo(int fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getSubTypeImage() {
        return subTypeImage;
    }

    public void setSubTypeImage(String subTypeImage) {
        this.subTypeImage = subTypeImage;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getImgSendSuccess() {
        return imgSendSuccess;
    }

    public void setImgSendSuccess(int imgSendSuccess) {
        this.imgSendSuccess = imgSendSuccess;
    }

    // KEEP METHODS - put your custom methods here
    public long getDifferTime() {
        return differTime;
    }

    /**
     * Set from outside; nothing in MessageDao reads or writes it, so a message built by readEntity
     * starts with 0.
     */
    public void setDifferTime(long differTime) {
        this.differTime = differTime;
    }

    /** Shallow copy, e.g. to put a message into the history table as well. */
    @Override
    public Message clone() {
        try {
            // Object.clone copies every field, id and differTime included, so inserting the copy
            // through another DAO binds the same _id unless id is set to null first.
            return (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping it keeps the method
            // free of a checked exception.
            throw new AssertionError(e);
        }
    }
    // KEEP METHODS END

}
