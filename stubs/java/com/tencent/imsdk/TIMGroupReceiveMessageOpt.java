package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMGroupReceiveMessageOpt: how a member takes a group's messages.
 * NotReceive keeps them from the message listeners; ReceiveNotNotify lets the app stay quiet.
 */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
