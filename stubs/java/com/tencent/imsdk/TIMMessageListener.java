package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for Tencent IM's TIMMessageListener: told on the main thread of each message that
 * reaches the signed-in user from someone else (and of group tips), not of the user's own sends.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
