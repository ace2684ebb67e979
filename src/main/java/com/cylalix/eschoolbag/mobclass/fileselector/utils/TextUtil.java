package com.cylalix.eschoolbag.mobclass.fileselector.utils;

/**
 * Text checks.
 */
public class TextUtil {
    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
