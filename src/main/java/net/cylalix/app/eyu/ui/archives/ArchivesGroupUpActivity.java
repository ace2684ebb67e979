/*
 * Opened through launch, which packs a person's id, user type and name into the Intent; onCreate
 * only shows the plain layout titled with that name.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * A growth archive of one person (plainest form): its title.
 */
public class ArchivesGroupUpActivity extends BaseActivity {

	/**
	 * No new-task flag is added, so the context should be an Activity for startActivity to work.
	 */
	public static void launch(Context context, String personId, String userType, String name) {
		Intent intent = new Intent(context, ArchivesGroupUpActivity.class);
		// personId and userType are stored, but onCreate here reads only name.
		intent.putExtra("personId", personId);
		intent.putExtra("userType", userType);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
	}
}
