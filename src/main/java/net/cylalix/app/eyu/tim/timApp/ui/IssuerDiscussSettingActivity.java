package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Discussion settings (publisher) screen (plainest form): its title and the discussion's subject.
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
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("讨论设置");
		((TextView) findViewById(R.id.tv_content)).setText(((ClassMessageBean) getIntent().getSerializableExtra("setting")).subject);
	}
}
