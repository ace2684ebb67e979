package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;

/**
 * Guide page, shown on the first run of a version. Its button marks the guide as seen for this
 * version (the key LaunchActivity.showHomeGuid reads) and goes on to sign-in or main.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_guide);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferencesUtil.setStringData(EyuApplication.I, SystemUtils.getVersionName(EyuApplication.I), "1");
				boolean login = EyuPreference.I().getBoolean("ifhaslogin", false);
				Intent intent = new Intent(GuideActivity.this, login ? MainActivity.class : LoginNewActivity.class);
				intent.putExtra("needLogin", true);
				startActivity(intent);
				finish();
			}
		});
	}
}
