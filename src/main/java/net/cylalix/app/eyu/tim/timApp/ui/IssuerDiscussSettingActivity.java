/*
 * Shows a discussion's settings to its publisher. launchSelf puts an identify string and a
 * ClassMessageBean into the intent. onCreate reads the bean back, shows its subject and opens the
 * discussion statistics screen for it on tap.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Discussion settings (publisher) screen (plainest form): its title, the discussion's subject and
 * the entry to the discussion's statistics.
 */
public class IssuerDiscussSettingActivity extends BaseActivity {
	public static void launchSelf(Context context, String identify, ClassMessageBean setting) {
		Intent intent = new Intent(context, IssuerDiscussSettingActivity.class);
		intent.putExtra("identify", identify);
		intent.putExtra("setting", setting);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issuer_discuss_setting);
		// The intent must carry the bean, because its subject is read below with no check.
		final ClassMessageBean setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
		((TextView) findViewById(R.id.tv_title)).setText("讨论设置");
		((TextView) findViewById(R.id.tv_content)).setText(setting.subject);
		// The same bean read from the intent is passed on to the statistics screen.
		findViewById(R.id.discuss_statistics).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiscussionStatisticsActivity.launch(IssuerDiscussSettingActivity.this, setting, 0);
			}
		});
	}
}
