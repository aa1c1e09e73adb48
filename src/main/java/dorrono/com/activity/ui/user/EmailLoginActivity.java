/*
 * Email-and-password login built on an inherited two-field form: the first field holds the email
 * address and the second the password. On submit, both fields are checked for emptiness and posted
 * as an email-type login, and the returned user is stored in the session. The screen then either
 * finishes with RESULT_OK or, when the server says a phone must be bound, starts BindPhoneActivity
 * and forwards that screen's result before finishing.
 */
package dorrono.com.activity.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.user.beans.UserInfoBean;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.util.Logger2;

/**
 * Email Login
 */
public class EmailLoginActivity extends TwoEditTextActivity {
    private static final String TAG = EmailLoginActivity.class.getSimpleName();
    /**
     * Request code for the bind screen; onActivityResult matches on it to forward that screen's
     * outcome.
     */
    private static final int REQUEST_CODE_BIND_PHONE = 20;

    @Override
    protected void onSubmit() {
        Logger2.debug(TAG, "request");
        // The field names are inherited; here mPassword holds the email address and
        // mRepeatPassword the password.
        String username = mPassword.getText().toString();
        String password = mRepeatPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast("邮箱不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        showLoading().setCancelable(false);
        MagicApiRequest.builder(UserInfoBean.class).
                form("type", "email").form("value", username).form("password", password).
                post(UrlConfig.USER_LOGIN).success((v) -> {
            UserInfoBean bean = v.data;
            SessionManager.setUser(bean.getUser_info());
            // Users who still need a bound phone go to BindPhoneActivity instead of finishing; the
            // tracking call after the if runs in both branches.
            if (bean.isNeed_bind()) {
                ActivityUtil.next(this, BindPhoneActivity.class, null, REQUEST_CODE_BIND_PHONE);
            } else {
                setResult(RESULT_OK);
                finish();
            }
            StatisticsTracker.trackLogin("邮箱");
        }).error((volleyError) -> showError(volleyError)).finish(() -> dismissLoading()).buildAndStart(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a successful and a cancelled bind are forwarded, so the caller receives
        // RESULT_CANCELED when binding is abandoned; LoginBaseActivity closes itself only on
        // RESULT_OK from this screen.
        if (requestCode == REQUEST_CODE_BIND_PHONE && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)){
            // 绑定成功和绑定取消
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle.setText("邮件登录");

        mPassword.setHint("邮箱");
        mRepeatPassword.setHint("密码");

        // Caps the email field at 35 characters; the input type is set to plain text just below.
        mPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        mSubmit.setText("登录");
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
    }
}
