package com.ixnevel.corelib.core.oldnetwork;

/**
 * 旧网络请求的类型
 */
public enum RequestTypeEnum {
    /**
     * 用户信息
     */
    USER_INFO
}
