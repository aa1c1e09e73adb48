/*
 * Runs Volley requests through an OkHttp client and hands the results back to Volley as
 * HttpResponse objects. executeRequest merges the request's headers with the extra headers,
 * derives a client when the request's timeout differs from the client's, and builds an OkHttp
 * request that asks caches to revalidate. setConnectionParametersForRequest picks the HTTP method
 * and body. MagicRequest instances go through buildRequest, which either appends params as a query
 * string or builds a multipart, JSON or url-encoded form body. Plain Volley requests use the URL
 * rewriter and their own getBody bytes. The call is bound to a MagicRequest before it executes
 * synchronously, and the response's code, headers, length and stream are copied into the
 * HttpResponse.
 */
package com.dorrono.libs.magichttp.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.dorrono.libs.magichttp.FileUtils;
import com.dorrono.libs.magichttp.MagicRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpMethod;

import okio.BufferedSink;
import okio.Source;
import okio.Okio;

import org.json.JSONObject;

public class OkHttp3Stack extends BaseHttpStack {
    /**
     * Base client set once in the constructor; executeRequest either reuses it or derives a
     * per-request copy from it.
     */
    final OkHttpClient mClient;
    final Context mContext;
    /**
     * Optional and may be null; it is consulted only for requests that are not MagicRequest.
     */
    final HurlStack.UrlRewriter mUrlRewriter;
    /**
     * Taken from the application context and passed to body building so that content Uris in
     * multipart data can be read.
     */
    final ContentResolver mResolver;

    public OkHttp3Stack(Context context) {
        this(context, null);
    }

    /**
     * Only a MagicRequest receives the call; any other Volley request is left untouched.
     */
    private static void bindRequestWithOkHttpCall(Request<?> request, Call call) {
        if (request instanceof MagicRequest) {
            ((MagicRequest) request).internalBindOkHttpCall(call);
        }
    }

