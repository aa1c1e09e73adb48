/*
 * Defines the two sides of the video comment screen: Presenter loads, pages, creates, deletes,
 * approves and reports comments, and View receives the results and shows or hides the loading and
 * error states. Presenter operations take non-null ids, and View has a separate success or failure
 * callback for deleting and for sending.
 */
package dorrono.com.activity.ui.article.videodetail;

import androidx.annotation.NonNull;

public class CommentContract {
    public interface View {

        //加载更多评论
        void loadMoreComments();

        //更新评论列表
        void updateComments();


        void deleteCommentSuccess();

        void deleteCommentFailed();

        void sendCommentSuccess();

        void sendCommentFailed();

        /**
         * The server error, network error and loading views are each switched on or off through
         * their own call.
         */
        void setServerErrorViewVisibility(boolean isShow);

        void setNetErrorViewVisibility(boolean isShow);

        void setLoadingViewVisibility(boolean isShow);

        void reportCommentDone();
    }

    public interface Presenter {
        //检查是否有更多评论
        boolean hasMore();

        //加载评论
        void getVideoComments(@NonNull String vid);


        //加载更多评论
        void loadMore();


        void deleteComment(@NonNull String commentId);


        /**
         * Approving needs both the video id and the comment id, while deleting and reporting need
         * only the comment id.
         */
        void approveComment(@NonNull String vid, @NonNull String commentId);

        void reportComment(@NonNull String commentId);

        void createComment(@NonNull String vid, @NonNull String content, String parentCommentId);
    }
}
