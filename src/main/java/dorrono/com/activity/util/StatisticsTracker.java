/*
 * Sends each analytics event to two sinks at once: Umeng's MobclickAgent receives the Chinese
 * event and parameter names as written, and EventReporter receives English names looked up in
 * jsonStr. initialize must run before any tracking, because it sets the static context and json
 * that every EventBuilder reads. Each track method creates an EventBuilder, sets an event name,
 * puts key/value pairs and calls send, which forwards the same data to both sinks. Video play,
 * play completion and video share are also written as data points to OneNet streams through
 * OneNetApi.
 */
package dorrono.com.activity.util;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import app.share.CollectItem;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.oneNet.OneNetApi;

public class StatisticsTracker {

    /**
     * Application context set by initialize and handed to every EventBuilder the track methods
     * create; it is null until initialize runs.
     */
    private static Context context;
    /**
     * Parsed form of jsonStr, built once in initialize and read by every setEventName and put
     * call; while it is null those calls throw NullPointerException.
     */
    private static JsonObject json;

    // Maps the event and parameter names to the English keys sent to EventReporter
    private static final String jsonStr = "{\n" +
            "    \"广告位点击\": \"clickAd\", \n" +
            "    \"查看首页专题\": \"clickAlbum\", \n" +
            "    \"Banner点击\": \"clickBanner\", \n" +
            "    \"绑定第三方\": \"authorizeThirdParty\", \n" +
            "    \"频道访问\": \"clickChannel\", \n" +
            "    \"翻片点击\": \"clickFanpian\", \n" +
            "    \"播放翻片\": \"playFanpian\", \n" +
            "    \"翻片分享\": \"shareFanpian\", \n" +
            "    \"收藏\": \"videoFavorate\", \n" +
            "    \"点击日签按钮\": \"clickDaySign\", \n" +
            "    \"分享日签\": \"shareDaySign\", \n" +
            "    \"点击日签提示\": \"clickDaySignNote\", \n" +
            "    \"点击首页分类影片\": \"clickHome\", \n" +
            "    \"首页热门\": \"hot\", \n" +
            "    \"点击首页Tag影片\": \"clickTagVideo\", \n" +
            "    \"历史记录点击\": \"clickHistory\", \n" +
            "    \"用户登录\": \"login\", \n" +
            "    \"修改头像\": \"changeAvatar\", \n" +
            "    \"修改昵称\": \"changeNickName\", \n" +
            "    \"查看更多专题\": \"albumMore\", \n" +
            "    \"查看更多热门\": \"hotMore\", \n" +
            "    \"播放完成度\": \"videoCompletionRatio\", \n" +
            "    \"阅读全文\": \"clickArticleDetail\", \n" +
            "    \"搜索统计\": \"search\", \n" +
            "    \"解除绑定\": \"releaseAuthorization\", \n" +
            "    \"影片播放\": \"videoPlay\", \n" +
            "    \"影片分享\": \"videoShare\", \n" +
            "    \"位置\": \"position\", \n" +
            "    \"ID/链接\": \"content\", \n" +
            "    \"广告类型\": \"adType\", \n" +
            "    \"专题名\": \"albumTitle\", \n" +
            "    \"类型\": \"category\", \n" +
            "    \"频道名\": \"channelName\", \n" +
            "    \"日签标题\": \"daySignTitle\", \n" +
            "    \"点击\": \"click\", \n" +
            "    \"平台\": \"platform\", \n" +
            "    \"频道\": \"channel\", \n" +
            "    \"排序\": \"order\", \n" +
            "    \"分类名\": \"sectionTitle\", \n" +
            "    \"时长\": \"duration\", \n" +
            "    \"影片ID\": \"videoId\", \n" +
            "    \"影片名\": \"videoName\", \n" +
            "    \"播放进度\": \"videoProgress\", \n" +
            "    \"Tag名\": \"tagName\", \n" +
            "    \"影片类型\": \"videoChannel\", \n" +
            "    \"广告位置\": \"adPosition\"\n" +
            "}";

    /**
     * Parameter keys. Each must be a key of jsonStr, because EventBuilder.put looks it up there
     * and calls getAsString on the result, which throws when the key is absent, so a new key needs
     * a new mapping entry too.
     */
    public static final String KEY_VIDEO_ID = "影片ID";
    public static final String KEY_VIDEO_NAME = "影片名";
    public static final String KEY_VIDEO_DURATION = "时长";
    public static final String KEY_VIDEO_TYPE = "影片类型";


