/*
 * Adds a result code and a note to a CountDownLatch; the volatile fields let a waiting thread see
 * what the counting thread wrote.
 */
package com.ixnevel.mockexam.utils;

import java.util.concurrent.CountDownLatch;

/**
 * 带结果的CountDownLatch：code为0表示成功（未返回前为-1），tag为附带信息。
 */
public class CountDownLatchWithTag extends CountDownLatch {
    public volatile int code = -1;
    public volatile String tag;

    public CountDownLatchWithTag(int count) {
        super(count);
    }

    public static CountDownLatchWithTag instance(int count) {
        return new CountDownLatchWithTag(count);
    }
}
