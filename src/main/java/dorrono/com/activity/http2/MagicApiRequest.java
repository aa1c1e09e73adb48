/*
 * Builds and runs JSON API calls on one shared Volley queue, turning each body into a
 * MagicApiResponse whose data is typed by a Class. A Builder gathers method, URL, headers, form
 * parts and listeners, and build() copies them into a request. The start methods then enqueue it,
 * tagged with a lifecycle module, a caller tag or the builder itself. On a worker thread
 * parseNetworkResponse decodes the body with Gson and turns a negative status into a
 * DorroNoException. Volley then delivers a success or an error, and afterwards the queue's
 * finished listener runs the finish hook; buildPromise wraps these listeners to settle a Promise.
 */
package dorrono.com.activity.http2;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import dorrono.com.activity.util.Logger2;
import com.dorrono.libs.magichttp.HttpManager;
import com.dorrono.libs.magichttp.MagicRequest;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import me.galterix.sbeauty.container.UIWrapperBase;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.PromiseDeferred;

import okhttp3.HttpUrl;

import org.json.JSONObject;

import dorrono.com.activity.session.SessionManager;

public class MagicApiRequest<T> extends MagicRequest<MagicApiResponse<T>> {
    /**
     * Created on the first call to getRequestQueue and shared by every MagicApiRequest;
     * MagicHttpModule also enqueues and cancels through it.
     */
    private static RequestQueue sRequestQueue;
    /**
     * Status the server returns for an invalid token; parsing it clears the stored user before the
     * request fails.
     */
    private static final int AUTH_INVALID_CODE = -10001;

    /**
     * Runs once Volley has finished with the request, whether it succeeded, failed or was
     * cancelled.
     */
    public interface FinishListener {
        void onRequestFinished();
    }

    private final Class<T> clazz;
    private Listener<MagicApiResponse<T>> mListener;
    private FinishListener finishListener;
    /**
     * Optional builder supplied by the caller, set by Builder.build after construction;
     * parseNetworkResponse registers its HttpUrl and Calendar adapters on this same object.
     */
    private GsonBuilder gsonBuilder;

    public static <T> Builder<T> builder(Class<T> clazz) {
        return new Builder<>(clazz);
    }

    public static Builder<JsonObject> builder() {
        return builder(JsonObject.class);
    }

