/*
 * Offers two actions on a shared resource from a sheet pinned to the bottom of the window. Collect
 * posts the user's person id and the resource's id and title to the collection service through
 * BaseWebLoadManager and reports the outcome as a toast. Share opens ChooseContactActivity with
 * the resource under "resourceBean".
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;

/**
 * Bottom sheet for a resource shared to the user: collect it into the net disk, or share it on.
 */
public class ResourceShareExpandDialog extends Dialog implements View.OnClickListener {
	private final Activity activity;
	private final ResourcesBean res;

	public ResourceShareExpandDialog(Activity activity, ResourcesBean res) {
		super(activity, R.style.ActionSheet);
		this.activity = activity;
		this.res = res;
		View layout = getLayoutInflater().inflate(R.layout.resource_share_expand_dialog, null);
		// The large minimum width makes the sheet stretch across the whole window width.
		layout.setMinimumWidth(10000);
		layout.findViewById(R.id.btn_collect).setOnClickListener(this);
		layout.findViewById(R.id.btn_share).setOnClickListener(this);
		layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// The sheet closes first on every button, cancel included; cancel then does nothing more.
		dismiss();
		if (v.getId() == R.id.btn_collect) {
			collect();
		} else if (v.getId() == R.id.btn_share) {
			Intent intent = new Intent(activity, ChooseContactActivity.class);
			intent.putExtra("resourceBean", res);
			activity.startActivity(intent);
		}
	}

	private void collect() {
		// The user comes from the object the application stored under "eyu.user".
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				ToastUtils.showShort(error);
			}

			@Override
			public void OnEnd(String result) {
				// A reply that is not JSON becomes an empty object, so it counts as a failed
				// collect instead of throwing.
				JSONObject answer;
				try {
					answer = new JSONObject(result);
				} catch (Exception e) {
					answer = new JSONObject();
				}
				// Only a "result" of "000000" counts as success; any other value or a missing
				// field shows the failure toast.
				ToastUtils.showShort("000000".equals(answer.optString("result")) ? "收藏成功" : "收藏失败");
			}
		});
		JSONObject params = new JSONObject();
		try {
			params.put("userId", user.getPersonid());
			params.put("collectionType", "2");
			params.put("contentId", res.getResId());
			params.put("title", res.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The call returns at once; the answer arrives later through the listener set above.
		manager.startWorkJSONObjectLoad(HttpActions.ADDOWNERCOLLECTS, params);
	}
}
