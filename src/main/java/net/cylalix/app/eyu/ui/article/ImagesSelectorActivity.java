package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Image picker screen (plainest form): its title and the screen it picks for (come_from).
 */
public class ImagesSelectorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("选择图片");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("come_from"));
	}
}
