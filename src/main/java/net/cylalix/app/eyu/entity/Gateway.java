package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * The school's micro-portal, as the gateway answer gives it; kept under "eyu.gateway".
 */
public class Gateway implements Serializable {
	private static final long serialVersionUID = 1L;

	private String microportalurl;

	public String getMicroportalurl() {
		return microportalurl;
	}
}
