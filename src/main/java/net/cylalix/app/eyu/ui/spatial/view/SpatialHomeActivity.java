/*
 * Shows the signed-in user's own space as a plain screen whose title is set in code; other screens
 * open it through the static launcher.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The signed-in user's own space (plainest form): its title.
 */
public class SpatialHomeActivity extends BaseActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SpatialHomeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain tv_title, or the title lookup below returns null and setText
		// fails.
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("我的空间");
	}
}
