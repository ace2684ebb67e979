package net.cylalix.app.eyu.ui.work.bean;

/**
 * A homework service's answer: its result code ("000000" is success) and data as text.
 */
public class WorkResponse {
	private String result;
	private String data;

	public WorkResponse(String result, String data) {
		this.result = result;
		this.data = data;
	}

	public String getResult() {
		return result;
	}

	public String getData() {
		return data;
	}
}
