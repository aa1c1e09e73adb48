/*
 * Shows a centred dialog with the signed-in user's avatar, nickname and badge, plus a login
 * button. A tap on login disables the button and requests an access token over HTTP. On success,
 * the response data is handed to the page through webView.callHandler, and the page replies
 * through loginCallback. A status of 0 closes the dialog; any other status re-enables the button
 * and shows the page's message. Dismissing the dialog cancels any token request that is still
 * pending.
 */
package dorrono.com.activity.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.dorrono.libs.webviewlib2.CallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.R;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.http2.ExceptionUtil;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;

public class WebViewAuthDialog extends Dialog {
    private static final String TAG = "WebViewAuthDialog";

    private VMagicWebView webView;
    /**
     * Created on the thread that builds the dialog, so the work that loginCallback posts runs
     * there, whatever thread the page reply arrives on.
     */
    private Handler handler = new Handler();

    /**
     * Name of the bridge handler that the page must register in order to receive the token JSON.
     */
    public static final String HANDLER_LOGIN_TOKEN = "handlerLoginToken";

    @BindView(R.id.webview_auth_logov) ImageView logoImageView;
    @BindView(R.id.webview_auth_avatar) ImageView avatar;
    @BindView(R.id.webview_auth_nickname) TextView nickname;
    @BindView(R.id.webview_auth_login) Button login;
    @BindView(R.id.weview_auth_layout) View rootLayout;
    @BindView(R.id.webview_auth_progressbar) View progressBar;
    /**
     * Holds the latest token request so that the dismiss listener can cancel it. A new startLogin
     * replaces it.
     */
    private MagicApiRequest authRequest;

    public WebViewAuthDialog(@NonNull Context context, @NonNull VMagicWebView webView) {
        super(context, R.style.WebViewAuthDialogStyle);
        setContentView(R.layout.dialog_webview_auth);
        // Must run after setContentView, because the binding looks the views up in the window's
        // decor view. It must also run before the fields are used just below.
        ButterKnife.bind(this, this);
        getWindow().setGravity(Gravity.CENTER);

        // setClipToOutline exists only from API 21, so older devices skip it and the root corners
        // are not clipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootLayout.setClipToOutline(true);
        }

        this.webView = webView;

        // With no signed-in user, the badge, nickname and avatar keep whatever the layout defines.
        User user = SessionManager.getUser();
        if (user != null) {
            // Author type 0 hides the badge, and types 1 and 2 pick the blue or yellow image. Any
            // other value leaves the badge as the layout defines it.
            switch (user.getAuthor_type()) {
                case 0:
                    logoImageView.setVisibility(View.GONE);
                    break;
                case 1:
                    logoImageView.setVisibility(View.VISIBLE);
                    logoImageView.setImageResource(R.mipmap.blue_v);
                    break;
                case 2:
                    logoImageView.setVisibility(View.VISIBLE);
                    logoImageView.setImageResource(R.mipmap.yellow_v);
                    break;
            }

            nickname.setText(user.getNickname());
            Glide.with(getContext()).load(user.getAvatar()).into(avatar);
        }

        // Runs for every dismissal: close button, back press or a successful login. It cancels a
        // request still in flight.
        setOnDismissListener(dialog -> {
            if (authRequest != null) {
                authRequest.cancel();
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.webview_auth_close, R.id.webview_auth_login})
    public void onClick(View view) {
        // Both bound listeners end here. Ids other than close and login are ignored.
        switch (view.getId()) {
            case R.id.webview_auth_close:
                dismiss();
                break;
            case R.id.webview_auth_login:
                startLogin();
                break;
        }
    }

    private void startLogin() {
        // The button is disabled before the request starts, so further taps cannot launch a
        // parallel request. Only the error path and loginCallback turn it back on.
        setLoginState(false);
        // The success path does not touch the button. It passes the token JSON to the page, and
        // the outcome is decided later when the page answers loginCallback.
        authRequest = MagicApiRequest.<JsonObject>builder()
                .get(UrlConfig.ACCESS_TOKEN)
                .form("appId", "")
                .success(response -> webView.callHandler(HANDLER_LOGIN_TOKEN, response.data.toString(), loginCallback))
                .error(e -> {
                    setLoginState(true);
                    showToast(ExceptionUtil.getErrorMsg(e));
                })
                .buildAndStart();
    }

    /**
     * true means idle: the button is enabled, shows its login label and the spinner is hidden.
     * false means busy: the button is disabled, shows a waiting label and the spinner is visible.
     */
    private void setLoginState(boolean loginState) {
        login.setEnabled(loginState);
        login.setText(loginState ? "一键登录" : "登录中");
        progressBar.setVisibility(loginState ? View.GONE : View.VISIBLE);
    }

    /**
     * Expects the page to reply with JSON holding an int "status" and a string "msg". Both are
     * read before the branch, so a reply like {"status":0} with no msg throws, lands in the catch,
     * and leaves the dialog open with the button re-enabled.
     */
    private CallbackFunction loginCallback = response -> {
        try {
            JSONObject responseJson = new JSONObject(response);
            int status = responseJson.getInt("status");
            String msg = responseJson.getString("msg");
            if (status == 0) {
                handler.post(this::dismiss);
            } else {
                handler.post(() -> {
                    setLoginState(true);
                    showToast(msg);
                });
            }
        } catch (JSONException e) {
            // Like the other branches, this posts UI work to the handler.
            handler.post(() -> setLoginState(true));
            e.printStackTrace();
        }
    };
}
