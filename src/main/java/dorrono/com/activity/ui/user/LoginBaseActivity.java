/*
 * Shared phone login screen. onClick routes each button to third-party sign-in, email login,
 * region selection, the password/code toggle, code sending or submission. submitLogin validates
 * the inputs and posts whatever the subclass builds in buildRequest to getSubmitUrl(). sendCode
 * starts a 60 second TimerHelper countdown, which onTimeChange shows on the send button and which
 * is saved and restored with the instance state. Screens started for a result report back through
 * onActivityResult, which decides whether this screen closes and with which result code.
 */
package dorrono.com.activity.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.share.ShareLoginManager;
import app.share.CollectItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.libs.vmshare.login.LoginData;

import dorrono.com.activity.R;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.user.beans.ThirdUserInfoBean;
import dorrono.com.activity.ui.user.beans.UserInfoBean;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.StatisticsTracker;

/**
 * 登录页面基类，封装手机登录逻辑，需求新的登录方式时抽象布局，实现{@link #getSubmitUrl()}方法和传多个post参数
 */
public abstract class LoginBaseActivity extends UserBaseActivity implements View.OnClickListener, TimerHelper.OnTimeChangeListener {
    public static final String TAG = LoginBaseActivity.class.getSimpleName();
    @BindView(R.id.banner_title)
    TextView mTitleText;
    @BindView(R.id.banner_right_text)
    TextView mRightText;
    @BindView(R.id.login_phone_number)
    EditText mLoginPhone;
    @BindView(R.id.login_send_code)
    TextView mSendCode;
    @BindView(R.id.login_password)
    EditText mPassword;
    @BindView(R.id.login_submit2)
    Button mSubmit;
    @BindView(R.id.login_region_number)
    TextView mRegionNumber;
    @BindView(R.id.login_region_text)
    TextView mRegionText;
    @BindView(R.id.login_thirdparty_layout)
    View mThirdLayout;
    @BindView(R.id.login_other_way_layout)
    View mOtherWay;
    @BindView(R.id.login_nickname)
    TextView mNickname;
    @BindView(R.id.login_register)
    TextView mRegister;
    @BindView(R.id.login_blank_view)
    View mBlank;
    @BindView(R.id.login_logo_layout)
    View mLogo;
    /**
     * True when the second field holds an SMS code rather than a password; it is false by default,
     * flipped by the banner's right-hand text, and subclasses may force it.
     */
    protected boolean isCodeLogin;

    /**
     * Short region name returned by the region picker; it starts as CN and is replaced when the
     * user picks a region.
     */
    private String regionCode = "CN";
    /**
     * Created in onCreate; it is started with 60 seconds once a code request succeeds, here or in
     * a subclass.
     */
    protected TimerHelper timerHelper;
    private final static String OPERATION_BIND = "bind";
    private final static String OPERATION_LOGIN = "login";
    /**
     * Request codes passed to ActivityUtil.next; onActivityResult branches on them.
     */
    public static final int REQUEST_CODE_EMAIL = 10;
    public static final int REQUEST_CODE_SELECT_REGION = 11;
    public static final int REQUEST_CODE_BIND_PHONE = 12;
    public static final int REQUEST_CODE_SET_NICKNAME = 13;
    public static final int REQUEST_CODE_REGISTER = 14;

