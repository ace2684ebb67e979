/*
 * Shows a fixed title and, as content, the text its caller passes under the extra "title".
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Class records screen (plainest form): its title and the latest class name it is handed.
 */
public class InteractiveClassActivity extends BaseActivity {

	/**
	 * Starting the screen through this keeps the extra's key matching what onCreate reads; the
	 * text goes into the content line, while the screen title stays fixed.
	 */
	public static void launchSelf(Context context, String title) {
		Intent intent = new Intent(context, InteractiveClassActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("课堂记录");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("title"));
	}
}
