/*
 * Formats exam countdown seconds as text.
 */
package com.ixnevel.mockexam.utils;

import java.util.Locale;

/**
 * 时间格式
 */
public class DateUtils {

    /**
     * 考试倒计时显示 mm:ss，不足0时显示00:00
     */
    public static String TPTime(double seconds) {
        // 125.4 rounds to 125, giving "02:05"; -3 clamps to "00:00"; 3600 gives "60:00", since
        // minutes are not capped.
        long s = Math.max(0, Math.round(seconds));
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
