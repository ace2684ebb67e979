/*
 * Shows the shared plain layout with a fixed score-detail title and, in the content view, the
 * title of the AppResultScore passed as a serializable extra.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Score detail (plainest form): its title and the score notice's title ("appResultScore").
 */
public class ResultDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent must carry an AppResultScore under "appResultScore"; the cast and
		// getTitle call below rely on it.
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("成绩详情");
		((TextView) findViewById(R.id.tv_content)).setText(((AppResultScore) getIntent().getSerializableExtra("appResultScore")).getTitle());
	}
}
