/*
 * Builds the absolute endpoint URLs the app calls and keeps them in public static fields. init
 * reads three base URLs from string resources and passes each through ServerSetting.url. It then
 * appends each endpoint's path resource to its base by plain string concatenation. init must run
 * before any field is read, since every field is null until then, and calling it again overwrites
 * them all.
 */
package dorrono.com.activity.http2;

import android.content.Context;

import dorrono.com.activity.ServerSetting;

public class UrlConfig {

    /**
     * Base for content endpoints such as day cover, video detail, collection, comments, search,
     * history and launch message.
     */
    public static String HTTP_BASE_URL;
    /**
     * Base for account endpoints such as login, verification code, phone and password changes,
     * avatar, nickname, logout and access token.
     */
    public static String HTTP_BASE_PASSPORT_URL;
    /**
     * Set by init, but no endpoint here is built from it.
     */
    public static String HTTP_BASE_SERIES_URL;
    public static String OAUTH_LOGIN;
    public static String USER_LOGIN;
    public static String SEND_CODE;
    public static String CHECK_EXIST;
    public static String THIRD_BIND_PHONE;
    public static String UPDATE_PHONE;
    public static String UPDATE_PWD;
    public static String INTERNATION_PHONE;
    public static String USER;
    public static String THIRD_UNBIND;
    public static String THIRD_AUTHORIZE;
    public static String UPDATE_AVATAR;
    public static String UPDATE_NICKNAME;
    public static String MOBILE_CHECK_UPDATE;
    public static String USER_LOGOUT;
    public static String ACCESS_TOKEN;
    public static String DAY_COVER;
    public static String VIDEO_DETAIL;
    public static String USER_COLLECT;
    public static String COMMENT_ADD;
    public static String COMMENT_APPROVE;
    public static String COMMENT_UN_APPROVE;
    public static String SEARCH;
    public static String GET_HISTORY_LIST;
    public static String ADD_HISTORY;
    public static String DELETE_ALL_HISTORY;
    public static String GET_DEEP_V_LIST;
    public static String GET_LAUNCH_MESSAGE;

    /**
     * ConfigUtil.getString throws Resources.NotFoundException for a missing name, so one absent
     * resource stops init and leaves the fields after it null.
     */
    public static void init(Context context) {
        // The bases are read first because every endpoint below concatenates one of them.
        HTTP_BASE_URL = ServerSetting.url(ConfigUtil.getString("http_base_url", context));
        HTTP_BASE_PASSPORT_URL = ServerSetting.url(ConfigUtil.getString("http_base_passport_url", context));
        HTTP_BASE_SERIES_URL = ServerSetting.url(ConfigUtil.getString("base_series_url", context));
        DAY_COVER = HTTP_BASE_URL + ConfigUtil.getString("day_cover", context);
        // From here through ACCESS_TOKEN, the paths hang off the passport base.
        SEND_CODE = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("send_code", context);
        OAUTH_LOGIN = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("oauth_login", context);
        USER_LOGIN = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("user_login", context);
        CHECK_EXIST = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("check_exist", context);
        THIRD_BIND_PHONE = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("third_bind_phone", context);
        UPDATE_PHONE = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("update_phone", context);
        UPDATE_PWD = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("update_pwd", context);
        INTERNATION_PHONE = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("internation_phone", context);
        USER = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("user", context);
        THIRD_UNBIND = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("third_unbind", context);
        THIRD_AUTHORIZE = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("third_authorize", context);
        UPDATE_AVATAR = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("update_avatar", context);
        UPDATE_NICKNAME = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("update_nickname", context);
        MOBILE_CHECK_UPDATE = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("mobile_check_update", context);
        USER_LOGOUT = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("user_logout", context);
        ACCESS_TOKEN = HTTP_BASE_PASSPORT_URL + ConfigUtil.getString("access_token", context);
        // From here on, the paths use the main base, like DAY_COVER above.
        VIDEO_DETAIL = HTTP_BASE_URL + ConfigUtil.getString("video_detail", context);
        USER_COLLECT = HTTP_BASE_URL + ConfigUtil.getString("user_collect", context);
        COMMENT_ADD = HTTP_BASE_URL + ConfigUtil.getString("comment_add", context);
        COMMENT_APPROVE = HTTP_BASE_URL + ConfigUtil.getString("comment_approve", context);
        COMMENT_UN_APPROVE = HTTP_BASE_URL + ConfigUtil.getString("comment_un_approve", context);
        SEARCH = HTTP_BASE_URL + ConfigUtil.getString("search", context);
        GET_HISTORY_LIST = HTTP_BASE_URL + ConfigUtil.getString("get_history_list", context);
        ADD_HISTORY = HTTP_BASE_URL + ConfigUtil.getString("add_history", context);
        DELETE_ALL_HISTORY = HTTP_BASE_URL + ConfigUtil.getString("delete_all_history", context);
        // The resource key here is getDeepVPost rather than the field's lowercase name, so a
        // resource rename must change this string.
        GET_DEEP_V_LIST = HTTP_BASE_URL + ConfigUtil.getString("getDeepVPost", context);
        GET_LAUNCH_MESSAGE = HTTP_BASE_URL + ConfigUtil.getString("get_launch_message", context);
    }
}
