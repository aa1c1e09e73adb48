package dorrono.com.activity.videoplay;

/**
 * 数据访问源
 */
public interface IVideoDetailDataSource {
    /**
     * 获取文章详情
     */
    void getVideoDetail(String postId, final VideoDetailModule.onFetchVideoFinishCallback finishCallback, final VideoDetailModule.OnFetchVideoSuccessCallback successCallback, final VideoDetailModule.OnFetchVideoFailedCallback failedCallback);

    /**
     * 收藏文章
     *
     * @param postId    文章Id
     * @param isCollect 是否收藏
     */
    void collectVideo(String postId, String isCollect);

    /**
     * 点赞评论
     *
     * @param commentId   评论Id
     * @param commentType 评论类型
     */
    void approveComment(String commentId, String commentType);
}
