/*
 * Builds a small dropdown settings menu in a PopupWindow and shows it under an anchor view. The
 * constructor inflates pop_setting, hides the update and settings rows, and wires the rows: help
 * opens a reused HelpDialog, the settings row opens AboutActivity, and quit posts an EventQuit on
 * the default EventBus for whichever subscriber handles it.
 */
package com.cylalix.eschoolbag.teachercontroller.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.activity.AboutActivity;
import com.cylalix.eschoolbag.teachercontroller.eventdata.EventQuit;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;
import com.ypy.eventbus.EventBus;

public class SetPopupWindow {

    private Context mContext;

    private PopupWindow popupWindow;
    private View help,checkUpdate,setting,quit;
    private HelpDialog helpDialog;
    private View view;

    public SetPopupWindow(Context context) {
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.pop_setting, null);
        // Width is fixed at 120dp converted to pixels; height wraps the inflated rows.
        popupWindow = new PopupWindow(view, ViewUtil.dip2px(mContext, 120), ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置popupwindow外部可点击
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older platform versions, so this line works together with setOutsideTouchable
        // above.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        help = view.findViewById(R.id.ll_help);
        checkUpdate = view.findViewById(R.id.ll_check_update);
        setting = view.findViewById(R.id.ll_set);
        quit = view.findViewById(R.id.ll_quit);
        checkUpdate.setVisibility(View.GONE);
        setting.setVisibility(View.GONE);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help dialog is created on first use and reused after that, and the menu
                // closes once the dialog is shown.
                if (helpDialog == null) {
                    helpDialog = new HelpDialog(mContext);
                }
                helpDialog.show();
                popupWindow.dismiss();
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener does not dismiss the popup; it only posts the event.
                EventBus.getDefault().post(new EventQuit(true));
            }
        });
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, AboutActivity.class));
                popupWindow.dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        // Drops the menu below parent, shifted 80dp left and 13dp up by the negative offsets.
        popupWindow.showAsDropDown(parent, -ViewUtil.dip2px(mContext, 80), -ViewUtil.dip2px(mContext, 13));
    }
}
