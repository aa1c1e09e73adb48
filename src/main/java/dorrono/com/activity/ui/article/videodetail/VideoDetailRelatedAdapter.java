/*
 * Shows related videos as fixed-size cover cards. setItems only replaces the list reference. The
 * context and card size come from onAttachedToRecyclerView, so holders are created while the
 * adapter is attached. Each holder keeps its bound RelateVideoBean and reports cover taps, with
 * that bean's post id and the holder itself, to the OnVideoDetailClickListener passed in.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.fade.FadeTouchListener;
import dorrono.com.activity.ui.faxian.FaxianImageLoader;
import dorrono.com.activity.ui.holder.CoverViewHolder;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.ImageDarkenUtils;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.videoplay.videobean.RelateVideoBean;

class VideoDetailRelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private VideoDetailContentAdapter.OnVideoDetailClickListener clickListener;
    private List<RelateVideoBean> items;
    private Context context;
    private int itemWidth;
    private int itemHeight;


    public VideoDetailRelatedAdapter(VideoDetailContentAdapter.OnVideoDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<RelateVideoBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no holders are bound before setItems.
        return items == null ? 0 : items.size();
    }

    @CallSuper
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.context = recyclerView.getContext();
        // Dimensions are cut down to whole pixels, so 120.6 becomes 120.
        itemWidth = (int) context.getResources().getDimension(R.dimen.video_detail_related_video_item_width);
        itemHeight = (int)context.getResources().getDimension(R.dimen.video_detail_related_video_item_height);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RelatedVideoViewHolder)holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, then given explicit FrameLayout params built from the cached
        // size, so every card has the same size.
        View v = LayoutInflater.from(context).inflate(R.layout.item_faxianlist_hot_card, null);
        v.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        return new RelatedVideoViewHolder(v, clickListener);
    }

    @CallSuper
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // After detach, onCreateViewHolder needs a new attach before it has a context to inflate
        // with.
        this.context = null;
    }

    static class RelatedVideoViewHolder extends CoverViewHolder {
        @BindView(R.id.faxian_list_small_hot_card_title)
        TextView titleView;
        @BindView(R.id.faxian_list_small_hot_card_category_and_duration)
        TextView categoryAndDurationView;
        @BindView(R.id.faxian_list_small_hot_card_bottom_layout)
        View bottomLayout;
        VideoDetailContentAdapter.OnVideoDetailClickListener clickListener;
        RelateVideoBean video;

        RelatedVideoViewHolder(View itemView, VideoDetailContentAdapter.OnVideoDetailClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
        }

        /**
         * Stores the item first, so coverClick reports the video that is currently bound.
         */
        public void bind(RelateVideoBean item) {
            video = item;
            titleView.setText(item.getTitle());
            // Multiplied by a long 1000, so the product is computed as a long: 95 becomes 95000
            // before formatting.
            String formatTime = CommonUtil.formatDuration(item.getDuration() * 1000l);
            categoryAndDurationView.setText(formatTime);
            ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(bottomLayout));
            // The image is requested at screen width with a 16:9 height. On a 1080-wide screen
            // that gives 1080 by 607, since 9720 / 16 is cut to 607.
            FaxianImageLoader.loadImage(itemView.getContext(), ScreenUtil.buildImageUrl(item.getImage(), ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16), coverImageView);
        }

        @OnClick(R.id.video_cover_id)
        void coverClick() {
            // Uses the video set by the last bind and passes this holder so its cover view can go
            // along with the post id.
            clickListener.onRelatedVideoItemClick(video.getPostid(), this);
        }
    }
}
