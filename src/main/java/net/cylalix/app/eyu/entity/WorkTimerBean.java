package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A teacher's work time as the server answers it: days "1,2,3,4,5" (Monday 1 ... Sunday 7) and
 * hours "08:00-17:00".
 */
public class WorkTimerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private String worktime;
		private String workweek;

		public String getWorktime() {
			return worktime;
		}

		public String getWorkweek() {
			return workweek;
		}
	}
}
