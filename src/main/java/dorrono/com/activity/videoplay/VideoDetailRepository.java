/*
 * Network data source for the video detail screen. getVideoDetail fetches the detail by post id,
 * parses its content blocks of several kinds with a Gson adapter that reads each block's type, and
 * reports through the finish, success and error callbacks. collectVideo posts the collect flag for
 * a post.
 */
package dorrono.com.activity.videoplay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.util.Date;

import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.videoplay.videobean.ArticleContentBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;

/**
 * 负责获取视频详情
 */
public class VideoDetailRepository implements IVideoDetailDataSource {
    public static final String TAG = "B";

    @Override
    public void collectVideo(String postId, String isCollect) {
        // Sends a one-element JSON array in the data form field; addtime is the current time in
        // whole seconds, so 1234567 ms becomes 1234.
        MagicApiRequest.builder()
                .post(UrlConfig.USER_COLLECT)
                .form("data", String.format("[{\"postid\": \"%s\",\"iscollect\": \"%s\",\"addtime\": \"%s\"}]",
                        postId, isCollect, String.valueOf(new Date().getTime() / 1000)))
                .buildAndStart();
    }

    @Override
    public void getVideoDetail(String postId, final VideoDetailModule.onFetchVideoFinishCallback finishCallback, final VideoDetailModule.OnFetchVideoSuccessCallback sourceSuccessCallback, final VideoDetailModule.OnFetchVideoFailedCallback failedCallback) {
        // Only the parsed data object of the response reaches the success callback, while the
        // finish and error results are forwarded directly.
        MagicApiRequest.builder(VideoDetailResult.class)
                .gsonBuilder(new GsonBuilder().registerTypeAdapter(ArticleContentBean.class, (JsonDeserializer<ArticleContentBean>) (json, typeOfT, context) -> {
                    // A plain Gson without this adapter does the actual parse, so the chosen
                    // concrete type is decoded field by field without re-entering this
                    // deserializer; title, list, normal and quote blocks share the text type.
                    Gson realGson = new Gson();
                    String type = json.getAsJsonObject().get("type").getAsString();
                    if ("title".equals(type) || "list".equals(type) || "normal".equals(type) || "quote".equals(type)) {
                        return realGson.fromJson(json, new ArticleTextTypeToken(VideoDetailRepository.this).getType());
                    } else if ("image".equals(type)) {
                        return realGson.fromJson(json, new ArticleImageTypeToken(VideoDetailRepository.this).getType());
                    } else if ("video".equals(type)) {
                        return realGson.fromJson(json, new ArticleContentTypeToken(VideoDetailRepository.this).getType());
                    }
                    // A block of any other type deserializes to null.
                    return null;
                }))
                .get(UrlConfig.VIDEO_DETAIL).form("postid", postId)
                .finish(finishCallback::onFetchVideoFinish)
                .success(magicResponse -> sourceSuccessCallback.onFetchVideoSuccess(magicResponse.data))
                .error(failedCallback::onFetchVideoFailed)
                .buildAndStart();
    }

    @Override
    public void approveComment(String commentId, String commentType) {
    }
}
