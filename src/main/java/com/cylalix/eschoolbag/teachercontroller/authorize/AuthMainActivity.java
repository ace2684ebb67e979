/*
 * Completes an authorized sign-in to the interactive classroom using credentials passed in as
 * intent extras. On creation it sends a login request; on success it fetches class info, and if
 * the board entry flag is "1" it passes part of the scan string to ScanHandler. ScanHandler then
 * either finishes, opens TeacherControllerActivity with the class info, or shows a connection
 * error dialog. Otherwise the confirmation layout appears, and confirm sends an authorize request.
 * The loginStatus field records the stage across these callbacks, and back cancels every request
 * created so far.
 */
package com.cylalix.eschoolbag.teachercontroller.authorize;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.teachercontroller.handler.ScanHandler;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

public class AuthMainActivity extends FragmentActivity {
    private String TAG = "AuthMainActivity";
    private ImageView ivLogo, ivLoading;
    private TextView tvContent, tvTips, tvTitle, tvMessage, tvCancel;
    private View layoutMain, layoutLoading, viewBack;
    private Button btnConfirm;

    /**
     * Copied from the intent in initParams and handed unchanged to each request.
     */
    protected String guid, account, password, userPlatformCode, loginPlatformCode;
    private RequestPostLogin requestPostLogin;
    private RequestGetClassInfo requestGetClassInfo;
    private RequestPostAuthorize requestPostAuthorize;

    private ScanHandler scanHandler;
    /**
     * Stage codes set by the callbacks; values 3 to 5 mean an authorize request has been started
     * and keep the loading view visible.
     */
    private int loginStatus = 0;//0未登录 1登录失败 2登录成功 3授权中 4授权成功 5授权失败
    private ConnectErrorDialog connectErrorDialog;

    /**
     * Puts all five credential values in the intent under the same keys that initParams reads.
     */
    public static void launch(Context activity, String guid, String account, String password,
                              String userPlatformCode, String loginPlatformCode) {
        Intent intent = new Intent(activity, AuthMainActivity.class);
        intent.putExtra("guid", guid);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("userPlatformCode", userPlatformCode);
        intent.putExtra("loginPlatformCode", loginPlatformCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_login);

        initParams();
        initView();
    }

