/*
 * RecyclerView adapter that renders two kinds of rows from a shared list of HistoryListItem: title
 * rows showing a String and video rows showing a HistoryDetail. The item's type picks the layout
 * in onCreateViewHolder and the cast in onBindViewHolder, so each item's data must match its type.
 * Video holders report clicks through OnVideoClickListener, passing themselves and their bound
 * detail.
 */
package dorrono.com.activity.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.HistoryDetail;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.widget.CustomRate;

class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TIME_TITLE = 0;
    static final int VIDEO_ITEM = 1;

    /**
     * This is the caller's list, not a copy; the caller must notify after changing it.
     */
    private List<HistoryListItem> items;
    /**
     * Valid only while attached to a RecyclerView, and onCreateViewHolder depends on it.
     */
    private LayoutInflater inflater;
    private OnVideoClickListener videoClickListener;

    void setItems(List<HistoryListItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (null != this.items)
            return this.items.size();
        return 0;
    }

    /**
     * Unlike getItemCount, this assumes setItems was given a non-null list.
     */
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.inflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder)
            return;

        HistoryListItem listItem = this.items.get(position);
        if (null == listItem)
            return;

        int itemType = listItem.getType();
        Object data = listItem.getData();

        switch (itemType) {
            case TIME_TITLE:
                String title = (String) data;
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(title);
                break;
            case VIDEO_ITEM:
                HistoryDetail detail = (HistoryDetail) data;
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.bind(detail);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TIME_TITLE:
                // Inflated with no parent, so the root's XML layout params are dropped; they are
                // replaced below with full width and wrap-content height.
                view = this.inflater.inflate(R.layout.item_history_title, null);
                holder = new TitleViewHolder(view);
                break;
            case VIDEO_ITEM:
                view = this.inflater.inflate(R.layout.item_history_video, null);
                // The listener is captured here; calling setVideoClickListener later does not
                // reach holders that already exist.
                holder = new VideoViewHolder(view, this.videoClickListener);
                break;
        }

        if (null != view)
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.inflater = null;
    }

    void setVideoClickListener(OnVideoClickListener listener) {
        this.videoClickListener = listener;
    }

    interface OnVideoClickListener {
        void onVideoClick(@NonNull VideoViewHolder holder, @Nullable HistoryDetail detail);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.history_title)
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(String text) {
            this.titleView.setText(text);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.rate)
        CustomRate rate;
        @BindView(R.id.share)
        TextView share;
        @BindView(R.id.name)
        TextView name;

        /**
         * Kept so that a click reports the item most recently bound to this recycled holder.
         */
        private HistoryDetail detail;
        private OnVideoClickListener videoClickListener;

        public VideoViewHolder(View itemView) {
            this(itemView, null);
        }

        public VideoViewHolder(View itemView, OnVideoClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.videoClickListener = clickListener;
        }

        void bind(@NonNull HistoryDetail detail) {
            this.detail = detail;

            Glide.with(imageView.getContext()).load(detail.getImage()).placeholder(R.drawable.default_image).centerCrop().into(imageView);
            rate.setRate(detail.getRating(), false);
            share.setText(detail.getShare_num());
            name.setText(detail.getTitle());
            // An unparsable duration leaves 0, and 0 skips the update, so the text view keeps its
            // current content. The parsed number is multiplied by 1000 before formatting; for
            // example "90" becomes 90000.
            long videoDurationMillis = 0;
            try {
                videoDurationMillis = Long.parseLong(detail.getDuration());
            } catch (NumberFormatException e) {
            }
            if (videoDurationMillis != 0) {
                duration.setText(CommonUtil.formatDuration(videoDurationMillis * 1000));
            }
        }

        @OnClick(R.id.historyItemLayout)
        void itemClick() {
            // Holders built with the single-argument constructor have no listener, so their clicks
            // do nothing.
            if (null != this.videoClickListener)
                this.videoClickListener.onVideoClick(this, this.detail);
        }
    }
}
