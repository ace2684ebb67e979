package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A score notice to show in detail: its title and the id of its score sheet.
 */
public class AppResultScore implements Serializable {
	private static final long serialVersionUID = 1L;

	private String scoreviewid;
	private String title;

	public String getScoreviewid() {
		return scoreviewid;
	}

	public void setScoreviewid(String scoreviewid) {
		this.scoreviewid = scoreviewid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
