// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the SDK can't be had). Platforms answer
// "cancelled" / "no client"; a test sets another outcome with setTestResult.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    static final class TestResult {
        final Map<String, String> account;
        final Throwable error;

        TestResult(Map<String, String> account, Throwable error) {
            this.account = account;
            this.error = error;
        }
    }

    static volatile TestResult testResult;

    /**
     * Empty here; ShareSDK's initSDK sets the SDK up.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /**
     * Test hook: every later action completes with this account (keys "token", "userID",
     * "expiresIn", "unionid", ...), or fails with error when error is not null. Pass (null, null)
     * to return to "cancelled" / "no client".
     */
    public static void setTestResult(Map<String, String> account, Throwable error) {
        testResult = account == null && error == null ? null
                : new TestResult(account == null ? new HashMap<String, String>() : account, error);
    }
}
