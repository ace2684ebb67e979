/*
 * Shows a fixed-size, non-cancelable dialog that explains a failed connection and sends the user
 * to the system Wi-Fi settings. The constructor inflates the layout once, caches its views and
 * sizes each one with the ViewUtil helpers. show(String) then rewrites the icon, texts, Wi-Fi info
 * row and button action for the current Wi-Fi state before displaying. Because one instance can be
 * shown again and again, every branch of show(String) sets the visibility of each view that
 * another branch may have changed.
 */
package com.cylalix.eschoolbag.teachercontroller.dialog;

import static com.cylalix.eschoolbag.teachercontroller.util.ViewUtil.font;
import static com.cylalix.eschoolbag.teachercontroller.util.ViewUtil.x;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.WifiUtil;
import com.cylalix.eschoolbag.teachercontroller.view.DialogWifiAnim;

public class ConnectErrorDialog extends Dialog {

    /**
     * Kept for the ViewUtil sizing calls and for starting the settings activity from the button
     * listeners.
     */
    private Context mContext;

    private ImageView viewClose;
    private ImageView ivIcon;
    private DialogWifiAnim animWifi;
    private TextView tvTitle;
    private View layoutWifi;
    private TextView tvMessage;
    private View layoutWifiInfo;
    private View iconWifi;
    private TextView tvWifi;
    private Button btnConnect;

    public ConnectErrorDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;

        // setContentView must run before the findViewById calls below, or every lookup comes back
        // null.
        setContentView(R.layout.dialog_connect_error);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().getWindowManager().getDefaultDisplay();
        // The window size comes from x with 480 and 640 rather than from the layout, so all
        // content must fit inside that box.
        params.width = x(getContext(), 480);
        params.height = x(getContext(), 640);
        getWindow().setAttributes(params);
        // Neither the back key nor a touch outside closes the dialog; the close icon's listener is
        // the only dismiss path here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewClose = (ImageView) findViewById(R.id.view_close);
        ivIcon = (ImageView) findViewById(R.id.iv_connect_icon);
        animWifi = (DialogWifiAnim) findViewById(R.id.anim_wifi);
        // The animation starts hidden; show(String) reveals it only when no Wi-Fi name is found.
        animWifi.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_connect_title);
        layoutWifi = findViewById(R.id.layout_connect_wifi);
        tvMessage = (TextView) findViewById(R.id.tv_connect_message);
        layoutWifiInfo = findViewById(R.id.layout_connect_wifi_info);
        iconWifi = findViewById(R.id.view_connect_wifi_icon);
        tvWifi = (TextView) findViewById(R.id.tv_connect_wifi);
        btnConnect = (Button) findViewById(R.id.btn_connect);

        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



        // These casts assume each view's parent in dialog_connect_error is a LinearLayout (a
        // RelativeLayout for the button); changing a parent type there makes the cast throw
        // ClassCastException.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)viewClose.getLayoutParams();
        llp.width = x(mContext, 48);
        llp.height = x(mContext, 48);
        llp.topMargin = x(mContext, 30);
        llp.rightMargin = x(mContext, 30);
        viewClose.setLayoutParams(llp);
        viewClose.setPadding(x(mContext, 6), x(mContext, 6), x(mContext, 6), x(mContext, 6));

        llp = (LinearLayout.LayoutParams)ivIcon.getLayoutParams();
        llp.width = x(mContext, 400);
        llp.height = x(mContext, 161);
        // A negative top margin pulls the icon upward into the space above it.
        llp.topMargin = x(mContext, -30);
        ivIcon.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams)animWifi.getLayoutParams();
        llp.topMargin = x(mContext, 41);
        llp.height = x(mContext, 121);
        animWifi.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams)tvTitle.getLayoutParams();
        llp.topMargin = x(mContext, 26);
        llp.bottomMargin = x(mContext, 16);
        tvTitle.setLayoutParams(llp);
        tvTitle.setTextSize(font(mContext, 42));

        llp = (LinearLayout.LayoutParams)layoutWifi.getLayoutParams();
        llp.height = x(mContext, 130);
        layoutWifi.setLayoutParams(llp);
        layoutWifi.setPadding(x(mContext, 36), 0, x(mContext, 36), 0);

        llp = (LinearLayout.LayoutParams)layoutWifiInfo.getLayoutParams();
        llp.topMargin = x(mContext, 20);
        layoutWifiInfo.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams)tvMessage.getLayoutParams();
        llp.bottomMargin = x(mContext, 16);
        tvMessage.setLayoutParams(llp);
        tvMessage.setTextSize(font(mContext, 28));

        llp = (LinearLayout.LayoutParams)iconWifi.getLayoutParams();
        llp.width = x(mContext, 51);
        llp.height = x(mContext, 36);
        llp.rightMargin = x(mContext, 16);
        iconWifi.setLayoutParams(llp);

        tvWifi.setTextSize(font(mContext, 28));

        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams)btnConnect.getLayoutParams();
        rllp.width = x(mContext, 258);
        rllp.height = x(mContext, 98);
        rllp.bottomMargin = x(mContext, 36);
        btnConnect.setLayoutParams(rllp);
        btnConnect.setTextSize(font(mContext, 30));
    }

    /**
     * Picks one of three states from the device's current Wi-Fi name and the expected ssid, then
     * shows the dialog. For example, a phone on some network with ssid "Class1" gets the Wi-Fi
     * error icon, the retry message and "Class1" in the info row; with ssid null or empty it gets
     * the unknown icon and the same-network hint; with no Wi-Fi name the animation replaces the
     * icon.
     */
    public void show(String ssid) {
        String wifi = WifiUtil.getConnectionWifiName(mContext);

        // TextUtils.isEmpty treats null and "" alike, so either kind of name falls into the
        // turn-on-Wi-Fi branch.
        if (!TextUtils.isEmpty(wifi)) {
            ivIcon.setVisibility(View.VISIBLE);
            animWifi.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ssid)) {
                layoutWifiInfo.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.icon_connect_error_wifi);
                tvTitle.setText("连接失败");
                tvMessage.setText("请连接以下Wi-Fi后重试");
                tvWifi.setText(ssid);
                btnConnect.setText("去连Wi-Fi");
                // Each call sets a new listener that replaces the previous one, so the button acts
                // for the latest state; all three branches open the system Wi-Fi settings.
                btnConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
            } else {
                ivIcon.setImageResource(R.drawable.icon_connect_error_unknown);
                tvTitle.setText("连接失败");
                tvMessage.setText("请确保手机与电脑连接到同一Wi-Fi");
                layoutWifiInfo.setVisibility(View.GONE);
                btnConnect.setText("去连Wi-Fi");
                btnConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
            }
        } else {
            // The icon is hidden rather than changed here, so its image stays whatever an earlier
            // call set.
            ivIcon.setVisibility(View.GONE);
            animWifi.setVisibility(View.VISIBLE);
            tvTitle.setText("请打开Wi-Fi");
            tvMessage.setText("使用互动课堂需要打开Wi-Fi");
            layoutWifiInfo.setVisibility(View.GONE);
            btnConnect.setText("打开Wi-Fi");
            btnConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }
        // Goes through the guarded show() below, so calling show(String) on a visible dialog only
        // refreshes its contents.
        show();
    }

    @Override
    public void show() {
        // The isShowing check skips super.show() for a dialog already on screen.
        if (!isShowing()) {
            super.show();
        }
    }
}
