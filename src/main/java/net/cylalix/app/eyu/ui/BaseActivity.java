package net.cylalix.app.eyu.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Base of the eyu screens: asks for runtime permissions and reports the outcome to
 * onRequestPermissionsSuccess or onRequestPermissionsFailed.
 */
public class BaseActivity extends com.cylalix.app.ui.BaseActivity {

	/** Records a user action point (its code) in the app's log. */
	public static void addAction(String code) {
		com.cylalix.app.log.Log.d("action", code);
	}

	/** Records a failed request (its error code, method, parameters and answer) in the app's log. */
	public static void addHttpErrAction(int errNo, String method, String params, String code, String result) {
		com.cylalix.app.log.Log.e("http", code + " " + method + " " + params + " " + result);
	}

	/** Runtime permissions exist from Android 6. */
	protected boolean shouldCheckPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Asks for the permissions not yet granted; when all are granted already, reports success at
	 * once with request false.
	 */
	public void checkPermissions(int requestCode, String[] permissions) {
		List<String> missing = new ArrayList<>();
		if (shouldCheckPermission()) {
			for (String p : permissions) {
				if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
		}
		if (missing.isEmpty()) {
			onRequestPermissionsSuccess(false, requestCode);
		} else {
			ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) {
			onRequestPermissionsFailed(requestCode, grantResults);
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				onRequestPermissionsFailed(requestCode, grantResults);
				return;
			}
		}
		onRequestPermissionsSuccess(true, requestCode);
	}

	protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
	}

	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
	}

	/** Adds a point earned by the person (its rule code) on the platform. */
	public void addpoint(String personId, String code, String platformCode, String resId) {
		point(HttpActions.ADD_POINT, "personId", personId, "code", code, "platformCode", platformCode, "resId", resId);
	}

	/** Adds the share of a video (goods) on the share channel on the platform. */
	public static void addShareVideo(android.content.Context context, net.cylalix.app.eyu.ui.tabspec.bean.Goods goods, String code, String channel) {
		point(HttpActions.SHARE_VIDEO, "goodsId", String.valueOf(goods.id), "code", code, "channel", channel);
	}

	/** Adds a spread point (a resource forwarded or shared) on the platform. */
	public static void addSpreadPointAction(String resId, String type, String extra, String source, String personId, String platformCode) {
		point(HttpActions.SPREAD_POINT, "resId", resId, "type", type, "extra", extra, "source", source, "personId", personId, "platformCode", platformCode);
	}

	/** Sends the point's parameters (name, value, ...) to the address; the answer is not waited for. */
	private static void point(String url, String... nameValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
		}
		new BaseWebLoadManager().startJsonLoad(url, params);
	}


	/** How a contact screen shares (its shareType extra); -1 when it does not. */
	public int getShareType() {
		return getIntent().getIntExtra("shareType", -1);
	}


	/** The file a contact screen shares (its fileUri extra). */
	public String getShareUri() {
		return getIntent().getStringExtra("fileUri");
	}


	public JyUser getJyUser() {
		return EyuApplication.I.getJyUser();
	}
}
