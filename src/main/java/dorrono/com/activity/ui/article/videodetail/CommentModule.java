/*
 * Drives the comment list shown under a video detail fragment or an article detail activity.
 * bindData pulls the host's list view, adapter, detail result and comment segment, registers this
 * module as their listener, and fills the segment from the first page embedded in the detail
 * result. Later pages come through onLoadMore and performRequestNextPage, and parseCommentList
 * appends each one. Tapping the bottom bar or a comment opens a CommentDialog; success inserts the
 * new row into the segment, and cancel keeps the unsent draft. mTargetComment and mTargetPosition
 * are set before the dialog opens and cleared after it closes, and bindData must run before any
 * callback because the view fields are null until then.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

import okhttp3.HttpUrl;

import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.MagicApiResponse;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.adapter.SegmentAdapter;
import dorrono.com.activity.ui.adapter.TypedAdapter;
import dorrono.com.activity.ui.article.article.ArticleDetailActivity;
import dorrono.com.activity.ui.comment.CommentDialog;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.videoplay.CommentDecoration;
import dorrono.com.activity.videoplay.VideoDetailActivity;
import dorrono.com.activity.videoplay.videobean.CommentBean;
import dorrono.com.activity.videoplay.videobean.CommentListBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailAuthorBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;
import dorrono.com.activity.videoplay.videobean.VideoDetailUserProfileBean;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;

/**
 * Acts as the comment click, login check, load-more and more-content listener for the host's
 * adapter and list; bindData registers it for all four.
 */
public class CommentModule extends LifeCycleModule implements BaseCommentAdapter.OnCommentClickListener, LoadMoreRecyclerView.OnLoadMoreListener, LoadMoreRecyclerView.OnCheckMoreContentListener, BaseCommentAdapter.OnCheckLoginListener {

    /**
     * Draft key for a new top-level comment, kept apart from the comment ids that key reply
     * drafts.
     */
    private static final String VIDEO_COMMENT_KEY = "currentCommentKey";

    private LoadMoreRecyclerView mRecyclerView;
    private BaseCommentAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private CommentDialog mCommentDialog;
    private View mBottomNavigationBarCommentView;

    private VideoDetailResult mVideoDetail;
    /**
     * Adapter segment that holds the comment rows; mTargetPosition and the insert positions below
     * are indexes inside it, not adapter-wide positions.
     */
    private SegmentAdapter.Segment mSegmentList;

    private String mNextPageUrl;
    /**
     * Starts true and is only rewritten by configNextPageRequestUrl once a page has been parsed.
     */
    private boolean mHasMore = true;

    /**
     * Unsent dialog drafts, keyed by VIDEO_COMMENT_KEY for top-level comments or by the replied-to
     * comment's id, so each target reopens with its own text.
     */
    private HashMap<String, Parcelable> mEditTextParcelables;

    /**
     * Comment being replied to; null means the dialog posts a new top-level comment.
     */
    private CommentBean mTargetComment;

    /**
     * Segment-local index of mTargetComment, or -1 when there is none.
     */
    private int mTargetPosition;

    /**
     * Chooses which destroyed check isModuleDestroyed applies; set by bindData from the host type.
     */
    private boolean mIsActivity = false;

    protected CommentModule(FragmentManager manager)
    {
        super(manager);
        mEditTextParcelables = new HashMap<>();
        // -1 marks "no target", the same value clearTargetComment restores.
        mTargetPosition = -1;
    }

    /**
     * Accepts only a VideoDetailFragment or an ArticleDetailActivity host and throws for anything
     * else; the fragment is checked first, so a fragment host wins even inside an article
     * activity.
     */
    public void bindData()
    {
        Fragment fragment = getFragment();
        FragmentActivity activity = getActivity();
        if (fragment instanceof VideoDetailFragment) {
            mIsActivity = false;
            VideoDetailFragment videoDetailFragment = (VideoDetailFragment) fragment;
            mBottomNavigationBarCommentView = videoDetailFragment.mBottomNavigationBarCommentView;
            mRecyclerView = videoDetailFragment.mRecyclerView;
            mAdapter = videoDetailFragment.contentAdapter;
            mVideoDetail = videoDetailFragment.videoDetail;
            mSegmentList = videoDetailFragment.extraSegmentList;
        } else if (activity instanceof ArticleDetailActivity) {
            mIsActivity = true;
            ArticleDetailActivity articleDetailActivity = (ArticleDetailActivity) activity;
            mBottomNavigationBarCommentView = articleDetailActivity.mBottomNavigationBarCommentView;
            mRecyclerView = articleDetailActivity.mRecyclerView;
            mAdapter = articleDetailActivity.adapter;
            mVideoDetail = articleDetailActivity.videoDetail;
            mSegmentList = articleDetailActivity.commentSegment;
        } else {
            throw new IllegalArgumentException("only support VideoDetailFragment and ArticleDetailActivity");
        }

        mRecyclerView.addItemDecoration(new CommentDecoration(mRecyclerView.getContext()));
        // The cast needs the list to use a LinearLayoutManager, because scrollToPosition later
        // calls its visible-position methods.
        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.setOnCheckMoreContentListener(this);
        mRecyclerView.setOnLoadMoreListener(this);

        mAdapter.setCommentClickListener(this);
        mAdapter.setCheckLoginListener(this);

        // The bottom bar opens the dialog only after the login check passes; with no target set,
        // this posts a top-level comment.
        mBottomNavigationBarCommentView.setOnClickListener((View v) -> {
            if (!onCheckLogin()) {
                return;
            }
            showCommentDialog();
        });

        // The first page comes inside the detail result, so no request is made here; parsing it
        // also sets the next-page URL.
        CommentListBean comment = mVideoDetail.getComment();
        parseCommentList(comment);
    }

