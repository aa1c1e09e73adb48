/*
 * Shows in-progress downloads in a RecyclerView whose position 0 is a header and whose later
 * positions map to list items at position minus one. Item rows draw cover, duration, title and
 * selection mark from DownloadVideoInfo and hand the row to the holder's bind. bindTask fills the
 * row from an IDownloadTask through bindProgress and bindState. The header's icon and label follow
 * allStarted, which setAllStarted changes. That flag also decides whether a header click resumes
 * or pauses every listed task through the download manager's asynchronous getTask.
 */
package dorrono.com.activity.ui.download2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.events.TaskEvents;
import com.dorrono.android.lib.downloader.util.DownloaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.util.FormatUtils;
import dorrono.com.activity.util.Logger2;

public class DownloadingAdapter extends BaseDownloadAdapter {
    static final String TAG = "DownloadingAdapter";

    public DownloadingAdapter(Context context, VMDownloadManager downloadManager,
            List<DownloadVideoInfo> data) {
        super(context, downloadManager, data);
    }

    /**
     * Returns the selection map field itself, keyed by task id as onBindViewHolder reads it, so
     * callers see and change the same map the rows are drawn from.
     */
    @NonNull
    @Override
    public Map<String, DownloadVideoInfo> getSelectedItems() {
        return selectedItems;
    }

