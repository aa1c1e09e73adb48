/*
 * Connects WebViewAuthDialog's @BindView fields and its two click listeners to views found under a
 * source view. unbind reverses this: it nulls the fields and detaches both listeners. The binding
 * can be cleared only once.
 */
package dorrono.com.activity.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class WebViewAuthDialog_ViewBinding implements Unbinder {
    private WebViewAuthDialog target;

    private View loginClickView;
    private View closeClickView;

    @UiThread
    public WebViewAuthDialog_ViewBinding(WebViewAuthDialog target) {
        // This form searches the dialog window's decor view, so the dialog's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewAuthDialog_ViewBinding(final WebViewAuthDialog target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type. The
        // quoted description names the field in that error.
        target.logoImageView = Utils.findRequiredViewAsType(source, R.id.webview_auth_logov, "field 'logoImageView'",
                ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.webview_auth_avatar, "field 'avatar'", ImageView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.webview_auth_nickname, "field 'nickname'",
                TextView.class);
        // The login view is looked up once and then cast into the field. The same view gets the
        // click listener and is kept so that unbind can detach it.
        View view = Utils.findRequiredView(source, R.id.webview_auth_login, "field 'login' and method 'onClick'");
        target.login = Utils.castView(view, R.id.webview_auth_login, "field 'login'", Button.class);
        loginClickView = view;
        view.setOnClickListener(new AuthViewClickListener(this, target));
        target.rootLayout = Utils.findRequiredView(source, R.id.weview_auth_layout, "field 'rootLayout'");
        target.progressBar = Utils.findRequiredView(source, R.id.webview_auth_progressbar, "field 'progressBar'");
        // The close button has no field on the dialog, so closeClickView is the only reference
        // that unbind can use.
        view = Utils.findRequiredView(source, R.id.webview_auth_close, "method 'onClick'");
        closeClickView = view;
        view.setOnClickListener(new AuthCloseClickListener(this, target));
    }

    @CallSuper
    @Override
    public void unbind() {
        WebViewAuthDialog target = this.target;
        // A second unbind finds target already nulled and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.logoImageView = null;
        target.avatar = null;
        target.nickname = null;
        target.login = null;
        target.rootLayout = null;
        target.progressBar = null;

        loginClickView.setOnClickListener(null);
        loginClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;
    }
}
