package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.cylalix.app.eyu.R;

/**
 * Popup under the title bar listing the resource classes; the provincial class only when it is
 * open to the user. A tap closes it.
 */
public class ResourceClassificationDialog extends PopupWindow implements View.OnClickListener {

    public ResourceClassificationDialog(Activity activity, boolean isOpenProvincialResources) {
        super(activity.getLayoutInflater().inflate(R.layout.rc_popup_resource_classification, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View layout = getContentView();
        layout.findViewById(R.id.tv_provincial).setVisibility(isOpenProvincialResources ? View.VISIBLE : View.GONE);
        layout.setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
