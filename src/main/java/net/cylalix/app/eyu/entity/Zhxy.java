package net.cylalix.app.eyu.entity;

/**
 * A message-centre push (category 84) as it is stored: the notice it carries.
 */
public class Zhxy {
	private Notice notice;

	public Notice getNotice() {
		return notice;
	}

	/** The notice: noticeType "0" school, "1" class, "5" system; noticeMsgId opens its detail. */
	public static class Notice {
		private String title;
		private String content;
		private String publisher;
		private String picUrl;
		private String noticeType;
		private String noticeMsgId;
		private String appMessageUrl;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getPublisher() {
			return publisher;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getNoticeType() {
			return noticeType;
		}

		public String getNoticeMsgId() {
			return noticeMsgId;
		}

		public String getAppMessageUrl() {
			return appMessageUrl;
		}
	}
}
