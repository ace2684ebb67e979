/*
 * Hosts one of four practice fragments chosen by the type extra, after configuring the SDK
 * settings with a login token. onCreate uses the token cached under TOKEN if present; otherwise
 * getLoginToken fetches one, caches it and only then continues. In both paths initConfig runs
 * before initView, and a failed fetch shows a toast and closes the activity.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.example.ui.utils.statusbar.StatusBarCompat;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.ixnevel.dubbing.ui.DubbingFragment;
import com.ixnevel.mhomework.ui.HomeWorkFragment;
import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;
import com.ixnevel.practice.ui.PracticeFragment;
import com.singsound.mrouter.callback.PayActivityCallback;
import com.singsound.mrouter.callback.TokenInvalidCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;
import net.cylalix.app.eyu.utils.ToastUtil;

public class SSoundActivity extends AppCompatActivity {
    public static final String TOKEN = "sound_token";
    /**
     * 配音
     */
    public static final  int TYPE_DUBB = 0;

    /**
     * 作业
     */
    public static final  int TYPE_HOMEWORK = 1;

    /**
     * 练习
     */
    public static final  int TYPE_PRACTICE = 2;

    /**
     * 模考
     */
    public static final  int TYPE_MOCKEXAM = 3;

    public int type;

    /**
     * Starts this activity with the given type; values other than the four TYPE_ constants leave
     * the fragment container empty.
     */
    public static final void enterIn(Context context, int type){
        Intent intent = new Intent(context, SSoundActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssound);
        // A missing extra defaults to 0, which is TYPE_DUBB.
        type = getIntent().getIntExtra("type", 0);
        StatusBarCompat.setTranslucent(getWindow(), true);
        // When the light status bar cannot be set, the shared StatusBarUtils.sCanLight flag is
        // cleared for all later callers.
        if (!StatusBarUtils.setLightBar(this, true)) {
            StatusBarUtils.sCanLight = false;
        }
        String token = PreferencesUtil.getStringData(EyuApplication.I, TOKEN);
        // The cached token is reused without checking its age; an empty or missing one triggers a
        // fetch.
        if (TextUtils.isEmpty(token)){
            getLoginToken();
        } else {
            initConfig();
            initView();
        }
    }

    private void initView(){
        // commitAllowingStateLoss lets the replace go through even if the token response arrives
        // after the activity state was saved, where commit would throw.
        switch (type){
            case TYPE_DUBB:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, DubbingFragment.newInstance(true)).commitAllowingStateLoss();
                break;
            case TYPE_HOMEWORK:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, HomeWorkFragment.newInstance(true)).commitAllowingStateLoss();
                break;
            case TYPE_PRACTICE:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, PracticeFragment.newInstance(true)).commitAllowingStateLoss();
                break;
            case TYPE_MOCKEXAM:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, MockExamFragment.newInstance(true)).commitAllowingStateLoss();
                break;
        }
    }

    private void initConfig() {
        // Writes into the shared BuildConfigs instance and reads the token from preferences, so
        // the token must already be stored; getLoginToken saves it before calling this.
        BuildConfigs configs = BuildConfigs.getInstance();
        configs.setAppId("YOUR_SSOUND_APP_ID");
        String token = PreferencesUtil.getStringData(EyuApplication.I, TOKEN);
        configs.setAccessToken(token);
        configs.setServerMode("2");
        configs.setEngineAppKey("YOUR_ENGINE_APP_KEY");
        configs.setEngineServerUrl("ws://cn-shanghai.aliyun.api.cloud.ssapi.cn:8080");
        configs.setPayActivityCallback(new PayActivityCallback() {
            @Override
            public void payActivityCallback() {

            }
        });
        configs.setTokenInvalidCallback(new TokenInvalidCallback() {
            @Override
            public void tokenInvalid() {

            }
        });
        configs.setMockExamVip(true);
    }

    /**
     * Expects EyuApplication to hold a current user, whose login platform code, person id and user
     * type form the request; the call runs on the io scheduler and its result is delivered on the
     * main thread, where the fragment transaction happens.
     */
    public void getLoginToken(){
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getLoginToken(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>(this) {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        // Only the result code 000000 counts as success; any other code, like an
                        // error, ends with a toast and finish.
                        if ("000000".equals(result.result)){
                            PreferencesUtil.setStringData(EyuApplication.I, TOKEN, result.loginToken);
                            initConfig();
                            initView();
                        } else {
                            ToastUtil.showToast(EyuApplication.I, "网络错误，请稍后再试");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast(EyuApplication.I, "网络错误，请稍后再试");
                        finish();
                    }
                });
    }

}
