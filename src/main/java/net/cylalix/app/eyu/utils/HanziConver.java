package net.cylalix.app.eyu.utils;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Pinyin of a name's first character (pinyin4j), for the index letter and sorting of contacts.
 */
public class HanziConver {
	private static HanziConver inst;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziConver() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized HanziConver getInst(Context context) {
		if (inst == null) {
			inst = new HanziConver();
		}
		return inst;
	}

	/** The readings of the first character of s; a character that is not Chinese stands for itself, "" for empty s. */
	public String[] getPinYinFromFile(String s) {
		if (s == null || s.isEmpty()) {
			return new String[]{""};
		}
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(s.charAt(0), format);
			if (readings != null && readings.length > 0) {
				return readings;
			}
		} catch (Exception e) {
			// not Chinese: the character itself
		}
		return new String[]{s.substring(0, 1)};
	}
}
