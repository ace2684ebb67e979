/*
 * Opens a plain page for one article: launchSelf packs the article id and platform code into the
 * intent, and onCreate shows the article id as the page title.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * An article of the school, by articleid and platformcode (plainest form): its title.
 */
public class ArticleDetailActivity extends BaseActivity {

	/**
	 * The key "articleid" must stay the same as the one onCreate reads back.
	 */
	public static void launchSelf(Context context, String articleId, String platformCode) {
		Intent intent = new Intent(context, ArticleDetailActivity.class);
		intent.putExtra("articleid", articleId);
		intent.putExtra("platformcode", platformCode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain tv_title; with no "articleid" extra the title is null and shows
		// empty.
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("articleid"));
	}
}
