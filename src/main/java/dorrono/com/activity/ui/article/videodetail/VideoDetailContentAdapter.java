/*
 * Builds the video detail list by adding five row kinds (intro, series, author, a related-videos
 * section and an ad) on top of BaseCommentAdapter's rows. onCreateViewHolder inflates a holder for
 * each of these types and hands it the click listener. bindItem then passes each row's data and
 * any saved nested-list state to holders implementing ItemBinder. Related-video rows scroll
 * horizontally, and their layout state is saved on detach into a static map keyed by adapter
 * position, handed back on the next bind of that position, and restored on attach. Holder clicks
 * are forwarded to OnVideoDetailClickListener.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.VideoDetailAdBean;
import dorrono.com.activity.ui.adapter.TypedAdapter;
import dorrono.com.activity.ui.holder.BaseViewHolder;
import dorrono.com.activity.ui.holder.CoverViewHolder;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.videoplay.videobean.RelateVideoBean;
import dorrono.com.activity.videoplay.videobean.RelateVideoSectionBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailAuthorBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;
import dorrono.com.activity.videoplay.videobean.VideoDetailSeriesBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailUserProfileBean;

public class VideoDetailContentAdapter extends BaseCommentAdapter {

    /**
     * Types 501 to 505 are created here; every other view type falls through to
     * BaseCommentAdapter.
     */
    public static final int BASE_VIDEO_CONTENT_TYPE = 500;

    public static final int VIDEO_INTRO_TYPE = BASE_VIDEO_CONTENT_TYPE + 1;
    public static final int VIDEO_SERIES_TYPE = BASE_VIDEO_CONTENT_TYPE + 2;
    public static final int VIDEO_AUTHOR_TYPE = BASE_VIDEO_CONTENT_TYPE + 3;
    public static final int VIDEO_RELATED_TYPE = BASE_VIDEO_CONTENT_TYPE + 4;
    static final int VIDEO_AD_TYPE = BASE_VIDEO_CONTENT_TYPE + 5;
    // Layout states of nested lists, keyed by adapter position
    private static SparseArray<Parcelable> mSaveStateList = new SparseArray<>();
    /**
     * This is static like the state map, so all instances share it. It turns true on the first
     * bindItem and false on clearSavedStates, and while it is false, detach callbacks are ignored
     * so no state is saved.
     */
    private static boolean sBinded = false;
    /**
     * Each holder gets this value when it is created, so setClickListener must run before holders
     * are made; holders created earlier keep the old value.
     */
    private OnVideoDetailClickListener listener;

    /**
     * Storing null at a position marks its state as used: get then returns null, and bindItem
     * treats that as nothing saved.
     */
    public static void saveViewState(int position, Parcelable parcelable) {
        mSaveStateList.remove(position);
        mSaveStateList.put(position, parcelable);
    }

    /**
     * Clears the static map for every instance of this adapter, not just this one, and closes the
     * detach gate until the next bind.
     */
    public void clearSavedStates() {
        mSaveStateList.clear();
        sBinded = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates without attaching to parent, because the RecyclerView adds the item
        // view itself.
        switch (viewType) {
            case VIDEO_INTRO_TYPE:
                View v = inflater.inflate(R.layout.item_video_detail_intro, parent, false);
                return new VideoIntroViewHolder(v, listener);

            case VIDEO_SERIES_TYPE:
                View view = inflater.inflate(R.layout.item_video_detail_series, parent, false);
                return new VideoSeriesViewHolder(view, listener);

            case VIDEO_AUTHOR_TYPE:
                View v3 = inflater.inflate(R.layout.item_video_detail_author, parent, false);
                return new VideoAuthorViewHolder(v3, listener);
            case VIDEO_RELATED_TYPE:
                View v4 = inflater.inflate(R.layout.item_video_detail_related_recyclerview, parent, false);
                return new RelatedVideoViewHolder(v4, listener);

            case VIDEO_AD_TYPE:
                return new VideoDetailAdHolder(inflater.inflate(R.layout.item_video_detail_ad, parent, false), listener);

            default:
                break;
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only the related-video holder implements AttachListener; attaching lets it restore
        // scroll state saved earlier.
        if (holder instanceof AttachListener) {
            ((AttachListener) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Until something has been bound since the last clear, detaching saves nothing.
        if (!sBinded) return;
        if (holder instanceof AttachListener) {
            ((AttachListener) holder).onDetached();
        }
    }

    /**
     * Example: the related row at position 4 was detached with its list scrolled, so position 4
     * holds a state. Rebinding position 4 hands that state to the holder and then stores null
     * there, so a later bind starts without it unless the row is detached again.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int pos) {
        sBinded = true;
        Parcelable state = mSaveStateList.get(pos);
        TypedAdapter.TypedItem<?> item = items.get(pos);
        // Holders from the base adapter don't implement ItemBinder and get nothing here. Because
        // of the raw cast, the item's data must match the holder's declared type, or bindData
        // fails at run time.
        if (holder instanceof ItemBinder) {
            ((ItemBinder) holder).bindData(pos, state, item.getData());
        }
        // a saved state is consumed once it has been handed to the holder
        if (state != null) {
            VideoDetailContentAdapter.saveViewState(pos, null);
        }
    }

    public void setClickListener(OnVideoDetailClickListener listener) {
        this.listener = listener;
    }

    /**
     * The five holders in this file implement it; pos and state matter only to the related-video
     * holder.
     */
    private interface ItemBinder<T> {
        void bindData(int pos, Parcelable state, T typedItem);
    }

    private interface AttachListener {
        void onAttached();

        void onDetached();
    }

    /**
     * The related holder also passes this listener on to its nested VideoDetailRelatedAdapter.
     */
    public interface OnVideoDetailClickListener {
        void onAdClick(String url);

        void onStartArticleDetail();

        void onStartAuthorDetail(String url);

        void onStartSeriesDetail(String url);

        void onRelatedVideoItemClick(String url, CoverViewHolder holder);

        void onRelatedVideoListMoreClick(String url);
    }

    static class VideoIntroViewHolder extends BaseViewHolder implements ItemBinder<VideoDetailResult> {
        @BindView(R.id.item_video_detail_intro_title)
        TextView titleView;
        @BindView(R.id.item_video_detail_intro_cate)
        TextView cateView;
        @BindView(R.id.item_video_detail_intro_intro)
        TextView introView;
        @BindView(R.id.item_video_detail_intro_start_article_detail)
        View startArticleDetailView;

        OnVideoDetailClickListener clickListener;

        VideoIntroViewHolder(View itemView, OnVideoDetailClickListener listener) {
            super(itemView);
            clickListener = listener;
        }

        @Override
        public void bindData(int pos, Parcelable state, VideoDetailResult item) {
            titleView.setText(item.getTitle());
            introView.setText(item.getIntro());

            List<String> cates = item.getCate();
            // Only the first category is shown; a null or empty list gives an empty string before
            // the separator.
            String cate = cates == null || cates.isEmpty() ? "" : cates.get(0);
            // Multiplying by 1000L makes the product a long, so 95 becomes 95000 before
            // formatDuration.
            cateView.setText(String.format("%s  /  %s", cate, CommonUtil.formatDuration(item.getDuration() * 1000L)));
            startArticleDetailView.setVisibility(item.isShowStartArticleDetailView() ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.item_video_detail_intro_start_article_detail)
        void startArticleDetail() {
            clickListener.onStartArticleDetail();
        }
    }


    static class VideoSeriesViewHolder extends BaseViewHolder implements ItemBinder<VideoDetailSeriesBean> {
        @BindView(R.id.item_video_detail_series_author_avatar)
        ImageView avatar;
        @BindView(R.id.item_video_detail_series_author_name)
        TextView nameView;
        @BindView(R.id.item_video_detail_series_intro)
        TextView introView;

        OnVideoDetailClickListener clickListener;

        VideoSeriesViewHolder(View itemView, OnVideoDetailClickListener listener) {
            super(itemView);
            clickListener = listener;
        }

        @Override
        public void bindData(int pos, Parcelable state, VideoDetailSeriesBean series) {

            // The placeholder shows until the cover loads, and on a recycled holder it replaces
            // the previous row's image.
            Glide.with(itemView.getContext())
                    .load(series.getCover())
                    .placeholder(R.drawable.default_avatar)
                    .into(avatar);

            nameView.setText(series.getSeries_title());
            introView.setText(series.getIntro());

            // Set on every bind so the lambda captures the current series rather than a recycled
            // row's.
            itemView.setOnClickListener(v -> clickListener.onStartSeriesDetail(series.getSeriesid()));
        }
    }


    static class VideoAuthorViewHolder extends BaseViewHolder implements ItemBinder<VideoDetailAuthorBean> {
        @BindView(R.id.item_video_detail_author_avatar)
        ImageView avatar;

        @BindView(R.id.item_video_detail_author_name)
        TextView nameView;

        @BindView(R.id.item_video_detail_author_roles)
        TextView rolesView;

        @BindView(R.id.item_video_detail_author_avatar_v_icon)
        ImageView avatarVIconView;

        OnVideoDetailClickListener clickListener;

        VideoAuthorViewHolder(View itemView, OnVideoDetailClickListener listener) {
            super(itemView);
            clickListener = listener;
        }

        @Override
        public void bindData(int pos, Parcelable state, VideoDetailAuthorBean author) {
            // With no profile nothing is updated, so a recycled holder keeps the previous author's
            // views and click handler.
            VideoDetailUserProfileBean profile = author.getProfile();
            if (profile != null) {

                Glide.with(itemView.getContext())
                        .load(profile.getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .into(avatar);
                nameView.setText(profile.getUsername());
                rolesView.setText(String.format("片中职务：%s", author.getRoles()));

                // Normal users get no badge; others get a blue or yellow one depending on
                // isBlueVUser.
                if (profile.isNormal()) {
                    avatarVIconView.setVisibility(View.GONE);
                } else {
                    avatarVIconView.setVisibility(View.VISIBLE);
                    int res = profile.isBlueVUser() ? R.mipmap.video_detail_author_blue_v : R.mipmap.video_detail_author_yellow_v;
                    avatarVIconView.setImageResource(res);
                }

                itemView.setOnClickListener(v -> clickListener.onStartAuthorDetail(profile.getMcard_url()));
            }
        }
    }

    static class RelatedVideoViewHolder extends BaseViewHolder implements ItemBinder<RelateVideoSectionBean>, AttachListener {
        /**
         * This list belongs to the holder and is given to relatedAdapter once; later binds refill
         * it in place and notify the adapter rather than passing a new list.
         */
        List<RelateVideoBean> relatedVideos = new ArrayList<>();
        @BindView(R.id.item_video_detail_related_name)
        TextView relatedNameView;
        @BindView(R.id.item_video_detail_related_more)
        View relatedMore;
        @BindView(R.id.item_video_detail_related_layout)
        View relatedTitleLayout;
        @BindView(R.id.video_detail_related_video_layout)
        FrameLayout relatedVideoLayout;
        @BindView(R.id.item_video_detail_related_video_recyclerview)
        RecyclerView recyclerView;
        VideoDetailRelatedAdapter relatedAdapter;
        LinearLayoutManager layoutManager;
        OnVideoDetailClickListener clickListener;
        private Parcelable savedState;
        private RelateVideoSectionBean section;
        private int position;

        RelatedVideoViewHolder(View v, OnVideoDetailClickListener listener) {
            super(v);
            clickListener = listener;
            layoutManager = new LinearLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, false);
            // recyclerView must already be bound when super returns, because it is used right
            // here.
            recyclerView.setLayoutManager(layoutManager);
            RightSpaceDecoration decoration = new RightSpaceDecoration(v.getContext());
            recyclerView.addItemDecoration(decoration);
            // The adapter isn't attached yet; the first bindData with an empty list attaches it.
            relatedAdapter = new VideoDetailRelatedAdapter(clickListener);
        }

        @Override
        public void bindData(int pos, Parcelable state, RelateVideoSectionBean related) {
            // True when the section object, the position and the loaded content are all the same.
            // Example: the section at position 4 scrolls off and back and keeps its list, so with
            // a saved state bindData returns early and onAttached restores the scroll.
            boolean sameRow = this.section == related && this.position == pos && !relatedVideos.isEmpty();
            // Stored before the early return so clickMore and onDetached use the latest section
            // and position.
            this.position = pos;
            this.savedState = state;
            this.section = related;
            // the content is still shown; the scroll state is restored on attach
            if (savedState != null && sameRow)
                return;
            List<RelateVideoBean> items = related.getList();
            if (relatedVideos.isEmpty()) {
                relatedVideos.addAll(items);
                relatedAdapter.setItems(relatedVideos);
                recyclerView.setAdapter(relatedAdapter);
            } else {
                relatedVideos.clear();
                relatedVideos.addAll(items);
                relatedAdapter.notifyDataSetChanged();
            }
            relatedNameView.setText(related.getName());
            // With no scheme, the arrow is hidden and the title layout is made non-clickable, so
            // taps don't reach clickMore.
            boolean clickable = !TextUtils.isEmpty(related.getScheme());
            relatedMore.setVisibility(clickable ? View.VISIBLE : View.GONE);
            relatedTitleLayout.setClickable(clickable);
            // Only the last section adds 40dp of bottom padding; the other paddings are kept as
            // they are.
            if (related.isLast()) {
                relatedVideoLayout.setPadding(relatedVideoLayout.getPaddingLeft(), relatedVideoLayout.getPaddingTop(),
                        relatedVideoLayout.getPaddingRight(), CommonUtil.dp2px(itemView.getContext(), 40.0F));
            }
        }

        @OnClick(R.id.item_video_detail_related_layout)
        void clickMore() {
            clickListener.onRelatedVideoListMoreClick(section.getScheme());
        }

        @Override
        public void onAttached() {
            // The state is applied once and then dropped, so a later attach without a new bind
            // doesn't jump back.
            if (savedState != null) {
                layoutManager.onRestoreInstanceState(savedState);
                savedState = null;
            }
        }

        @Override
        public void onDetached() {
            // An empty list has nothing to save. Otherwise the state goes both to this holder and
            // to the shared map under the position last bound.
            if (relatedVideos == null || relatedVideos.isEmpty()) return;
            savedState = layoutManager.onSaveInstanceState();
            VideoDetailContentAdapter.saveViewState(position, savedState);
        }

    }

    static class VideoDetailAdHolder extends BaseViewHolder implements ItemBinder<VideoDetailAdBean> {
        @BindView(R.id.item_video_detail_ad_cover)
        ImageView coverView;
        private VideoDetailAdBean ad;
        private OnVideoDetailClickListener clickListener;

        VideoDetailAdHolder(View itemView, OnVideoDetailClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
        }

        @OnClick(R.id.item_video_detail_ad_cover)
        void onCoverClick() {
            // The ad comes from the last bindData; with a null listener the click is ignored.
            if (clickListener != null)
                clickListener.onAdClick(ad.getUrl());
        }

        @Override
        public void bindData(int pos, Parcelable state, VideoDetailAdBean ad) {
            // Kept so onCoverClick can read the URL; the placeholder colour shows while the cover
            // loads.
            this.ad = ad;
            Glide.with(itemView.getContext())
                    .load(ad.getCover())
                    .placeholder(R.color.image_loading_bg)
                    .into(coverView);
        }
    }
}
