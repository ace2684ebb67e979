/*
 * A read-only folder record from a server answer, as CreateFolderResult carries it. It has no
 * setters, so its values come only from how the object is filled.
 */
package net.cylalix.app.eyu.recast.module.resource.bean;

/**
 * A net-disk folder as the server lists it.
 */
public class Catalog {
	private String contentId;
	private String fileName;
	private String parentCatalogId;
	private String createTime;

	public String getContentId() {
		return contentId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getParentCatalogId() {
		return parentCatalogId;
	}

	public String getCreateTime() {
		return createTime;
	}
}
