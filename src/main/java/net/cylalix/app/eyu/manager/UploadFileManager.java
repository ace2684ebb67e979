package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Uploads files: chat images to the image store ("status" 200 and the image's "url"), other files
 * to the net disk kept on Baidu cloud (answered like the CMS upload).
 */
public class UploadFileManager {
	private HttpHandler<String> cloudUpload;

	public void uploadForImg(File file, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpActions.UPLOAD_IMAGE, params, callBack);
	}

	public void uploadNetdiskBaiduCloud(File file, String personId, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", personId);
		params.addBodyParameter("file", file);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpActions.BAIDU_CLOUD_UPLOAD, params, callBack);
	}

	/** A file to Baidu cloud (answered like the CMS upload). */
	public void uploadBaiduCloud(File file, String personId, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", personId);
		params.addBodyParameter("file", file);
		cloudUpload = new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpActions.BAIDU_CLOUD_UPLOAD, params, callBack);
	}

	/** Stops the Baidu cloud upload under way, if any. */
	public void cancelBaiduCloudMultipartUpload() {
		if (cloudUpload != null) {
			cloudUpload.cancel();
		}
	}
}
