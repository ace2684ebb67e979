/*
 * Holds eight public, non-final static string keys; productFlavorsStringAction.init compares each
 * one against a fixed literal to decide which share image and server addresses to apply.
 */
package net.cylalix.app.eyu.utils;

public class HeadCode {
	public static String HEADCODE_JIAXIAOBANG = "jiaxiaobang";
	public static String HEADCODE_NINGXIA = "yuechengzhang";
	public static String HEADCODE_NEIMENG = "neimeng";
	public static String HEADCODE_ZHEJIANG = "zhejiang";
	public static String HEADCODE_ZHEJIANG_STU = "zhejiang_stu";
	public static String HEADCODE_XILING  = "xiling";//西岭
	public static String HEADCODE_HENAN  = "henan";//河南
	public static String HEADCODE_ZHANGJIAKOU  = "zhangjiakou";//张家口
}
