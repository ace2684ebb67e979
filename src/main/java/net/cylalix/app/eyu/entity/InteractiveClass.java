package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * One entry of a classroom-record push.
 */
public class InteractiveClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}
}