    private void configNextPageRequestUrl(HttpUrl nextPage)
    {
        // A null or empty next URL ends paging: mHasMore becomes false, so canContentLoadMore
        // stops further onLoadMore calls from the list.
        if (nextPage == null || TextUtils.isEmpty(nextPage.toString())) {
            this.mHasMore = false;
            this.mNextPageUrl = "";
        } else {
            this.mHasMore = true;
            this.mNextPageUrl = nextPage.toString();
        }
    }

    @Override
    public boolean onCheckLogin()
    {
        // Login is delegated to the host; any host that is not a VideoDetailFragment is cast to
        // ArticleDetailActivity.
        Fragment fragment = getFragment();
        FragmentActivity activity = getActivity();
        if (fragment instanceof VideoDetailFragment) {
            VideoDetailFragment videoDetailFragment = (VideoDetailFragment) fragment;
            return videoDetailFragment.checkLogin();
        } else {
            ArticleDetailActivity articleDetailActivity = (ArticleDetailActivity) activity;
            return articleDetailActivity.checkLogin();
        }
    }

    @Override
    public boolean canContentLoadMore()
    {
        return this.mHasMore;
    }

    @Override
    public void onCommentAvatarClick(String url)
    {
        // Avatars with no URL are ignored; otherwise the URL opens in the in-app web view
        // activity.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final Intent intent = new Intent(getActivity(), ActiveWebViewActivity.class);
        intent.putExtra("URL_KEY", url);
        startActivity(intent);
    }

    @Override
    public void onCommentItemClick(int commentRawPosition, CommentBean comment)
    {
        // Converts the adapter-wide position into an index within mSegmentList; -1 means the click
        // was outside this segment, and the dialog is not opened.
        this.mTargetPosition = mAdapter.toLocalPosition(mSegmentList, commentRawPosition);
        if (mTargetPosition == -1) {
            return;
        }
        this.mTargetComment = comment;
        showCommentDialog();
    }

    @Override
    public void onCommentItemLongClick()
    {

    }

    @Override
    public void onCommentPraiseClick(boolean target, String commentId)
    {
        // Sends the approve or un-approve request for the comment id with no callbacks, so the
        // outcome is not reported back to the list.
        MagicApiRequest.builder()
                .post(target ? UrlConfig.COMMENT_APPROVE : UrlConfig.COMMENT_UN_APPROVE)
                .form("commentid", commentId)
                .buildAndStart();
    }

    @Override
    public boolean isAuthor(String uid)
    {
        // Any missing link in author, profile or uid makes the answer false, so a comment with an
        // unknown author is never marked as the author's.
        VideoDetailAuthorBean author = mVideoDetail.getAuthor();
        if (author == null) {
            return false;
        }

        VideoDetailUserProfileBean profile = author.getProfile();
        if (profile == null) {
            return false;
        }

        String authorUid = profile.getUid();
        if (TextUtils.isEmpty(authorUid)) {
            return false;
        }

        return authorUid.equals(uid);
    }

    @Override
    public void onLoadMore()
    {
        performRequestNextPage();
    }

    private void parseCommentList(CommentListBean listBean)
    {
        mAdapter.setBatching(true);
        // Paging state is updated before the items are added, so even an empty page ends or
        // continues paging, and the footer update at the end sees the new mHasMore.
        configNextPageRequestUrl(listBean.getNext_page_url());
        List<CommentBean> items = listBean.getList();
        if (items != null && !items.isEmpty()) {
            // The type-101 row carrying the comment count is added only once, when the segment is
            // still empty. After it, each type-102 comment is followed by its type-103
            // subcomments. Two comments, the first with two replies, give [101, 102, 103, 103,
            // 102].
            if (mSegmentList.isEmpty()) {
                mSegmentList.addItem(101, mVideoDetail.getCount_comment());
            }
            for (CommentBean item : items) {
                mSegmentList.addItem(102, item);
                List<CommentBean> subIntro = item.getSubcomment();

                if (subIntro != null && !subIntro.isEmpty()) {
                    for (CommentBean subItem : subIntro) {
                        mSegmentList.addItem(103, subItem);
                    }
                }
            }
        }
        mAdapter.setBatching(false);
        mRecyclerView.updateFooterState();
    }

