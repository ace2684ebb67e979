package net.cylalix.app.eyu.ui;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * Camera screen (plainest form): its title. A photo taken returns its path as "image_path".
 */
public class UseCameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("拍照");
	}
}
