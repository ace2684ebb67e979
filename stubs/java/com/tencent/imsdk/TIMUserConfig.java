package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

/**
 * Stand-in for Tencent IM's TIMUserConfig: the signed-in user's listeners (set through
 * TIMUserConfigMsgExt). TIMManager tells the ones of the config it holds.
 */
public class TIMUserConfig {
    private TIMMessageReceiptListener receiptListener;
    private TIMMessageRevokedListener revokedListener;

    public TIMUserConfig setMessageReceiptListener(TIMMessageReceiptListener listener) {
        receiptListener = listener;
        return this;
    }

    public TIMMessageReceiptListener getMessageReceiptListener() {
        return receiptListener;
    }

    public TIMUserConfig setMessageRevokedListener(TIMMessageRevokedListener listener) {
        revokedListener = listener;
        return this;
    }

    public TIMMessageRevokedListener getMessageRevokedListener() {
        return revokedListener;
    }
}
