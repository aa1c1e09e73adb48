/*
 * Reports user activity in two ways: numeric operation logs posted to the Log/log endpoint through
 * HttpClientApi, and named events with string properties handed to StatisticsUtil. The static
 * context set by init is shared by every HTTP post, so init must run before the first numeric
 * statistics call. Detail-page helpers seed a Builder with the video's id, duration, name and
 * type, add their own keys, and create() flattens the map into a JSONObject for eventClick.
 * requestUserGroup fetches the user's group, stores it in UserManager and emits a group event;
 * play later reads that stored group.
 */
package dorrono.com.activity.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dorrono.libs.statisticslib.StatisticsUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.http.ParseException;
import dorrono.com.activity.parser.IParser;

public class DorronoStatistics {

    //初始化context
    private static Context context;
    /**
     * Stores the context used by every later HTTP post in statistics; until this runs that field
     * is null.
     */
    public static void init(Context context) {
        DorronoStatistics.context = context;
    }

    //用户操作工具类
    //类型--必传
    public static final int STATISTICS_TYPE_MOVIE=1;     //点击影片
    public static final int STATISTICS_TYPE_BACK=2;      //点击后台
    public static final int STATISTICS_TYPE_SERIES=3;    //点击系列影片
    //用户操作类型
    public static final int OPERATION_TYPE_DURATION=10;      //停留时长
    public static final int OPERATION_TYPE_SHARE_SUCCESS =11; //分享成功
    /**
     * 用户操作接口
     * @param type              --1.点击影片-2.点击后台-3.点击系列
     * @param operation_type    --操作类型：10停留时长等
     * @param mId               --postid或者逗号分割的tagid
     * @param value         --操作值，为-1时不上传
     */
    public static void statistics(int type,int operation_type,String mId,long value){
        RequestParams params = new RequestParams();
        params.put("type", type);                       //类型
        params.put("operation_type", operation_type);   //操作类型：10停留时长等
        params.put("operation_id", mId);                //postid或者逗号分割的tagid
        // -1 is the sentinel for no value, so operation_value is left out; statistics(1, 10, "42")
        // sends only type, operation_type and operation_id.
        if(value!=-1){
            params.put("operation_value", value);           //操作值
        }
        // Posts with a null fourth argument and a handler with nothing overridden, so the response
        // is not acted on here.
        HttpClientApi.post(context, "Log/log", params, null, new HttpResponseHandler());
    }
    /**
     * An unknown platform name translates to -1, which the long overload treats as no value, so
     * operation_value is dropped from the request.
     */
    public static void statistics(int type,int operation_type,String mId,String platform){
        statistics(type,operation_type,mId,platformStrTranslateInt(platform));
    }
    /**
     * Passes the -1 sentinel so the request carries no operation_value.
     */
    public static void statistics(int type,int operation_type,String mId){
        statistics(type,operation_type,mId,-1);
    }
    //平台名称id化，未知平台返回-1
    /**
     * A named event without properties, sent through StatisticsUtil.
     */
    public static void statistics(Context context, String event){
        StatisticsUtil.getInstance().eventClick(event, new JSONObject());
    }
    /**
     * Maps the five known platform keys to 1 through 5 in case order, so the fourth case gives 4;
     * any other name gives -1, and a null name throws NullPointerException because a String switch
     * dereferences it.
     */
    public static int platformStrTranslateInt(String platform){
        int result =-1;
        switch (platform){
            case "WechatMoments":    //微信朋友圈
                result=1;
                break;
            case "Wechat":    //微信好友
                result=2;
                break;
            case "SinaWeibo":    //新浪微博
                result=3;
                break;
            case "QQ":    //QQ
                result=4;
                break;
            case "QZone":    //QQ空间
                result=5;
                break;
        }
        return result;
    }

    /*----------------------------------------------------详情数据统计-------------------------------------------------------*/

