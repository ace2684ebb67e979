package net.cylalix.app.eyu.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Bottom sheet of a previewed image: share to a contact (0), save to the phone (1), save to the
 * net disk (2).
 */
public class ActionSheetforImagePreview {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static AlertDialog showSheet(Context context, final OnActionSheetSelected selected,
			DialogInterface.OnCancelListener cancelListener) {
		String[] items = {"分享到联系人", "保存到手机", "保存到网盘"};
		return new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selected.onClick(which);
			}
		}).setNegativeButton("取消", null).setOnCancelListener(cancelListener).show();
	}
}
