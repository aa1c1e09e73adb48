/*
 * Sends GET and POST requests through one shared asynchronous client and adapts the library's text
 * callbacks to the app's HttpResponseHandler. Before each request the device, user-agent and auth
 * headers are set on the shared client. A successful body is parsed as JSON and passed through an
 * IParser; parse errors, bad JSON and exceptions thrown by callbacks become onFailure calls with a
 * message and a toast flag. A Set-Authorization header in a success response replaces the stored
 * token, which header() then sends as Authorization on later requests.
 */
package dorrono.com.activity.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.parser.IParser;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.util.Logger2;

public class HttpClientApi {

    private final static String TAG = HttpClientApi.class.getSimpleName();
    /**
     * One client serves every caller, so headers set on it apply to all later requests and
     * header() resets them each time; 80 and 443 are the HTTP and HTTPS ports.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

    private static String mUserAgent;

    public static final String AUTHORIZATION = "Authorization";
    private static final String DEVICE_ID = "Device-Id";
    private static final String USER_AGENT = "User-Agent";
    private static final String SET_AUTH_TOKEN = "Set-Authorization";

    /**
     * Cancels every pending request started with this context, interrupting ones already running.
     */
    public static void cancel(Context con) {
        httpClient.cancelRequests(con, true);
    }