    private void performRequestNextPage()
    {
        // Fetches the stored next-page URL. Each callback first checks that the module is still
        // alive, so a response arriving after teardown touches no views.
        MagicApiRequest.builder(CommentListBean.class).get(mNextPageUrl)
                .finish(() -> {
                    if (isModuleDestroyed()) {
                        return;
                    }
                    // Runs whether the request succeeded or failed, so the list always leaves its
                    // loading-more state.
                    mRecyclerView.setLoadingMore(false);
                })
                .success((MagicApiResponse<CommentListBean> response) -> {
                    if (isModuleDestroyed()) {
                        return;
                    }
                    CommentListBean responseData = response.data;
                    // Appends the page and replaces the next-page URL with the one in this
                    // response.
                    parseCommentList(responseData);
                })
                .error((VolleyError error) -> {
                    if (isModuleDestroyed()) {
                        return;
                    }
                })
                .buildAndStart();
    }

    private void showCommentDialog()
    {
        // Tells the host that writing has started; each close path below switches this back to
        // false.
        changeCommentState(true);

        // A top-level comment sends an empty target id, and the hint shows the replied-to user's
        // name only when that comment carries user info.
        String targetId = mTargetComment == null ? "" : mTargetComment.getCommentid();
        String hintText = "我来说两句...";
        if (mTargetComment != null) {
            VideoDetailUserProfileBean userProfile = mTargetComment.getUserinfo();
            if (userProfile != null) {
                hintText = String.format("回复 %s：", userProfile.getUsername());
            }
        }
        Bundle bundle = CommentDialog.newArguments(mVideoDetail.getPostid(), targetId, 0, hintText);
        // The dialog reopens with any draft saved for the current target, because
        // getEditTextParcelable reads mTargetComment before the target is cleared.
        mCommentDialog = new CommentDialog.Builder(getActivity())
                .setArguments(bundle)
                .setSavedState(getEditTextParcelable())
                .setSuccessListener((CommentBean subCommentBean) -> {
                    if (isModuleDestroyed()) {
                        return;
                    }
                    changeCommentState(false);
                    // Top-level path: the new comment goes to index 1, right after the count row,
                    // and the list scrolls to the segment start. The count is raised only if row 0
                    // holds a Long, so a count of 5 becomes 6 and the header row is rewritten.
                    if (mTargetComment == null) {
                        if (mSegmentList.isEmpty()) {
                            mSegmentList.addItem(101, mVideoDetail.getCount_comment());
                        }

                        mSegmentList.insertItem(1, 102, subCommentBean);
                        toast("发送成功");
                        scrollToPosition(mSegmentList.getStart());
                        if (mSegmentList.size() > 0) {
                            TypedAdapter.TypedItem typedItem = mSegmentList.getItem(0);
                            if (typedItem != null) {
                                Object data = typedItem.getData();
                                if (data != null && data instanceof Long) {
                                    mVideoDetail.setCount_comment(mVideoDetail.getCount_comment() + 1);
                                    mSegmentList.setItem(0, 101, mVideoDetail.getCount_comment());
                                }
                            }
                        }
                    } else {
                        int targetPosition = -1;
                        CommentBean targetComment = null;
                        // A reply to a subcomment attaches to its parent, the nearest non-sub
                        // comment above it. In [101, 102 A, 103 a1, 103 a2], tapping a2 at 3 scans
                        // index 2, which is a sub, then index 1, giving A at 1.
                        if (mTargetComment.isSubComment()) {
                            //targetComment是个subComment
                            for (int i = mTargetPosition - 1; i >= 0; i--) {
                                TypedAdapter.TypedItem typedItem = mSegmentList.getItem(i);
                                if (typedItem == null) {
                                    continue;
                                }
                                Object data = typedItem.getData();
                                if (data instanceof CommentBean) {
                                    CommentBean item = (CommentBean) data;
                                    if (!item.isSubComment()) {
                                        targetComment = item;
                                        targetPosition = i;
                                        break;
                                    }
                                }
                            }
                        } else {
                            targetPosition = mTargetPosition;
                            targetComment = mTargetComment;
                        }

                        if (targetPosition != -1) {
                            List<CommentBean> subCommentList = targetComment.getSubcomment();
                            int subCommentListSize = (subCommentList == null || subCommentList.isEmpty()) ? 0 : subCommentList.size();
                            // The reply goes after the parent's existing replies. With A at 1 and
                            // two replies the insert index is 1 + 2 + 1 = 4. The reply is also
                            // added to the parent's list, so the next reply to A is placed one row
                            // further down.
                            mSegmentList.insertItem(targetPosition + subCommentListSize + 1, 103, subCommentBean);
                            if (subCommentList == null) {
                                subCommentList = new ArrayList<>();
                                targetComment.setSubcomment(subCommentList);
                            }
                            subCommentList.add(subCommentBean);
                        }
                        toast("回复成功");
                    }

                    // The draft is cleared while mTargetComment is still set on the reply path,
                    // so the key used is the target comment's id; the target is reset afterwards.
                    clearEditTextParcelable();
                    clearTargetComment();
                    // Records a statistics event with the post id after every successful send,
                    // whether it was a comment or a reply.
                    DorronoStatistics.statistics(3, 4, mVideoDetail.getPostid());

                })
                .setCancelListener((Parcelable savedParcelable) -> {
                    // Cancel saves the returned draft under the current target's key before the
                    // target is cleared, so the order of these calls must stay as written.
                    changeCommentState(false);
                    if (savedParcelable != null) {
                        saveEditTextParcelable(savedParcelable);
                    }
                    clearTargetComment();
                })
                .create();
        mCommentDialog.show();
    }

