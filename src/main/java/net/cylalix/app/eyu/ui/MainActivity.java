package net.cylalix.app.eyu.ui;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * The main screen: the host of the app's tabs, under a title with the signed-in user's name.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		JyUser user = EyuApplication.I.getJyUser();
		if (user != null) {
			((TextView) findViewById(R.id.tv_main_title)).setText(user.getName());
		}
	}
}
