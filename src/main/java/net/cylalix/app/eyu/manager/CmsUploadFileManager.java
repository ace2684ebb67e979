/*
 * Sends one file with the person's id as a multipart POST through xUtils. It keeps the request's
 * handle so that the upload can be cancelled later.
 */
package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Uploads a file to the CMS file store; the answer holds its fid ("resourceUrl") and "md5".
 */
public class CmsUploadFileManager {
	private final File file;
	private final String personId;
	private final RequestCallBack<String> callBack;
	/**
	 * Null until upload2CMS runs. A later upload replaces it, so cancelUpload stops only the
	 * latest request.
	 */
	private HttpHandler<String> handler;

	public CmsUploadFileManager(File file, String personId, RequestCallBack<String> callBack) {
		this.file = file;
		this.personId = personId;
		this.callBack = callBack;
	}

	public void upload2CMS() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", personId);
		params.addBodyParameter("file", file);
		handler = new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpActions.CMS_UPLOAD_FILE, params, callBack);
	}

	public void cancelUpload() {
		// Calling this before any upload does nothing.
		if (handler != null) {
			handler.cancel();
		}
	}
}
