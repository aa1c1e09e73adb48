/*
 * Phone-binding screen that reuses the login form in verification-code mode. sendCode first asks
 * the server whether the number already exists and keeps the reply in phoneStatus. Only after that
 * does submitLogin let the base class validate the fields and post buildRequest's form to the bind
 * URL. The stored reply supplies the type and nickname fields, so a code must be requested before
 * binding, and a successful bind returns RESULT_OK to the screen that started this one.
 */
package dorrono.com.activity.ui.user;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.user.beans.BindPhoneBean;
import dorrono.com.activity.ui.user.beans.UserInfoBean;

public class BindPhoneActivity extends LoginBaseActivity {
    public static final String TAG = BindPhoneActivity.class.getSimpleName();
    /**
     * Reply from the existence check; it stays null until a code request succeeds, and submitLogin
     * refuses to run while it is null.
     */
    private BindPhoneBean phoneStatus;

    @Override
    protected String getSubmitUrl() {
        return UrlConfig.THIRD_BIND_PHONE;
    }

    @Override
    protected MagicApiRequest.Builder<UserInfoBean> buildRequest() {
        MagicApiRequest.Builder<UserInfoBean> request = MagicApiRequest.builder(UserInfoBean.class);
        // With no status an empty builder is returned, but submitLogin already stops before
        // reaching here in that case.
        if(phoneStatus == null){
            return request;
        }
        // type is computed from the server's has_registered value plus 1, and nickname also comes
        // from that reply; the verification code is read from the field the base class calls
        // mPassword.
        request.form("type", (phoneStatus.getHas_registered()+1)+"")
                .form("nickname",phoneStatus.getNickname())
                .form("prefix_code",mRegionNumber.getText().toString())
                .form("code",mPassword.getText().toString())
                .form("phone",mLoginPhone.getText().toString());
        return request;
    }

    @Override
    protected void submitLogin() {
        // This blocks binding until a successful code request has stored phoneStatus; after that,
        // the base class's phone, nickname and code checks still apply.
        if(phoneStatus == null){
            showToast("请先发送验证码");
            return;
        }
        super.submitLogin();
    }

    @Override
    protected void sendCode() {
        String phone = mLoginPhone.getText().toString();
        // Unlike the base version, only emptiness is checked here; the phone format is checked
        // when the form is submitted.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        showLoading().setCancelable(false);
        MagicApiRequest.builder(BindPhoneBean.class).form("phone", phone).form("prefix_code", mRegionNumber.getText().toString())
                .post(UrlConfig.CHECK_EXIST).success(v -> {
            // The 60 second countdown starts only when the server accepts the request, and the
            // reply is kept for buildRequest.
            timerHelper.start(60);
            phoneStatus = v.data;
        }).error((volleyError) -> showError(volleyError)).finish(() -> dismissLoading()).buildAndStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces code mode and hides the mode toggle and the other login routes, so this screen
        // can only bind with a verification code.
        isCodeLogin = true;
        mPassword.setHint("验证码");
        mThirdLayout.setVisibility(View.GONE);
        mOtherWay.setVisibility(View.GONE);
        mSendCode.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
        mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTitleText.setText("绑定手机");
        mSubmit.setText("绑定");
    }
}
