/*
 * Static entry point for sharing and login: init stores the application context, hands it to
 * ResourceHelper and MobSDK, and the factory methods later build share and login objects from that
 * stored context.
 */
package app.share;

import android.content.Context;

import com.mob.MobSDK;
import com.dorrono.libs.vmshare.login.ILogin;
import com.dorrono.libs.vmshare.login.impl.ShareSdkLogin;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.impl.ShareSdkShare;

import app.share.util.ResourceHelper;

/**
 * Android的分享及登录SDK
 */
public class ShareManager {

    private static Context context;

    public static void init(Context context) {
        // Storing the application context rather than the caller's avoids keeping an activity
        // alive in a static field.
        ShareManager.context = context.getApplicationContext();
        ResourceHelper.setContext(ShareManager.context);
        MobSDK.init(ShareManager.context);
    }

    public static IShare createShare() {
        // Both factories refuse to run before init, though this one throws RuntimeException and
        // createLogin throws NullPointerException.
        if (context == null) {
            throw new RuntimeException("未初始化...");
        }
        return new ShareSdkShare(context);
    }

    public static ILogin createLogin() {
        if (context != null) {
            return new ShareSdkLogin(context);
        }
        throw new NullPointerException("未初始化...");
    }

}
