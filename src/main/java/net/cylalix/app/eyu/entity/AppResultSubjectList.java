package net.cylalix.app.eyu.entity;

/**
 * One subject's score in a score notice.
 */
public class AppResultSubjectList {
	private String name;
	private String score;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
