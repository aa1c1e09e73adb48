/*
 * Extends WebView with a JavaScript bridge, an error overlay and a listener that receives page,
 * title, progress, file-chooser and navigation events. Every constructor wraps the context and
 * then calls initialize. initialize fills the static bridge script when it is still empty, adds
 * the error view, enables JavaScript, registers two script interfaces and installs WebClient and
 * ChromeClient. The public client setters throw, so customization goes through the listener or the
 * create methods. Messages to the page pass through dispatchMessage and dispatchToJs, which build
 * JSON, escape it and post a javascript: command. destroy reads a SharedPreferences flag to decide
 * whether to call the platform destroy, then always releases clients, bridge maps and view fields.
 */
package com.dorrono.libs.webviewlib2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class MagicWebView extends WebView {
    // The simple class name serves as both the log tag and the SharedPreferences file name, so
    // renaming the class also moves the stored destroy flag to a new file.
    public static final String TAG = MagicWebView.class.getSimpleName();
    // Shared by all instances and filled from the raw resource by the first initialize that finds
    // it empty; if the resource itself is empty, every new instance reads it again.
    static String JAVASCRIPT_BRIDGE_JS = "";

    private static final String SP_SHOULD_USE_SYSTEM_DESTROY = "shouldUseSystemDestroy";

    // Assigned in initialize; destroy reads through it, so it must not be called on an instance
    // whose initialize has not run.
    private SharedPreferences preferences;
    //是否使用系统的销毁机制
    boolean useSystemDestroy;

    // Returns true when the key has never been written, so the first destroy in a fresh install
    // takes the platform-destroy path.
    final boolean getShouldUseSystemDestroy() {
        return preferences.getBoolean(SP_SHOULD_USE_SYSTEM_DESTROY, true);
    }

    // apply() updates the in-memory preferences at once and writes to disk later, so a
    // getShouldUseSystemDestroy call right after this already sees the new value.
    final void setShouldUseSystemDestroySP(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_SHOULD_USE_SYSTEM_DESTROY, value);
        editor.apply();
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 1x1 RGB_565 bitmap replaces the platform's default poster shown before a video
            // starts.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }

        /**
         * Hands legacy file-chooser requests to the listener; with no listener nothing happens and
         * the callback is never invoked.
         */
        public void forwardFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                       String capture) {
            if (listener != null) {
                listener.openFileChooser(valueCallback, acceptType, capture);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback
                , FileChooserParams fileChooserParams) {
            if (listener != null) {
                // The boolean follows the WebChromeClient contract: returning true means the
                // listener takes ownership of filePathCallback and must eventually invoke it; the
                // super call returns false.
                return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            } else {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            logDebug("onProgressChanged newProgress is " + newProgress);
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            logDebug("onReceivedTitle title is " + title);
            if (listener != null) {
                // Uses the outer view's current URL; an empty title, or one contained in that URL,
                // reaches the listener as "".
                String realTitle = getValidTitle(getUrl(), title);
                listener.onReceivedTitle(view, realTitle);
            }
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
            logDebug("onConsoleMessage  message : " + message);
        }
    }

    private OnWebViewClientListener listener;

    public class WebClient extends WebViewClient {
        @Override
        @CallSuper
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            logDebug("onPageStarted");
            // Hiding is delayed 1000 ms rather than done at once; onReceivedError cancels the
            // pending hide, so an error arriving within that second keeps the overlay visible.
            if (errorView != null && errorView.getVisibility() == VISIBLE) {
                postDelayed(hideErrorRunnable, 1000);
            }
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logDebug("onPageFinished");
            if (listener != null) {
                listener.onPageFinished(view, url);
                // The title is sent again after each finish, so a listener can receive the same
                // title from both this and ChromeClient.onReceivedTitle.
                String realTitle = getValidTitle(url, getTitle());
                listener.onReceivedTitle(view, realTitle);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Below API 24, a navigation with no hit-test target returns false before the listener
            // is consulted, so the WebView loads the URL itself.
            if (isHitTestEmpty()) {
                return false;
            }
            if (listener != null) {
                return listener.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Redirects return false without asking the listener, so the WebView follows them on
            // its own.
            if (request.isRedirect()) {
                //重定向时不拦截
                return false;
            }
            String url = request.getUrl().toString();
            if (listener != null) {
                // Both overloads route to the same string-based listener method, so one listener
                // implementation covers every API level.
                return listener.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            logDebug("onReceivedError errorCode is " + errorCode + " , description is " + description + " , failingUrl is " + failingUrl);
            if (errorView != null) {
                // Removing the pending hide from onPageStarted first keeps a delayed hide from
                // concealing the overlay just after it is shown.
                removeCallbacks(hideErrorRunnable);
                errorView.setVisibility(VISIBLE);
            }
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    // Every constructor passes the wrapped context to super and then calls initialize; instance
    // field initializers run between those two steps, so the bridge maps and interfaces already
    // exist when initialize uses them.
    public MagicWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(wrapContext(context), attrs, defStyleAttr, privateBrowsing);
        initialize();
    }

    public MagicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MagicWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    // 以新的空 Configuration 重新创建 Context
    public static Context wrapContext(Context ctx) {
        return ctx.createConfigurationContext(new Configuration());
    }

    public MagicWebView(Context context) {
        super(wrapContext(context));
        initialize();
    }

    public MagicWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
        initialize();
    }

    @Override
    public void destroy() {
        //获取使用系统销毁机制的标志，从 SP 中获取。初始状态,SP 中没有该值时,为默认值 true。
        useSystemDestroy = getShouldUseSystemDestroy();
        logDebug("destroy----> 1: " + useSystemDestroy);
        if (useSystemDestroy) { //使用系统销毁机制
            //修改标志为 false,使用非系统销毁机制;到最后同时也为最后销毁完成后更新为 true;完成切换
            setShouldUseSystemDestroySP(false);
            //获取使用系统销毁机制的标志
            boolean shouldUseSystemDestroy = getShouldUseSystemDestroy();
            useSystemDestroy = shouldUseSystemDestroy;
            logDebug("destroy-----> 2: " + useSystemDestroy);
            //销毁 WebView
            super.destroy();
            //更新使用系统销毁机制的标志: super.destroy() 已返回, 立即更新 (post 到已分离的 View 不会执行)
            new DestroyCompleteRunnable(this).run();
        }
        // Runs on both branches; when the flag is false, super.destroy() is skipped and only these
        // references are released.
        releaseViewFields();
    }

    // Defaults to true, so logging is on until setDebug(false) is called.
    private boolean debugEnabled = true;

    final void logDebug(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public void setDebug(boolean enabled) {
        debugEnabled = enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static and applies to every WebView in the app
            // process, not just this instance.
            setWebContentsDebuggingEnabled(enabled);
        }

    }

    private void configureSettings() {
        WebSettings settings = getSettings();

        settings.setDomStorageEnabled(true); // DOM Storage
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Only below API 19, databases are enabled and stored in the app-private "database"
            // directory from getDir.
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        }
    }

    private void enableMixedContent() {
        // 允许WebView混合http/https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // COMPATIBILITY_MODE lets an https page load some http subresources instead of
            // blocking them all.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    //释放引用
    private void releaseViewFields() {
        try {
            // The super setters are used because this class's own setters always throw; the
            // clients and maps are cleared before the reflection steps so they are released even
            // if reflection fails.
            super.setWebViewClient(null);
            super.setWebChromeClient(null);
            handlers.clear();
            callbacks.clear();

            // Swaps the view's context for the application context through reflection on View's
            // private field.
            Field context = View.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(this, getContext().getApplicationContext());
            context.setAccessible(false);

            // Clears the parent and layout params through reflection on View's private fields.
            Field parentField = View.class.getDeclaredField("mParent");
            parentField.setAccessible(true);
            parentField.set(this, null);
            parentField.setAccessible(false);

            Field layoutParams = View.class.getDeclaredField("mLayoutParams");
            layoutParams.setAccessible(true);
            layoutParams.set(this, null);
            layoutParams.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Subclasses override this and createChromeClient to customize the clients, because the public
    // setters reject direct replacement.
    protected WebClient createWebViewClient() {
        return new WebClient();
    }

    protected ChromeClient createChromeClient() {
        return new ChromeClient();
    }

    View errorView;
    private Runnable hideErrorRunnable = new HideErrorViewRunnable(this);

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Always throws; initialize installs the client through super.setWebViewClient, so events
        // reach callers only through OnWebViewClientListener or an overridden factory.
        throw new IllegalArgumentException("WebViewClient is already registered, " +
                "pls register OnWebViewClientListener or override generateWebViewClient instead");
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        throw new IllegalArgumentException("WebChromeClient is already registered, " +
                "pls register OnWebViewClientListener or override generateWebChromeClient instead");
    }

    public void setErrorView(View view) {
        // The previous overlay, including the one created in initialize, is removed before the new
        // one is added, so at most one error view stays a child.
        if (this.errorView != null) {
            removeView(errorView);
            errorView = null;
        }
        if (view != null) {
            errorView = view;
            // The new view keeps the visibility it was given; it is only made visible by
            // onReceivedError.
            errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View btnId = errorView.findViewById(R.id.webview_retry_btn);
            if (btnId == null) {
                // Without a webview_retry_btn child, the whole error view becomes the retry
                // target.
                btnId = errorView;
            }
            btnId.setOnClickListener(new RetryClickListener(this));
            addView(errorView);
        }
    }

    public void setOnWebViewClientListener(OnWebViewClientListener listener) {
        this.listener = listener;
    }

    Map<String, BridgeHandler> handlers = new HashMap<>();
    Map<String, CallbackFunction> callbacks = new HashMap<>();
    BridgeHandler defaultHandler = new DefaultBridgeHandler(this);

    private Object injectorInterface = new BridgeInjector(this);
    private Object messageInterface = new JsMessageInterface(this);

    @SuppressLint("AddJavascriptInterface")
    private void initialize() {
        if (TextUtils.isEmpty(JAVASCRIPT_BRIDGE_JS)) {
            // Reads the bridge script from the raw resource before anything can inject it.
            JAVASCRIPT_BRIDGE_JS = readStream(getResources().openRawResource(R.raw.webviewjavascriptbridge));
        }

        errorView = View.inflate(getContext(), R.layout.webview_error_layout, null);
        // Inflated and attached as a full-size child of the WebView but hidden until
        // onReceivedError shows it.
        errorView.setVisibility(INVISIBLE);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View btnId = errorView.findViewById(R.id.webview_retry_btn);
        if (btnId != null) {
            // The default overlay gets ReloadClickListener only when the layout has a retry
            // button, unlike setErrorView, which falls back to the whole view.
            btnId.setOnClickListener(new ReloadClickListener(this));
        }
        addView(errorView);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);

        // Must be set before destroy runs, since destroy reads the flag through this field.
        preferences = getContext().getSharedPreferences(MagicWebView.TAG, Context.MODE_PRIVATE);

        configureSettings();
        enableMixedContent();

        // Both objects are exposed to page scripts under these global names; the bridge script
        // relies on the same names.
        addJavascriptInterface(injectorInterface, "androidPreBridge");
        addJavascriptInterface(messageInterface, "_WebViewJavascriptBridge");
        // The super setters bypass this class's throwing overrides.
        super.setWebViewClient(createWebViewClient());
        super.setWebChromeClient(createChromeClient());
    }

    public void registerHandler(@NonNull String handlerName, @NonNull BridgeHandler handler) {
        // A second registration under the same name replaces the earlier handler.
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        // Sends a message with null data and no callback, tagged only with the handler name.
        callNamedHandlerWithCallback(handlerName, null, null);
    }

    public void callHandler(String data, CallbackFunction callbackFunction) {
        dispatchMessage(data, callbackFunction, null);
    }

    /**
     * @param sendContent  Java向JS发送的内容
     * @param responseFunc 收到JS对收到Java发送内容的处理响应后的回调，可以为null
     * @param handlerName  Java向Js 的处理标识
     */
    private void dispatchMessage(String sendContent, CallbackFunction responseFunc,
                                 String handlerName) {
        Map<String, String> map = new HashMap<>();
        map.put("data", sendContent);
        if (responseFunc != null) {
            // Ids start at java_cb_1 and grow per instance; the id goes into the message so a
            // reply from the page can be matched to its entry in callbacks.
            String callbackId = "java_cb_" + (++callbackCounter);
            callbacks.put(callbackId, responseFunc);
            map.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            // The JSON therefore carries "data" every time, "callbackId" only with a callback and
            // "handlerName" only when named; for example, callNamedHandler("h", "x") yields
            // {"data":"x","handlerName":"h"} in HashMap order.
            map.put("handlerName", handlerName);
        }
        dispatchToJs(map);
    }

    void dispatchToJs(Map<String, String> map) {
        // JSONObject.toString escapes the quotes inside the JSON, and escapeForJs then escapes
        // that output again for the single-quoted JS string.
        String sendContent = new JSONObject(map).toString();
        logDebug("Java dispatchMessage to JavaScript SendContent : " + sendContent);
        //经过转义
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromJava('%s');", escapeForJs(sendContent));
        // 这里处理线程切换的问题
        post(new UrlLoadRunnable(this, javascriptCommand));
    }

    public void send(String data) {
        // The cast selects this two-argument overload over callHandler(String) with data only and
        // no callback.
        callHandler(data, (CallbackFunction) null);
    }

    private String escapeForJs(String str) {
        // Backslashes are doubled first so the escapes added after them are not doubled again; for
        // example, {"a":"b"} becomes {\"a\":\"b\"}, which the single-quoted JS literal turns back
        // into the original JSON.
        return str.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\'", "\\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f");
    }

    public void callNamedHandler(String handlerName, String valueStr) {
        callNamedHandlerWithCallback(handlerName, valueStr, null);
    }

    public void callNamedHandlerWithCallback(String handlerName, String valueStr, CallbackFunction responseFunc) {
        dispatchMessage(valueStr, responseFunc, handlerName);
    }

    private String getValidTitle(String url, String title) {
        String realTitle = "";
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            logDebug("Url is null or title is null");
        } else {
            if (!url.contains(title)) {
                realTitle = title;
            }
        }
        return realTitle;
    }

    /**
     * @return true表示hitTest为空，什么都没操作
     */
    private boolean isHitTestEmpty() {
        // On API 24 and above this always returns false, so only the older string overload is
        // affected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            HitTestResult hitTestResult = getHitTestResult();
            if (hitTestResult == null) {
                return true;
            } else if (hitTestResult.getType() == HitTestResult.UNKNOWN_TYPE) {
                return true;
            }
        }
        return false;
    }

    private String readStream(InputStream inputStream) {
        String result = "";
        try {
            // The \A delimiter matches only the start of input, so next() returns the whole stream
            // as one token; an empty stream leaves hasNext() false and the result "".
            java.util.Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) {
                result = scanner.next();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Below API 19 the command is run through loadUrl with a javascript: prefix; from API 19
    // evaluateJavascript runs it with its result discarded.
    protected void runJavascript(String javascriptCommand) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //API 19以下，使用loadUrl
            loadUrl("javascript:" + javascriptCommand);
        } else {
            //API 19以上，使用evaluateJavascript,不会引起页面跳转
            evaluateJavascript(javascriptCommand, null);
        }
    }

    // Each WebClient and ChromeClient event reaches these methods only while a listener is set;
    // the two boolean methods decide the navigation and file-chooser outcome.
    public interface OnWebViewClientListener {
        void onPageFinished(WebView webView, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback
                , WebChromeClient.FileChooserParams fileChooserParams);

        void onProgressChanged(WebView webView, int newProgress);

        void onReceivedTitle(WebView webView, String title);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    // Per-instance and pre-incremented in dispatchMessage, so no id is 0.
    private long callbackCounter = 0;


}