    private static TextHttpResponseHandler createHandler(final IParser parser, final HttpResponseHandler responseHandler) {
        return new TextHttpResponseHandler() {

            @Override
            public void onCancel() {
                responseHandler.onCancel();
            }

            @Override
            public void onFailure(int errorCode, Header[] errorHeader, String msg, Throwable error) {
                Logger2.log(TAG, "msg : " + msg);

                if (error != null) {
                    error.printStackTrace();
                }

                // Transport failures keep only the status code and always report a fixed message
                // with the toast flag false.
                responseHandler.onFailure(errorCode,
                        "\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", false);
            }

            @Override
            public void onFinish() {
                responseHandler.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                responseHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onRetry(int retryNo) {
                responseHandler.onRetry(retryNo);
            }

            @Override
            public void onStart() {
                responseHandler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Runs before body parsing so a new token is stored even when the body later
                    // fails to parse.
                    parseHeader(headers);

                    JSONObject json = new JSONObject(response);
                    if (Logger2.mSwitch) {
                        Log.i(TAG, json.toString(4));
                    }

                    Object result = parser.parse(json);
                    responseHandler.onSuccess(result);
                } catch (ParseException e) {
                    e.printStackTrace();
                    responseHandler.onFailure(e.SERVER_ERROR_CODE, e.getMessage(), true);
                    responseHandler.onFinish();
                } catch (JSONException je) {
                    je.printStackTrace();
                    responseHandler.onFailure(statusCode,
                            "\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", true);
                    responseHandler.onFinish();
                }
            }

            @Override
            public void onUserException(Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                }
                // Reached when one of the callbacks above throws; it is reported with code 0.
                responseHandler.onFailure(0,
                        "\u670d\u52a1\u5668\u6570\u636e\u6709\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", true);
                responseHandler.onFinish();
            }
        };
    }

    public static void get(Context context, String url, IParser parser, HttpResponseHandler handler) {
        get(context, url, null, parser, handler);
    }

    public static void getByFullPath(Context context, String url, @NonNull final IParser parser,
                                     @NonNull final HttpResponseHandler responseHandler) {
        getByFullPath(context, url, null, parser, responseHandler);
    }

    /**
     * 设置头
     */
    private static void header(Context context) {
        httpClient.setUserAgent(SessionManager.getUserAgent(context));
        httpClient.addHeader(DEVICE_ID, SessionManager.DEVICE_ID);

        // An empty or null token removes the header, so a cleared session stops sending the old
        // value.
        String authToken = SessionManager.getAuth();
        if (!TextUtils.isEmpty(authToken)) {
            httpClient.addHeader(AUTHORIZATION, authToken);
        } else {
            httpClient.removeHeader(AUTHORIZATION);
        }
    }

    private static void log(RequestParams params, String method) {
        if (Logger2.mSwitch) {
            if (params == null) {
                return;
            }

            // Logs one parameter per line; for example "a=1&b=2" prints "a=1" and "b=2" between
            // braces.
            String[] paramArr = params.toString().split("&");

            Log.i(TAG, "Request " + method);
            Log.i(TAG, "{");
            for (int i = 0; i < paramArr.length; i++) {
                Log.i(TAG, "    " + paramArr[i]);
            }
            Log.i(TAG, "}");
        }
    }

    /**
     * 解析头部
     */
    private static void parseHeader(Header[] headers) {
        // Only the first Set-Authorization header is stored, because of the break.
        for (Header head : headers) {
            if (SET_AUTH_TOKEN.equals(head.getName())) {
                SessionManager.setAuth(head.getValue());
                break;
            }
        }
    }

    public static void post(Context context, String url, RequestParams params, @NonNull final Class type,
                            final boolean isList, @NonNull final HttpResponseHandler responseHandler) {
        // Maps the response's "data" field with fastjson: an array into a List of type when isList
        // is set, otherwise one object. org.json throws JSONException if data is missing or has
        // the other shape.
        IParser parser = new BaseParser() {
            @Override
            public Object parseIType(JSONObject json) throws JSONException {
                if (isList) {
                    return JSON.parseArray(json.getJSONArray("data").toString(), type);
                } else {
                    return JSON.parseObject(json.getJSONObject("data").toString(), type);
                }
            }
        };

        postRequest(context, GlobalConfig.BASE_HTTP_URL + url, params, parser, responseHandler);
    }

    private static void postRequest(Context context, String url, RequestParams params,
                                    IParser parser, @NonNull final HttpResponseHandler responseHandler) {
        // With an empty URL nothing is sent: onStart runs now and, after 2000 ms on a Handler
        // bound to the calling thread's Looper, onFinish then onSuccess(null).
        if (TextUtils.isEmpty(url)) {
            responseHandler.onStart();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    responseHandler.onFinish();
                    responseHandler.onSuccess(null);
                }
            }, 2000L);
            return;
        }

        // A null parser is replaced by one whose parseIType returns null, so the request still
        // runs.
        if (parser == null) {
            parser = new BaseParser() {

                @Override
                public Object parseIType(JSONObject json) throws JSONException {
                    return null;
                }
            };
        }

        HttpClientApi.header(context);
        log(params, "POST");

        httpClient.post(context, url, params, createHandler(parser, responseHandler));
    }

    /**
     * Joins the path to the user-system base URL.
     */
    public static void userGet(Context context, String url, RequestParams params,
                               @NonNull final IParser parser, @NonNull final HttpResponseHandler responseHandler) {
        getByFullPath(context, GlobalConfig.BASE_USER_URL + url, params, parser, responseHandler);
    }

    /**
     * user系统http post请求
     */
    public static void userPost(Context context, String url, RequestParams params,
                                IParser parser, @NonNull final HttpResponseHandler responseHandler) {

        postRequest(context, GlobalConfig.BASE_USER_URL + url, params, parser, responseHandler);
    }

    public static void get(Context context, String url, RequestParams params, @NonNull IParser parser,
                           @NonNull HttpResponseHandler responseHandler) {
        getByFullPath(context, GlobalConfig.BASE_HTTP_URL + url, params, parser, responseHandler);
    }

    /**
     * Takes a complete URL; the other GET helpers add a base URL before calling here.
     */
    public static void getByFullPath(Context context, String url, RequestParams params, @NonNull IParser parser,
                                     @NonNull HttpResponseHandler responseHandler) {
        log(params, "GET");
        header(context);

        httpClient.get(context, url, params, createHandler(parser, responseHandler));
    }

    /**
     * http post请求
     */
    public static void post(Context context, String url, RequestParams params,
                            IParser parser, @NonNull final HttpResponseHandler responseHandler) {
        // Same base URL as the typed post, but with a caller-supplied parser.
        postRequest(context, GlobalConfig.BASE_HTTP_URL + url, params, parser, responseHandler);
    }

}
