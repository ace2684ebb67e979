package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's SDK configuration: the app id the SDK is set up for.
 */
public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
