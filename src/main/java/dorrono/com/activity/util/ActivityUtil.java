/*
 * Starts screens by class, or web pages by the web screen's class name, and ends the current
 * screen with or without a result. Every start goes through start, which uses
 * startActivityForResult when the context is an Activity and otherwise adds a new-task flag. The
 * plain next overloads pass -1, so those starts never wait for a result.
 */
package dorrono.com.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dorrono.com.activity.GlobalConfig;

/**
 * Opens and closes screens. A negative request code starts the screen without waiting for a
 * result, as Activity.startActivityForResult does.
 */
public class ActivityUtil {

    /**
     * WebViewActivity (named here by its class name) shows the page given under this key.
     */
    private static final String WEB_VIEW_ACTIVITY = "dorrono.com.activity.ui.WebViewActivity";
    private static final String URL_KEY = "URL_KEY";

    public static void next(Context ctx, Class<?> cls) {
        next(ctx, cls, null, -1);
    }

    public static void next(Context ctx, Class<?> cls, Bundle bundle) {
        next(ctx, cls, bundle, -1);
    }

    public static void next(Context ctx, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(ctx, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(ctx, intent, requestCode);
    }

    /**
     * Starts the screen with the given transition and, when finish is true, closes the current
     * one.
     */
    public static void next(Context ctx, Class<?> cls, Bundle bundle, int requestCode,
                            int enterAnim, int exitAnim, boolean finish) {
        // The transition and finish only apply when ctx is an Activity; from any other context the
        // screen starts with its default animation and nothing is closed.
        next(ctx, cls, bundle, requestCode);
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            // This is called right after the start, as the platform needs for the new screen's
            // transition to take effect.
            activity.overridePendingTransition(enterAnim, exitAnim);
            if (finish) {
                activity.finish();
            }
        }
    }

    public static void goBackWithResult(Context ctx, int resultCode, Bundle bundle) {
        // ctx must be an Activity, or the cast throws; the result is set before finish so that the
        // caller receives it.
        Activity activity = (Activity) ctx;
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    public static void goBack(Context ctx) {
        ((Activity) ctx).finish();
    }

    public static void goBack(Context ctx, int enterAnim, int exitAnim) {
        Activity activity = (Activity) ctx;
        // Here finish comes first and the transition follows it, replacing the default closing
        // animation.
        activity.finish();
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void openUserProtocol(Context ctx) {
        openWebPage(ctx, GlobalConfig.BASE_WEB_URL + "protocol");
    }

    public static void startPrivacyPolicy(Context ctx) {
        openWebPage(ctx, GlobalConfig.BASE_WEB_URL + "privacy");
    }

    private static void openWebPage(Context ctx, String url) {
        // setClassName resolves the target by name when the screen starts, so this class needs no
        // compile-time reference to it.
        Intent intent = new Intent().setClassName(ctx, WEB_VIEW_ACTIVITY);
        intent.putExtra(URL_KEY, url);
        start(ctx, intent, -1);
    }

    private static void start(Context ctx, Intent intent, int requestCode) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else {
            // A context that is not an Activity has no task to start in, so the platform requires
            // FLAG_ACTIVITY_NEW_TASK; the request code is ignored on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }
}
