/*
 * Holds one attached resource as plain fields with getters and setters, and is Serializable so the
 * whole bean can go through Java serialization.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A resource attached to a message: its id, name, size, type and addresses.
 */
public class GuidanceExtraBean implements Serializable {
	/**
	 * A fixed value keeps serialized beans readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String resourceId;
	private String resourceName;
	/**
	 * A primitive, so it reads 0 when never set, unlike the string fields, which stay null.
	 */
	private long resourceSize;
	private String resourceExt;
	private String fileUrl;
	private String downloadUrl;
	private String filePreUrl;
	/**
	 * Every setter stores the value as given, with no checking. Every getter returns the stored
	 * value, or null for a string never set.
	 */
	private String fileFid;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public long getResourceSize() {
		return resourceSize;
	}

	public void setResourceSize(long resourceSize) {
		this.resourceSize = resourceSize;
	}

	public String getResourceExt() {
		return resourceExt;
	}

	public void setResourceExt(String resourceExt) {
		this.resourceExt = resourceExt;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFilePreUrl() {
		return filePreUrl;
	}

	public void setFilePreUrl(String filePreUrl) {
		this.filePreUrl = filePreUrl;
	}

	public String getFileFid() {
		return fileFid;
	}

	public void setFileFid(String fileFid) {
		this.fileFid = fileFid;
	}
}
