package com.cylalix.eschoolbag.teachercontroller.util;

/**
 * IPv4 addresses as the classroom PC sends them: a number whose lowest byte is the first part
 * (127.0.0.1 is 0x0100007F).
 */
public class NetUtil {

    public static String longToIp(long ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
