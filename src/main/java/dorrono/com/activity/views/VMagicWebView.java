package dorrono.com.activity.views;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dorrono.libs.webviewlib2.CallbackFunction;
import com.dorrono.libs.webviewlib2.MagicWebView;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.session.SessionManager;

/**
 * The app's bridge web view: named handler calls with data and a reply, and the signed-in
 * user's auth token handed to the page as a cookie.
 */
public class VMagicWebView extends MagicWebView {

    public VMagicWebView(Context context) {
        super(context);
    }

    public VMagicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMagicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void callHandler(String handlerName, String data, CallbackFunction callbackFunction) {
        callNamedHandlerWithCallback(handlerName, data, callbackFunction);
    }

    /**
     * Writes the current auth token (or an empty one after logout) as the Authorization cookie of
     * the loaded page's address, when that page is on one of the app's own hosts.
     */
    public void syncCookies() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals(Uri.parse(GlobalConfig.BASE_WEBVIEW_HOST).getHost())
                || host.equals(Uri.parse(GlobalConfig.BASE_HOST).getHost()))) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String auth = SessionManager.getAuth();
        cookieManager.setCookie(url, "Authorization=" + (auth == null ? "" : auth));
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
}
