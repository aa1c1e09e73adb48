/*
 * Lists the downloaded episodes of one series with no header row, so adapter positions equal list
 * indexes. Each row shows the episode number with the title, the duration, cover, read marker and
 * selection marker. Its bind starts the task lookup whose result fills in the file size. Clicks on
 * a row's detail view go to SeriesItemClickListener.
 */
package dorrono.com.activity.ui.download2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.android.lib.downloader.IDownloadTask;

import java.util.List;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频下载
 */
public class DownloadSeriesAdapter extends BaseDownloadAdapter {


    private static final String TAG = "DownloadSeriesAdapter";

    public DownloadSeriesAdapter(Context context, VMDownloadManager downloadManager, List<DownloadVideoInfo> items) {
        super(context, downloadManager, items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // Every holder is a SeriesViewHolder, because onCreateViewHolder creates only that type.
        SeriesViewHolder vh = (SeriesViewHolder) holder;
        // hasHeader stays false here, so no index shift is needed.
        DownloadVideoInfo item = items.get(position);
        vh.durationView.setText(formatDuration(item));

        ImageLoader.getInstance().displayImage(item.getPicUrl(), vh.coverView,
                GlobalConfig.imageOption);
        vh.stateImageView.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        // Puts the episode number before the title: episode 3 with title T gives "第3集：T".
        vh.titleView.setText("第" + item.getSeriesEpisode() + "集" + "：" + item.getTitle());
        if (editMode) {
            vh.selectedView.setVisibility(View.VISIBLE);
            // Selection is looked up by the item's task id, which is the key the base onClick
            // toggles after bind has stored it.
            if (selectedItems.containsKey(item.getTaskId())) {
                vh.selectedView.setImageResource(R.drawable.red_shape);
            } else {
                vh.selectedView.setImageResource(R.drawable.gray_e6e6e6_shape);
            }

        } else {
            vh.selectedView.setVisibility(View.GONE);
        }


        // The task lookup runs only when this holder last showed a different task id.
        vh.bind(item);


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same body layout, so the TYPE_HEADER that the base reports for
        // position 0 still gets a body row.
        View itemLayout = View.inflate(context,
                R.layout.item_recyclerview_download_completebody, null);
        return new SeriesViewHolder(itemLayout);


    }


    class SeriesViewHolder extends BaseDownloadViewHolder {

        ImageView selectedView;
        ImageView seriesBgView;
        ImageView coverView;
        ImageView stateImageView;
        TextView durationView;
        TextView titleView;
        TextView sizeView;
        TextView detailView;


        public SeriesViewHolder(View itemView) {
            super(itemView);
            selectedView = itemView.findViewById(R.id.download_complete_selected);
            seriesBgView = itemView.findViewById(R.id.download_complete_seriesbg);
            coverView = itemView.findViewById(R.id.download_complete_movieimage);
            durationView = itemView.findViewById(R.id.download_complete_duration);
            stateImageView = itemView.findViewById(R.id.download_complete_state_image);
            titleView = itemView.findViewById(R.id.download_complete_title);
            sizeView = itemView.findViewById(R.id.download_complete_size);
            detailView = itemView.findViewById(R.id.download_complete_godetail);
            detailView.setOnClickListener(new SeriesItemClickListener(this, DownloadSeriesAdapter.this));
        }

        @Override
        public void bindTask(IDownloadTask task) {
            itemView.setTag(task);

            // Every row shows the file size; there is no movie type check here.
            sizeView.setText(FormatUtils.formatFileSize(context, task.getContentLength()));

        }

        final void openEpisode() {
            // The activity comes from the adapter and is null while the adapter is detached from
            // its RecyclerView.
            Activity activity = DownloadSeriesAdapter.this.activity;
            if (activity == null) {
                return;
            }

            // Opens the series web page by series id, not a page for this single episode.
            ActivityRouter.openSeriesWebPage(activity, video.getSeriesId());


        }


    }


}
