package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Article screen (plainest form): its title and the article's id.
 */
public class ArticleDetailActivity extends BaseActivity {
	public static void launchSelf(Context context, String articleId, String platformCode) {
		Intent intent = new Intent(context, ArticleDetailActivity.class);
		intent.putExtra("articleId", articleId);
		intent.putExtra("platformCode", platformCode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("文章");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("articleId"));
	}
}
