/*
 * Shows one web page whose address and title come from the launching intent's extras, inside a
 * WebView with JavaScript on and a user agent ending in " webview". The page stays hidden behind a
 * loading view until the chrome client reports progress 100. The WebView client intercepts every
 * navigation. Any URL other than the initial one is handed to an external VIEW intent. Back
 * presses walk the WebView history before leaving the activity.
 */
package dorrono.com.activity.ui.usercenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.LogTool;

public class AppWebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;
	/**
	 * Extra names a caller must put in the intent: onCreate reads the title and the URL under
	 * these keys.
	 */
	public static final String URL_KEY = "URL_KEY";
	public static final String TITLE_KEY = "TITLE_KEY";
	private View mLoadingView;
	/**
	 * Initial address. shouldOverrideUrlLoading compares each requested URL against it to decide
	 * whether to open an external app.
	 */
	private String URL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_web_view);
		mWebView = (WebView) findViewById(R.id.webView);

		// The extras are read without a null check, so callers must always pass a bundle.
		Bundle bd = this.getIntent().getExtras();
		TextView top_title = (TextView) findViewById(R.id.banner_title);
		top_title.setText(bd.getString(TITLE_KEY));
		findViewById(R.id.banner_back).setOnClickListener(this);
		URL = bd.getString(URL_KEY);
		LogTool.i("初始链接地址：" + URL);
		mLoadingView = findViewById(R.id.loading);

		// The clients and user agent are installed before loadUrl so that they apply to the first
		// load.
		initWebView();

		mLoadingView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mWebView.loadUrl(URL);
	}

	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		String ua = mWebView.getSettings().getUserAgentString();
		mWebView.getSettings().setUserAgentString(ua + " webview");
		// shouldOverrideUrlLoading returns true for every URL, so the WebView never follows a link
		// itself. A link matching URL is simply dropped, and any other link goes to an external
		// VIEW intent.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogTool.i("请求的地址：" + url);
				// links other than the initial page open in an external app
				if (!url.equals(URL)) {
					Uri uri = Uri.parse(url);
					Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
					try {
						startActivity(viewIntent);
					} catch (ActivityNotFoundException e) {
						LogTool.i("无法打开链接：" + url);
					}
				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On an error, loading stops and the view is cleared. The loading view is swapped
				// out only if progress still reaches 100.
				view.stopLoading();
				view.clearView();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only progress 100 swaps the loading view for the page. It may fire more than
				// once, and repeating the swap is harmless.
				if (newProgress == 100) {
					mLoadingView.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banner_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Exceptions from stopping or destroying the WebView are swallowed so super.onDestroy
		// still runs.
		try {
			mWebView.stopLoading();
			mWebView.destroy();
		} catch (Exception e) {
			System.out.println("web后台no kills");
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
