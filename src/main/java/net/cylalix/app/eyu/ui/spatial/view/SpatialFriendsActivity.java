/*
 * Shows another person's space on the plain layout. launch starts the page with the person's id as
 * the "personId" extra, and onCreate titles the page 空间 and shows that id as the content. A
 * missing extra shows as empty text.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Another person's space (plainest form): its title and the person's id ("personId").
 */
public class SpatialFriendsActivity extends BaseActivity {

	public static void launch(Context context, String personId) {
		context.startActivity(new Intent(context, SpatialFriendsActivity.class).putExtra("personId", personId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("空间");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("personId"));
	}
}
