package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Discovery notices of one portal app (plainest form): the app title its caller hands it ("appTitle").
 */
public class DiscoveryNotifyCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("appTitle"));
	}
}
