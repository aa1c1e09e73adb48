/*
 * Validates the two password fields, then posts the new password and its repeat to UPDATE_PWD with
 * the token from the "keyToken" extra. On success it finishes with RESULT_OK; back finishes with
 * RESULT_CANCELED.
 */
package dorrono.com.activity.ui.user;

import android.os.Bundle;
import android.text.TextUtils;

import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.util.CommonUtil;

public class SettingPasswordActivity extends TwoEditTextActivity {
    @Override
    protected void onSubmit() {
        String password = mPassword.getText().toString();
        String repassword = mRepeatPassword.getText().toString();
        // Checks run in order and only the first failing one shows its toast; nothing is sent
        // unless all pass.
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else if (TextUtils.isEmpty(repassword)) {
            showToast("重复密码不能为空");
        } else if (!CommonUtil.isNotEmpty(password)) {
            showToast("密码格式错误");
        } else if (!password.equals(repassword)) {
            showToast("两次密码输入不一致");
        } else {
            // The loading dialog cannot be cancelled by the user and is closed by the request's
            // finish callback.
            showLoading().setCancelable(false);

            MagicApiRequest.builder()
                    .form("password", password)
                    .form("reset_password", repassword)
                    .form("token", getIntent().getStringExtra("keyToken"))
                    .post(UrlConfig.UPDATE_PWD)
                    .success(response -> {
                        showToast("修改成功");
                        setResult(RESULT_OK);
                        finish();
                    })
                    .error(this::showError)
                    .finish(this::dismissLoading)
                    .buildAndStart(this);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText("设置新密码");
    }
}
