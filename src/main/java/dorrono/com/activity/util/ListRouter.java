package dorrono.com.activity.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import dorrono.com.activity.GlobalConfig;

/**
 * Opens list pages named by a link: app scheme links go through WebpageUtil, which opens the
 * screen named by the link's host.
 */
public class ListRouter {

    private static final String SCHEME_DORRONO = "dorrono";

    /**
     * Returns true when the url was an app link and its screen was opened.
     */
    public static boolean handleUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Only links with the app scheme reach WebpageUtil; http and other links return false and
        // open nothing.
        return SCHEME_DORRONO.equals(uri.getScheme()) && WebpageUtil.handleWebpageJump(activity, uri);
    }

    public static void openScheme(Activity activity, String scheme) {
        // The result is dropped, so a link that is not an app link opens nothing without notice.
        handleUrl(activity, scheme);
    }

    /**
     * The list of videos related to a post is a web page of the site.
     */
    public static void openRelatedVideoList(Activity activity, String postId) {
        ActivityRouter.openActiveWebPage(activity, GlobalConfig.BASE_WEB_URL + "related?postid=" + postId);
    }
}
