/*
 * Hosts the video detail list and a bottom bar with share, download, collect and comment controls.
 * newInstance stores the detail result in the arguments, and onCreate reads it back. onViewCreated
 * binds the views and builds the adapter with two segments. It then lets the content and comment
 * modules fill them, which is why those package-visible fields must be set before bindModules
 * runs. Bottom bar taps and checkLogin go to the host VideoDetailActivity. updateCollectState and
 * updateDownloadState refresh the bar when they are called.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;

import me.galterix.sbeauty.container.BaseFragment;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.adapter.SegmentAdapter;
import dorrono.com.activity.videoplay.VideoBehaviourContract;
import dorrono.com.activity.videoplay.VideoDetailActivity;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;

public class VideoDetailFragment extends BaseFragment implements VideoBehaviourContract.View {
    /**
     * Bundle key shared by newInstance when writing and by onCreate when reading.
     */
    private static final String ARGS_VIDEO_DETAIL = "video_detail";
    @BindView(R.id.videodetail_content_recyclerview)
    LoadMoreRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    VideoDetailContentAdapter contentAdapter;
    @BindView(R.id.detail_bottom_navigation_bar_share)
    TextView mBottomNavigationBarShareView;
    @BindView(R.id.detail_bottom_navigation_bar_download)
    TextView mBottomNavigationBarDownloadView;
    @BindView(R.id.detail_bottom_navigation_bar_collect_textview)
    TextView mBottomNavigationBarCollectTextView;
    @BindView(R.id.detail_bottom_navigation_bar_collect_animation_view)
    LottieAnimationView mBottomNavigationBarCollectAnimView;
    @BindView(R.id.detail_bottom_navigation_bar_comment_layout)
    View mBottomNavigationBarCommentView;
    VideoDetailResult videoDetail;
    /**
     * Filled with content rows by VideoDetailContentModule.bindData.
     */
    SegmentAdapter.Segment segmentList;
    /**
     * Second segment, added after segmentList under key 202.
     */
    SegmentAdapter.Segment extraSegmentList;
    /**
     * Stays true until the first updateCollectState call, so the first collected state is shown
     * without animation.
     */
    private boolean collectStateInitial = true;
    private VideoDetailContentModule contentModule;
    private CommentModule commentModule;

    public static VideoDetailFragment newInstance(VideoDetailResult videoDetailResult) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_VIDEO_DETAIL, videoDetailResult);
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Content runs before comments. Both modules read fields that onViewCreated has just set.
     */
    private void bindModules() {
        contentModule.bindData();
        commentModule.bindData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_videodetail_content);
        Bundle bundle = getArguments();
        // This assumes arguments exist. newInstance always sets them, with the parcelable stored
        // under ARGS_VIDEO_DETAIL.
        videoDetail = bundle.getParcelable(ARGS_VIDEO_DETAIL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ButterKnife sets mRecyclerView and the bar views here, so it must run before any of them
        // is used.
        ButterKnife.bind(this, view);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        contentAdapter = new VideoDetailContentAdapter();
        mRecyclerView.setAdapter(contentAdapter);
        // Segments are created in the order 201, then 202. bindModules reads segmentList, so it
        // must exist before the modules run.
        segmentList = contentAdapter.addSegment(201);
        extraSegmentList = contentAdapter.addSegment(202);

        contentModule = VideoDetailContentModule.get(this);
        commentModule = CommentModule.get(this);
        // The modules are looked up only after the adapter and segments exist, because bindData
        // reads them straight from this fragment.
        bindModules();
    }

    /**
     * The cast assumes the host is VideoDetailActivity. Any other host throws ClassCastException
     * here and in the methods below.
     */
    @OnClick(R.id.detail_bottom_navigation_bar_share_layout)
    void share() {
        ((VideoDetailActivity)getActivity()).openShare();
    }

    @OnClick(R.id.detail_bottom_navigation_bar_download_layout)
    void download() {
        ((VideoDetailActivity)getActivity()).downloadVideo();
    }

    @OnClick(R.id.detail_bottom_navigation_bar_collect_layout)
    void collect() {
        ((VideoDetailActivity)getActivity()).toggleCollect();
    }

    public boolean checkLogin() {
        return ((VideoDetailActivity)getActivity()).onCheckLogin();
    }

    @Override
    public void updateCollectState(boolean isCollected, long count) {
        if (isCollected) {
            // On the first update, a collected state jumps straight to the end frame. Later, a
            // finished animation is rewound to 0 so that playAnimation plays from the start. An
            // uncollected state always resets to frame 0.
            if (collectStateInitial) {
                mBottomNavigationBarCollectAnimView.setProgress(1.0f);
            } else {
                if (mBottomNavigationBarCollectAnimView.getProgress() == 1.0f) {
                    mBottomNavigationBarCollectAnimView.setProgress(0.0f);
                }
                mBottomNavigationBarCollectAnimView.playAnimation();
            }
        } else {
            mBottomNavigationBarCollectAnimView.setProgress(0.0f);
        }
        // The count is shown as plain digits, so 12 becomes "12".
        mBottomNavigationBarCollectTextView.setText(count + "");
        // Cleared after any call, collected or not, so only the very first state skips the
        // animation.
        collectStateInitial = false;
    }

    @Override
    public void updateDownloadState(int state) {
        int drawableId = R.mipmap.detail_bottom_navigation_bar_download;
        // State 1 shows downloading and state 2 shows downloaded. Any other value, such as 0 or
        // -1, falls to default and shows the not-downloaded icon and label.
        switch (state) {
            default:// not download
                drawableId = R.mipmap.detail_bottom_navigation_bar_download;
                mBottomNavigationBarDownloadView.setText("缓存");
                break;
            case 1:// downloading
                drawableId = R.mipmap.detail_bottom_navigation_bar_downloading;
                mBottomNavigationBarDownloadView.setText("缓存中");
                break;
            case 2:// downloaded
                drawableId = R.mipmap.detail_bottom_navigation_bar_downloaded;
                mBottomNavigationBarDownloadView.setText("已缓存");
                break;
        }
        // The chosen icon is placed in the top drawable slot, above the label.
        mBottomNavigationBarDownloadView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    public void updateShareCount() {
        mBottomNavigationBarShareView.setText(videoDetail.getCount_share());
    }
}
