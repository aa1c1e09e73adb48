/*
 * Keeps the session state in static fields: device id, user group, auth string and current user.
 * init loads them from CachePreferences, so CachePreferences.init must run first. The setters
 * write back to it, and each user change is mirrored to UserManager and posted as a UserEvent on
 * the default EventBus.
 */
package dorrono.com.activity.session;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import me.galterix.sbeauty.utils.Util;

import org.greenrobot.eventbus.EventBus;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.ui.user.UserEvent;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.ScreenUtil;

public class SessionManager {
  private static User user;
  private static String userGroup;
  public static String DEVICE_ID;
  private static String auth;

  public static synchronized String getAuth() {
    return auth;
  }

  public static synchronized void setAuth(String authStr) {
    auth = authStr;
    // Stored with apply, so the new value reaches disk later but can be read at once.
    CachePreferences.getInstance().putString(KEY_AUTH, auth);
  }

  private static String KEY_USER = "user";
  private static String KEY_USER_GROUP = "userGroup";
  private static String KEY_AUTH = "auth";
  private static String userAgent = null;

  public static String getUserAgent(Context c) {
    // Built on the first call and reused, so the network type and screen size are those of that
    // moment, as in "DorronoApp <version> / Android <release> / <network> / <width>*<height> /
    // <density>".
    if (userAgent == null) {
      userAgent = "DorronoApp " + CommonUtil.getVersionName(c)
          + " / Android " + Build.VERSION.RELEASE + " / " + CommonUtil.getNetworkType(c)
          + " / " + ScreenUtil.getScreenWidth() + "*" + ScreenUtil.getScreenHeight() + " / "
          + ScreenUtil.getDensity();
    }
    return userAgent;
  }


  public static void setUserGroup(String group) {
    // Null or empty groups are ignored; others are stored upper-case, so "b" becomes "B".
    if (!TextUtils.isEmpty(group)) {
      CachePreferences.getInstance().putString(KEY_USER_GROUP, group.toUpperCase());
      userGroup = group.toUpperCase();
    }
  }

  public static String getUserGroup() {
    // Falls back to "A" when no group was ever saved.
    return TextUtils.isEmpty(userGroup) ? "A" : userGroup;
  }

  public static void init(Context c) {
    String deviceId = CachePreferences.getInstance().getString("IMEI");
    // A stored IMEI value wins; otherwise Util.getIId supplies the id, which is not saved here.
    if (TextUtils.isEmpty(deviceId)) {
      DEVICE_ID = Util.getIId(c);
    } else {
      DEVICE_ID = deviceId;
    }
    userGroup = CachePreferences.getInstance().getString(KEY_USER_GROUP);
    // Missing keys load as empty strings, not null.
    auth = CachePreferences.getInstance().getString(KEY_AUTH);
    user = User.parseJson(CachePreferences.getInstance().getString(KEY_USER));
  }

  public static void setUser(User user) {
    SessionManager.user = user;
    UserManager.setUser(user);
    CachePreferences.getInstance().putString(KEY_USER, User.toJsonString(user));
    EventBus.getDefault().post(new UserEvent(UserEvent.LOGIN_EVENT, user));
  }

  public static void replaceUser(User user) {
    SessionManager.user = user;
    UserManager.setUser(user);
    CachePreferences.getInstance().putString(KEY_USER, User.toJsonString(user));
    // Matches setUser except for the event type, CHANGE instead of LOGIN.
    EventBus.getDefault().post(new UserEvent(UserEvent.CHANGE_EVENT, user));
  }

  public static void clearUser() {
    CachePreferences.getInstance().remove(KEY_USER);
    user = null;
    UserManager.logoutUser();
    // The user is cleared first, so the logout event carries null.
    EventBus.getDefault().post(new UserEvent(UserEvent.LOGOUT_EVENT, user));
  }

  public static boolean isLoggedIn() {
    return getUser() != null;
  }

  public static User getUser() {
    return user;
  }
}
