package com.tencent.imsdk.ext.message;

import java.util.List;

/**
 * Stand-in for Tencent IM's TIMMessageReceiptListener: told on the main thread when a C2C peer
 * has read the signed-in user's messages.
 */
public interface TIMMessageReceiptListener {
    void onRecvReceipt(List<TIMMessageReceipt> receipts);
}
