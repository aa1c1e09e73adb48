/*
 * Main login screen. It gives the base class the login URL and a form whose type is "code" or
 * "phone", depending on the mode toggled in LoginBaseActivity. It also shows the register link and
 * logo, which the shared layout leaves to each subclass. A tip dialog declared here is closed
 * through CloseDialogListener.
 */
package dorrono.com.activity.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import dorrono.com.activity.R;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.user.beans.UserInfoBean;

/**
 * Login Entry
 */
public class LoginActivity2 extends LoginBaseActivity {
    public static final int REQUEST_CODE_LOGIN = 2033;

    @Override
    protected String getSubmitUrl() {
        return UrlConfig.USER_LOGIN;
    }

    @Override
    protected MagicApiRequest.Builder<UserInfoBean> buildRequest() {
        String phone = mLoginPhone.getText().toString();
        String password = mPassword.getText().toString();
        String nickName = mNickname.getText().toString();
        MagicApiRequest.Builder<UserInfoBean> request = MagicApiRequest.builder(UserInfoBean.class);
        // The same field carries either the password or the SMS code, and type tells the server
        // which one it is; nickname is sent even when it is empty, and is_login is always 1.
        request.form("type", isCodeLogin ? "code" : "phone").form("value", phone).form("prefix_code", mRegionNumber.getText().toString())
                .form("password", password).form("nickname", nickName).form("is_login", String.valueOf(1));
        return request;
    }

    @Deprecated
    class LoginTipDialog extends Dialog {
        public LoginTipDialog(Context context) {
            // setupView runs inside the constructor, so the content view and the close handler
            // exist before the dialog is shown.
            super(context, R.style.LoginDialogStyle);
            setupView();
        }

        private void setupView() {
            setContentView(R.layout.dialog_login_tip);
            // The close button's listener holds this dialog and dismisses it when clicked.
            getWindow().findViewById(R.id.login_dialog_close).setOnClickListener(new CloseDialogListener(this));
            getWindow().setGravity(Gravity.CENTER);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after the base onCreate, so these visibilities override what the shared layout
        // and base setup left in place.
        mRegister.setVisibility(View.VISIBLE);
        mBlank.setVisibility(View.GONE);
        mLogo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
