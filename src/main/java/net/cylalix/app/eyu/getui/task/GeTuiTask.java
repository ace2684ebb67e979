package net.cylalix.app.eyu.getui.task;

import net.cylalix.app.eyu.im.filter.NetMessageData;

/**
 * 推送消息处理: handles one pushed message of a category (GetuiTaskFactory picks the handler).
 */
public interface GeTuiTask {
    /** Parses the pushed message text and stores it. */
    void parseMsg(String msg);

    NetMessageData packageMsg();

    void postMsg();
}
