package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMConversationType.
 */
public enum TIMConversationType {
    Invalid, C2C, Group, System
}
