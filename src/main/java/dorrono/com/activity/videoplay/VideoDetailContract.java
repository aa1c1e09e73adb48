package dorrono.com.activity.videoplay;

import dorrono.com.activity.videoplay.videobean.VideoDetailResult;

/**
 * The detail screen and the presenter that fetches a post's detail and collects it.
 */
public interface VideoDetailContract {

    /**
     * Implemented by the activity; the presenter calls it only while attached.
     */
    interface View {
        void onFetchVideoDetail(VideoDetailResult videoDetailResult);

        void setLoadingViewVisibility(boolean visible);

        void setNetErrorViewVisibility(boolean visible);

        void setServerErrorViewVisibility(boolean visible);
    }

    interface Presenter {
        void getVideoInfo(String postId);

        /**
         * isCollect is passed to the data source unchanged, as a string.
         */
        void collectVideo(String postId, String isCollect);
    }
}
