package dorrono.com.activity.ui.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.user.beans.UserInfoBean;

/**
 * Turns the login screen into a registration form by showing the nickname field and switching the
 * second field to numeric code entry. On submit, buildRequest posts phone, prefix, code, nickname
 * and is_login "0" to the USER_LOGIN URL.
 */
public class RegisterActivity extends LoginBaseActivity {
    @Override
    protected String getSubmitUrl() {
        return UrlConfig.USER_LOGIN;
    }

    @Override
    protected MagicApiRequest.Builder buildRequest() {
        String phone = mLoginPhone.getText().toString();
        String password = mPassword.getText().toString();
        String nickname = mNickname.getText().toString();
        return MagicApiRequest.builder(UserInfoBean.class)
                .form("type", isCodeLogin ? "code" : "phone")
                .form("value", phone)
                .form("prefix_code", mRegionNumber.getText().toString())
                .form("password", password)
                .form("nickname", nickname)
                .form("is_login", "0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNickname.setVisibility(View.VISIBLE);
        mTitleText.setText("注册");
        mSubmit.setText("注册");
        mRightText.setVisibility(View.GONE);
        mRegister.setVisibility(View.GONE);
        mSendCode.setVisibility(View.VISIBLE);
        mPassword.setHint("验证码");
        // Clears any text left in the field before it is reused for the verification code.
        mPassword.setText("");
        mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        isCodeLogin = true;
        mBlank.setVisibility(View.VISIBLE);
        mLogo.setVisibility(View.GONE);
        mThirdLayout.setVisibility(View.GONE);
        mOtherWay.setVisibility(View.GONE);
    }

    /**
     * Gives the base class 1 for its register flag; the base class decides what that value
     * changes.
     */
    @Override
    protected int getRegisterFlag() {
        return 1;
    }
}
