/*
 * Holds a list of image address strings in a Serializable bean; the setter stores the caller's
 * list itself, so changes to it show through.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The image addresses a viewer shows.
 */
public class ImagePackage implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> urls;

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
}