    /**
     * Without a body, params become a query string; with a body, multipart data takes precedence
     * over a JSON entity, which takes precedence over url-encoded params. An encoding or URL
     * failure is printed and leaves the builder's URL and method unset.
     */
    private static void buildRequest(String method, boolean hasContent, okhttp3.Request.Builder builder, MagicRequest<?> request, ContentResolver resolver) {
        Map<String, String> params = request.getParams();
        String url = request.getUrl();
        try {
            if (hasContent) {
                Map<String, Object> multipart = request.getMultipart();
                URI uri = URI.create(url);
                RequestBody body;
                // In the multipart case the params are also sent, as text parts, whereas in the
                // JSON case the params are not used.
                if (multipart.size() > 0) {
                    body = createMultipartFormData(request, params, multipart, resolver);
                } else if (request.getJsonEntity() != null) {
                    body = RequestBody.create(MediaType.parse("application/json; charset=" + request.getParamsEncoding()), request.getJsonEntity().toString());
                } else {
                    body = createUrlEncodedFormData(params);
                }
                builder.method(method, body).url(uri.toURL());
            } else {
                // Each pair is appended as key=value& with both parts URL-encoded in the request's
                // params encoding; an empty key contributes only its value. For example, {a: "1",
                // b: "x y"} yields "a=1&b=x+y&".
                StringBuilder sb = new StringBuilder();

                Set<Map.Entry<String, String>> entries = params.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        sb.append(URLEncoder.encode(key, request.getParamsEncoding()));
                        sb.append("=");
                    }

                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        String valueEncoded = URLEncoder.encode(value, request.getParamsEncoding());
                        sb.append(valueEncoded);
                    }
                    sb.append("&");
                }
                URI uri;
                if (url.contains("?")) {
                    if (sb.length() > 0) {
                        uri = URI.create(url + "&" + sb.substring(0, sb.length() - 1));
                    } else {
                        uri = URI.create(url);
                    }
                } else {
                    if (sb.length() > 0) {
                        uri = URI.create(url + "?" + sb.substring(0, sb.length() - 1));
                    } else {
                        uri = URI.create(url);
                    }
                }
                builder.method(method, null).url(uri.toURL());
            }
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private static String capitalizeFirst(String src) {
        if (src.length() > 1) {
            return src.substring(0, 1).toUpperCase(Locale.US) + src.substring(1).toLowerCase(Locale.US);
        } else {
            return src.toUpperCase(Locale.US);
        }
    }

    private static String capitalizeFirstHeader(String src) {
        String[] split = src.split("-");
        if (split.length == 0) {
            return src;
        }
        StringBuilder stringBuilder = new StringBuilder(capitalizeFirst(split[0]));
        for (int i = 1; i < split.length; i++) {
            stringBuilder.append("-");
            stringBuilder.append(capitalizeFirst(split[i]));
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a multipart/form-data body: first one text/plain part per param, then one part per
     * multipart entry, chosen by the value's type. Values that are not a File, JSONObject or Uri
     * add no part.
     */
    private static RequestBody createMultipartFormData(MagicRequest request, Map<String, String> params, Map<String, Object> multipart, ContentResolver resolver) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);


        for (Map.Entry<String, String> entry : params.entrySet()) {
            RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=" + request.getParamsEncoding()), entry.getValue());
            builder.addFormDataPart(entry.getKey(), null, body);
        }

        String contentType;
        Set<Map.Entry<String, Object>> entries = multipart.entrySet();
        for (Map.Entry<String, Object> entry : entries) {

            ContentResolver contentResolver = resolver;
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // Guesses the MIME type from the file path and falls back to
                // application/octet-stream.
                contentType = FileUtils.getMimeType(file.getAbsolutePath(), "application/octet-stream");
                builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(contentType), file));
            } else if (value instanceof JSONObject) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=" + request.getParamsEncoding()), value.toString());
                builder.addFormDataPart(key, null, body);
            } else if (value instanceof Uri) {
                Uri uri = (Uri) value;
                String scheme = uri.getScheme();
                if ("file".equals(scheme)) {
                    File file = new File(uri.getPath());
                    contentType = FileUtils.getMimeType(file.getAbsolutePath(), "application/octet-stream");
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(contentType), file));
                } else if ("content".equals(scheme)) {
                    try {
                        // The provider's reported type is used; when the provider reports none,
                        // the part is sent as application/octet-stream.
                        contentType = contentResolver.getType(uri);
                        if (contentType == null) {
                            contentType = "application/octet-stream";
                        }
                        final MediaType mediaType = MediaType.parse(contentType);
                        // May be null when the query returns no cursor or no row, in which case
                        // the part is added with a null filename.
                        String filename = getFilenameFromContentUri(contentResolver, uri);
                        // The stream is opened now, while the body is built, but it is only
                        // consumed later when OkHttp writes the request; a null stream adds no
                        // part.
                        final InputStream inputStream = contentResolver.openInputStream(uri);
                        if (inputStream != null) {
                            builder.addFormDataPart(key, filename, new RequestBody(){
                                @Override public MediaType contentType() {
                                    return mediaType;
                                }

                                @Override
                                public void writeTo(@NonNull BufferedSink sink) throws IOException {
                                    Source source = null;
                                    try {
                                        source = Okio.source(inputStream);
                                        sink.writeAll(source);
                                    } finally {
                                        Util.closeQuietly(source);
                                    }

                                }
                            });
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder.build();
    }

    /**
     * Returns null when the request has no body, so the caller can decide whether an empty body is
     * needed.
     */
    private static RequestBody createRequestBody(Request r) throws AuthFailureError {
        final byte[] body = r.getBody();
        if (body == null) return null;

        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
    }

    /**
     * Every param becomes one form field; FormBody handles the url encoding.
     */
    private static RequestBody createUrlEncodedFormData(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Reads only the DISPLAY_NAME column from the first row and always closes the cursor.
     */
    private static String getFilenameFromContentUri(ContentResolver contentResolver, Uri uri) {
        String filename = null;
        Cursor query = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    filename = query.getString(0);
                }
            } finally {
                query.close();
            }
        }
        return filename;
    }

    /**
     * Sets the method, URL and body on the builder. MagicRequest takes the buildRequest path;
     * other requests go through the rewriter and their raw body.
     */
    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, Request<?> request, HurlStack.UrlRewriter rewriter, ContentResolver resolver)
            throws AuthFailureError, IOException {
        String method = transformMethod(request);
        // In OkHttp, GET and HEAD are the methods that do not permit a body.
        boolean hasContent = HttpMethod.permitsRequestBody(method);
        if (request instanceof MagicRequest) {
            buildRequest(method, hasContent, builder, (MagicRequest) request, resolver);
        } else {
            String url = request.getUrl();
            if (rewriter != null) {
                String rewritten = rewriter.rewriteUrl(url);
                // A rewriter that returns null blocks the request, and an IOException is thrown
                // before any call is made.
                if (rewritten == null) {
                    throw new IOException("URL blocked by rewriter: " + url);
                }
                url = rewritten;
            }
            builder.url(url);
            if (hasContent) {
                RequestBody body = createRequestBody(request);
                // OkHttp rejects a null body for methods such as POST, PUT and PATCH, so a
                // zero-length body with no media type is supplied instead.
                if (body == null && HttpMethod.requiresRequestBody(method)) {
                    body = RequestBody.create(null, new byte[0]);
                }
                builder.method(method, body);
            } else {
                builder.method(method, null);
            }
        }
    }

    /**
     * Maps Volley's integer method constants to OkHttp method names.
     */
    private static String transformMethod(Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.GET:
                return "GET";
            case Request.Method.DEPRECATED_GET_OR_POST: {
                // Ensure backwards compatibility.  Volley assumes a request with a null body is a GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    return "POST";
                } else {
                    return "GET";
                }
            }
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
        }

        // Reached only when the method constant matches none of the cases above.
        throw new IllegalStateException("Unknown method type.");
    }

    public OkHttp3Stack(Context context, OkHttpClient client) {
        this(context, client, null);
    }

    public OkHttp3Stack(Context context, OkHttpClient client, HurlStack.UrlRewriter urlRewriter) {
        // Holding the application context rather than the context that was passed in keeps the
        // stack from retaining a shorter-lived context.
        mContext = context.getApplicationContext();
        mResolver = mContext.getContentResolver();
        mUrlRewriter = urlRewriter;
        // With no client supplied, a default OkHttpClient is created.
        if (client == null) {
            client = new OkHttpClient();
        }
        mClient = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        OkHttpClient client = mClient;

        // Additional headers are added second, so they overwrite request headers with the same
        // key; matching is case-sensitive because a HashMap is used.
        Map<String, String> headers = new HashMap<>();
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);

        int timeoutMs = request.getTimeoutMs();
        // For example, a 2500 ms request timeout on a client set to 10000 ms leads to a derived
        // client through newBuilder, which shares the base client's connection pool. Redirect
        // following then comes from HttpURLConnection's global setting; this happens only when a
        // derived client is built.
        if (client.connectTimeoutMillis() != timeoutMs || client.readTimeoutMillis() != timeoutMs) {
            client = client.newBuilder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .followRedirects(HttpURLConnection.getFollowRedirects())
                    .followSslRedirects(HttpURLConnection.getFollowRedirects())
                    .build();
        }
        // Tags the call with the Volley tag and sends max-age=0, so caches must revalidate rather
        // than serve a stored response.
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .tag(request.getTag())
                .cacheControl(new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build());
        for (String name : headers.keySet()) {
            String content = headers.get(name);
            // OkHttp's addHeader does not accept a null value, so a null value is sent as an empty
            // header.
            if (content == null) {
                content = "";
            }
            requestBuilder.addHeader(name, content);
        }

        // Must run after the headers are added and before build(), because it sets the method, URL
        // and body.
        setConnectionParametersForRequest(requestBuilder, request, mUrlRewriter, mResolver);
        Call call = client.newCall(requestBuilder.build());
        // Binding happens before execute blocks, so the MagicRequest holds the call while the
        // request is in flight.
        bindRequestWithOkHttpCall(request, call);

        // Executes synchronously, blocking the calling thread until the response headers arrive or
        // a timeout or IOException occurs.
        Response response = call.execute();
        int responseCode = response.code();

        ResponseBody body = response.body();

        // The body stream is not closed here; whoever reads the returned HttpResponse owns and
        // closes it.
        InputStream bodyStream = body == null ? null : body.byteStream();
        // OkHttp reports -1 when the length is unknown, and that value is passed through after the
        // cast to int.
        int contentLength = body == null ? 0 : (int) body.contentLength();
        Headers okHttpHeaders = response.headers();
        List<Header> responseHeaders = new ArrayList<>();
        // Copies the headers in order, so repeated names stay as separate entries.
        for (int i = 0, size = okHttpHeaders.size(); i < size; i++) {
            String aslrField = okHttpHeaders.name(i);
            String value = okHttpHeaders.value(i);
            responseHeaders.add(new Header(aslrField, value));
        }

        return new HttpResponse(responseCode, responseHeaders, contentLength, bodyStream);
    }
}
