/*
 * Hosts a WebView with JavaScript enabled and loads the "url" extra when it is non-empty. The
 * title bar shows the "title" extra or, if that is empty, each title the page reports. Back first
 * walks the page history. Once there is none, a launch flagged "isAdvertisingActivity" starts the
 * main or sign-in screen, chosen by the stored "ifhaslogin" flag, before this screen closes.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;

/**
 * The in-app browser: shows the "url" extra in a WebView, under a title bar when "showTitle" is
 * set (the "title" extra, else the page's title). Opened from the splash ad
 * ("isAdvertisingActivity"), it goes on to sign-in or main when closed.
 */
public class X5BrowserActivity extends BaseActivity {

	private WebView webView;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_x5_browser);
		Intent intent = getIntent();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.layout_title).setVisibility(intent.getBooleanExtra("showTitle", false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final String title = intent.getStringExtra("title");
		tvTitle.setText(title);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// title is read from the intent only once, so a title that was set is never
				// replaced by the page's.
				if (TextUtils.isEmpty(title)) {
					tvTitle.setText(pageTitle);
				}
			}
		});
		String url = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		// Checked only when the page history is empty, so leaving an ad launch leads on to a next
		// screen.
		if (getIntent().getBooleanExtra("isAdvertisingActivity", false)) {
			boolean login = EyuPreference.I().getBoolean("ifhaslogin", false);
			startActivity(new Intent(this, login ? MainActivity.class : LoginNewActivity.class));
		}
		super.onBackPressed();
	}
}
