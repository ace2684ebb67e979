package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Stand-in for Tencent IM's TIMUserConfigMsgExt: sets the message listeners on the user config it
 * wraps, so they take effect on a config TIMManager already holds.
 */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    private final TIMUserConfig config;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        this.config = config;
    }

    /** Told when a C2C peer reads the user's messages. */
    @Override
    public TIMUserConfigMsgExt setMessageReceiptListener(TIMMessageReceiptListener listener) {
        config.setMessageReceiptListener(listener);
        return this;
    }

    @Override
    public TIMMessageReceiptListener getMessageReceiptListener() {
        return config.getMessageReceiptListener();
    }

    /** Told when a message in one of the user's conversations is revoked. */
    @Override
    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        config.setMessageRevokedListener(listener);
        return this;
    }

    @Override
    public TIMMessageRevokedListener getMessageRevokedListener() {
        return config.getMessageRevokedListener();
    }
}
