package net.cylalix.app.eyu.ui.netdisk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Bottom sheet of the net-disk detail's actions (push to class, edit tags, download, share,
 * delete); each runs as the detail's own button does. Pushing is for teachers only; download is
 * left out where the detail's bar already shows it.
 */
public class ResourceExpandDialog extends Dialog implements View.OnClickListener {
	private static final int[] ACTIONS = {R.id.btn_push_class, R.id.btn_edit_tag, R.id.btn_download, R.id.btn_share, R.id.btn_delete};
	private final Activity activity;

	public ResourceExpandDialog(Activity activity, ResourcesBean res) {
		this(activity, true, res, true);
	}

	public ResourceExpandDialog(Activity activity, boolean canPush, ResourcesBean res) {
		this(activity, canPush, res, true);
	}

	public ResourceExpandDialog(Activity activity, ResourcesBean res, boolean withDownload) {
		this(activity, true, res, withDownload);
	}

	private ResourceExpandDialog(Activity activity, boolean canPush, ResourcesBean res, boolean withDownload) {
		super(activity, R.style.ActionSheet);
		this.activity = activity;
		View layout = getLayoutInflater().inflate(R.layout.resource_expand_dialog, null);
		layout.setMinimumWidth(10000);
		for (int id : ACTIONS) {
			layout.findViewById(id).setOnClickListener(this);
		}
		layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
		layout.findViewById(R.id.btn_push_class).setVisibility(canPush ? View.VISIBLE : View.GONE);
		layout.findViewById(R.id.btn_download).setVisibility(withDownload ? View.VISIBLE : View.GONE);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() != R.id.btn_cancel) {
			activity.findViewById(v.getId()).performClick();
		}
	}
}
