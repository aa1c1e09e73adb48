/*
 * Verifies the signed-in user with a code before a phone or password change; the KEY_TYPE extra
 * chooses which. sendCode asks the server for a code and on success starts a TimerHelper countdown
 * of 60, whose ticks in onTimeChange disable and relabel the send view; the timer state is saved
 * and restored when the activity is recreated. submitCode posts the code and uses the returned
 * token to open ModifyPhoneActivity or SettingPasswordActivity for a result. This screen forwards
 * that result to its own caller and then finishes.
 */
package dorrono.com.activity.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import dorrono.com.activity.R;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;

public class VerificationCodeActivity extends UserBaseActivity implements TimerHelper.OnTimeChangeListener, View.OnClickListener {
    @BindView(R.id.verfication_send_code)
    TextView mSendCode;
    @BindView(R.id.banner_title)
    TextView mTitle;
    @BindView(R.id.verificationcode_submit)
    Button mSubmit;
    @BindView(R.id.verificationcode_code)
    EditText mCode;
    @BindView(R.id.verificationcode_phone)
    TextView mPhone;
    private TimerHelper timer;
    private boolean isModifyPhone;
    public static final String KEY_TYPE = "key_modify_phone";
    public static final String KEY_IS_NEW_PHONE = "is_new_phone";
    private boolean isNewPhone;
    /**
     * Shared by both follow-up screens; any result returned under it is forwarded and ends this
     * activity.
     */
    private static final int REQUEST_CODE = 20;

    /**
     * The mode sets the title and button text; the phone line is filled only when a session user
     * exists.
     */
    private void updateTitleAndPhone() {
        if (isModifyPhone) {
            mTitle.setText("修改手机号");
            mSubmit.setText("验证后绑定新手机号");
        } else {
            mTitle.setText("修改密码");
            mSubmit.setText("验证后设置新密码");
        }
        User user = SessionManager.getUser();
        if (user != null) {
            mPhone.setText(user.getPrefix_code()+ " " + CommonUtil.maskMiddle(user.getPhone()));
        }
    }

    private void submitCode() {
        String code = mCode.getText().toString();
        // An empty code is rejected locally, before any request is made.
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        User user = SessionManager.getUser();
        // Without a session user there is no phone to verify, so the submit stops after a warning
        // log.
        if (user == null) {
            Logger2.warn("掉线了");
            return;
        }
        showLoading().setCancelable(false);
        // type is phone or password by mode, and phone and prefix come from the session user, not
        // from the visible label.
        MagicApiRequest.builder()
                .post(UrlConfig.MOBILE_CHECK_UPDATE)
                .form("type", isModifyPhone ? "phone" : "password")
                .form("phone", user.getPhone())
                .form("prefix_code", user.getPrefix_code())
                .form("code", code)
                .success(response -> {
                    // Reads the token string from the response's JSON object and passes it on as
                    // keyToken to the follow-up screen.
                    String token = ((JsonObject) response.data).get("token").getAsString();
                    Bundle bundle = new Bundle();
                    bundle.putString("keyToken", token);
                    if (isModifyPhone) {
                        ActivityUtil.next(this, ModifyPhoneActivity.class, bundle, REQUEST_CODE);
                    } else {
                        ActivityUtil.next(this, SettingPasswordActivity.class, bundle, REQUEST_CODE);
                    }
                })
                .error(this::showError)
                .finish(this::dismissLoading)
                .buildAndStart(this);
        // Same form values collected again; the result is not used
        RequestParams params = new RequestParams();
        params.put("type", isModifyPhone ? "phone" : "password");
        params.put("phone", user.getPhone());
        params.put("prefix_code", user.getPrefix_code());
        params.put("code", code);
    }

    protected void sendCode(){
        User user = SessionManager.getUser();
        if (user == null) {
            Logger2.warn("掉线了");
            return;
        }
        // An empty session phone is reported to the user instead of requesting a code.
        if (TextUtils.isEmpty(user.getPhone() )) {
            showToast("手机号码不能为空");
            return;
        }
        showLoading().setCancelable(false);
        // The countdown starts only after the server accepts the request, so a failed send starts
        // none.
        MagicApiRequest.builder()
                .post(UrlConfig.SEND_CODE)
                .form("phone", user.getPhone())
                .form("prefix_code", user.getPrefix_code())
                .success(response -> timer.start(60L))
                .error(this::showError)
                .finish(this::dismissLoading)
                .buildAndStart(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the follow-up screen returned, cancel included, is copied to this activity's
        // caller, and this screen closes.
        if (REQUEST_CODE == requestCode) {
            setResult(resultCode);
            finish();
        }
    }

    @OnClick({R.id.verfication_send_code, R.id.verificationcode_submit})
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verfication_send_code: {
                sendCode();
                break;
            }
            case R.id.verificationcode_submit: {
                submitCode();
                break;
            }
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        // Extras are read before updateTitleAndPhone runs, since it depends on isModifyPhone.
        isModifyPhone = getIntent().getBooleanExtra(KEY_TYPE, false);
        isNewPhone = getIntent().getBooleanExtra(KEY_IS_NEW_PHONE, false);
        ButterKnife.bind(this);
        timer = new TimerHelper();
        // The key and savedInstanceState let a countdown saved in onSaveInstanceState continue
        // after recreation.
        timer.restore(this, "verficationCode", this, savedInstanceState);
        updateTitleAndPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks reach this destroyed activity.
        timer.stop(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        timer.saveState(outState);
    }

    @Override
    public void onTimeChange(long remainder) {
        // mSendCode is null once the views are unbound, so late ticks are ignored; while time
        // remains the view is disabled and shows the count, and at zero it is re-enabled with the
        // send label.
        if (mSendCode != null) {
            if (remainder > 0) {
                mSendCode.setEnabled(false);
                mSendCode.setText(String.valueOf("再次获取 " + remainder));
            } else {
                mSendCode.setEnabled(true);
                mSendCode.setText("发送验证码");
            }
        }
    }
}
