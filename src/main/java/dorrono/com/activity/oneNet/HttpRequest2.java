/*
 * Builds and sends one HTTP request through OkHttp with a fluent API. The setters collect the URL,
 * method, query parameters, headers and a JSON body. send then assembles the request and hands the
 * call to a RequestThread. Results return on the main thread through handler: success as a
 * SuccessNotifier, and failure through postCallback as an ErrorNotifier. Every instance shares the
 * one static OkHttpClient.
 */
package dorrono.com.activity.oneNet;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest2 {

  public static final String DEFAULT_CHARSET = "UTF-8";

  private String url;
  private String method;
  private JSONObject body = new JSONObject();
  private RequestBody requestBody;
  private Map<String, String> queryParams = new HashMap<>();
  private static OkHttpClient sClient = new OkHttpClient();
  /**
   * This handler is bound to the main looper, so posted callbacks run on the UI thread whichever
   * thread called send.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  private Request.Builder requestBuilder = new Request.Builder();
  /**
   * send sets this field, RequestThread executes it and cancel aborts it; it stays null until send
   * runs.
   */
  Call call;

  private void buildUrl() {
    try {
      StringBuilder builder = new StringBuilder();
      for (Map.Entry<String, String> entry : queryParams.entrySet()) {
        String key = entry.getKey();
        if (!TextUtils.isEmpty(key)) {
          builder.append(URLEncoder.encode(key, DEFAULT_CHARSET))
              .append("=");
        }
        String value = entry.getValue();
        if (!TextUtils.isEmpty(value)) {
          builder.append(URLEncoder.encode(value, DEFAULT_CHARSET));
        }
        // Every pair ends with &, and the substring below drops the last one. An empty key leaves
        // only the encoded value, and an empty value leaves key=.
        builder.append("&");
      }
      URI uri;
      if (url.contains("?")) {
        if (builder.length() > 0) {
          uri = URI.create(url + "&" + builder.substring(0, builder.length() - 1));
        } else {
          uri = URI.create(url);
        }
      } else {
        if (builder.length() > 0) {
          uri = URI.create(url + "?" + builder.substring(0, builder.length() - 1));
        } else {
          uri = URI.create(url);
        }
      }
      requestBuilder.url(uri.toURL());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the charset parameter of Content-Type; for example, "application/json; charset=utf-8"
   * gives utf-8. Segment 0 is the media type and is skipped. The match on charset is
   * case-sensitive, and the default comes back when the header or the parameter is absent.
   */
  String parseCharset(Headers headers, String defaultCharset) {
    String contentType = headers.get("Content-Type");
    if (contentType != null) {
      String[] params = contentType.split(";");
      for (int i = 1; i < params.length; i++) {
        String[] pair = params[i].trim().split("=");
        if (pair.length == 2) {
          if (pair[0].equals("charset")) {
            return pair[1];
          }
        }
      }
    }
    return defaultCharset;
  }

  public HttpRequest2 setUrl(String url) {
    this.url = url;
    return this;
  }

  public HttpRequest2 addQueryParam(String name, String value) {
    queryParams.put(name, value);
    return this;
  }

  public HttpRequest2 setMethod(String method) {
    this.method = method;
    return this;
  }

  public void send(){
    send(null);
  }

  public HttpRequest2 addParam(String name, Object value) {
    try {
      body.put(name, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return this;
  }

  public HttpRequest2 setBody(JSONObject body) {
    this.body = body;
    return this;
  }

  public HttpRequest2 addHeader(String name, String value) {
    requestBuilder.addHeader(name, value);
    return this;
  }

  public void send(DoneCallback<String> callback) {
    MediaType json = MediaType.parse("application/json; charset=UTF-8");
    // OkHttp rejects a body on GET and HEAD and requires one for POST and PUT, so every other
    // method gets the JSON body, which is {} when no parameters were added.
    if (!("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method))) {
      requestBody = RequestBody.create(json, body.toString());
    }
    buildUrl();
    // method must be set before send; requestBody stays null for GET and HEAD.
    requestBuilder.method(method, requestBody);
    call = sClient.newCall(requestBuilder.build());
    // The network call runs on a new thread, so send returns at once.
    new RequestThread(this, callback).start();
  }

  void postCallback(DoneCallback callback, Exception e) {
    // With no callback, the error is dropped after RequestThread has printed it.
    if (callback == null) { return; }
    handler.post(new ErrorNotifier(this, callback, e));
  }

  /**
   * Does nothing before send or once the call is already cancelled. Cancelling makes execute
   * throw, and that exception reaches the callback as an error.
   */
  public void cancel() {
    if (call != null && !call.isCanceled()) {
      call.cancel();
    }
  }
}
