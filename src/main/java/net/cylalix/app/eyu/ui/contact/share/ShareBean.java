package net.cylalix.app.eyu.ui.contact.share;

import java.io.Serializable;

import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * What a third-party share carries: title, text, picture and link, and the shared resource.
 */
public class ShareBean implements Serializable {
	public String title;
	public String content;
	public String imgUrl;
	public String articleUrl;
	public String resId;
	public String platformCode;
	public Goods goods;
}
