package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMElemType: the kinds of message element.
 */
public enum TIMElemType {
    Text, Face, Image, Sound, Video, File, Custom, GroupTips, Location, UGC
}
