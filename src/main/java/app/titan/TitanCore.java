/*
 * Routes media URLs through a local peer-to-peer service. Setters store token, port, timeouts and
 * header bypass keys in static fields; start3 turns them into a JSON config and launches the
 * native service on a StartThread. The URL methods return the original URL whenever the service is
 * not started, disabled, unreachable or gives back nothing usable. stop releases the service and
 * state so start3 can run again.
 */
package app.titan;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import vip.proxy.android.sdk.util.HttpRequest;
import vip.proxy.android.sdk.util.UrlCodec;
import vip.z4k.android.sdk.wrapper.CoreApi;

public class TitanCore {

    private static final String TAG = "TitanSDKCore";

    /**
     * sContext serves as the started flag: non-null from start3 until stop, and StartThread reads
     * it together with sTitanServiceCore.
     */
    static Context sContext;
    static CoreApi sTitanServiceCore;

    /**
     * Starts as an empty string and setNativeLibraryDir ignores null, so it is never null.
     */
    static String sNativeLibraryDir = "";

    /**
     * These settings are read only inside start3; changing them later takes effect only after stop
     * and another start3.
     */
    private static int sToken;
    private static int sListenPort;
    private static int sPauseTimeout;
    private static int sSleepTimeout;
    private static ArrayList<String> sHttpHeaderBypassKeys = new ArrayList<String>();

    public static synchronized String getDownloadUrl(String url, String suffix) {
        if (null == sContext || null == url) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String fileId = uri.getLastPathSegment();
        if (null == fileId || "".equals(fileId)) {
            return url;
        }

        return resolveUrlWithType(fileId, url, "download", suffix);
    }

    /**
     * Passes no suffix, so no option parameter is appended to the result.
     */
    public static synchronized String resolveUrl(String fileId, String originUrl, String type) {
        return resolveP2pUrl(fileId, originUrl, type, null);
    }

    public static synchronized String resolveUrlWithType(String fileId, String originUrl, String type, String suffix) {
        return resolveP2pUrl(fileId, originUrl, type, suffix);
    }


    public static void setListenPort(int port) {
        sListenPort = port;
    }

    /**
     * Does nothing when already started, when the context is null or when the token is still 0, so
     * setToken must come before this; disk_quota is fixed at 100.
     */
    public static synchronized void start3(Context context) {
        Log.d(TAG, String.format("start: enter. version=%s", "1.3.21"));

        if (null != sContext) {
            Log.d(TAG, "start: leave, service started.");
            return;
        }

        if (null == context) {
            Log.d(TAG, "start: invalid ctx(nil)");
            return;
        }

        if (0 == sToken) {
            Log.d(TAG, String.format("start: invalid token(%#x)", sToken));
            return;
        }

        // The context is set before the thread launches, so later calls return early even while
        // native initialisation is running or after it has failed.
        sContext = context;

        sTitanServiceCore = new CoreApi();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("customer_id", sToken);
        params.put("disk_quota", 100);
        params.put("httpd_port", sListenPort);
        params.put("pause_timeout", sPauseTimeout);
        params.put("sleep_timeout", sSleepTimeout);
        params.put("http_header_bypass_keys", sHttpHeaderBypassKeys);
        JSONObject jsonObject = new JSONObject(params);
        String config = jsonObject.toString();
        // The cache folder sits in the external storage root, named "titan-" followed by the
        // package name, for example titan-com.example.app.
        String cacheDir = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "titan-" + sContext.getPackageName();
        // Returns before native initialisation finishes; success or failure is only logged by the
        // thread.
        new StartThread(config, cacheDir).start();

        Log.d(TAG, "start: leave.");
    }

