/*
 * Drives the login screen, with email and password checked on the device or third-party
 * authorization through LoginApi. Both paths end in the private login method, which posts to the
 * server and turns the response's data object into a User. On success it stores the user in
 * SessionManager, sends BROADCAST_LOGIN_SUCCESS and closes with RESULT_OK. Only email logins
 * remember the typed address under LAST_LOGIN_KEY, and onCreate pre-fills it on the next visit.
 * Each field's clear button shows only while that field has focus and holds text.
 */
package dorrono.com.activity.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.FeedbackUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.VMUpdateUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		OnLoginListener {
	public static final String BROADCAST_LOGIN_SUCCESS = "dorrono.login";
	public static final String BROADCAST_LOGOUT_SUCCESS = "dorrono.logout";

	public static final String LOGIN_TYPE_VM = "DorroNo";

	private EditText mNameEditText;
	private EditText mPassWordEditText;

	private View mDeleteView;
	private View mDelete1View;

	private boolean isWechatLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Scales the top banner to a 1125:794 width-to-height ratio, multiplying before the
		// integer division to keep precision; a 1080-pixel-wide screen gives 794 * 1080 / 1125 =
		// 762.
		int height = 794 * ScreenUtil.getScreenWidth() / 1125;
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, height);
		findViewById(R.id.topBg).setLayoutParams(lp);
		findViewById(R.id.banner_back).setOnClickListener(this);
		mNameEditText = (EditText) findViewById(R.id.name);
		mPassWordEditText = (EditText) findViewById(R.id.passWord);
		mDeleteView = findViewById(R.id.delete);
		mDelete1View = findViewById(R.id.delete1);
		// Restores the email saved by the last successful email login.
		String name = CachePreferences.getInstance().get(false, "LAST_LOGIN_KEY",
				null);
		if (name != null) {
			mNameEditText.setText(name);
			// Puts the cursor after the restored text.
			mNameEditText.setSelection(mNameEditText.getText().toString()
					.length());
			mDeleteView.setVisibility(View.VISIBLE);
		}
		// Hides the name clear button when the field becomes empty and shows it again once text is
		// typed.
		mNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mNameEditText.getText().length() == 0) {
					mDeleteView.setVisibility(View.GONE);
				} else {
					mDeleteView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mPassWordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mPassWordEditText.getText().length() == 0) {
					mDelete1View.setVisibility(View.GONE);
				} else {
					mDelete1View.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Losing focus always hides the clear button, so only the focused field can show one.
		mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mNameEditText.getText().length() == 0) {
						mDeleteView.setVisibility(View.GONE);
					} else {
						mDeleteView.setVisibility(View.VISIBLE);
					}
				} else {
					mDeleteView.setVisibility(View.GONE);
				}
			}
		});
		mPassWordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mPassWordEditText.getText().length() == 0) {
						mDelete1View.setVisibility(View.GONE);
					} else {
						mDelete1View.setVisibility(View.VISIBLE);
					}
				} else {
					mDelete1View.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A tap that ScreenUtil.isFastClick reports as a rapid repeat is dropped before any case
		// runs.
		if (ScreenUtil.isFastClick())
			return;
		// The keyboard is hidden for every handled tap, including back and clear.
		hideSoftInput();
		switch (v.getId()) {
        case R.id.banner_back:
            onBackPressed();
            break;
		case R.id.delete:
			MyApplication.getInstance().clickStatistics(mContext,
					"Login_clearName");
			mNameEditText.setText("");
			break;
		case R.id.name:
			MyApplication.getInstance().clickStatistics(mContext,
					"Login_clickName");
			break;
		case R.id.passWord:
			MyApplication.getInstance().clickStatistics(mContext,
					"Login_clickPassword");
			break;
		case R.id.delete1:
			MyApplication.getInstance().clickStatistics(mContext,
					"Login_clearPassword");
			mPassWordEditText.setText("");
			break;
		// Checks run in order, and the first failure shows its toast and returns: empty email, bad
		// email format, then empty password.
		case R.id.login: {
			MyApplication.getInstance().clickStatistics(mContext,
					"Login_clickLogin");
			String nameStr = this.mNameEditText.getText().toString();
			String passStr = this.mPassWordEditText.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				showToastMsg("请输入您的邮箱");
				return;
			}
			if(!CommonUtil.isEmail(nameStr)){
				showToastMsg("邮箱格式错误");
				return;
			}
			if (TextUtils.isEmpty(passStr)) {
				showToastMsg("请输入您的密码");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("email", nameStr);
			params.put("password", passStr);
			// Passes the typed email so a successful login saves it for pre-filling.
			login(LOGIN_TYPE_VM, "user/login", params, nameStr);
		}
		break;
		case R.id.sina:
			// Each third-party button sets isWechatLogin, true only for WeChat, before starting
			// authorization.
			isWechatLogin = false;
            MyApplication.getInstance().clickStatistics(mContext,
                    "Login_WeiboLogin");
			ShareSDKLogin("SinaWeibo");
			break;
		case R.id.qq:
			isWechatLogin = false;
            MyApplication.getInstance().clickStatistics(mContext,
					"Login_QQLogin");
			ShareSDKLogin("QQ");
			break;
		case R.id.wechat:
			isWechatLogin = true;
            MyApplication.getInstance().clickStatistics(mContext,
					"Login_WechatLogin");
			ShareSDKLogin("Wechat");
			break;
		default:
			break;
		}
	}

	private void login(final String type, final String url,
			RequestParams params, final String nameStr) {
		// Drops any request still pending for this screen so only one login is in flight.
		HttpClientApi.cancel(this);
		HttpClientApi.post(this, url, params, new BaseParser() {
			@Override
			public Object parseIType(JSONObject json) throws JSONException {
				// getJSONObject throws JSONException when the response has no data object, while
				// optString yields an empty string when auth_key is missing.
				User user = JSON.parseObject(json.getJSONObject("data")
						.toString(), User.class);
				user.setAuth_key(json.optString("auth_key"));
				return user;
			}
		}, new HttpResponseHandler() {
			@Override
			public void onStart() {
				showWaitingDialog(null);
			}

			@Override
			public void onFinish() {
				cancelWaitingDialog();
			}

			@Override
			public void onSuccess(Object content) {
				User user = (User) content;
				// The type stored on the user is "DorroNo" or "QQ" as passed in, but Weibo and
				// WeChat logins pass the Chinese labels, not the platform names.
				user.setLoginType(type);
				SessionManager.setUser(user);
					// Third-party logins pass an empty name, so they never overwrite the saved
					// email.
					if (!TextUtils.isEmpty(nameStr)) {
						CachePreferences.getInstance().put(false, "LAST_LOGIN_KEY",
								nameStr);
					}
				Intent intent = new Intent();
				intent.setAction(BROADCAST_LOGIN_SUCCESS);
				// The broadcast is sent before this screen closes with RESULT_OK, so listeners see
				// the new user from UserManager and SessionManager.
				sendBroadcast(intent);
				ActivityUtil.goBackWithResult(mContext, RESULT_OK, null);
				// 反馈配置
				FeedbackUtil.configFeedbackExtInfo();
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					boolean isServerError) {
				// Shows the failure text from the response handler as the toast.
				showToastMsg(responseString);
			}
		});
	}

	/**
	 * Overload for third-party logins; the empty name keeps LAST_LOGIN_KEY untouched.
	 */
	private void login(String type, String url, RequestParams params) {
		login(type, url, params, "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any version check VMUpdateUtil started for this screen once it is no longer
		// visible.
		VMUpdateUtil.getInstance().cancelCheckVersion(this);
	}

	/**
	 * 第三方登陆
	 * 
	 * @param platformName
	 *            第三方平台名称
	 */
	private void ShareSDKLogin(String platformName) {
		// Cancels pending HTTP work and shows the waiting dialog, then a new LoginApi reports back
		// on the main thread through onLogin, onError or onCancel.
		HttpClientApi.cancel(this);
		this.showWaitingDialog(null);
		LoginApi api = new LoginApi();
		api.setOnLoginListener(this);
		api.setPlatform(platformName);
		api.login(this);
	}

	/**
	 * 第三方登陆验证
	 * 
	 * @param platform
	 *            第三方平台
	 * @param res
	 *            授权返回的数据
	 */
	@Override
	public boolean onLogin(final String platform, HashMap<String, Object> res) {
		// The dialog is closed first; if a server request follows, its onStart shows the dialog
		// again.
		this.cancelWaitingDialog();
		RequestParams params = new RequestParams();
		// Each platform needs a non-empty userid and token (Weibo also expiresin), or no request
		// is sent and false is returned, which LoginApi.handleMessage ignores. Fields are renamed
		// for the server: userid to openid or wb_uid, token to access_token, expiresin to
		// expires_in.
		if (platform.equals("QQ")) {
			if (res.get("userid") == null
					|| TextUtils.isEmpty(res.get("userid").toString())) {
				return false;
			}
			if (res.get("token") == null
					|| TextUtils.isEmpty(res.get("token").toString())) {
				return false;
			}
			params.put("openid", res.get("userid"));
			params.put("access_token", res.get("token"));
			login(platform, "user/qqConnect", params);
		} else if (platform.equals("SinaWeibo")) {
			if (res.get("userid") == null
					|| TextUtils.isEmpty(res.get("userid").toString())) {
				return false;
			}
			if (res.get("expiresin") == null
					|| TextUtils.isEmpty(res.get("expiresin").toString())) {
				return false;
			}
			if (res.get("token") == null
					|| TextUtils.isEmpty(res.get("token").toString())) {
				return false;
			}
			params.put("wb_uid", res.get("userid"));
			params.put("access_token", res.get("token"));
			params.put("expires_in", res.get("expiresin"));
			login("微博", "user/weiboConnect", params);
		} else if (platform.equals("Wechat")) {
			if (res.get("userid") == null
					|| TextUtils.isEmpty(res.get("userid").toString())) {
				return false;
			}
			if (res.get("token") == null
					|| TextUtils.isEmpty(res.get("token").toString())) {
				return false;
			}
			params.put("openid", res.get("userid"));
			params.put("access_token", res.get("token"));
			login("微信", "user/weixinConnect", params);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isWechatLogin) {
			isWechatLogin = false;
		}
		// Closes any waiting dialog when the screen comes back to the front, such as one left open
		// by ShareSDKLogin.
		cancelWaitingDialog();
	}

	@Override
	public void onError() {
		// Shows an "authorization failed" toast.
		showToastMsg("授权失败");
		this.cancelWaitingDialog();
	}

	@Override
	public void onCancel() {
		this.cancelWaitingDialog();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity is torn down.
		cancelWaitingDialog();
		super.onDestroy();
	}
}