    @Nullable
    private Parcelable getEditTextParcelable()
    {
        Parcelable parcelable;
        if (mTargetComment == null) {
            parcelable = mEditTextParcelables.get(VIDEO_COMMENT_KEY);
        } else {
            String commentId = mTargetComment.getCommentid();
            parcelable = TextUtils.isEmpty(commentId) ? null : mEditTextParcelables.get(commentId);
        }

        return parcelable;
    }

    /**
     * A reply target without an id gets no draft, so its text is lost on cancel.
     */
    private void saveEditTextParcelable(Parcelable parcelable)
    {
        if (mTargetComment == null) {
            mEditTextParcelables.put(VIDEO_COMMENT_KEY, parcelable);
        } else {
            String commentId = mTargetComment.getCommentid();
            if (!TextUtils.isEmpty(commentId)) {
                mEditTextParcelables.put(commentId, parcelable);
            }
        }
    }

    private void clearEditTextParcelable()
    {
        if (mTargetComment == null) {
            mEditTextParcelables.remove(VIDEO_COMMENT_KEY);
        } else {
            String commentId = mTargetComment.getCommentid();
            if (!TextUtils.isEmpty(commentId)) {
                mEditTextParcelables.remove(commentId);
            }
        }
    }

    private void clearTargetComment()
    {
        mTargetComment = null;
        mTargetPosition = -1;
    }

    private void changeCommentState(boolean isWrite)
    {
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoDetailActivity) {
            VideoDetailActivity videoDetailActivity = (VideoDetailActivity) activity;
            videoDetailActivity.onCommentStateChanged(isWrite);
        } else if (activity instanceof ArticleDetailActivity) {
            ArticleDetailActivity articleDetailActivity = (ArticleDetailActivity) activity;
            articleDetailActivity.onCommentStateChanged(isWrite);
        } else {
            throw new IllegalArgumentException("change comment state only support VideoDetailActivity or ArticleDetailActivity.");
        }
    }

    private void scrollToPosition(int position)
    {
        if (position == -1) {
            return;
        }

        Log.d("scrollToPosition", "scoll begin position : " + position);
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        Log.d("mLayoutManager", "scoll begin firstItem : " + firstItem);
        Log.d("scrollToPosition", "scoll begin lastItem : " + mLayoutManager.findLastVisibleItemPosition());
        if (position <= firstItem) {
            Log.d("scrollToPosition", "from bottom to top");
            mRecyclerView.scrollToPosition(position);
        } else {
            Log.d("scrollToPosition", "other scroll");
            mLayoutManager.scrollToPositionWithOffset(position, position - firstItem);
        }
    }

    private void toast(String msg)
    {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private boolean isModuleDestroyed()
    {
        return mIsActivity ? isDestroyed() : !isViewCreated();
    }

    /**
     * Finds the CommentModule instance that ModuleLoader keeps for this fragment.
     */
    public static CommentModule get(Fragment fragment)
    {
        return ModuleLoader.get(fragment, CommentModule.class);
    }

    /**
     * Finds the CommentModule instance that ModuleLoader keeps for this activity.
     */
    public static CommentModule get(Activity activity)
    {
        return ModuleLoader.get(activity, CommentModule.class);
    }

}
