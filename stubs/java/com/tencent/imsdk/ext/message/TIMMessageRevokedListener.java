package com.tencent.imsdk.ext.message;

/**
 * Stand-in for Tencent IM's TIMMessageRevokedListener: told on the main thread when a message in
 * one of the signed-in user's conversations is revoked.
 */
public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