    // 事件标签
    public static final String KEY_VIDEO_ID = "影片id";         // 影片id
    public static final String KEY_VIDEO_TYPE = "分类";             // 视频分类：影片、后台、系列
    public static final String KEY_VIDEO_NAME = "影片名";           // 影片名
    public static final String KEY_VIDEO_DURATION = "时长";         // 影片时长
    public static final String KEY_USERNAME = "用户名";             // 用户名
    public static final String KEY_UID = "Uid";                    // UID
    public static final String KEY_AVATAR = "头像";                 // 头像
    public static final String KEY_EMAIL = "邮箱";                  // 邮箱
    public static final String KEY_SHARE_PLATFORM = "分享来源";     // 分享来源：微信、朋友圈、QQ、微博、空间
    public static final String KEY_PLAY_COMPLETION_PERCENT = "播放完成比"; // 播放结束时的播放百分比
    public static final String KEY_SCROLL_PERCENT = "上滑百分比";    // 上滑百分比
    public static final String KEY_READ_TIME = "上滑时间";          // 阅读时间 单位为秒
    // 分组标签
    public static final String KEY_USER_GROUP_TYPE = "用户分组";
    // 视频分类
    public static final String VALUE_MOVIEPLAYER = "影片";       //影片详情
    public static final String VALUE_BACKSTAGPLAYER = "幕后";    //幕后详情
    public static final String VALUE_SERIESDETAIL = "系列";      //系列影片详情
    // 分享平台
    public static final String VALUE_SHARE_WECHAT = "微信";
    public static final String VALUE_SHARE_WECHATMOMENTS = "朋友圈";
    public static final String VALUE_SHARE_SINA = "微博";
    public static final String VALUE_SHARE_QQ ="QQ";
    public static final String VALUE_SHARE_QZONE ="QZone";

    /** 用户分组 */
    public static final String EVENT_USER_GROUP_TYPE = "APP视频标题用户组";
    /** 播放 */
    public static final String EVENT_PLAY = "播放";
    /** 分享 */
    public static final String EVENT_SHARE = "分享";
    /** 上滑百分比 */
    public static final String EVENT_SCROLL_PERCENT ="详情页文章滑动";
    /** 播放完成进度 */
    public static final String EVENT_PLAY_COMPLETION_PERCENT ="播放百分⽐";

    public static void detailShare(String platName, StatisticsVideoInfo videoInfo) {
        // Stays empty for an unrecognised platform key, so the share event still goes out with an
        // empty share-platform property.
        String zhugePlatName = "";
        switch (platName) {
            case "Wechat":
                zhugePlatName = VALUE_SHARE_WECHAT;
                break;
            case "WechatMoments":
                zhugePlatName = VALUE_SHARE_WECHATMOMENTS;
                break;
            case "SinaWeibo":
                zhugePlatName = VALUE_SHARE_SINA;
                break;
            case "QQ":
                zhugePlatName = VALUE_SHARE_QQ;
                break;
            case "QZone":
                zhugePlatName = VALUE_SHARE_QZONE;
                break;
        }
        videoInfoTransformJSONObject(EVENT_SHARE, videoInfo)
              .setParameter(KEY_SHARE_PLATFORM, zhugePlatName)
              .create();
    }

    /**
     * Reports how far the detail page was scrolled and for how long. With scrollHeight 400 and
     * totalScrollDis 300 the ratio 0.75 is sent as "75%"; ratios above 1 are clamped so the value
     * never exceeds "100%".
     */
    public static void detailScrollPercent(StatisticsVideoInfo videoInfo, float scrollHeight, int totalScrollDis, long startPlayTime) {
        String percent = null;
        // A zero or negative height is reported as fully read instead of being divided by.
        if(scrollHeight<= 0) { //防止除0操作
            percent = "100%";
        } else {
            float percentFloat = (float) totalScrollDis / scrollHeight;
            if (percentFloat > 1) {
                percentFloat = 1;
            }
            //上传值是百分比，保留0位小数
            percent = String.format(Locale.US,"%.0f%s",percentFloat * 100,"%");
        }
        //阅读时间，单位为秒
        String readTime = "0";
        // A start time of 0 means reading was never timed, so "0" is sent; otherwise elapsed
        // milliseconds are divided by 1000 with truncation, so 2500 ms gives "2".
        if(startPlayTime != 0) {
            readTime = (System.currentTimeMillis() - startPlayTime) / 1000 + "";
        }

        videoInfoTransformJSONObject(EVENT_SCROLL_PERCENT, videoInfo)
              .setParameter(KEY_SCROLL_PERCENT, percent)
              .setParameter(KEY_READ_TIME, readTime)
              .create();
    }

