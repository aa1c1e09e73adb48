/*
 * Routes deep-link intents to screens: the Intent overload accepts the standard or the app's own
 * view action, and the Uri overload treats the URI host as the name of a public static (Activity,
 * Uri) method here, invoked by reflection. Each target reads ids from the URI path into a Bundle,
 * starts an activity through ActivityUtil.next and returns whether it handled the link.
 */
package dorrono.com.activity.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.main.ChannelListActivity;
import dorrono.com.activity.ui.series.SeriesDetailActivity;

/**
 * 处理web到app网页跳转的逻辑
 */
public class WebpageUtil {
    private static final String TAG = "WebpageUtil";
    public static final String WEB_START_APP_USED="webStartAppUsed";
    public static final String FROM_WEB_PAGE="webpage";


    public static boolean handleWebpageJump(Activity ctx, Intent intent){
        Logger2.info("WebPageUtil", "handleWebpageJump");
        if(intent==null){
            return false;
        }
        String action = intent.getAction();
        // Push messages and article links send the app's own view action.
        if (Intent.ACTION_VIEW.equals(action) || "android.intent.action.dorrono.VIEW".equals(action)) {
            Uri uri = intent.getData();
            boolean isUsed = intent.getBooleanExtra(WEB_START_APP_USED, false);
            if(!isUsed){
                boolean success = handleWebpageJump(ctx, uri);
                // Writing the result back means a successful jump is not repeated when the same
                // intent is handled again, while a failure stores false and can be retried.
                intent.putExtra(WEB_START_APP_USED,success);
                return success;
            }
        }
        return false;
    }

    // 按uri的host反射调用同名的跳转方法
    public static boolean handleWebpageJump(Activity ctx,Uri uri){
        Logger2.info("WebPageUtil", "handleWebpageJump");
        if(uri==null){
            return false;
        }
        String method = uri.getHost();
        // The host could name this very method, whose signature matches the lookup, which would
        // recurse.
        if ("handleWebpageJump".equals(method)) {
            return false;
        }
        try {
            // Host video with path /123 invokes video(ctx, uri); an unknown or null host, or an
            // exception inside the target, ends in a catch block and yields false.
            Method declaredMethod = WebpageUtil.class.getMethod(method, Activity.class, Uri.class);
            boolean result = (boolean) declaredMethod.invoke(WebpageUtil.class, ctx, uri);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bundle parseUri(Uri uri){
        Bundle bundle = new Bundle();
        uri.getPath();
        try {
            // Drops the leading slash, so path /123 gives id "123"; a null path is caught and the
            // bundle has no id.
            String postid = uri.getPath().substring(1);
            bundle.putString("id", postid);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bundle;
    }

    public static boolean video(Activity ctx,Uri uri){
        ActivityUtil.next(ctx, MovieDetailActivity.class, parseUri(uri),77);
        return true;
    }

    public static boolean backstage(Activity ctx,Uri uri){
        ActivityUtil.next(ctx, BackDetailActivity.class, parseUri(uri),77);
        return true;
    }

    public static boolean album(Activity ctx,Uri uri){
        Bundle bundle = parseUri(uri);
        bundle.putBoolean("is_album",true);
        ActivityUtil.next(ctx, BackDetailActivity.class, bundle,77);
        return true;
    }

    public static boolean series(Activity ctx,Uri uri){
        boolean result=true;
        Bundle bundle = new Bundle();

        try {
            // Path /45/2 gives id "45" and videoIndex 2; a missing or non-numeric index throws
            // before the activity starts and the method returns false.
            String[] strs = uri.getPath().substring(1).split("/");
            bundle.putString("id", strs[0]);
            bundle.putInt("videoIndex",Integer.valueOf(strs[1]));
            ActivityUtil.next(ctx, SeriesDetailActivity.class, bundle,77);
        }catch (Exception e){
            e.printStackTrace();
            result=false;
        }
        return result;
    }

    /**
     * Only logs, yet reports the link as handled, so the intent is marked used.
     */
    public static boolean h5(Activity ctx,Uri uri){
        Logger2.info("WebpageUtil", "h5");
        return true;
    }

    public static boolean tag(Activity ctx,Uri uri){
        boolean result=true;
        Logger2.info("WebpageUtil", "tag");
        Bundle bundle = new Bundle();
        String path = uri.getPath();
        try {
            // Path /12/name gives tag id "12" and category name "name"; extra segments are ignored
            // and fewer than two make the jump fail.
            String[] strs = path.substring(1).split("/");
            bundle.putString("path", "tag/getPostByTag");
            bundle.putString("cateParamterVal", strs[0]);
            bundle.putString("catename", strs[1]);
            bundle.putString("paramterKey", "tagid");
            ActivityUtil.next(ctx, ChannelListActivity.class, bundle,100);
        }catch (Exception e){
            e.printStackTrace();
            result=false;
        }
        return result;
    }

}