    /**
     * Also used as the type key in trackSearch, where EventReporter receives it as category.
     */
    public static final String KEY_BANNER_TYPE = "类型";
    public static final String KEY_BANNER_INDEX = "位置";

    /**
     * These strings equal EVENT_MODIFY_AVATAR and EVENT_MODIFY_NICKNAME, and event names and keys
     * share one map, so trackChangeAvatar sends event changeAvatar with parameter changeAvatar set
     * to VALUE_YES.
     */
    public static final String KEY_MODIFY_AVATAR = "修改头像";
    public static final String KEY_MODIFY_NICKNAME = "修改昵称";

    /**
     * Same string as VALUE_HISTORY, so trackHistoryClick uses it as both key and value; the key
     * reaches EventReporter as click while the value stays in Chinese.
     */
    public static final String KEY_HISTORY = "点击";

    public static final String KEY_PLATFORM = "平台";
    public static final String KEY_CHANNEL_NAME = "频道名";
    public static final String KEY_DAYCOVER_TITLE = "日签标题";
    public static final String KEY_MORE_HOT_VIDEO_CLICK = "查看更多热门";
    public static final String KEY_MORE_ALBUM_CLICK = "查看更多专题";
    public static final String KEY_ALBUM_CLICK = "专题名";
    public static final String KEY_AD_ID = "ID/链接";
    public static final String KEY_AD_POSITION = "广告位置";
    public static final String KEY_AD_TYPE = "广告类型";
    public static final String KEY_VIDEO_PLAY_PERCENT = "播放进度";
    public static final String KEY_VIDEO_CATE_NAME = "分类名";
    public static final String KEY_VIDEO_TAG_NAME = "Tag名";
    public static final String KEY_SEARCH_ORDER = "排序";
    public static final String KEY_SEARCH_CHANNEL = "频道";


    /**
     * Event names. Like the keys, each must appear in jsonStr because setEventName translates it
     * there; Umeng receives the Chinese name itself.
     */
    public static final String EVENT_CLASSIC_VIDEO_PLAY = "播放翻片";
    public static final String EVENT_VIDEO_PLAY = "影片播放";
    public static final String EVENT_VIDEO_SHARE = "影片分享";
    public static final String EVENT_COLLECT = "收藏";

    public static final String EVENT_HISTORY = "历史记录点击";

    public static final String EVENT_BIND_THIRD = "绑定第三方";
    public static final String EVENT_UNBIND_THIRD = "解除绑定";

    public static final String EVENT_CHANNEL = "频道访问";

    public static final String EVENT_LOGIN = "用户登录";
    public static final String EVENT_MODIFY_AVATAR = "修改头像";
    public static final String EVENT_MODIFY_NICKNAME = "修改昵称";
    public static final String EVENT_SEARCH = "搜索统计";
    public static final String EVENT_READ_ALL = "阅读全文";

    public static final String EVENT_PLAY_COMPLETION_PERCENT = "播放完成度";
    public static final String EVENT_FAXIAN_CATE_VIDEO_CLICK = "点击首页分类影片";
    public static final String EVENT_MORE_HOT_VIDEO_CLICK = "查看更多热门";
    public static final String EVENT_MORE_ALBUM_CLICK = "查看更多专题";
    public static final String EVENT_FAXIAN_HOT_VIDEO_CLICK = "首页热门";
    public static final String EVENT_AD_CLICK = "广告位点击";

    public static final String EVENT_BANNER_CLICK = "Banner点击";
    public static final String EVENT_ALBUM_CLICK = "查看首页专题";
    public static final String EVENT_FAXIAN_TAG_VIDEO_CLICK = "点击首页Tag影片";
    public static final String EVENT_CLASSIC_VIDEO_CLICK = "翻片点击";
    public static final String EVENT_CLASSIC_VIDEO_SHARE = "翻片分享";
    public static final String EVENT_DAYCOVER_BTN_CLICK = "点击日签按钮";
    public static final String EVENT_DAYCOVER_TIP_CLICK = "点击日签提示";
    public static final String EVENT_DAYCOVER_SHARE = "分享日签";

    /**
     * Same string as KEY_BANNER_INDEX, so it also maps to position.
     */
    public static final String KEY_AD_FROM = "位置";
    /**
     * Values are never looked up in jsonStr; both sinks receive them exactly as written.
     */
    public static final String VALUE_AD_TYPE_WEB_APP = "网页（内嵌）";
    public static final String VALUE_AD_TYPE_WEB_SYSTEM = "网页（系统浏览器）";
    public static final String VALUE_AD_TYPE_ALBUM = "专题";
    public static final String VALUE_AD_TYPE_VIDEO = "影片";

