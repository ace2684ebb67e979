/*
 * Shows a dialog with a single QQ row. Tapping it fills ShareSDK's ShareParams with the
 * constructor's arguments, shares through the QQ platform and closes the dialog. The platform's
 * listener reports success or failure with a toast on the activity; a cancel shows nothing.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Share sheet (plainest form): shares the title, text, link and image it is given to QQ.
 */
public class ShareDialog extends Dialog {
	/** The app's icon, shown with shared links. */
	public static String shareImageurl = HttpActions.SHARE_IMAGE;

	public ShareDialog(final Activity activity, final String title, final String text, final String url,
					   final String imagePath, final int shareType) {
		super(activity);
		setTitle("分享");
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView qq = new TextView(activity);
		qq.setText("QQ");
		qq.setPadding(48, 32, 48, 32);
		// The arguments are captured when the dialog is built, so every tap shares the same
		// content.
		qq.setOnClickListener(v -> {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			sp.setText(text);
			sp.setTitleUrl(url);
			sp.setImagePath(imagePath);
			sp.setShareType(shareType);
			Platform platform = ShareSDK.getPlatform(QQ.NAME);
			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onComplete(Platform p, int action, HashMap<String, Object> res) {
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(Platform p, int action, Throwable t) {
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(Platform p, int action) {
				}
			});
			platform.share(sp);
			// Dismissed as soon as share returns; the toasts use the activity, not the dialog, so
			// they can still appear afterwards.
			dismiss();
		});
		root.addView(qq);
		setContentView(root);
	}
}
