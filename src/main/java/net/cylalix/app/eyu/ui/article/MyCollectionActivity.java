package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * My collection screen (plainest form): its title and whether it picks one (flag).
 */
public class MyCollectionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getBooleanExtra("flag", false) ? "选择收藏" : "");
	}
}
