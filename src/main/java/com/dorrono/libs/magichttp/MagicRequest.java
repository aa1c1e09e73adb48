/*
 * A Volley request that collects headers, form params, multipart parts and a JSON body for the
 * stack to read. It is tied to the OkHttp Call sent for it, so cancelling the request also cancels
 * the network call.
 */
package com.dorrono.libs.magichttp;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Volley 请求：参数、文件、JSON 与头由 OkHttp3Stack 组装成 OkHttp 请求；取消时一并取消 OkHttp 的 Call。
 */
public abstract class MagicRequest<T> extends Request<T> {

    /**
     * These maps keep insertion order, and adding a key again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * The values are File, Uri or JSONObject, as the add methods put them.
     */
    private final Map<String, Object> multipart = new LinkedHashMap<>();
    private JSONObject jsonEntity;
    /**
     * volatile because cancel and the binding of the call may run on different threads.
     */
    private volatile Call call;

    public MagicRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public void addFile(String key, File file) {
        multipart.put(key, file);
    }

    public void addUri(String key, Uri uri) {
        multipart.put(key, uri);
    }

    /**
     * A JSON part under key; with an empty key the JSON is the whole request body.
     */
    public void addJsonBody(String key, JSONObject json) {
        // A null or empty key sets the whole body, and a later call replaces it.
        if (key == null || key.length() == 0) {
            jsonEntity = json;
        } else {
            multipart.put(key, json);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // The live map is returned, so later addHeader calls show up in it.
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Object> getMultipart() {
        return multipart;
    }

    public JSONObject getJsonEntity() {
        return jsonEntity;
    }

    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    public void internalBindOkHttpCall(Call call) {
        this.call = call;
        // Covers a cancel that came before the call existed.
        if (isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }
}
