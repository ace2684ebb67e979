package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent IM's TIMMessageDraft: unsent elements kept with a conversation, and when
 * they were last changed.
 */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        if (elem != null) {
            elems.add(elem);
            timestamp = System.currentTimeMillis() / 1000;
        }
    }

    public List<TIMElem> getElems() {
        return new ArrayList<>(elems);
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }
}
