package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMImageType: the sizes an image element is kept in.
 */
public enum TIMImageType {
    Original, Thumb, Large
}