    @OnClick({R.id.login_qq, R.id.login_weibo, R.id.login_wechat, R.id.login_email, R.id.login_region_layout,
            R.id.user_protocols, R.id.banner_right_text, R.id.login_submit2, R.id.login_register,
            R.id.login_send_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_qq:
                loginWithThirdParty(CollectItem.QQ);
                break;
            case R.id.login_weibo:
                loginWithThirdParty(CollectItem.SINA);
                break;
            case R.id.login_wechat:
                loginWithThirdParty(CollectItem.WEIXIN);
                break;
            case R.id.login_email:
                ActivityUtil.next(this, EmailLoginActivity.class, null, REQUEST_CODE_EMAIL);
                break;
            case R.id.login_region_layout:
                ActivityUtil.next(this, SelectRegionActivity.class, null,
                        REQUEST_CODE_SELECT_REGION);
                break;
            case R.id.user_protocols:
                ActivityUtil.openUserProtocol(this);
                break;
            case R.id.banner_right_text:
                // The label always names the mode a tap switches to. Leaving code mode hides the
                // send button and allows a masked password of up to 16 characters; entering code
                // mode allows digits only, up to 6. The field is cleared so text typed for one
                // mode is not submitted in the other.
                if (isCodeLogin) {
                    mRightText.setText("验证码登录");
                    mSendCode.setVisibility(View.GONE);
                    mPassword.setHint("密码");
                    mPassword.setText("");
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                } else {
                    mRightText.setText("密码登录");
                    mSendCode.setVisibility(View.VISIBLE);
                    mPassword.setHint("验证码");
                    mPassword.setText("");
                    mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                }
                // The flag flips after the views are updated, so the test above reads the old
                // mode.
                isCodeLogin = !isCodeLogin;
                break;
            case R.id.login_register:
                ActivityUtil.next(this, RegisterActivity.class, null, REQUEST_CODE_REGISTER);
                break;
            case R.id.login_submit2:
                submitLogin();
                break;
            case R.id.login_send_code:
                sendCode();
                break;
        }

    }

