/*
 * Abstract row of the conversation list: each subclass supplies the avatar, name, last message
 * summary and time, and unread count, and it opens its chat or marks everything read.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

//会话基类: one row of the conversation list
public abstract class Conversation {

    //会话对象id
    protected String identify;

    //会话类型
    protected TIMConversationType type;

    //会话对象名称
    protected String name;

    public abstract int getAvatar();

    public abstract void navToDetail(Context context);

    public abstract String getLastMessageSummary();

    public abstract String getName();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    public abstract long getLastMessageTime();
}
