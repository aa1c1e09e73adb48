/*
 * Shows completed downloads, with an optional header row at position 0 for the item being cached.
 * setCachingInfo and clearCachingInfo add, change or remove that header, and every body position
 * shifts by one while the header exists. Body rows show the cover, title, read marker and
 * edit-mode selection, and their bind starts a task lookup whose result fills in the size through
 * bindTask. The header row shows the cached task's title, state, speed and progress.
 */
package dorrono.com.activity.ui.download2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.android.lib.downloader.IDownloadTask;

import java.util.List;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.download.DownloadItem;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.FormatUtils;
import dorrono.com.activity.util.Logger2;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频下载
 *
 */
public class DownloadCompleteAdapter extends BaseDownloadAdapter {


    private static final String TAG = DownloadCompleteAdapter.class.getSimpleName();
    /**
     * Non-null exactly while the header row is shown; hasHeader and getItemCount depend on it.
     */
    private DownloadItem cachingInfo;

    public DownloadCompleteAdapter(Context context,
                                   VMDownloadManager downloadManager, List<DownloadVideoInfo> items) {
        super(context, downloadManager, items);
    }


    public void setCachingInfo(DownloadItem info) {
        // The first call inserts row 0 and later calls only refresh it, so calling again with new
        // info never adds a second header.
        boolean needInsert = this.cachingInfo == null;
        cachingInfo = info;
        if (needInsert) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    @Override
    public boolean hasHeader() {
        return cachingInfo != null;
    }

    public void clearCachingInfo() {
        // The removal is reported only when a header exists, so repeated calls do nothing.
        if (cachingInfo != null) {
            notifyItemRemoved(0);
            cachingInfo = null;
        }
    }

    @Override
    public int getItemCount() {
        // With a header and 5 items the count is 6.
        return hasHeader() ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 && hasHeader()) ? TYPE_HEADER : TYPE_BODY;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        if (holder instanceof CompleteViewHolder) {
            Logger2.info(TAG, "onBindViewHolder position:" + position);
            CompleteViewHolder vh = (CompleteViewHolder) holder;
            // While the header is shown, position 1 maps to list index 0.
            int index = position;
            if (hasHeader()) {
                index -= 1;
            }
            DownloadVideoInfo item = items.get(index);
            ImageLoader.getInstance().displayImage(item.getPicUrl(), vh.coverView,
                    GlobalConfig.imageOption);
            // The state image is shown only for items not yet read.
            vh.stateImageView.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
            if (editMode) {
                vh.selectedView.setVisibility(View.VISIBLE);
                // Selected rows get the red shape and other rows the gray one; the lookup uses the
                // item's own task id.
                if (selectedItems.containsKey(item.getTaskId())) {
                    vh.selectedView.setImageResource(R.drawable.red_shape);
                } else {
                    vh.selectedView.setImageResource(R.drawable.gray_e6e6e6_shape);
                }

            } else {
                vh.selectedView.setVisibility(View.GONE);


            }

            // Rows with movie type 2 are drawn as a series: the size text shows the number of
            // videos and the title is the series name, with no duration or detail view.
            if (item.getMovieType() == 2) {
                vh.sizeView.setText(item.getSeriesCount() + "个视频");
                vh.titleView.setText(item.getSeriesName());
                vh.seriesBgView.setVisibility(View.VISIBLE);
                vh.detailView.setVisibility(View.GONE);
                vh.durationView.setVisibility(View.GONE);

            } else {
                vh.seriesBgView.setVisibility(View.GONE);
                vh.detailView.setVisibility(View.VISIBLE);
                String duration = formatDuration(item);
                vh.durationView.setText(duration);
                vh.durationView.setVisibility(View.VISIBLE);
                vh.titleView.setText(item.getTitle());

            }

            // Starts the task lookup only if this holder last showed a different task id.
            vh.bind(item);


        } else {
            // 下载中项
            DownloadingViewHolder vh = (DownloadingViewHolder) holder;
            // Only the header row uses DownloadingViewHolder, and that view type is reported only
            // while cachingInfo is set.
            vh.countView.setText("正在缓存" + "（" + cachingInfo.getStatus() + "）");
            vh.bindCachingInfo(cachingInfo);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseDownloadViewHolder holder;
        if (viewType == TYPE_BODY) {
            // The layout is inflated without a parent, so its root layout params are not taken
            // from the RecyclerView.
            View itemLayout = View.inflate(context,
                    R.layout.item_recyclerview_download_completebody, null);

            holder = new CompleteViewHolder(itemLayout);
        } else {
            View itemLayout = View.inflate(context,
                    R.layout.item_recyclerview_download_completeheader, null);
            holder = new DownloadingViewHolder(itemLayout);
        }

        return holder;
    }


    class CompleteViewHolder extends BaseDownloadViewHolder {

        ImageView selectedView;
        ImageView seriesBgView;
        ImageView coverView;
        ImageView stateImageView;
        TextView durationView;
        TextView titleView;
        TextView sizeView;
        TextView detailView;


        public CompleteViewHolder(View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(R.id.download_complete_selected);
            seriesBgView = itemView.findViewById(R.id.download_complete_seriesbg);
            coverView = itemView.findViewById(R.id.download_complete_movieimage);
            durationView = itemView.findViewById(R.id.download_complete_duration);
            stateImageView = itemView.findViewById(R.id.download_complete_state_image);
            titleView = itemView.findViewById(R.id.download_complete_title);
            sizeView = itemView.findViewById(R.id.download_complete_size);
            detailView = itemView.findViewById(R.id.download_complete_godetail);
            // Only the detail view opens the item, through CompleteItemClickListener; a click
            // anywhere else on the row goes to the base onClick.
            detailView.setOnClickListener(new CompleteItemClickListener(this, DownloadCompleteAdapter.this));
        }

        @Override
        public void bindTask(IDownloadTask task) {
            itemView.setTag(task);
            // Series rows keep the video count set in onBindViewHolder, so the file size is
            // written only for other types.
            if (video.getMovieType() != 2) {
                sizeView.setText(FormatUtils.formatFileSize(context, task.getContentLength()));
            }

        }

        final void openVideo() {
            // Does nothing while the adapter is detached, because onDetachedFromRecyclerView
            // clears activity.
            if (activity == null) {
                return;
            }
            IDownloadTask task = (IDownloadTask) itemView.getTag();

            String postId = video.getPostId();
            int type = video.getMovieType();
            // Type 0 opens the article page when getAlbum is "1" and the video detail page
            // otherwise; every other type opens the article detail page.
            if (type == 0) {
                String isAlbum = video.getAlbum();
                if ("1".equals(isAlbum)) {
                    ActivityRouter.openArticle(activity, postId);
                } else {
                    ActivityRouter.openVideoDetailDefault(activity, postId);
                }
            } else {
                ActivityRouter.openArticleDetail(activity, postId);
            }

        }


    }

    private class DownloadingViewHolder extends BaseDownloadViewHolder {
        TextView countView;
        ProgressBar progressBar;
        TextView titleView;
        TextView speedView;
        TextView stateView;

        public DownloadingViewHolder(View itemView) {
            super(itemView);

            countView = itemView.findViewById(R.id.download_complete_downloading_count);
            progressBar = itemView.findViewById(R.id.download_complete_downloading_progress);
            titleView = itemView.findViewById(R.id.download_complete_downloading_title);
            speedView = itemView.findViewById(R.id.download_complete_downloadingspeed);
            stateView = itemView.findViewById(R.id.download_complete_downloadingstate);

        }

        @Override
        public void bindTask(IDownloadTask task) {
            itemView.setTag(task);
            titleView.setText(task.getTitle());
            updateState(task, stateView, speedView);
            updateSpeed(task, speedView, progressBar);
        }


    }

    /**
     * Writes the speed as a formatted size per second and sets the bar from the ratio of progress
     * to content length.
     */
    public void updateSpeed(IDownloadTask task, TextView speedView, ProgressBar progressBar) {
        // new speed
        String speed = FormatUtils.formatFileSize(context, task.getSpeed());
        speedView.setText(speed + "/s");

        long p = task.getProgress();
        long s = task.getContentLength();
        // new bar
        if (s != 0) {
            // Progress 50 of 200 with a bar maximum of 100 gives 25. The division is done in
            // float, so a small ratio does not become 0 before scaling. A content length of 0
            // leaves the bar as it was and avoids dividing by zero.
            float bar = p / (float) s * progressBar.getMax();
            progressBar.setProgress((int) bar);
        }
    }

    /**
     * Only states 2 and 4 (downloading label, speed shown) and state 32 (paused label, speed
     * hidden) change the views; any other state leaves the previous text and visibility.
     */
    public void updateState(IDownloadTask task, TextView stateView, TextView speedView) {
        int state = task.getTaskState();
        switch (state) {
            case 2:
            case 4:
                stateView.setText(R.string.downloading);
                speedView.setVisibility(View.VISIBLE);
                break;
            case 32:
                stateView.setText(R.string.download_paused);
                speedView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