    public static final String VALUE_AD_FROM_HOME_BANNER = "首页Banner";
    public static final String VALUE_AD_FROM_LAUNCH = "开屏";

    public static final String VALUE_WECHAT = "微信";
    public static final String VALUE_QQ = "QQ";
    public static final String VALUE_QZONE = "QZone";
    public static final String VALUE_WEIBO = "微博";
    public static final String VALUE_WECHAT_CIRCLE = "朋友圈";

    public static final String VALUE_HISTORY = "点击";
    public static final String VALUE_EMAIL = "邮箱";
    public static final String VALUE_PHONE = "手机号";
    public static final String VALUE_BANNER_BACK = "幕后";
    public static final String VALUE_BANNER_WEB = "网页";
    public static final String VALUE_BANNER_VIDEO = "影片";
    public static final String VALUE_BANNER_TAG = "标签";

    public static final String VALUE_YES = "是";


    /**
     * Sends videoPlay with the four video fields, then writes the video name as a point to the
     * OneNet stream named play.
     */
    public static void trackVideoPlay(StatisticsVideoInfo video) {
        buildVideoEvent(video).setEventName(StatisticsTracker.EVENT_VIDEO_PLAY).send();

        OneNetApi.addDataStream("play");
        OneNetApi.addDataPoint("play",video.getName());
        OneNetApi.queryDataStream("play");
        OneNetApi.queryDataPoints();
    }

    /**
     * Starts a builder with id, type, name and duration already put but no event name, so each
     * caller must call setEventName before send; without it Umeng would get a null event name.
     * Getter results are passed on unchanged.
     */
    private static EventBuilder buildVideoEvent(StatisticsVideoInfo video) {
        return new EventBuilder(context)
                .put(StatisticsTracker.KEY_VIDEO_ID, video.getPostid())
                .put(StatisticsTracker.KEY_VIDEO_TYPE, video.getVideoType())
                .put(StatisticsTracker.KEY_VIDEO_NAME, video.getName())
                .put(StatisticsTracker.KEY_VIDEO_DURATION, video.getDuration());
    }


