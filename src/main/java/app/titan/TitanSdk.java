/*
 * Offers the same URL and lifecycle calls as TitanCore but hands the work to the CacheConfig and
 * BusinessManager singletons. start copies the stored settings into CacheConfig and calls start2;
 * the URL methods ask BusinessManager for a p2p URL, returning the input unchanged when not
 * started. stop stops CacheConfig and clears state so start can run again.
 */
package app.titan;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import vip.z4k.android.sdk.manager.BusinessManager;
import vip.z4k.android.sdk.manager.CacheConfig;

public class TitanSdk {

    private static final String TAG = "TitanSDK";

    /**
     * Acts as the started flag, non-null from start until stop.
     */
    private static Context sContext;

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

        return BusinessManager.getInstance().getP2pUrlWithFileIdAndOption(fileId, url, "download", suffix);
    }

    /**
     * The third argument goes to getP2pUrlWithFileId as the suffix, with no type; unlike the
     * URL-parsing methods, originUrl is not checked for null here.
     */
    public static synchronized String resolveUrl(String fileId, String originUrl, String suffix) {
        if (null == sContext) {
            return originUrl;
        }

        return BusinessManager.getInstance().getP2pUrlWithFileId(fileId, originUrl, suffix);
    }

    public static synchronized String resolveUrlWithType(String fileId, String originUrl, String type, String suffix) {
        if (null == sContext) {
            return originUrl;
        }

        return BusinessManager.getInstance().getP2pUrlWithFileIdAndOption(fileId, originUrl, type, suffix);
    }

    /**
     * Does nothing if not started; cleared bypass keys must be added again before the next start.
     */
    public static synchronized void stop() {
        Log.d(TAG, "stop: enter.");

        if (null == sContext) {
            return;
        }

        CacheConfig.getInstance(sContext).stop();
        sHttpHeaderBypassKeys.clear();
        sContext = null;
        Log.d(TAG, "stop: leave.");
    }

    public static void setListenPort(int port) {
        sListenPort = port;
    }

    /**
     * Refuses to start when already started, when the context is null or when the token is 0; all
     * settings and bypass keys are copied into CacheConfig before start2 is called.
     */
    public static synchronized void start(Context context) {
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

        // The context is stored before configuration, so calls made after this return early even
        // if start2 fails.
        sContext = context;

        CacheConfig cfg = CacheConfig.getInstance(sContext);
        cfg.setCustomerId(sToken);
        cfg.setHttpdPort(sListenPort);
        cfg.setPauseTimeout(sPauseTimeout);
        cfg.setSleepTimeout(sSleepTimeout);
        for (int i = 0; i < sHttpHeaderBypassKeys.size(); ++i) {
            cfg.addHttpHeaderBypassKey(sHttpHeaderBypassKeys.get(i));
        }
        cfg.start2();

        Log.d(TAG, "start: leave.");
    }

    /**
     * Ignores null, empty and duplicate keys; keys reach CacheConfig only when start runs.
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
     * Type is "hls" for segments ending in .m3u8 or .m3u and "vod" for anything else, for example
     * "movie.mp4".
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

        return BusinessManager.getInstance().getP2pUrlWithFileIdAndOption(fileId, url, type, suffix);
    }

    public static void setPauseTimeout(int timeout) {
        sPauseTimeout = timeout;
    }

    public static void setSleepTimeout(int timeout) {
        sSleepTimeout = timeout;
    }

    /**
     * A token of 0 counts as unset and makes start refuse to run.
     */
    public static void setToken(int token) {
        sToken = token;
    }
}
