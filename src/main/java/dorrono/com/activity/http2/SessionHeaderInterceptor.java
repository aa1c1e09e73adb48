/*
 * An OkHttp interceptor that copies each outgoing request and adds the session headers from
 * SessionManager's static state. After the reply it saves any new token there, so the next request
 * sends it.
 */
package dorrono.com.activity.http2;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import dorrono.com.activity.session.SessionManager;

/**
 * The MagicApi requests' headers, as HttpClientApi sends them: user agent, device id and the stored
 * token; a "Set-Authorization" reply header is stored as the token.
 */
public class SessionHeaderInterceptor implements Interceptor {

    private final Context context;

    public SessionHeaderInterceptor(Context context) {
        // Keeps the application context, so the long-lived client holds no short-lived caller
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent the caller set instead of adding a second one.
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", SessionManager.getUserAgent(context));
        if (SessionManager.DEVICE_ID != null) {
            builder.header("Device-Id", SessionManager.DEVICE_ID);
        }
        String authToken = SessionManager.getAuth();
        if (!TextUtils.isEmpty(authToken)) {
            builder.header("Authorization", authToken);
        }
        Response response = chain.proceed(builder.build());
        String token = response.header("Set-Authorization");
        // Only a successful reply may replace the stored token. A failing reply that carries the
        // header leaves the token as it is.
        if (response.isSuccessful() && token != null) {
            SessionManager.setAuth(token);
        }
        return response;
    }
}
