/*
 * Keeps the signed-in User in a static field backed by JSON stored in CachePreferences under
 * "user". getUser reloads that JSON whenever the field is empty, so isLogin and getAuthKey work
 * after a restart. The user group is loaded from SPCacheManager by init, stored upper-cased and
 * defaults to "A".
 */
package dorrono.com.activity.controller;

import android.text.TextUtils;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.cache.SPCacheManager;
import dorrono.com.activity.entity.User;

public class UserManager {

    private static User user;
    
    private static String KEY_USER_GROUP = "userGroup";
    
    private static String userGroup;

    public static boolean isLogin() {
        return getUser() != null;
    }
    
    public static void init() {
        // Calls SPCacheManager.getInstance directly, so SPCacheManager.init must have run first or
        // this throws a NullPointerException.
        userGroup = SPCacheManager.getInstance().get(KEY_USER_GROUP);
    }

    public static void setUser(User user) {
        UserManager.user = user;
        CachePreferences.getInstance().put(false, "user", User.toJsonString(user));
    }

    public static User getUser() {
        if (user != null) {
            return user;
        } else {
            // While no user is held in memory, each call reads the preference again.
            String userJsonString = CachePreferences.getInstance().get(false, "user", null);
            user = User.parseJson(userJsonString);
            return user;
        }
    }

    public static String getAuthKey() {
        User user = getUser();
        // Returns an empty string when nobody is logged in.
        return user != null ? user.getAuth_key() : "";
    }

    public static void logoutUser() {
        CachePreferences.getInstance().remove(false, "user");
        // The stored JSON is removed first, so the next getUser finds nothing to reload.
        user = null;
    }
    
    public static String getUserGroup() {
    	// The empty string SPCacheManager returns for a missing key falls back to "A".
    	return  TextUtils.isEmpty(userGroup) ? "A" : userGroup;
    }
    
    public static void setUserGroup(String userGroup) {
    	// Null or empty input is ignored, so a stored group is never blanked; "b" is saved and
    	// held as "B".
    	if(!TextUtils.isEmpty(userGroup)) {
    		SPCacheManager.getInstance().put(KEY_USER_GROUP, userGroup.toUpperCase());
    		UserManager.userGroup = userGroup.toUpperCase();
    	}
    }
}
