package net.cylalix.app.eyu.entity;

/**
 * A user's new head picture with the credentials that allow the upload (account and password, or
 * a third-party login).
 */
public class UserHeadLogo {
	private String diandiNo;
	private byte[] largeLogo;
	private String username;
	private String password;
	private String opertype;
	private String thirdaccount;

	public void setDiandiNo(String diandiNo) {
		this.diandiNo = diandiNo;
	}

	public void setLargeLogo(byte[] largeLogo) {
		this.largeLogo = largeLogo;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public void setThirdaccount(String thirdaccount) {
		this.thirdaccount = thirdaccount;
	}
}