    private void initParams() {
        Intent intent = getIntent();
        guid = intent.getStringExtra("guid");
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
        userPlatformCode = intent.getStringExtra("userPlatformCode");
        loginPlatformCode = intent.getStringExtra("loginPlatformCode");

        // A missing value only shows a toast; the activity carries on and still sends the login
        // with what it has.
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(userPlatformCode) || TextUtils.isEmpty(loginPlatformCode)) {
            ToastUtil.showOnlyOnceMessage("互动课堂登录失败，请重新登录家校帮再试");
        }
    }

    private void initView() {
        viewBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutMain = findViewById(R.id.layout_main);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvCancel = (TextView) findViewById(R.id.btn_cancel);

        layoutLoading = findViewById(R.id.layout_loading);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setText("请稍候");

        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executePostAuthorize();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Login starts as soon as the views are bound, with the main layout hidden behind the
        // loading view.
        executePostLogin();
    }

    private void executePostLogin() {
        loginStatus = 0;
        layoutMain.setVisibility(View.INVISIBLE);
        showLoading();
        // Each request object is built and given its listener once, then reused on later calls.
        if (requestPostLogin == null) {
            requestPostLogin = new RequestPostLogin();
            requestPostLogin.setUserInfo(guid, account, password, userPlatformCode, loginPlatformCode);
            requestPostLogin.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    // A successful login leads straight to the class info request; failure and
                    // network error only record status 1 and change nothing on screen.
                    executeGetClassInfo();
                    loginStatus = 2;
                }

                @Override
                public void onFailure() {
                    loginStatus = 1;
                }

                @Override
                public void onNetError() {
                    loginStatus = 1;
                }
            });
        }
        requestPostLogin.execute();
    }

    /**
     * Called only from a successful login; it uses start() rather than execute() like the other
     * two requests.
     */
    private void executeGetClassInfo() {
        if (requestGetClassInfo == null) {
            requestGetClassInfo = new RequestGetClassInfo();
            requestGetClassInfo.setUserInfo(guid, account, password, userPlatformCode, loginPlatformCode);
            requestGetClassInfo.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    // The result is parsed as JSON into AuthClassBean, and the board entry flag
                    // decides between the scan path and the confirmation screen.
                    AuthClassBean bean = new Gson().fromJson(result, AuthClassBean.class);
                    if ("1".equals(bean.getBoardEntry())) {
                        if (scanHandler == null) {
                            scanHandler = new ScanHandler(AuthMainActivity.this);
                            scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {
                                @Override
                                public void onFinish() {
                                    finish();
                                }

                                @Override
                                public void onRestartPreview() {

                                }

                                @Override
                                public void onLoginClass(ClassSuperBean superBean) {
                                    Intent intent = new Intent(AuthMainActivity.this, TeacherControllerActivity.class);
                                    intent.putExtra("CLASSINFO", superBean);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onConnectError(String ssid) {
                                    showConnectErrorDialog(ssid);
                                }
                            });
                        }
                        // Splitting on a literal question mark and taking index 2 keeps the text
                        // after the second one, e.g. "a?b?c" gives "c".
                        String scanResult = bean.getScan().split("[?]")[2];
                        Log.d(TAG, "onSuccess: scanResult=" + scanResult);
                        ToastUtil.showOnlyOnceMessage("授权登录成功");
                        // From here ScanHandler's listener decides whether the activity finishes
                        // or opens the classroom.
                        scanHandler.handlerResult(scanResult);
                    } else {
                        layoutMain.setVisibility(View.VISIBLE);
                        // If the user has already confirmed, the loading view belongs to the
                        // authorize request and must stay up.
                        if (loginStatus == 3 || loginStatus == 4 || loginStatus == 5) {
                            //不要隐藏
                        } else {
                            hideLoading();
                        }
                    }
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onNetError() {

                }
            });
        }
        requestGetClassInfo.start();
    }

    /**
     * The listener is attached once, when the dialog is first built, and restores the scan line on
     * every dismiss.
     */
    protected void showConnectErrorDialog(String ssid) {
        if (connectErrorDialog == null) {
            connectErrorDialog = new ConnectErrorDialog(this);
            connectErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    findViewById(R.id.capture_scan_line).setAlpha(1);
                }
            });
        }
        // Hides the scan line while the dialog is up; the dismiss listener brings it back.
        findViewById(R.id.capture_scan_line).setAlpha(0);
        connectErrorDialog.show(ssid);
    }

    /**
     * Hides the confirmation text and shows the loading view with the wait message before sending
     * the request.
     */
    private void executePostAuthorize() {
        tvContent.setVisibility(View.INVISIBLE);
        tvTips.setVisibility(View.INVISIBLE);

        layoutLoading.setVisibility(View.VISIBLE);
        tvMessage.setText("请稍候");

        if (requestPostAuthorize == null) {
            requestPostAuthorize = new RequestPostAuthorize();
            requestPostAuthorize.setUserInfo(guid, account, password, userPlatformCode, loginPlatformCode);
            requestPostAuthorize.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    // On success the wait message changes and status becomes 4; failure and
                    // network error both set 5 without changing the view.
                    tvMessage.setText("请稍候，正在登录");
                    loginStatus = 4;
                }

                @Override
                public void onFailure() {
                    loginStatus = 5;
                }

                @Override
                public void onNetError() {
                    loginStatus = 5;
                }
            });
        }
        // Set before execute so a class info result that arrives while authorizing does not hide
        // the loading view.
        loginStatus = 3;
        requestPostAuthorize.execute();
    }

    /**
     * Cancels only the requests already created, since each is built lazily, then shows the cancel
     * toast and closes.
     */
    @Override
    public void onBackPressed() {
        if (requestPostLogin != null)
            requestPostLogin.cancelRequest();
        if (requestGetClassInfo != null)
            requestGetClassInfo.cancelRequest();
        if (requestPostAuthorize != null)
            requestPostAuthorize.cancelRequest();
        ToastUtil.LongToast("互动课堂登录取消");
        finish();
    }

    /**
     * Starts the loading animation only when the image holds an AnimationDrawable that is not
     * already running.
     */
    private void showLoading() {
        layoutLoading.setVisibility(View.VISIBLE);
        Drawable drawable = ivLoading.getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        }
    }

    /**
     * Hides the loading view without stopping its animation.
     */
    private void hideLoading() {
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * Callback shared by all three requests; this activity handles onFailure and onNetError the
     * same way.
     */
    public interface OnAuthListener {
        void onSuccess(String result);

        void onFailure();

        void onNetError();
    }
}
