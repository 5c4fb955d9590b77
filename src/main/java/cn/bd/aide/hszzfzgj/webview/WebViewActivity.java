package cn.bd.aide.hszzfzgj.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bd.aide.hszzfzgj.R;
import cn.bd.aide.hszzfzgj.abs.AbsTitleLoadingActivity;

/**
 * 内置浏览器: shows the page at flag_url under the title flag_title. Loading and error states use
 * the LoadingView; tapping the error message loads the page again.
 */
public class WebViewActivity extends AbsTitleLoadingActivity {

	/** Also the keys of ActivityNavigator.buildWebViewBundle. */
	public static final String FLAG_URL = "flag_url";
	public static final String FLAG_TITLE = "flag_title";

	private String url;
	private String title;
	private WebView webView;

	/** Set by onReceivedError so the page's finish does not hide the error message. */
	private boolean loadFailed = false;

	public static void startActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(FLAG_URL, url);
		intent.putExtra(FLAG_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void readIntentData() {
		url = getIntent().getStringExtra(FLAG_URL);
		title = getIntent().getStringExtra(FLAG_TITLE);
	}

	@Override
	protected String titleName() {
		return title;
	}

	@Override
	protected int contentViewId() {
		return R.layout.view_webview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initContentView(View contentView) {
		webView = (WebView) contentView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!loadFailed) {
					showContentView();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadFailed = true;
				showErrorView(description);
			}
		});
		startload();
	}

	@Override
	protected void startload() {
		loadFailed = false;
		showLoadingView();
		webView.loadUrl(url);
	}
}
