/*
 * Fills the video detail list with its rows and handles the rows' clicks. bindData copies the
 * detail result, segment, recycler view and adapter from the hosting VideoDetailFragment, so it
 * must run after that fragment has created them in onViewCreated. It then registers this module as
 * the adapter's click listener. Each click callback opens a screen through ActivityRouter or
 * ListRouter, and the article callback also records statistics. onViewDestroyed clears the
 * adapter's saved states before the base teardown runs.
 */
package dorrono.com.activity.ui.article.videodetail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

import dorrono.com.activity.entity.VideoDetailAdBean;
import dorrono.com.activity.ui.adapter.SegmentAdapter;
import dorrono.com.activity.ui.holder.CoverViewHolder;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.ListRouter;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.videoplay.VideoDetailContentDecoration;
import dorrono.com.activity.videoplay.videobean.RelateVideoSectionBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailAuthorBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;
import dorrono.com.activity.videoplay.videobean.VideoDetailSeriesBean;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;

public class VideoDetailContentModule extends LifeCycleModule implements VideoDetailContentAdapter.OnVideoDetailClickListener {
    private VideoDetailResult mVideoDetail;
    private LoadMoreRecyclerView mRecyclerView;
    private VideoDetailContentAdapter mAdapter;
    private SegmentAdapter.Segment mSegmentList;

    protected VideoDetailContentModule(FragmentManager context) {
        super(context);
    }

    /**
     * Returns the instance that ModuleLoader keeps for this fragment under this class.
     */
    public static VideoDetailContentModule get(Fragment fragment) {
        return ModuleLoader.get(fragment, VideoDetailContentModule.class);
    }

    public void bindData() {
        Fragment fragment = getFragment();
        // Only VideoDetailFragment has the fields read here. Any other host fails with
        // IllegalArgumentException before any field is set.
        if(fragment instanceof VideoDetailFragment) {
            VideoDetailFragment videoDetailFragment = (VideoDetailFragment) fragment;
            mVideoDetail = videoDetailFragment.videoDetail;
            mSegmentList = videoDetailFragment.segmentList;
            mRecyclerView = videoDetailFragment.mRecyclerView;
            mAdapter = videoDetailFragment.contentAdapter;

        } else {
            throw new IllegalArgumentException("only support VideoDetailFragment type");
        }

        mAdapter.setClickListener(this);

        mRecyclerView.addItemDecoration(new VideoDetailContentDecoration(mRecyclerView.getContext()));
        // Every row is added between setBatching(true) and setBatching(false). New rows belong
        // inside this pair.
        mAdapter.setBatching(true);
        // The detail row goes in first. Then come the banner, then the series or the author, then
        // the related sections, each only when present.
        mSegmentList.addItem(501, mVideoDetail);
        VideoDetailAdBean videoDetailAdBean = mVideoDetail.getBanner();
        if(videoDetailAdBean != null) {
            mSegmentList.addItem(505, videoDetailAdBean);
        }

        VideoDetailSeriesBean videoDetailSeriesBean = mVideoDetail.getSeries();
        if(videoDetailSeriesBean != null) {
            mSegmentList.addItem(502, videoDetailSeriesBean);
        }

        // Series and author never both appear. The author row is added only when there is no
        // series, so a detail that has both shows only the series.
        if(videoDetailSeriesBean == null) {
            VideoDetailAuthorBean videoDetailAuthorBean = mVideoDetail.getAuthor();
            if(videoDetailAuthorBean != null) {
                mSegmentList.addItem(503, videoDetailAuthorBean);
            }
        }

        // A null list adds no rows. Otherwise each section is told whether it is last: with three
        // sections, indices 0 and 1 get false and index 2 gets true.
        List<RelateVideoSectionBean> relateVideoList = mVideoDetail.getRelate_video();
        if(relateVideoList != null) {
            for (int i=0; i < relateVideoList.size(); i++) {
                RelateVideoSectionBean section = relateVideoList.get(i);
                section.setLast(i == relateVideoList.size() - 1);
                mSegmentList.addItem(504, section);
            }
        }
        mAdapter.setBatching(false);
    }

    @Override
    public void onViewDestroyed() {
        // mAdapter is null if bindData never ran, so the clear is skipped in that case.
        if (mAdapter != null) mAdapter.clearSavedStates();
        super.onViewDestroyed();
    }

    @Override
    public void onAdClick(String url) {
        if (getActivity() != null) {
            ActivityRouter.openActiveWebPage(getActivity(), url);
        }
    }

    @Override
    public void onStartArticleDetail() {
        ActivityRouter.openVideoDetailResult(getActivity(), mVideoDetail);
        List<String> cate = mVideoDetail.getCate();
        // Tracking needs the first category. A null or empty list still opens the page but records
        // nothing.
        if (cate != null && cate.size() > 0) {
            // The duration is turned into a string by concatenation, so a duration of 95 is passed
            // as "95".
            StatisticsTracker.trackReadArticle(mVideoDetail.getTitle(), mVideoDetail.getPostid(), mVideoDetail.getDuration() + "", cate.get(0));
            DorronoStatistics.statistics(1, 9, mVideoDetail.getPostid());
        }
    }

    @Override
    public void onStartAuthorDetail(String url) {
        ActivityRouter.openActiveWebPage(getActivity(), url);
    }

    @Override
    public void onStartSeriesDetail(String seriesId) {
        ActivityRouter.openSeriesWebPage(getActivity(), seriesId);
    }

    @Override
    public void onRelatedVideoListMoreClick(String postId) {
        ListRouter.openRelatedVideoList(getActivity(), postId);
    }

    @Override
    public void onRelatedVideoItemClick(String postId, CoverViewHolder coverViewHolder) {
        // The holder is passed in so that its cover image view can go to the router together with
        // the post id.
        ActivityRouter.openVideoWithCover(getActivity(), postId, coverViewHolder.coverImageView);
    }
}
