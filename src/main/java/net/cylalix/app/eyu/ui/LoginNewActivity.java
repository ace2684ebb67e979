/*
 * Validates the typed account and password and posts them to the sign-in service behind a progress
 * dialog. On a success code it parses the returned user and stores it with its platform codes,
 * token and session id, then starts push binding and opens the main screen. Any other code, a
 * parse failure or a network error only dismisses the dialog and shows a toast, so the screen
 * stays open for another try.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Sign-in with account and password. On success the user is kept under "eyu.user",
 * "ifhaslogin" is set and the main screen opens.
 */
public class LoginNewActivity extends BaseActivity {

	private EditText etAccount;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		// Prefills the last account saved by onLoginSuccess, so a returning user only has to type
		// the password.
		etAccount.setText(EyuPreference.I().getAccount());
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The account is trimmed but the password is sent exactly as typed, so spaces in a
		// password count.
		final String account = etAccount.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.showShortToast(this, "请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showShortToast(this, "请输入密码");
			return;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("account", account);
		map.put("password", password);
		showDialog("登录中...");
		HttpApi.bindLifeCycle(this, HttpApi.Instanse().getRegisterService(HttpActions.EDUOPEN).login(map))
				.subscribe(new BaseSubscriber<ResponseBody>(this) {
					@Override
					public void doOnNext(ResponseBody body) {
						// The dialog is dismissed before parsing, so it closes on every reply,
						// including the early return and the catch.
						dismissdialog();
						try {
							JSONObject json = new JSONObject(body.string());
							// Only the code "000000" counts as success. Otherwise the server's msg
							// is shown, or a generic failure text when msg is absent.
							if (!"000000".equals(json.optString("code"))) {
								ToastUtil.showShortToast(getActivity(), json.optString("msg", "登录失败"));
								return;
							}
							JyUser user = new Gson().fromJson(json.getJSONObject("data").toString(), JyUser.class);
							onLoginSuccess(account, user, json.optString("token"));
						} catch (Exception e) {
							ToastUtil.showShortToast(getActivity(), "登录失败");
						}
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
						dismissdialog();
						ToastUtil.showShortToast(getActivity(), "网络异常，请稍后再试");
					}
				});
	}

	private void onLoginSuccess(String account, JyUser user, String token) {
		EyuPreference pref = EyuPreference.I();
		pref.setAccount(account);
		// Platform codes are keyed by account and the token by person id, so several accounts on
		// one device keep separate values.
		pref.putString(account + "_platformCode", user.getPlatformCode());
		pref.putString(account + "_loginPlatformCode", user.getLoginPlatformCode());
		pref.putString(user.getPersonid() + "_space_token", token);
		pref.putString("usessionid", user.getUsessionid());
		EyuApplication.I.saveObject(user, "eyu.user");
		EyuApplication.I.setJyUser(user);
		pref.putBoolean("ifhaslogin", true);
		// 登录后绑定推送
		LaunchActivity.collectToken();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
