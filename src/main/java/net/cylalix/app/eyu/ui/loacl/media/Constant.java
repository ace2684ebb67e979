package net.cylalix.app.eyu.ui.loacl.media;

/**
 * Values shared by the media pickers and their listeners.
 */
public class Constant {
	/** An upload's status in the result Bundles the gallery posts. */
	public static final String UPLOAD_SUCCESS = "upload_success";
}
