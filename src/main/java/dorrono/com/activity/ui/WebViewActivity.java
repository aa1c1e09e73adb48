/*
 * Shows a web page in a bridged WebView and links it to native screens. onCreate takes the URL
 * from the intent's data URI or from its extras, registers the JavaScript bridge handlers, then
 * loads the page. The page callbacks drive the progress bar, the title and the close button. URL
 * interception sends the app's own scheme and other links to native routers. A login started by
 * the page comes back through onActivityResult, which syncs cookies and reloads the starting URL.
 */
package dorrono.com.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.dorrono.libs.webviewlib2.MagicWebView;

import org.json.JSONException;
import org.json.JSONObject;

import app.share.CollectItem;
import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.user.LoginActivity2;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.ListRouter;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ProgressBarHelper;
import dorrono.com.activity.util.WebpageUtil;
import dorrono.com.activity.util.ViewFadeUtils;
import dorrono.com.activity.views.VMagicWebView;
import dorrono.com.activity.views.WebViewAuthDialog;
import dorrono.com.activity.views.WebViewShareDialog;

/**
 * Subclasses can react to share actions through onShareDialogAction, and to video playback through
 * onVideoPlayStarted. They can add bridge handlers, but an override of registerBridgeHandlers must
 * call super.
 */
public class WebViewActivity extends VMBaseActivity implements View.OnClickListener, MagicWebView.OnWebViewClientListener {
	private static final String TAG = WebViewActivity.class.getSimpleName();

	/**
	 * Names the page uses to call native code over the bridge, so they must match the strings in
	 * the page's script.
	 */
	public static final String HANDLER_SHOW_SHARE = "handlerShowShare";
	public static final String HANDLER_PLAYER = "handlerPlayer";
	public static final String HANDLER_REAL_PLAYE = "handlerRealPlay";

	public static final String HANDLER_LOGIN = "login";
	public static final String HANDLER_LOGIN_SEARCH = "handlerLoginSearch";
	public static final String HANDLER_SHARE = "handlerShare";

	public static final String SCHEME_DORRONO = "dorrono";
	public static final String SCHEME_ALIPAYS = "alipays";
	public static final String SCHEME_ALIPAY = "alipay";

	public static final String URL_KEY = "URL_KEY";
	public static final String HAS_TITLE = "hasTitle";
	public static final String TITLE_KEY = "TITLE_KEY";
	/**
	 * onActivityResult uses this code to recognise a return from the login screen.
	 */
	public static final int REQUEST_CODE_LOGIN = 2033;

	protected String url;
	protected String title;
	/**
	 * Falls back to true when the extra is absent, but stays false when the activity is launched
	 * from a data URI.
	 */
	protected boolean hasTitle;
	protected VMagicWebView webView;
	private ProgressBar progressBar;
	protected TextView titleView;

	protected View closeView;
	protected WebViewShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.debug(TAG, "WebViewActivity onCreate");
		setContentView(R.layout.activity_webview);
		webView = (VMagicWebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.web_progressBar);
		titleView = (TextView) findViewById(R.id.banner_title);
		findViewById(R.id.banner_back).setOnClickListener(this);
		closeView = findViewById(R.id.webview_close_imageview);
		closeView.setOnClickListener(this);

		// A data URI takes priority over extras. The preset title is applied only in the extras
		// branch, and only if one was passed and hasTitle is true; otherwise onReceivedTitle fills
		// in the title later.
		Uri uri = getIntent().getData();
		if(uri != null) {
			url = uri.toString();
		}else {
			Bundle extras = getIntent().getExtras();
			url = extras.getString(URL_KEY);
			hasTitle = extras.getBoolean(HAS_TITLE, true);
			title = extras.getString(TITLE_KEY, null);
			if (title != null && hasTitle) {
				titleView.setText(title);
			}
		}