    /**
     * Cancels requests whose tag is the given object, such as a MagicHttpModule or the builder
     * used by buildAndStart().
     */
    public static void cancelAll(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    @NonNull
    static RequestQueue getRequestQueue() {
        // The finished listener is attached once, when the queue is created, and routes Volley's
        // completion callback to the request's own FinishListener.
        if (sRequestQueue == null) {
            sRequestQueue = HttpManager.getDefault().newRequestQueue();
            sRequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
                @Override
                public void onRequestFinished(Request request) {
                    if (request instanceof MagicApiRequest) {
                        ((MagicApiRequest) request).onRequestFinished();
                    }
                }
            });
        }
        return sRequestQueue;
    }

    /**
     * The dispatcher must be a FragmentActivity or Fragment, else MagicHttpModule.get throws
     * IllegalArgumentException; the module becomes the tag, so the request is cancelled when that
     * screen is destroyed.
     */
    public MagicApiRequest<T> add(UIWrapperBase dispatcher) {
        MagicHttpModule module = MagicHttpModule.get(dispatcher);
        module.add(this);
        return this;
    }

    public GsonBuilder getGsonBuilder() {
        return gsonBuilder;
    }

    void onRequestFinished() {
        if (finishListener != null) {
            finishListener.onRequestFinished();
        }
    }

    @Override
    protected void deliverResponse(MagicApiResponse<T> response) {
        // Volley calls this only for successful parses, on its delivery thread (the main thread by
        // default); failures go to the error listener passed to the superclass.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<MagicApiResponse<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Without a caller builder, a fresh one is made for each response, so the adapters
            // below apply to this parse only.
            GsonBuilder builder = gsonBuilder == null ? new GsonBuilder() : gsonBuilder;
            Gson gson = builder.registerTypeAdapter(HttpUrl.class, (JsonDeserializer<HttpUrl>) (json, typeOfT, context) -> HttpUrl.parse(getUrl()).resolve(json.getAsString()))
                    .registerTypeAdapter(Calendar.class, (JsonDeserializer<Calendar>) (json, typeOfT, context) -> {
                        Calendar calendar = Calendar.getInstance();
                        // The server sends seconds; multiplying by 1000 gives milliseconds, so 90
                        // becomes 90000 ms.
                        calendar.setTimeInMillis(json.getAsLong()*1000);
                        return calendar;
                    })
                    .create();
            MagicApiResponse<T> apiResponse = MagicApiResponse.parse(response, gson, clazz);
            // Checked before isSuccess because this negative status also clears the session; the
            // error carries the server's msg for ExceptionUtil.getErrorMsg.
            if (apiResponse.status==AUTH_INVALID_CODE){
                //Token 错误
                SessionManager.clearUser();
                return Response.error(new DorroNoException(apiResponse.msg));
            }
            // isSuccess is status >= 0, set in MagicApiResponse.parse; any other negative status
            // fails without touching the session.
            if (!apiResponse.isSuccess) {
                return Response.error(new DorroNoException(apiResponse.msg));
            } else {
                // HttpHeaderParser builds the cache entry from the response headers, which Volley
                // uses when caching is enabled.
                return Response.success(apiResponse, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (DorroNoException e){
            return Response.error(e);
        }catch (Exception ex) {
            return Response.error(new ParseError(ex));
        }
    }

    /**
     * Private so requests are made only through Builder, which sets headers, form parts, cache,
     * retry policy and gsonBuilder after construction.
     */
    private MagicApiRequest(int method, String url, Class<T> clazz, Listener<MagicApiResponse<T>> listener, ErrorListener errorListener,
                            FinishListener finishListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.mListener = listener;
        this.finishListener = finishListener;
    }

    public static class Builder<T> {
        final Class<T> clazz;
        String url;
        /**
         * Stays 0 unless get or post is called, and 0 is Volley's GET.
         */
        int method;
        Listener<MagicApiResponse<T>> responseListener;
        ErrorListener errorListener;
        FinishListener finishListener;
        RetryPolicy retryPolicy;
        GsonBuilder gsonBuilder;
        boolean shouldCache;
        /**
         * LinkedHashMaps keep insertion order, so parts and headers reach the request in the order
         * given; repeating a key replaces its value but keeps its first position.
         */
        final Map<String, Object> forms = new LinkedHashMap<>();
        final Map<String, String> heads = new LinkedHashMap<>();

        public Builder<T> cache(boolean enable) {
            this.shouldCache = enable;
            return this;
        }

        private Builder(Class<T> clazz) {
            this.clazz = clazz;
        }

        public Builder<T> success(Listener<MagicApiResponse<T>> listener) {
            responseListener = listener;
            return this;
        }

        public Builder<T> error(ErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Builder<T> finish(FinishListener listener) {
            finishListener = listener;
            return this;
        }

        /**
         * Null values are dropped; a later call with the same key overwrites an earlier value of
         * any type, since all overloads share this map.
         */
        public Builder<T> form(String key, String value) {
            if (value != null) {
                forms.put(key, value);
            }
            return this;
        }

        public Builder<T> head(String key, String value) {
            if (value != null) {
                heads.put(key, value);
            }
            return this;
        }

        public Builder<T> post(String url) {
            this.method = Request.Method.POST;
            this.url = url;
            return this;
        }

        public Builder<T> get(String url) {
            this.method = Request.Method.GET;
            this.url = url;
            return this;
        }

        public Builder<T> retry(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder<T> gsonBuilder(GsonBuilder gsonBuilder) {
            this.gsonBuilder = gsonBuilder;
            return this;
        }

        public Builder<T> get(HttpUrl url){
            return get(url.toString());
        }

        public Builder<T> post(HttpUrl url){
            return post(url.toString());
        }

        /**
         * Each call makes a new request from the builder's current state, so one builder can
         * produce several requests.
         */
        public MagicApiRequest<T> build() {
            MagicApiRequest<T> request = new MagicApiRequest<>(method, url, clazz, responseListener, errorListener,
                    finishListener);
            for (Map.Entry<String, String> entry : heads.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, Object> entry : forms.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Values are dispatched by runtime type; a null stored by form(String, JSONObject)
                // matches none of these and is skipped.
                if (value instanceof String) {
                    request.addParams(key, value.toString());
                } else if (value instanceof File) {
                    request.addFile(key, (File) value);
                } else if (value instanceof JSONObject) {
                    request.addJsonBody(key, (JSONObject) value);
                } else if (value instanceof Uri) {
                    request.addUri(key, (Uri) value);
                }
            }
            request.setShouldCache(shouldCache);
            if (retryPolicy != null) {
                request.setRetryPolicy(retryPolicy);
            }
            request.gsonBuilder = gsonBuilder;
            return request;
        }

        public MagicApiRequest<T> build(Object tag) {
            MagicApiRequest<T> req = build();
            req.setTag(tag);
            return req;
        }

        public MagicApiRequest<T> buildAndStart() {
            // this is a Builder, so the Object overload runs and the builder itself becomes the
            // tag; cancelAll(builder) cancels the request.
            return buildAndStart(this);
        }

        public MagicApiRequest<T> buildAndStart(UIWrapperBase base) {
            // Tags the request with the screen's MagicHttpModule, so it is cancelled when that
            // screen is destroyed.
            return MagicHttpModule.get(base).add(build());
        }

        public MagicApiRequest<T> buildAndStart(Object tag) {
            MagicApiRequest<T> req = build();
            req.setTag(tag);
            getRequestQueue().add(req);
            return req;
        }

        public Promise<MagicApiResponse<T>> buildPromise() {
            // As with buildAndStart(), the builder itself becomes the tag.
            return buildPromise(this);
        }

        public Promise<MagicApiResponse<T>> buildPromise(Object tag) {
            if (shouldCache) {
                Logger2.warn("Try not to use promise when cache is used");
            }
            PromiseDeferred<MagicApiResponse<T>> deferred = PromiseDeferred.make();
            // The current listeners are captured first, then the builder's fields are replaced by
            // wrappers; the builder keeps the wrappers, so a later build() from it also settles
            // this promise.
            Response.ErrorListener elistener = errorListener;
            Listener<MagicApiResponse<T>> slistener = responseListener;
            FinishListener flistener = finishListener;

            this.errorListener = error -> {
                if (elistener != null) {
                    elistener.onErrorResponse(error);
                }
                deferred.reject(error);
            };

            this.responseListener = response -> {
                if (slistener != null) {
                    slistener.onResponse(response);
                }
                deferred.resolve(response);
            };

            // Volley's finished callback also runs for cancelled requests, which reach neither
            // listener, so this rejection keeps the promise from staying pending; it also runs
            // after a normal delivery, when resolve or reject has already been called.
            this.finishListener = () -> {
                if (flistener != null) {
                    flistener.onRequestFinished();
                }
                deferred.reject(new Exception("Request Canceled"));
            };
            Request request = build();
            request.setTag(tag);
            // Enqueued on the shared queue directly, not through a MagicHttpModule, so only
            // cancelAll with this tag cancels it.
            getRequestQueue().add(request);
            return deferred.promise();
        }

        public Builder<T> form(String key, File value) {
            // Null or missing files are not stored, so the request goes out without that part.
            if (value != null && value.exists()) {
                forms.put(key, value);
            }
            return this;
        }
        public Builder<T> form(String key, JSONObject value) {
            // Unlike the other form overloads, this stores null; build() skips it, but it still
            // replaces an earlier value for the key.
            forms.put(key, value);
            return this;
        }
        public Builder<T> form(String key, Uri value) {
            if (value == null) return this;
            // Only content and file scheme URIs are kept; other schemes, such as http, are dropped
            // silently.
            if (ContentResolver.SCHEME_CONTENT.equals(value.getScheme()) || ContentResolver.SCHEME_FILE.equals(value.getScheme())) {
                forms.put(key, value);
            }
            return this;
        }
    }
}
