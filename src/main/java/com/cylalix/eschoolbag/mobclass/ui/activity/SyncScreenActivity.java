/*
 * Offers two ways to share a screen. The PC option broadcasts action_exitrecord and, if
 * NewVersion.isCanUse(2600) allows, shows a waiting dialog and sends a request. The answer arrives
 * on the main thread as an EventRemotecontroller, which closes the dialog and then either opens
 * SDLActivity with the address and three ports or shows an error toast. The phone option opens
 * ProjectionActivity260 after preparing the blur. startRemotecontroller and dealRemotecontroller
 * share waitingDialog, which stays up until an event comes back.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRemotecontroller;
import com.cylalix.eschoolbag.teachercontroller.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.cylalix.xplayer.SDLActivity;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncScreenActivity extends BaseActivity {

    private LinearLayout layoutPC, layoutPhone;
    private ImageView ivPC, ivPhone;
    private TextView tvPC, tvPhone;
    /**
     * Created in initView, shown by startRemotecontroller and dismissed by dealRemotecontroller.
     */
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syncscreen);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        layoutPC = (LinearLayout) findViewById(R.id.layout_pc);
        ivPC = (ImageView) findViewById(R.id.iv_pc);
        tvPC = (TextView) findViewById(R.id.tv_pc);

        layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        // A corner radius scaled from 16 design units, shared by all four drawables.
        int radius=ViewUtil.x(mInstance,16);

        // Each layout gets its own StateListDrawable; the two hold the same colours and radius.
        StateListDrawable bg_drawable=new StateListDrawable();
        bg_drawable.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        bg_drawable.addState(new int[]{-android.R.attr.state_pressed},new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));
        layoutPC.setBackgroundDrawable(bg_drawable);

        StateListDrawable bg_drawable2=new StateListDrawable();
        bg_drawable2.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        bg_drawable2.addState(new int[]{-android.R.attr.state_pressed},new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));
        layoutPhone.setBackgroundDrawable(bg_drawable2);

        layoutPC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is wrapped so that a failure to send it still lets the version
                // check and the remote control request go ahead.
                try {
                    Intent i=new Intent();
                    i.setAction("action_exitrecord");
                    SyncScreenActivity.this.sendBroadcast(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (NewVersion.isCanUse(2600)){
                    startRemotecontroller();
                }else {
                    CCToast.toast(String.format(Locale.CHINA,SyncScreenActivity.this.getString(R.string.upgrade_pc_to_2_5_5),"2.6.0.0"));
                }


            }
        });

        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If preparing the blur or the launch throws, the catch block starts
                    // ProjectionActivity260 without the blur or the transition override.
                    Blur.initBlur(mInstance);
                    startActivity(new Intent(mInstance, ProjectionActivity260.class));
                    SyncScreenActivity.this.overridePendingTransition(0,0);
                }catch (Exception e){
                    startActivity(new Intent(mInstance, ProjectionActivity260.class));
                }
            }
        });

    }

    @Override
    protected void resetViewSize() {
        // Both option tiles are 450 by 300 design units with 42-unit text; the phone icon is 124
        // square against 120 for the PC icon.
        ViewUtil.size_y(mInstance, 450, 300, layoutPC);
        ViewUtil.size_y(mInstance, 120, 120, ivPC);
        ViewUtil.font(mInstance, 42, tvPC);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPC);

        ViewUtil.size_y(mInstance, 450, 300, layoutPhone);
        ViewUtil.margins_y(mInstance, 0, 110, 0, 0, layoutPhone);
        ViewUtil.size_y(mInstance, 124, 124, ivPhone);
        ViewUtil.font(mInstance, 42, tvPhone);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPhone);
    }
    //---------   PC遥控START  --------
    private void startRemotecontroller(){
        // The dialog is shown before the request goes out and stays until dealRemotecontroller
        // runs.
        waitingDialog.show();
        sendData(GsonUtils.getByte(1700));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRemotecontroller(EventRemotecontroller eventRemotecontroller){
        Log.d(TAG, "dealRemotecontroller: ");
        waitingDialog.dismiss();
        // A null event, or one whose isUsed is false, only shows an error toast. Otherwise the IP
        // and the video, event and reserve ports go to SDLActivity under the extras remote1 to
        // remote4.
        if (eventRemotecontroller!=null&&eventRemotecontroller.isUsed()){
            Intent i=new Intent(mInstance,SDLActivity.class);
            i.putExtra("remote1",eventRemotecontroller.getIp());
            i.putExtra("remote2",eventRemotecontroller.getVideoPort());
            i.putExtra("remote3",eventRemotecontroller.getEventPort());
            i.putExtra("remote4",eventRemotecontroller.getReservePort());
            startActivity(i);
        }else {
            toast("参数错误");
        }

    }
    //---------   PC遥控END  --------
}