    /**
     * 需求中间登录逻辑时覆写这个方法实现自己的逻辑
     */
    protected void submitLogin() {
        Logger2.debug(TAG, "request");
        String code = mRegionNumber.getText().toString();
        String phone = mLoginPhone.getText().toString();
        String password = mPassword.getText().toString();
        // Checks run in order and stop at the first failure: empty phone, phone format for the
        // selected prefix, a nickname only when its field is shown, and then the password or code.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!CommonUtil.isValidPhoneWithCode(code, phone)) {
            showToast("手机号码格式错误");
            return;
        }
        if (mNickname.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mNickname.getText().toString())) {
            showToast("昵称不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast((isCodeLogin ? "验证码" : "密码") + "不能为空");
            return;
        }
        showLoading().setCancelable(false);
        // The URL and form come from the subclass, so the same checks serve login and phone
        // binding; on success, the user is stored in the session and RESULT_OK goes back to the
        // caller.
        buildRequest().post(getSubmitUrl()).success(v -> {
            SessionManager.setUser(v.data.getUser_info());
            setResult(RESULT_OK);
            finish();
            StatisticsTracker.trackLogin("手机号");
        }).error(this::showError).finish(this::dismissLoading).buildAndStart(this);
    }

    /**
     * Endpoint that submitLogin posts to.
     */
    protected abstract String getSubmitUrl();

    /**
     * Form built by the subclass for submitLogin; it reads the field values at the moment it is
     * called.
     */
    protected abstract MagicApiRequest.Builder<UserInfoBean> buildRequest();

    /**
     * 发送手机验证码逻辑
     */
    protected void sendCode() {
        String phone = mLoginPhone.getText().toString();
        String code = mRegionNumber.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!CommonUtil.isValidPhoneWithCode(code, phone)) {
            showToast("手机号码格式错误");
            return;
        }
        showLoading().setCancelable(false);
        // is_register comes from getRegisterFlag; the countdown starts only after the server
        // accepts the request, so a failed send can be retried at once.
        MagicApiRequest.builder().post(UrlConfig.SEND_CODE).form("phone", phone).form("prefix_code",code).
                form("is_register",getRegisterFlag()+"").success((v) -> {
            timerHelper.start(60);
        }).error(this::showError).finish(this::dismissLoading).buildAndStart(this);
    }

    /**
     * Hook for subclasses; by default 0 is sent as is_register.
     */
    protected int getRegisterFlag() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Email login closes this screen only on success; a cancelled email login leaves the user
        // here.
        if (requestCode == REQUEST_CODE_EMAIL && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        } else if(requestCode == REQUEST_CODE_SELECT_REGION){
            // The picker returns display text, a prefix code and a short region name as extras;
            // nothing changes if the picker was cancelled.
            if(resultCode == RESULT_OK){
                mRegionText.setText(data.getStringExtra("prefix_text"));
                mRegionNumber.setText(data.getStringExtra("prefix_code"));
                regionCode = data.getStringExtra("prefix_simple_name");
            }
        }else if(requestCode == REQUEST_CODE_BIND_PHONE || requestCode == REQUEST_CODE_SET_NICKNAME){
            //绑定手机或设置昵称返回，成功或取消
            setResult(resultCode);
            // This screen closes with whatever result it receives, so cancelling the bind after a
            // third-party sign-in also ends the login.
            finish();
        }else if(requestCode == REQUEST_CODE_REGISTER){
            // A cancelled registration leaves the login screen open.
            if(resultCode == RESULT_OK){
                //注册成功登录成功
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //canceled
        setResult(RESULT_CANCELED);
        // The result is set before super, so it is already in place when the activity finishes.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        ButterKnife.bind(this);

        mTitleText.setText("登录");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("验证码登录");
        timerHelper = new TimerHelper();
        // Passes this activity as the listener and the saved bundle to TimerHelper under the key
        // "login"; onSaveInstanceState writes the matching state through saveState.
        timerHelper.restore(this, "login", this, savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerHelper != null) {
            timerHelper.stop(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (timerHelper != null){
            timerHelper.saveState(outState);
        }
    }

    @Override
    public void onTimeChange(long timeRemain) {
        // Guards against ticks that arrive after the view fields have been cleared by unbind.
        if (mSendCode == null)
            return;
        // Example: with 42 seconds left, the button is disabled and shows "再次获取 42"; at 0 it is
        // enabled again with its send text.
        if (timeRemain > 0) {
            mSendCode.setEnabled(false);
            mSendCode.setText(String.valueOf("再次获取 " + timeRemain));
        } else {
            mSendCode.setEnabled(true);
            mSendCode.setText("发送验证码");
        }
    }

    private void loginWithThirdParty(CollectItem platform) {
        // Unlike the form requests, this loading dialog can be cancelled by the user.
        showLoading().setCancelable(true);
        ShareLoginManager.getInstance().login(platform, (code, message, collectItem, loginData) -> {
            // Callbacks that arrive after the screen has begun finishing are ignored.
            if (isFinishing())
                return;
            dismissLoading();
            Logger2.debug(TAG, code + " " + message + " " + platform + " " + loginData);
            // 0: authorized, 1: authorization failed
            if (code == 0) {
                oauthLogin(collectItem, loginData);
            } else if (code == 1) {
                showToast("授权失败 " + message);
            }
        });
    }

    private void oauthLogin(CollectItem item, LoginData loginData) {
        showLoading().setCancelable(false);
        // Sends the platform code for the chosen item, the access token, and the platform user id
        // as openid.
        MagicApiRequest.builder(ThirdUserInfoBean.class).
                form("type", CommonUtil.getPlatformCode(item)+"").form("access_token", loginData.getToken())
                .form("openid", loginData.getUserId()).post(UrlConfig.OAUTH_LOGIN).success(v -> {
            if (isFinishing()) {
                return;
            }
            Logger2.debug(TAG, "response : " + v);
            // The reply data is read as a UserInfoBean, and its operation decides the route.
            UserInfoBean bean = (UserInfoBean) v.data;
            Logger2.debug(TAG, "operation : " + bean.getOperation());
            // Only "login" signs in directly; any other operation, "bind" included, opens
            // BindPhoneActivity under REQUEST_CODE_BIND_PHONE, and that screen's result then
            // closes this one.
            switch (bean.getOperation()) {
                case OPERATION_LOGIN:
                    SessionManager.setUser(bean.getUser_info());
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    ActivityUtil.next(this, BindPhoneActivity.class, null, REQUEST_CODE_BIND_PHONE);
                    break;
            }
            // The login is tracked on both routes, before any binding finishes.
            StatisticsTracker.trackLogin(StatisticsTracker.getPlatformName(item));
        }).error(volleyError -> {
            // Each callback checks isFinishing, so a late response does not act on a closing
            // screen.
            if (isFinishing()) {
                return;
            }
            showError(volleyError);
        }).finish(() -> {
            if (isFinishing()) {
                return;
            }
            dismissLoading();
        }).buildAndStart(this);
    }

}
