// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the SDK can't be had): a platform's
// stored account.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    final Map<String, String> values = new HashMap<>();

    public String getToken() {
        return values.get("token");
    }

    public String getUserId() {
        return values.get("userID");
    }

    public long getExpiresIn() {
        String v = values.get("expiresIn");
        return v == null ? 0 : Long.parseLong(v);
    }

    public String get(String key) {
        return values.get(key);
    }
}
