/*
 * Runs a screen-projection screen that gets screen-capture permission, starts
 * ScreenBroadcastService and tells the peer through sendData with message codes 700 and 701.
 * Tapping start asks the system for capture permission, or reuses a grant cached in AppContext,
 * then starts the service. An EventLive then supplies the port and pixel size from which
 * startProjection builds a URL and broadcasts "action_startrecord". Stopping, going back or
 * finishing broadcasts "action_exitrecord" and sends 701. The static
 * ScreenBroadcastService.isRecordOn decides button labels, back behaviour and whether quality may
 * change. The high or normal quality choice is kept in preferences and copied into
 * ScreenBroadcastService.isHighBitrate.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.teachercontroller.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;
import com.cylalix.rtmpstreamer.utils.PreviewSize;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 屏幕投影
 */
public class ProjectionActivity260 extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the answer from the system
     * capture-permission dialog.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    private MediaProjectionManager mMpMngr;

    /**
     * Cached capture grant; startIntent treats a null intent or a code of 0 as "no grant yet" and
     * shows the dialog instead.
     */
    private Intent mResultIntent = null;
    private int mResultCode = 0;

    private View viewRoot;
    private View viewbg;
    private View viewbgDown;
    private TextView tvStart;
    private View ivLogo;
    private TextView tvTips;
    private View viewLine;
    private TextView tvQualityTips;
    private TextView tvQualityHigh;
    private TextView tvQualityLow;
    private Button btnClose;
    private View viewTest;

    /**
     * Preference keys; startProjection and setQuality write these values and initParams reads them
     * back on the next launch.
     */
    private static final String PROJECTION_QUALITY = "PROJECTION_QUALITY";
    private static final String PROJECTION_URL = "PROJECTION_URL";
    private static final String PROJECTION_WIDTH = "PROJECTION_WIDTH";
    private static final String PROJECTION_HEIGHT = "PROJECTION_HEIGHT";

    private boolean isHigh;
    private String intentUrl;
    private int intentWidth, intentHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection);
        setPcControledNeedFinish(false);
    }


    @Override
    protected void initParams() {
        // Restores the last quality choice and the last tcp URL and size saved by setQuality and
        // startProjection.
        isHigh = PreferencesUtil.getBooleanData(mInstance, PROJECTION_QUALITY);
        intentUrl = PreferencesUtil.getStringData(mInstance, PROJECTION_URL);
        intentWidth = PreferencesUtil.getIntData(mInstance, PROJECTION_WIDTH);
        intentHeight = PreferencesUtil.getIntData(mInstance, PROJECTION_HEIGHT);
    }

    @TargetApi(21)
    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);

        // Blur.display is paired with Blur.release in onDestroy.
        Blur.display(mInstance, viewRoot);

        viewbg = findViewById(R.id.layout_bg);
        viewbgDown = findViewById(R.id.view_bg_down);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button toggles: while recording it stops and closes the screen,
                // otherwise it starts a projection.
                if (ScreenBroadcastService.isRecordOn) {
                    //停止录制
                    Intent intent = new Intent();
                    intent.setAction("action_exitrecord");
                    sendBroadcast(intent);
                    // sendData runs on a new background thread, so finish() below does not wait
                    // for it.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            sendData(GsonUtils.getByte(701));
                        }
                    }.start();
                    finish();
                } else {
                    tvTips.setVisibility(View.VISIBLE);
                    mMpMngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    // Takes any grant kept in AppContext from an earlier session, so startIntent
                    // can skip the permission dialog.
                    mResultIntent = AppContext.getResultIntent();
                    mResultCode = AppContext.getResultCode();
                    startIntent();
                }
            }
        });
        ivLogo = findViewById(R.id.iv_logo);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        viewLine = findViewById(R.id.view_line);
        tvQualityTips = (TextView) findViewById(R.id.tv_quality_tips);
        tvQualityHigh = (TextView) findViewById(R.id.tv_quality_high);
        tvQualityLow = (TextView) findViewById(R.id.tv_quality_low);
        tvTips.setText(R.string.in_projection_connect);
        tvQualityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCLog.v("ooo", "高清");
                // Quality cannot change while recording; otherwise the choice is saved,
                // highlighted and copied to the service flag.
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                } else {
                    setQuality(true);
                    changeQuality();
                }
            }
        });
        tvQualityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCLog.v("ooo", "普通");
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                } else {
                    setQuality(false);
                    changeQuality();
                }
            }
        });
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewTest = findViewById(R.id.view_test);

        viewTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden tap gesture: a first tap, or a tap 2000 ms or more after the previous
                // one, resets step to 0; each quicker tap adds one. Six taps, each within 2 s of
                // the last, give step 1 to 5, and at 5 the debug flag is set and back is
                // simulated.
                if (stepTime == 0 || System.currentTimeMillis() - stepTime >= 2000) {
                    step = 0;
                    stepTime = System.currentTimeMillis();
                } else {
                    step++;
                    stepTime = System.currentTimeMillis();
                    if (step > 4) {
                        isProjectionDEBUG = true;
                        onBackPressed();
                        step = 0;
                    }
                }
            }
        });

        // Opening while a recording is already running shows the stop labels and takes the quality
        // from the service, not from preferences.
        if (ScreenBroadcastService.isRecordOn) {
            tvStart.setText(R.string.end_projection);
            btnClose.setText(R.string.back_home);
            tvTips.setText(R.string.in_projection);
            tvTips.setVisibility(View.VISIBLE);
            isHigh = ScreenBroadcastService.isHighBitrate;
            setQuality(isHigh);
        } else {
            tvStart.setText(R.string.start_projection);
            btnClose.setText(R.string.back);
            tvTips.setText(R.string.in_projection_connect);
            tvTips.setVisibility(View.INVISIBLE);
        }
        // Applies and re-saves the chosen quality in both branches, so the highlight always
        // matches isHigh.
        setQuality(isHigh);
        // MediaProjection needs API 21, so older devices get a toast and the screen closes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toast(getString(R.string.support_above_android_l));
            finish();
        } else {
            // Keeps the service flag in line with the quality shown before any recording starts.
            ScreenBroadcastService.isHighBitrate = isHigh;
            if (ScreenBroadcastService.isRecordOn) {
            } else {

            }
        }
    }


    @Override
    protected void myFinish() {
        // Posts to finishHandler, so the stop broadcast and the 701 message run on a later
        // main-loop turn, after super.myFinish() returns.
        finishHandler.sendEmptyMessage(0);
        super.myFinish();
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity.
     */
    private Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The exit broadcast goes out only while recording, but 701 is sent on every finish.
            if (ScreenBroadcastService.isRecordOn) {
                Intent intent = new Intent();
                intent.setAction("action_exitrecord");
                sendBroadcast(intent);
            }
            sendData(GsonUtils.getByte(701));
        }
    };


    /**
     * Set only by the hidden tap gesture; it makes simulationHomeKeyBack finish the screen instead
     * of going to the home screen.
     */
    private boolean isProjectionDEBUG = false;
    private boolean toastOnly = false;

    private int step = 0;
    private long stepTime = 0;

    @Override
    public void onBackPressed() {
        Log.i("eee", ScreenBroadcastService.isRecordOn + "   isProjectionDEBUG:" + isProjectionDEBUG);
        // Both recording branches call simulationHomeKeyBack; isProjectionDEBUG only changes what
        // happens inside it.
        if (ScreenBroadcastService.isRecordOn && isProjectionDEBUG) {
            simulationHomeKeyBack();
        } else if (ScreenBroadcastService.isRecordOn) {
            simulationHomeKeyBack();
        } else {
            // Without a recording, back works normally and the peer still gets 701.
            super.onBackPressed();
            sendData(GsonUtils.getByte(701));
        }
    }

    private void simulationHomeKeyBack() {
        Log.i("eee", "AppContext.isDiandi():" + AppContext.isDiandi());
        // While recording, the screen is closed if isDiandi() or the debug flag is true. Otherwise
        // the launcher is opened with FLAG_ACTIVITY_NEW_TASK, so the activity stays alive behind
        // it, and a one-time toast is posted 100 ms later.
        if (AppContext.isDiandi()||isProjectionDEBUG) {
            finish();
        } else {
            Intent i1 = new Intent("android.intent.action.MAIN");
            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i1.addCategory("android.intent.category.HOME");
            startActivity(i1);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CCToast.toastOnce(getString(R.string.projection_run_in_background));
                }
            }, 100);

        }
    }

    private Handler mHandler = new Handler();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProjection eventProjection) {
        if (eventProjection != null) {
            if (eventProjection.isConnected()) {
                tvTips.setText(R.string.in_projection);
                tvStart.setText(R.string.end_projection);
                btnClose.setText(R.string.back_home);
            } else {
                tvTips.setText(R.string.in_projection_connect);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLive eventLive) {
        if (eventLive != null) {
            String pubUrl = AppData.getData().getLiveURL3(eventLive.getPort());
            Log.i(TAG, "onEventMainThread: pubUrl " + " eventLive.getPort()=" + eventLive.getPort());
            Log.i(TAG, "onEventMainThread: pubUrl=" + pubUrl);
            pubUrl = pubUrl + "?screensize=" + (int) eventLive.getPixelWidth() + "x" + (int) eventLive.getPixelHeight();
            startProjection(pubUrl);
        }
    }

    private void startProjection(String pubUrl) {
        String scanResult = pubUrl;
        Log.i(TAG, "onActivityResult: " + scanResult);

        Intent intent = new Intent();
        int width;
        int height;
        String url = "";

        //1、rtmp 地址，直接使用
        if (scanResult.startsWith("rtmp://")) {
            url = scanResult;
            intent.putExtra("url", url);
        }
        //2、tcp地址，获取视频宽、高
        else if (scanResult.startsWith("tcp://")) {
            url = scanResult;

            String[] urls = scanResult.split("\\?");
            if (urls != null && urls.length > 1) {
                url = urls[0];
                String screenSize = urls[1];
                if (!TextUtils.isEmpty(screenSize) && screenSize.startsWith("screensize=")) {
                    String[] sizes = screenSize.replace("screensize=", "").split("x");
                    if (sizes != null && sizes.length > 1) {
                        try {
                            width = Integer.parseInt(sizes[0]);
                            height = Integer.parseInt(sizes[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            intent.putExtra("url", url);

            // Width is the larger display dimension and height the smaller, so the saved size is
            // always landscape; a 1080x1920 display gives 1920 by 1080.
            width = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            height = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);


            // Stores the tcp URL and size in the fields and preferences, where initParams reads
            // them on the next launch.
            intentUrl = url;
            intentWidth = width;
            intentHeight = height;
            PreferencesUtil.setStringData(mInstance, PROJECTION_URL, intentUrl);
            PreferencesUtil.setIntData(mInstance, PROJECTION_WIDTH, intentWidth);
            PreferencesUtil.setIntData(mInstance, PROJECTION_HEIGHT, intentHeight);
        }

        // An empty url means the scheme was neither rtmp nor tcp, so nothing is broadcast and an
        // error toast is shown. Only the "url" extra goes with "action_startrecord".
        if (!TextUtils.isEmpty(url)) {
            intent.setAction("action_startrecord");
            Log.i(TAG, "startProjection: sendBroadcast" + intent.toString());
            sendBroadcast(intent);

        } else {
            Toast.makeText(this, R.string.projection_url_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void resetViewSize() {
        // Scales each view's size, margins, padding and font through ViewUtil's _y helpers from
        // fixed design values.
        ViewUtil.size_y(mInstance, 640, 900, viewbg);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, viewbg);
        ViewUtil.padding_y(mInstance, 25, 42, 25, 120, viewbg);
        ViewUtil.size_y(mInstance, 420, 90, viewbgDown);
        ViewUtil.size_y(mInstance, 380, 144, tvStart);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 20, tvStart);
        ViewUtil.font(mInstance, 44, tvStart);
        ViewUtil.size_y(mInstance, 364, 273, ivLogo);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, ivLogo);
        ViewUtil.font(mInstance, 36, tvTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 28, tvTips);
        ViewUtil.size_y(mInstance, 500, 4, viewLine);
        ViewUtil.font(mInstance, 36, tvQualityTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 48, tvQualityTips);
        ViewUtil.size_y(mInstance, 220, 104, tvQualityHigh);
        ViewUtil.size_y(mInstance, 220, 104, tvQualityLow);
        ViewUtil.font(mInstance, 42, tvQualityHigh);
        ViewUtil.font(mInstance, 42, tvQualityLow);
        ViewUtil.size_y(mInstance, 266, 138, btnClose);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 36, btnClose);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees what Blur.display set up in initView.
        Blur.release();
    }

    /**
     * Saves the choice, updates the field and draws the chosen option with a rounded fill while
     * the other becomes transparent. It does not touch the service flag; changeQuality and
     * initView do that.
     */
    private void setQuality(boolean isHigh) {
        PreferencesUtil.setBooleanData(this, PROJECTION_QUALITY, isHigh);
        this.isHigh = isHigh;
        if (isHigh) {
            tvQualityHigh.setSelected(true);
            tvQualityHigh.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));
            tvQualityLow.setSelected(false);
            tvQualityLow.setBackgroundResource(R.drawable.transparent);
        } else {
            tvQualityLow.setSelected(true);
            tvQualityLow.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));
            tvQualityHigh.setSelected(false);
            tvQualityHigh.setBackgroundResource(R.drawable.transparent);
        }
    }

    private void changeQuality() {
        // Copies the field into the service's static flag, which the service reads as its bitrate
        // choice.
        ScreenBroadcastService.isHighBitrate = isHigh;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // 5.0 以后 需要申请录屏权限
        if (mResultIntent != null && mResultCode != 0) {
            // 获得权限，启动 Service 进行录制
            Intent intent = new Intent(getApplicationContext(), ScreenBroadcastService.class);
            startService(intent);
            sendData(GsonUtils.getByte(700, new PreviewSize(1440, 900, 1)));
        } else {
            // 申请录屏权限
            startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        }
    }

    /**
     * An accepted grant is stored in the fields and in AppContext together with mMpMngr, so later
     * starts skip the dialog. The service is then started after a 1000 ms delay on mHandler. A
     * refusal shows a permission toast and closes the screen.
     */
    @TargetApi(21)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "get capture permission success!");
                mResultCode = resultCode;
                mResultIntent = data;

                AppContext.setResultCode(resultCode);
                AppContext.setResultIntent(data);
                AppContext.setMpmngr(mMpMngr);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 获得权限，启动 Service 进行录制
                        Intent intent = new Intent(getApplicationContext(), ScreenBroadcastService.class);
                        startService(intent);
                        sendData(GsonUtils.getByte(700, new PreviewSize(1440, 900, 1)));
                    }
                }, 1000);
            } else {
                toast(getString(R.string.projection_error_check_permissions));
                finish();
            }
        }
    }

}
