/*
 * A serializable, cloneable data holder for one class, school or message discussion entry. It
 * carries its text, voice and image attachments, counters, and class and school details. Instances
 * sort newest first by messageTime through compareTo. clone returns a field-by-field copy, and
 * getImageArray turns the pipe-joined imageList into an array. Every field is public and also has
 * a getter and setter, and the all-arguments constructor fills every field in one call.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.EmptyUtils;

import java.io.Serializable;

public class ClassMessageBean implements Serializable, Comparable<ClassMessageBean>, Cloneable {

    /**
     * Boxed Long, so unlike the primitive counters it can be null, for example after the
     * no-argument constructor.
     */
    public Long id;
    public String discussionId;
    public String subject;
    public String disturb;
    /**
     * Primitive boolean that defaults to false; its getter is named getExpand rather than
     * isExpand.
     */
    public boolean expand;
    public String close;
    public String voicePath;
    public long voiceLength;
    /**
     * Holds several image entries in one string separated by '|' characters; getImageArray splits
     * it back into separate entries.
     */
    public String imageList;
    public long time;
    public String publishId;
    public String ownerId;
    public int memberNumber;
    public int lookNumber;
    public int readNumber;

    public long messageCount;
    public String publishName;
    public String classId;
    public String className;
    public String isOpenDiscussion;
    public String isPause;
    public String scheduledEndTime;
    public String discussionType;
    /**
     * Returns null, not an empty array, when imageList is null or empty, so callers must
     * null-check. The pipe is escaped because String.split takes a regex, and a bare "|" would
     * split between every character. For example, "a.jpg|b.jpg" gives ["a.jpg", "b.jpg"], and
     * "a.jpg|" gives ["a.jpg"] because split drops trailing empty strings.
     */
    public String[] getImageArray(){
        return EmptyUtils.isEmpty(imageList)?null:imageList.split("\\|");
    }

    /**
     * The discussion type codes are strings, so discussionType must be compared with equals
     * against these constants, not with ==.
     */
    public static final String DISCUSSION_TYPE_CLASS = "1";
    public static final String DISCUSSION_TYPE_SCHOOL = "2";
    public static final String DISCUSSION_TYPE_MESSAGE = "3";


    /**
     * Fixed at 10 so serialized instances still load after the class changes; changing it makes
     * earlier serialized data fail with InvalidClassException.
     */
    public static final long serialVersionUID = 10L;
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    public int getLookNumber() {
        return lookNumber;
    }

    public void setLookNumber(int lookNumber) {
        this.lookNumber = lookNumber;
    }

    public int getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(int readNumber) {
        this.readNumber = readNumber;
    }

    public long getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getIsOpenDiscussion() {
        return isOpenDiscussion;
    }

    public void setIsOpenDiscussion(String isOpenDiscussion) {
        this.isOpenDiscussion = isOpenDiscussion;
    }

    public String getIsPause() {
        return isPause;
    }

    public void setIsPause(String isPause) {
        this.isPause = isPause;
    }

    public String getScheduledEndTime() {
        return scheduledEndTime;
    }

    public void setScheduledEndTime(String scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    public String getDiscussionType() {
        return discussionType;
    }

    public void setDiscussionType(String discussionType) {
        this.discussionType = discussionType;
    }

    public String getImageList() {
        return imageList;
    }

    @Override
    public int compareTo(@NonNull ClassMessageBean o) {
        // Sorts in descending messageTime order. For example, with this.messageTime = 200 and
        // o.messageTime = 100 the result is -1, so the newer entry comes first. Explicit
        // comparisons are used instead of subtracting two longs and narrowing to int, which could
        // overflow and flip the sign. Only messageTime is compared, so two different beans with
        // equal times return 0, and a sorted set or map using this order would keep only one of
        // them.
        return messageTime > o.messageTime?-1:(messageTime < o.messageTime?1:0);
    }
    /**
     * This is the sort key used by compareTo, and it is separate from the time field.
     */
    public long messageTime;

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String schoolId;
    public String schoolName;
    public String eduClass;

    /**
     * Arguments are assigned positionally in declaration order, with messageTime, the school
     * fields and unreadCount at the end, so callers must keep this exact order. Several
     * neighbouring parameters share a type, so a swapped argument still compiles.
     */
    public ClassMessageBean(Long id, String discussionId, String subject, String disturb, boolean expand, String close, String voicePath, long voiceLength, String imageList, long time, String publishId, String ownerId, int memberNumber, int lookNumber, int readNumber, long messageCount, String publishName, String classId, String className, String isOpenDiscussion, String isPause, String scheduledEndTime, String discussionType, long messageTime, String schoolId, String schoolName, String eduClass, long unreadCount) {
        this.id = id;
        this.discussionId = discussionId;
        this.subject = subject;
        this.disturb = disturb;
        this.expand = expand;
        this.close = close;
        this.voicePath = voicePath;
        this.voiceLength = voiceLength;
        this.imageList = imageList;
        this.time = time;
        this.publishId = publishId;
        this.ownerId = ownerId;
        this.memberNumber = memberNumber;
        this.lookNumber = lookNumber;
        this.readNumber = readNumber;
        this.messageCount = messageCount;
        this.publishName = publishName;
        this.classId = classId;
        this.className = className;
        this.isOpenDiscussion = isOpenDiscussion;
        this.isPause = isPause;
        this.scheduledEndTime = scheduledEndTime;
        this.discussionType = discussionType;
        this.messageTime = messageTime;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.eduClass = eduClass;
        this.unreadCount = unreadCount;
    }

    public ClassMessageBean() {
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getEduClass() {
        return eduClass;
    }

    public void setEduClass(String eduClass) {
        this.eduClass = eduClass;
    }

    @Override
    public ClassMessageBean clone() {
        // Starts as null so that a failed clone returns null rather than throwing.
        ClassMessageBean o = null;
        try {
            // Object.clone makes a shallow copy, so the copy shares every reference field with the
            // original. The String and Long fields are immutable, so changing one copy's field
            // never alters the other.
            o = (ClassMessageBean)super.clone();

        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached under normal use; if
            // it were, the method would log and return null.
            e.printStackTrace();
        }
        return o;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * The parameter is named openId but is stored into ownerId.
     */
    public void setOwnerId(String openId) {
        this.ownerId = openId;
    }

    /**
     * Kept separately from messageCount and readNumber; the constructor sets it from its last
     * argument.
     */
    public long unreadCount;

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