    /**
     * Ignores null, empty and duplicate keys; the list is written into the config only during
     * start3, and stop clears it.
     */
    public static void addHttpHeaderBypassKey(String key) {
        if (null == key || "".equals(key)) {
            Log.d(TAG, "addHttpHeaderBypassKey: invalid key(nil)");
            return;
        }
        if (sHttpHeaderBypassKeys.contains(key)) {
            Log.d(TAG, String.format("addHttpHeaderBypassKey: duplicated key(%s)", key));
            return;
        }
        sHttpHeaderBypassKeys.add(key);
    }

    /**
     * Picks type "hls" when the last segment ends in .m3u8 or .m3u and "vod" otherwise, for
     * example "live.m3u8" gives hls and "movie.mp4" gives vod.
     */
    public static synchronized String getStreamUrl(String url, String suffix) {
        if (null == sContext || null == url) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String fileId = uri.getLastPathSegment();
        if (null == fileId || "".equals(fileId)) {
            return url;
        }

        String type;
        if (fileId.endsWith(".m3u8") || fileId.endsWith(".m3u")) {
            type = "hls";
        } else {
            type = "vod";
        }

        return resolveUrlWithType(fileId, url, type, suffix);
    }

    /**
     * Checks in order that the p2p status is exactly 1, the data port is positive and the ping
     * through HttpRequest.checkProxy succeeds on that port; any failed check logs and returns
     * originUrl.
     */
    private static synchronized String resolveP2pUrl(
            String fileId,
            String originUrl,
            String mineType,
            String src) {
        if (null == sContext) {
            return originUrl;
        }

        if (null == originUrl) {
            return originUrl;
        }

        // sTitanServiceCore is non-null here because start3 sets it together with sContext and
        // stop clears both.
        int stat = sTitanServiceCore.isP2pEnable();
        if (1 != stat) {
            Log.e(TAG, String.format("p2p disabled<1>: p2p enable=%d", stat));
            return originUrl;
        }

        int port = sTitanServiceCore.getDataPort();
        if (port <= 0) {
            Log.e(TAG, String.format("p2p disabled<2>: dataport=%d", port));
            return originUrl;
        }

        String data = "{\"ping\":\"pong\"}";
        boolean ok = HttpRequest.checkProxy(port, 500, 500, data, 500);
        if (!ok) {
            Log.e(TAG, "p2p disabled<3>: proxy found");
            return originUrl;
        }

        // The URL-encoded src is appended as "&option=..." only after a usable resolve, for
        // example src "hd" gives the resolved URL plus "&option=hd".
        String srcString = "";
        if (src != null) {
            srcString = "&option=" + CoreApi.urlEncode(src);
        }

        String resolvedUrl = sTitanServiceCore.resolveUrl(originUrl, fileId, mineType, "", "http");

        //将错误的源url返回
        if (TextUtils.isEmpty(resolvedUrl) || TextUtils.equals(resolvedUrl, originUrl)) {
            Log.e(TAG, "p2p disabled<4>: invalid inner url");
            return originUrl;
        }

        resolvedUrl += srcString;
        Log.d(TAG, String.format("p2p url: %s -> %s", originUrl, resolvedUrl));

        return resolvedUrl;
    }

    public static void setPauseTimeout(int timeout) {
        sPauseTimeout = timeout;
    }

    public static void setNativeLibraryDir(String path) {
        if (path != null) {
            sNativeLibraryDir = path;
        }
    }

    public static void setSleepTimeout(int timeout) {
        sSleepTimeout = timeout;
    }

    /**
     * Does nothing if not started; bypass keys are cleared, so they must be added again before the
     * next start3.
     */
    public static synchronized void stop() {
        Log.d(TAG, "stop: enter.");

        if (null == sContext) {
            return;
        }

        sTitanServiceCore.unregisterReceivers(sContext);
        sTitanServiceCore = null;
        sHttpHeaderBypassKeys.clear();
        sContext = null;
        Log.d(TAG, "stop: leave.");
    }

    /**
     * start3 treats a token of 0 as unset and refuses to start.
     */
    public static void setToken(int token) {
        sToken = token;
    }
}