		// Registration happens before the first loadUrl, so the handlers exist when the page
		// starts.
		registerBridgeHandlers();
		webView.loadUrl(this.url);
	}

	/**
	 * The close button appears only when there is history to go back through, giving a one-tap way
	 * out. It is re-evaluated on every page start, finish and error.
	 */
	private void updateCloseVisibility(){
		if (closeView != null) {
			closeView.setVisibility(webView != null && webView.canGoBack() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Leaves the activity without checking WebView history. Subclasses can override this to change
	 * how back exits.
	 */
	protected void exitActivity(){
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first, and leaves only when the history is exhausted.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			exitActivity();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.banner_back:{
				onBackPressed();
				break;
			}
			case R.id.webview_close_imageview:{
				// Calls the superclass directly, which skips both the history check and any
				// exitActivity override.
				super.onBackPressed();
				break;
			}
			// The share icon only gets this listener once a page has sent share data, but
			// shareDialog is still null-checked.
			case R.id.banner_right_image:{
				DorronoStatistics.statistics(this, "WebView_clickShare");
				if (shareDialog != null) {
					shareDialog.show();
				}
				break;
			}
			default:{
				break;
			}
		}
	}

	/**
	 * Set as the share dialog's action listener in initShareDialog; empty here.
	 */
	protected void onShareDialogAction(CollectItem itemView) {}

	protected void onVideoPlayStarted(){}

	@CallSuper
	protected void registerBridgeHandlers() {
		webView.setOnWebViewClientListener(this);
		// Parses the share data and reveals the banner share icon. The reply status 0 is sent even
		// when parsing fails, but no reply is sent if the activity is finishing.
		webView.registerHandler(HANDLER_SHOW_SHARE, (message, callBack) -> {
			Logger2.debug(TAG, "HANDLER_SHOW_SHARE onHandler Msg: " + message);
			if (isFinishing()) {
				return;
			}
			try {
				if (!TextUtils.isEmpty(message)) {
					initShareDialog(new JSONObject(message));
					setBannerRightImage(R.drawable.banner_share, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (callBack != null) {
				callBack.onCallback("{'status':'0'}");
			}
		});
		webView.registerHandler(HANDLER_PLAYER, new WebViewBridgeHandler(this));
		// Any non-empty payload opens the login screen for a result. The callback is never
		// answered.
		webView.registerHandler(HANDLER_LOGIN, (data, callback) -> {
			if (!TextUtils.isEmpty(data)) {
				ActivityUtil.next(this, LoginActivity2.class, null, REQUEST_CODE_LOGIN);
			}
		});
		webView.registerHandler(HANDLER_LOGIN_SEARCH, (data, callback) -> {
			// The auth dialog is shown only to a user who is already logged in.
			if (SessionManager.isLoggedIn()) {
				WebViewAuthDialog dialog = new WebViewAuthDialog(this, webView);
				dialog.show();
			}
		});
		// Unlike the show-share handler, this opens the dialog at once. A missing share field
		// makes getString throw, so show() is skipped.
		webView.registerHandler(HANDLER_SHARE, (data, callback) -> {
			try {
				initShareDialog(new JSONObject(data));
				shareDialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
		// Missing "title" or "url" keys become empty strings through optString.
		webView.registerHandler(HANDLER_REAL_PLAYE, (message, callBack) -> {
			if (isFinishing()) {
				return;
			}
			try {
				if (!TextUtils.isEmpty(message)) {
					JSONObject object = new JSONObject(message);
					ActivityRouter.openRealLandscapeVideo(WebViewActivity.this, object.optString("title"), object.optString("url"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * The dialog is built once and reused, and later calls only replace its data. All five share
	 * keys are required.
	 */
	private void initShareDialog(JSONObject object) throws JSONException {
		if (shareDialog == null) {
			shareDialog = new WebViewShareDialog(this);
			shareDialog.setOnShareActionListener(this::onShareDialogAction);
		}
		shareDialog.setShareData(object.getString("sharetitle"), object.getString("sharedefaultdes"), object.getString("shareweibodes"), object.getString("shareimgurl"), object.getString("sharelink"));
	}

	private void setBannerRightImage(int resId, View.OnClickListener listener) {
		// Guards against a zero resource id, which would not be a valid drawable.
		if (resId > 0) {
			ImageView rightView = (ImageView) findViewById(R.id.banner_right_image);
			rightView.setVisibility(View.VISIBLE);
			rightView.setOnClickListener(listener);
			rightView.setImageResource(resId);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		ViewFadeUtils.fadeOut(progressBar, 300L);
		Log.d(TAG, "onPageFinished url : " + url);
		updateCloseVisibility();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The bar is reset to 0 before fading in, so the previous page's progress does not flash.
		ProgressBarHelper.setProgress(progressBar, 0,0);
		ViewFadeUtils.fadeIn(progressBar, 0L);
		Log.d(TAG, "onPageStarted url : " + url);
		updateCloseVisibility();
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {

	}

	@Override
	public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		return false;
	}

	@Override
	public void onProgressChanged(WebView view, int p) {
		Log.d(TAG, "onProgressChanged : " + p);
		ProgressBar bar = progressBar;
		if (view != null && bar != null) {
			if (p == 0) {
				ProgressBarHelper.setProgress(bar, p, 0);
			} else {
				ProgressBarHelper.setProgress(bar, p);
			}
		}
		// At 100 the page's loadCompleteAction handler is called to signal that loading has
		// finished.
		if (p == 100) {
			webView.callHandler("loadCompleteAction");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.d(TAG, "onReceivedError failingUrl : " + failingUrl);
		if (view != null && progressBar != null) {
			ViewFadeUtils.fadeOut(progressBar, 300L);
		}
		updateCloseVisibility();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			// A dorrono: link goes to WebpageUtil first. If WebpageUtil declines it, ListRouter
			// decides, just as it does for every other non-empty URL.
			if (SCHEME_DORRONO.equals(uri.getScheme())) {
				if (WebpageUtil.handleWebpageJump(WebViewActivity.this, uri)) {
					return true;
				}
			}
			return ListRouter.handleUrl(this, url);
		}
		return false;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Skips updating the title while the activity is finishing.
		if (!isFinishing()) {
			titleView.setText(title);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// CookieManager.flush only exists from API 21, so older devices sync through
		// CookieSyncManager instead. Either way, pending cookies are written out when the screen
		// pauses.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager.getInstance().flush();
		}

		if (null != webView) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != webView) {
			webView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped, emptied of child views and destroyed before super.onDestroy
		// runs.
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login reloads the page. Cookies are synced first, and the starting URL
		// is reloaded rather than whatever page is current.
		if (requestCode == REQUEST_CODE_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				if (webView != null) {
					webView.syncCookies();
					webView.loadUrl(this.url);
				}
			}
		}
	}
}