    public static void requestUserGroup(Context context){
        HttpClientApi.get(context, "user/group", new IParser() {
            @Override
            public Object parse(JSONObject rootObject) throws ParseException {
                // A null root or a missing data or ab_post_title field leaves the empty string,
                // which onSuccess then stores as the group.
                String group = "";
                if (rootObject != null) {
                    try {
                        group = rootObject.getJSONObject("data").getString("ab_post_title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return group;
            }
        }, new HttpResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                String userGroup = (String) obj;
                // The group is stored before the event is built and read back from UserManager;
                // play() later reads the same stored value.
                UserManager.setUserGroup(userGroup);
                new Builder(EVENT_USER_GROUP_TYPE)
                        .setParameter(KEY_USER_GROUP_TYPE, UserManager.getUserGroup())
                        .create();
            }
        });
    }

    /**
     * 用户登录之后存储下用户信息
     */
    public static void userInfo(String username, String uid, String avatar, String email)
    {
        // Collects profile fields keyed by the KEY_ constants and registers them under the uid; a
        // failing put is only printed, and fields added before it are still sent.
        JSONObject argMap = new JSONObject();
        try {
            argMap.put(KEY_USERNAME, username);      // 用户名
            argMap.put(KEY_UID, uid);                // uid
            argMap.put(KEY_AVATAR, avatar);          // 头像
            argMap.put(KEY_EMAIL, email);            // 邮箱
        }catch (Exception e){
            e.printStackTrace();
        }
        StatisticsUtil.getInstance().setUserInfo(uid,argMap);
    }

    public static void userGroupType(StatisticsVideoInfo videoInfo, String userGroup) {
        videoInfoTransformJSONObject(EVENT_USER_GROUP_TYPE, videoInfo)
              .setParameter(KEY_USER_GROUP_TYPE, userGroup)
              .create();
    }

    /**
     * Tags the play event with whatever group UserManager holds at this moment, which depends on
     * whether requestUserGroup has already succeeded.
     */
    public static void play(StatisticsVideoInfo videoInfo) {
        videoInfoTransformJSONObject(EVENT_PLAY, videoInfo)
              .setParameter(KEY_USER_GROUP_TYPE,UserManager.getUserGroup())
              .create();
    }

    public static void playCompletionPercent(StatisticsVideoInfo videoInfo, long currentPosition, long duration) {
        // No event is sent for a zero duration.
        if(duration == 0){ // 防止除0异常
            return;
        }
        // Rounds the played fraction half-up to one decimal before scaling, so values move in
        // steps of ten: position 750 of 1000 gives 0.75, rounded to 0.8, sent as "80.0".
        float floatPercent = new BigDecimal((float)currentPosition / (float)duration).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        String percent = String.valueOf(floatPercent * 100);
        videoInfoTransformJSONObject(EVENT_PLAY_COMPLETION_PERCENT,videoInfo)
                .setParameter(KEY_PLAY_COMPLETION_PERCENT, percent)
                .create();
    }

    /**
     * 视频属性变为JSONObject
     */
    private static Builder videoInfoTransformJSONObject(String event, StatisticsVideoInfo videoInfo) {
        // Seeds a Builder with the four video properties shared by the detail events; callers
        // chain their own keys and must call create() to send. videoInfo must be non-null since
        // its getters are called here.
        return new Builder(event)
              .setParameter(KEY_VIDEO_ID, videoInfo.getPostid())            // 影片id
              .setParameter(KEY_VIDEO_DURATION, videoInfo.getDuration())    // 影片时长
              .setParameter(KEY_VIDEO_NAME, videoInfo.getName())            // 影片名称
              .setParameter(KEY_VIDEO_TYPE, videoInfo.getVideoType()); // 影片分类
    }

    /**
     * Collects string properties for one named event in a HashMap, so setting the same key twice
     * keeps only the last value and property order is not kept. Nothing is sent until create().
     */
    public static class Builder {
        String eventName;
        Map<String, String> parameters = new HashMap<>();

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder setParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public void create() {
            statsData();
        }

        private void statsData() {
            JSONObject eventObject = new JSONObject();
            Set<Map.Entry<String, String>> entrySet = parameters.entrySet();
            try {
                for (Map.Entry<String, String> entry : entrySet) {
                    // In org.json a null value removes the key, so such a property is absent from
                    // the event.
                    eventObject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends even when a put failed, carrying whichever properties were added before the
            // exception.
            StatisticsUtil.getInstance().eventClick(eventName, eventObject);
        }
    }
}