    public static void trackChangeAvatar() {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_MODIFY_AVATAR)
                .put(StatisticsTracker.KEY_MODIFY_AVATAR, StatisticsTracker.VALUE_YES)
                .send();
    }

    /**
     * platform is a label such as the ones getPlatformName returns, sent under 平台, which
     * EventReporter receives as platform.
     */
    public static void trackLogin(String platform) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_LOGIN)
                .put(StatisticsTracker.KEY_PLATFORM, platform)
                .send();
    }

    public static void trackUnbind(String platform) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_UNBIND_THIRD)
                .put(StatisticsTracker.KEY_PLATFORM, platform)
                .send();
    }

    /**
     * Event name and key are the same string, so EventReporter gets event hotMore with parameter
     * hotMore set to VALUE_YES.
     */
    public static void trackHotMore() {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_MORE_HOT_VIDEO_CLICK)
                .put(StatisticsTracker.KEY_MORE_HOT_VIDEO_CLICK, StatisticsTracker.VALUE_YES)
                .send();
    }

    /**
     * Keeps only the application context so the static field never holds an Activity, parses the
     * mapping once into json, and initialises EventReporter with the same context. Calling it
     * again replaces both statics.
     */
    public static void initialize(Context context) {
        StatisticsTracker.context = context.getApplicationContext();
        json = new JsonParser().parse(jsonStr).getAsJsonObject();
        EventReporter.init(StatisticsTracker.context);
    }

    public static void trackAlbumClick(String title) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_ALBUM_CLICK)
                .put(StatisticsTracker.KEY_ALBUM_CLICK, title)
                .send();
    }

    public static void trackChangeNickname() {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_MODIFY_NICKNAME)
                .put(StatisticsTracker.KEY_MODIFY_NICKNAME, StatisticsTracker.VALUE_YES)
                .send();
    }

    public static void trackAlbumMore() {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_MORE_ALBUM_CLICK)
                .put(StatisticsTracker.KEY_MORE_ALBUM_CLICK, StatisticsTracker.VALUE_YES)
                .send();
    }

    /**
     * For example, EventReporter receives type as category, order as order and channel as channel,
     * while Umeng gets 类型, 排序 and 频道.
     */
    public static void trackSearch(String type, String order, String channel) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_SEARCH)
                .put(StatisticsTracker.KEY_BANNER_TYPE, type)
                .put(StatisticsTracker.KEY_SEARCH_ORDER, order)
                .put(StatisticsTracker.KEY_SEARCH_CHANNEL, channel)
                .send();
    }

    public static void trackBindThird(String platform) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_BIND_THIRD)
                .put(StatisticsTracker.KEY_PLATFORM, platform)
                .send();
    }

    /**
     * percent goes into the event under videoProgress and, after string concatenation, into the
     * play_percent stream; a null percent is written there as the text null.
     */
    public static void trackPlayCompletion(StatisticsVideoInfo video, String percent) {
        buildVideoEvent(video).setEventName(StatisticsTracker.EVENT_PLAY_COMPLETION_PERCENT)
                .put(StatisticsTracker.KEY_VIDEO_PLAY_PERCENT, percent)
                .send();
        OneNetApi.addDataStream("play_percent");
        OneNetApi.addDataPoint("play_percent",percent+"");
        OneNetApi.queryDataStream("play_percent");
        OneNetApi.queryDataPoints();
    }

    /**
     * id, position and type reach EventReporter as content, adPosition and adType.
     */
    public static void trackAdClick(String id, String position, String type) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_AD_CLICK)
                .put(StatisticsTracker.KEY_AD_ID, id)
                .put(StatisticsTracker.KEY_AD_POSITION, position)
                .put(StatisticsTracker.KEY_AD_TYPE, type)
                .send();
    }

    /**
     * The category name is sent under 分类名, which EventReporter receives as sectionTitle.
     */
    public static void trackHomeCategoryClick(String videoId, String name, String cate) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_FAXIAN_CATE_VIDEO_CLICK)
                .put(StatisticsTracker.KEY_VIDEO_ID, videoId)
                .put(StatisticsTracker.KEY_VIDEO_NAME, name)
                .put(StatisticsTracker.KEY_VIDEO_CATE_NAME, cate)
                .send();
    }

    public static void trackTagVideoClick(String videoId, String name, String tag) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_FAXIAN_TAG_VIDEO_CLICK)
                .put(StatisticsTracker.KEY_VIDEO_ID, videoId)
                .put(StatisticsTracker.KEY_VIDEO_NAME, name)
                .put(StatisticsTracker.KEY_VIDEO_TAG_NAME, tag)
                .send();
    }

    /**
     * position is boxed to an Integer; a click on the first banner, position 0, gives Umeng 位置=0
     * and EventReporter position=0, with the type under category.
     */
    public static void trackBannerClick(int position, String type) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_BANNER_CLICK)
                .put(StatisticsTracker.KEY_BANNER_INDEX, position)
                .put(StatisticsTracker.KEY_BANNER_TYPE, type)
                .send();
    }

    /**
     * The same video keys as buildVideoEvent, set from plain arguments, plus the share platform.
     */
    public static void trackClassicVideoShare(String id, String name, String type, String platform) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_CLASSIC_VIDEO_SHARE)
                .put(StatisticsTracker.KEY_VIDEO_ID, id)
                .put(StatisticsTracker.KEY_VIDEO_NAME, name)
                .put(StatisticsTracker.KEY_VIDEO_TYPE, type)
                .put(StatisticsTracker.KEY_PLATFORM, platform)
                .send();
    }

    public static void trackClassicVideoPlay(String id, String name, String type) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_CLASSIC_VIDEO_PLAY)
                .put(StatisticsTracker.KEY_VIDEO_ID, id)
                .put(StatisticsTracker.KEY_VIDEO_NAME, name)
                .put(StatisticsTracker.KEY_VIDEO_TYPE, type)
                .send();
    }

    public static void trackClassicVideoClick(String id, String name, String type) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_CLASSIC_VIDEO_CLICK)
                .put(StatisticsTracker.KEY_VIDEO_ID, id)
                .put(StatisticsTracker.KEY_VIDEO_NAME, name)
                .put(StatisticsTracker.KEY_VIDEO_TYPE, type)
                .send();
    }

    /**
     * The channel goes under 频道名, which EventReporter receives as channelName, not under the
     * search key 频道.
     */
    public static void trackChannelVisit(String channel) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_CHANNEL)
                .put(StatisticsTracker.KEY_CHANNEL_NAME, channel)
                .send();
    }

    public static void trackDaySignShare(String platform, String title) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_DAYCOVER_SHARE)
                .put(StatisticsTracker.KEY_PLATFORM, platform)
                .put(StatisticsTracker.KEY_DAYCOVER_TITLE, title)
                .send();
    }

    /**
     * Reuses the banner index key, so the list position reaches EventReporter as position next to
     * videoId, videoName and videoChannel.
     */
    public static void trackHotVideoClick(String id, String name, String type, int position) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_FAXIAN_HOT_VIDEO_CLICK)
                .put(StatisticsTracker.KEY_VIDEO_ID, id)
                .put(StatisticsTracker.KEY_VIDEO_NAME, name)
                .put(StatisticsTracker.KEY_VIDEO_TYPE, type)
                .put(StatisticsTracker.KEY_BANNER_INDEX, position)
                .send();
    }

    /**
     * The article fields reuse the video keys, so EventReporter sees the title as videoName, the
     * id as videoId, the duration as duration and the type as videoChannel.
     */
    public static void trackReadArticle(String title, String id, String duration, String type) {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_READ_ALL)
                .put(StatisticsTracker.KEY_VIDEO_NAME, title)
                .put(StatisticsTracker.KEY_VIDEO_ID, id)
                .put(StatisticsTracker.KEY_VIDEO_DURATION, duration)
                .put(StatisticsTracker.KEY_VIDEO_TYPE, type)
                .send();
    }

    /**
     * The OneNet point joins platform and video name with a colon: sharing a video named Title to
     * QQ writes QQ:Title to the share stream.
     */
    public static void trackVideoShare(StatisticsVideoInfo video, String platform) {
        buildVideoEvent(video).setEventName(StatisticsTracker.EVENT_VIDEO_SHARE)
                .put(StatisticsTracker.KEY_PLATFORM, platform)
                .send();

        OneNetApi.addDataStream("share");
        OneNetApi.addDataPoint("share",platform+":"+video.getName());
        OneNetApi.queryDataStream("share");
        OneNetApi.queryDataPoints();
    }

    public static void trackHistoryClick() {
        new EventBuilder(context)
                .setEventName(StatisticsTracker.EVENT_HISTORY)
                .put(StatisticsTracker.KEY_HISTORY, StatisticsTracker.VALUE_HISTORY)
                .send();
    }

    /**
     * Only the four video fields are sent; no further parameter is added for this event.
     */
    public static void trackCollect(StatisticsVideoInfo video) {
        buildVideoEvent(video).setEventName(StatisticsTracker.EVENT_COLLECT)
                .send();
    }

    /**
     * eventName comes from the caller and must be a mapped name such as EVENT_DAYCOVER_BTN_CLICK
     * or EVENT_DAYCOVER_TIP_CLICK, or setEventName throws.
     */
    public static void trackDaySignClick(String eventName, String title) {
        new EventBuilder(context)
                .setEventName(eventName)
                .put(StatisticsTracker.KEY_DAYCOVER_TITLE, title)
                .send();
    }

    /**
     * Turns a share target into the platform label the tracking methods send; SINA, for example,
     * gives VALUE_WEIBO. Any value without its own case falls back to VALUE_QQ, and a null item
     * makes the switch throw NullPointerException.
     */
    public static String getPlatformName(CollectItem item) {
        switch (item) {
            case WEIXIN:
                return StatisticsTracker.VALUE_WECHAT;
            case QQ:
                return StatisticsTracker.VALUE_QQ;
            case QZONE:
                return StatisticsTracker.VALUE_QZONE;
            case SINA:
                return StatisticsTracker.VALUE_WEIBO;
            case WEIXIN_CIRCLE:
                return StatisticsTracker.VALUE_WECHAT_CIRCLE;
            default:
                return StatisticsTracker.VALUE_QQ;
        }
    }

    /**
     * Builds one event for both sinks: params keeps the Chinese keys for Umeng, while
     * reporterEvent gets the same values under the English keys from json. setEventName and put
     * may come in any order, but both must come before send.
     */
    public static class EventBuilder {
        private Context context;
        private Map<String, Object> params = new HashMap<>();
        private EventReporter.Event reporterEvent = new EventReporter.Event();
        /**
         * Kept in Chinese because MobclickAgent is given the name as written.
         */
        private String eventName;

        public EventBuilder(Context context) {
            this.context = context;
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            // The name is translated here rather than in send, so an unmapped name fails at this
            // call, before anything is sent.
            reporterEvent.setName(json.get(eventName).getAsString());
            return this;
        }

        public EventBuilder put(String key, Object value) {
            // A repeated key replaces the earlier value in params.
            params.put(key, value);
            reporterEvent.put(json.get(key).getAsString(), value);
            return this;
        }

        public void send() {
            // Umeng receives the Chinese name and params first, then EventReporter sends the
            // translated copy.
            MobclickAgent.onEventObject(context, eventName, params);
            reporterEvent.send();
        }
    }
}
