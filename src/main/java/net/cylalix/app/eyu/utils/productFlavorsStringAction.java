/*
 * Chooses a share image address, and in one branch server addresses on HttpActions, by testing
 * HeadCode keys in order against the literal "neimeng" and applying only the first match. With the
 * key values as initialized, only HEADCODE_NEIMENG matches, so init sets the neimeng.png address
 * and leaves HttpActions unchanged.
 */
package net.cylalix.app.eyu.utils;

//多分支项目 按 gradle 中的渠道名区分分享图片地址等配置
public class productFlavorsStringAction {
	/**
	 * Default address: it is in effect until init runs, and stays in effect after it if no branch
	 * matches or only the empty last branch does.
	 */
	public static String shareImageurl = "http://share.example/edu_messenger/styles/images/icon/diandi.png";

	public static void init() {
		// 包名 拷贝到这里来   gradle 中的名字
		if ("neimeng".equals(HeadCode.HEADCODE_NINGXIA)) {
			shareImageurl = "http://share.example/edu_messenger/styles/images/icon/ycz_logo.png";
			//正式地址
			HttpActions.SOUND ="http://203.0.113.14:21002/";
			HttpActions.IM_AUTHORITY ="http://203.0.113.14:23001/";
			HttpActions.IM_RELATION ="http://203.0.113.14:23001/";
			HttpActions.IM_STATISTICS = "http://203.0.113.14:23002/";
		}else if ("neimeng".equals(HeadCode.HEADCODE_ZHEJIANG)){
			shareImageurl ="http://share.example/edu_messenger/styles/images/icon/zjedutimage.png";
		} else if ("neimeng".equals(HeadCode.HEADCODE_ZHEJIANG_STU)){
			shareImageurl ="http://share.example/edu_messenger/styles/images/icon/zjedusimage.png";
		} else if ("neimeng".equals(HeadCode.HEADCODE_NEIMENG)) {
			shareImageurl = "http://share.example/edu_messenger/styles/images/icon/neimeng.png";
		}else if ("neimeng".equals(HeadCode.HEADCODE_XILING)) {
			shareImageurl = "http://share.example/edu_messenger/styles/images/icon/xiling108.png";
		}else if ("neimeng".equals(HeadCode.HEADCODE_HENAN)) {
			shareImageurl = "http://share.example/edu_messenger/styles/images/icon/henanLogo.jpg";
		}else if ("neimeng".equals(HeadCode.HEADCODE_ZHANGJIAKOU)) {

		}
	}
}
