/*
 * Turns the login screen into a bind-new-phone form: onCreate switches the password field to
 * numeric code entry and hides the extra controls. On submit, buildRequest sends the region
 * prefix, phone and entered code to the update-phone URL, together with the token passed in by the
 * caller.
 */
package dorrono.com.activity.ui.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.user.beans.UserInfoBean;

public class ModifyPhoneActivity extends LoginBaseActivity {
    public static final String KEY_TOKEN = "keyToken";

    @Override
    protected String getSubmitUrl() {
        return UrlConfig.UPDATE_PHONE;
    }

    @Override
    protected MagicApiRequest.Builder<UserInfoBean> buildRequest() {
        // The field is named mPassword, but onCreate turns it into a verification-code field, so
        // its text is sent as "code".
        String phone = mLoginPhone.getText().toString();
        String password = mPassword.getText().toString();
        return MagicApiRequest.builder(UserInfoBean.class)
                .form("prefix_code", mRegionNumber.getText().toString())
                .form("code", password)
                .form("phone", phone)
                .form("token", getIntent().getStringExtra(KEY_TOKEN));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCodeLogin = true;
        mThirdLayout.setVisibility(View.GONE);
        mPassword.setHint("验证码");
        // The same call is made twice; the second has no further effect.
        mThirdLayout.setVisibility(View.GONE);
        mOtherWay.setVisibility(View.GONE);
        mSendCode.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
        mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTitleText.setText("绑定新手机");
        mSubmit.setText("保存");
    }
}