    /**
     * One extra slot for the header, so an empty list still shows it; for example 3 downloads give
     * 4 positions.
     */
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof DownloadingItemViewHolder) {
            DownloadingItemViewHolder holder = (DownloadingItemViewHolder) viewHolder;
            // The header sits at position 0, so rows are shifted by one: position 1 reads
            // items[0].
            DownloadVideoInfo resource = items.get(position - 1);
            ImageLoader.getInstance().displayImage(resource.getPicUrl(), holder.movieImage,
                    GlobalConfig.imageOption);
            holder.timeView.setText(formatDuration(resource));

            // In edit mode the selection mark is shown red when the task id is in selectedItems
            // and gray otherwise; outside edit mode it is hidden.
            if (editMode) { // 选择模式
                holder.selectedView.setVisibility(View.VISIBLE);

                if (selectedItems.containsKey(resource.getTaskId())) {
                    holder.selectedView.setImageResource(R.drawable.red_shape);
                } else {
                    holder.selectedView.setImageResource(R.drawable.gray_e6e6e6_shape);
                }
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }

            // Movie type 2 is drawn as an episode, with a one-line title prefixed by the episode
            // number and the series name shown; other types get a two-line title and no series
            // name.
            if (resource.getMovieType() == 2) {
                holder.titleView.setMaxLines(1);
                holder.titleView.setText("第" + resource.getSeriesEpisode() + "集：" + resource.getTitle());
                holder.seriesName.setText(resource.getSeriesName());
                holder.seriesName.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setMaxLines(2);
                holder.seriesName.setVisibility(View.GONE);
                holder.titleView.setText(resource.getTitle());
            }

            holder.bind(resource);
        } else {
            DownloadingHeaderViewHolder holder = (DownloadingHeaderViewHolder) viewHolder;
            // The header's root view is enabled on every bind of position 0; the click handler
            // disables the clicked layout.
            holder.itemView.setEnabled(true);
            if (allStarted) {
                holder.icon.setImageResource(R.drawable.cache_alling);
                holder.text.setText("全部开始");
            } else {
                holder.icon.setImageResource(R.drawable.down_stop);
                holder.text.setText("全部暂停");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 builds a download row; every other type builds the header.
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.item_recyclerview_downloading, null);
            return new DownloadingItemViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.download_header, null);
            return new DownloadingHeaderViewHolder(view);
        }
    }

    /**
     * Writes downloaded/total size and speed as formatted file sizes, then scales progress to the
     * bar's max. For example, 50 MB of 200 MB on a bar with max 100 gives 25, set on both bars. A
     * zero content length skips the bar update, leaving both bars at their previous values and
     * avoiding a division by zero.
     */
    public void bindProgress(IDownloadTask task, TextView sizeView, ProgressBar progressBar,
            ProgressBar leftProgress, TextView speedView) {
        long progress = task.getProgress();
        long contentLength = task.getContentLength();

        sizeView.setText(FormatUtils.formatFileSize(context, progress) + "/"
                + FormatUtils.formatFileSize(context, contentLength));
        speedView.setText(FormatUtils.formatFileSize(context, task.getSpeed()) + "/s");

        if (contentLength != 0) {
            float progressFloat = ((float) progress / (float) contentLength) * progressBar.getMax();
            progressBar.setProgress((int) progressFloat);
            leftProgress.setProgress((int) progressFloat);
        }
    }

    class DownloadingHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView text;

        public DownloadingHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.downloading_header_layout);
            icon = (ImageView) itemView.findViewById(R.id.downloading_header_icon);
            text = (TextView) itemView.findViewById(R.id.downloading_header_text);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Disables the tapped layout, then asks the manager for each listed task by id. Each
            // lookup gets its own callback, which resumes the task when allStarted is true and
            // pauses it otherwise.
            if (v.getId() == R.id.downloading_header_layout) {
                v.setEnabled(false);
                if (allStarted) {
                    for (DownloadVideoInfo item : items) {
                        downloadManager.getTask(item.getTaskId(), new DownloadingResumeCallback(this));
                    }
                } else {
                    for (DownloadVideoInfo item : items) {
                        downloadManager.getTask(item.getTaskId(), new DownloadingPauseCallback(this));
                    }
                }
            }
        }
    }

    /**
     * Selects the header's icon and label and the action of a header click; false until
     * setAllStarted changes it.
     */
    private boolean allStarted;

    public void setAllStarted(boolean allStarted) {
        // The XOR is true only when the new value differs, so only a real change rebinds position
        // 0, the header.
        if (this.allStarted ^ allStarted) {
            this.allStarted = allStarted;
            notifyItemChanged(0);
        }
    }

    /**
     * Maps state codes to label, icon and speed visibility. Case 4 has no break and falls into
     * case 8, so both show waiting with the speed hidden. State 2 shows the live speed, and 32
     * shows paused. States 64 and 128 set only the text and keep the previous icon, and codes not
     * listed change nothing.
     */
    public void bindState(IDownloadTask task, TextView stateText, ImageView stateImage, TextView speedView) {
        Logger2.debug(TAG, "settingState : " + task.getTaskState()
                + " " + DownloaderUtils.isMobileNetwork() + "  " + task.getAllowMobileNetwork() + "  "
                + DownloaderUtils.isNetworkConnected());
        switch (task.getTaskState()) {
            case 4:
                if (DownloaderUtils.isMobileNetwork()) {
                    task.getAllowMobileNetwork();
                }
            case 8:
                stateText.setText(R.string.download_waiting);
                stateImage.setImageResource(R.drawable.down_state_wait);
                speedView.setVisibility(View.GONE);
                break;
            case 2:
                stateText.setText(R.string.downloading);
                stateImage.setImageResource(R.drawable.down_state_ing);
                speedView.setVisibility(View.VISIBLE);
                speedView.setText(FormatUtils.formatFileSize(context, task.getSpeed()) + "/s");
                break;
            case 32:
                stateText.setText(R.string.download_paused);
                stateImage.setImageResource(R.drawable.down_state_pause);
                speedView.setVisibility(View.GONE);
                break;
            case 64:
                stateText.setText("出错了");
                speedView.setVisibility(View.GONE);
                break;
            case 128:
                stateText.setText("已下载");
                speedView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean hasHeader() {
        // Always true, matching the extra position counted in getItemCount.
        return true;
    }

    private class DownloadingItemViewHolder extends BaseDownloadViewHolder {
        ImageView selectedView, movieImage, stateImage;
        TextView timeView, sizeView, speedView, stateText, seriesName, titleView;
        ProgressBar progressBar, leftProgress;

        public DownloadingItemViewHolder(@NonNull View itemView) {
            super(itemView);

            selectedView = itemView.findViewById(R.id.downloading_selected);
            movieImage = itemView.findViewById(R.id.downloading_movie_image);
            timeView = itemView.findViewById(R.id.downloading_time);
            stateImage = itemView.findViewById(R.id.downloading_state_image);
            stateText = itemView.findViewById(R.id.downloading_state_text);
            seriesName = itemView.findViewById(R.id.downloading_series_name);
            titleView = itemView.findViewById(R.id.downloading_title);
            leftProgress = itemView.findViewById(R.id.downloading_left_progress);
            progressBar = itemView.findViewById(R.id.downloading_progress);
            speedView = itemView.findViewById(R.id.downloading_speed);
            sizeView = itemView.findViewById(R.id.downloading_size);
        }

        @Override
        public void bindTask(IDownloadTask task) {
            // Copies the manager's mobile-network setting onto the task before drawing, and tags
            // the row view with the task.
            task.setAllowMobileNetwork(downloadManager.getConfiguration().isMobileAllowed());
            itemView.setTag(task);
            bindProgress(task, sizeView, progressBar, leftProgress, speedView);
            bindState(task, stateText, stateImage, speedView);

            // For state 128, a TaskStateEvent with 128 as both values goes to the manager's event
            // bus through itemView.post, so it is sent after this bind returns rather than during
            // it.
            if (task.getTaskState() == 128) {
                itemView.post(() -> downloadManager.getEventBus().post(
                        new TaskEvents.TaskStateEvent(task, 128, 128)));
            }
        }
    }
}
