package net.cylalix.app.eyu.tim.timApp.utils;

/**
 * The chat's emoticons: "[emoji_N]" in a message stands for emoticonDataS[N-1]. The build ships
 * no emoticon set, so the table is empty and such tags stay as written.
 */
public class EmoticonUtil {
    public static final String[] emoticonDataS = {};
}
