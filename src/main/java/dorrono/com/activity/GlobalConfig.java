/*
 * Holds app-wide settings: server base URLs, a polling interval, shared image-loader options and a
 * fade-in listener. The URL fields are built from two host strings when the class loads. useServer
 * can point them at another server named by the "dorrono.server" system property, and it rebuilds
 * the derived URLs afterwards, except BASE_USER_URL. The web view header map is built on first use
 * and then reused. Both display option sets share the same caching and decoding choices and differ
 * only in their placeholder drawable.
 */
package dorrono.com.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.widget.photo.ModifiedFadeInDisplayer;

/**
 * 全局配置常量
 *
 */
public class GlobalConfig {
    /**
     * Evaluates to 300.
     */
    public static final int POLLING_INTERVAL = 5 * 60;//数据轮询
    // /版本号
    public static String version;
    // 域名
    public static String BASE_HOST = "https://app.filmsite.example";
    // web
    public static String BASE_WEBVIEW_HOST = "http://app.filmsite-web.example";
    /**
     * Concatenated once when the class loads; only useServer reassigns it later, so readers that
     * copied it earlier keep the old value.
     */
    public static String BASE_HTTP_URL = BASE_HOST + "/apiv3/";
    // /网页地址
    public static String BASE_WEB_URL = BASE_WEBVIEW_HOST + "/";
    // 用户系统
    public static String BASE_USER_URL = BASE_HOST + "/user/";
    // 新片场
    public static String BASE_XINPIANCHANG_HOST = "http://www.xinpianchang.example";

    /**
     * Reads the setting "dorrono.server" (a JVM system property, e.g. http://127.0.0.1:8080, the
     * base URL of the stub server in stubs/server) once at start and points the hosts above at it;
     * without it they stay as written. Call before UrlConfig.init, which moves its bases through
     * ServerSetting.url.
     */
    public static void useServer() {
        // A missing or empty property leaves every host and URL exactly as initialized.
        String server = System.getProperty("dorrono.server");
        if (server == null || server.isEmpty()) {
            return;
        }
        // ServerSetting.move is called before the fields are reassigned, so it receives the old
        // host strings paired with the new ones.
        ServerSetting.move(BASE_HOST, server);
        ServerSetting.move(BASE_WEBVIEW_HOST, server + "/web");
        BASE_HOST = server;
        BASE_WEBVIEW_HOST = server + "/web";
        // The derived URLs must be rebuilt because their initializers already ran with the old
        // hosts; BASE_USER_URL is not rebuilt here.
        BASE_HTTP_URL = BASE_HOST + "/apiv3/";
        BASE_WEB_URL = BASE_WEBVIEW_HOST + "/";
    }

    private static Map<String, String> webViewHeaders;

    /**
     * Builds the map only on the first call, so the context is used just once and every later call
     * returns the same map whatever context is passed; there is no synchronization.
     */
    public static Map<String, String> getWebViewHeaders(Context ctx) {
        if (webViewHeaders == null) {
            webViewHeaders = new HashMap<String, String>();
            webViewHeaders.put("Dorrono-Agent", SessionManager.getUserAgent(ctx));
        }
        return webViewHeaders;
    }

    public static String VIDEO_DIR;

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, and IN_SAMPLE_INT shrinks by an
     * integer factor when decoding; default_avatar covers empty URIs, failures and loading.
     */
    public static DisplayImageOptions avatarOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar).showImageOnLoading(R.drawable.default_avatar).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new ModifiedFadeInDisplayer(1000))
            .build();

    public static DisplayImageOptions imageOption = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).showImageOnLoading(R.drawable.default_image).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new ModifiedFadeInDisplayer(1000))
            .build();

    /**
     * Keeps every URI it has animated, so only the first successful load of a given URI fades in
     * over 800 ms and later loads of it appear without animation; entries are never removed.
     */
    public static ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast requires that this listener is only attached to ImageView targets.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    ModifiedFadeInDisplayer.animate(imageView, 800);
                    displayedImages.add(imageUri);
                }
            }
        }
    };
}
