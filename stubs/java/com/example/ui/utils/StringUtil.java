package com.example.ui.utils;

/** Plain stand-in for the SingSound UI kit's string helper. */
public class StringUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
