// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the SDK can't be had). Sign-in is not
// rebuilt: authorize/showUser/share report "cancelled" (Wechat: "no client") unless a test set a
// result with ShareSDK.setTestResult.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * Ignored here, while ShareSDK switches single sign-on with it.
     */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        report(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        report(ACTION_USER_INFOR);
    }

    public void share(HashMap<String, Object> params) {
        report(ACTION_SHARE);
    }

    /** Tells the listener the outcome of an action: the test's result if set, else cancel / no client. */
    void report(int action) {
        // Answers at once on the calling thread, while ShareSDK answers later, after the
        // platform's own sign-in or share.
        if (listener == null) {
            return;
        }
        ShareSDK.TestResult result = ShareSDK.testResult;
        if (result == null) {
            if (name.startsWith("Wechat")) {
                listener.onError(this, action, new WechatClientNotExistException());
            } else {
                listener.onCancel(this, action);
            }
        } else if (result.error != null) {
            listener.onError(this, action, result.error);
        } else {
            db.values.putAll(result.account);
            listener.onComplete(this, action, new HashMap<String, Object>(result.account));
        }
    }
}
