/*
 * Generic envelope of a server reply, filled by Gson from the reply's JSON fields.
 */
package com.ixnevel.corelib.entity;

/**
 * 接口的统一返回：status为1000时成功，data为内容。
 */
public class BaseEntity<T> {
    public int status;
    public String msg;
    public T data;
}
