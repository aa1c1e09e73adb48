/*
 * Binds download entries into a list with an optional in-progress header row followed by
 * downloaded videos and series. getView turns the first item into a header, filled by
 * updateHeader, when that item's state is not 3. Every other item becomes a video row. A video
 * row's unseen marker comes from offline play records in CachePreferences, and its series totals
 * come from VideoTask, cached in a map shared with the caller. Edit mode, switched by setEditMode,
 * shows selection markers driven by a caller-owned selection list and removes the detail click.
 * Outside edit mode, non-series rows open a detail screen through mDetailListener.
 */
package dorrono.com.activity.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.widget.CustomRate;

public class MyDownloadAdapter extends BaseAdapter {

    private static final String TAG = MyDownloadAdapter.class.getSimpleName();
    private final BaseActivity mContext;
    private LayoutInflater inflater;
    private ArrayList list;
    /**
     * Per-series cache keyed by series id. Each value holds the video count at index 0 and the
     * total byte size as a Long at index 1. The caller supplies the map, so clearing it there
     * forces a recount on the next bind.
     */
    private HashMap<String, ArrayList> mSeriesInfoMap;

    /**
     * context must be a BaseActivity, because it is cast for starting detail screens; any other
     * Context throws ClassCastException. selectList is stored by reference, so selection changes
     * made by the caller show on the next refresh.
     */
    public MyDownloadAdapter(Context context, ArrayList list, HashMap<String, ArrayList> map, ArrayList<DownloadObject> selectList) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.mSeriesInfoMap = map;
        mSelectList = selectList;
        mContext = (BaseActivity) context;

    }

    /**
     * Count shown in the header's caching label. It changes only through setSize and is read at
     * bind time, so a refresh is needed after setting it.
     */
    private int mSize;

    @Override
    public int getCount() {
        return list.size();
    }

    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id does not follow its download when the list changes.
        return i;
    }

    /**
     * Reads the DownloadObject from the clicked view's tag and passes it whole under "data", along
     * with an id. Type 0 goes to BackDetailActivity with album extras when is_album is "1": the
     * image URL, and the name joined to app_fu_title by " | ". Otherwise type 0 goes to
     * MovieDetailActivity. Type 1 goes to BackDetailActivity, and type 2 to SeriesDetailActivity
     * with the series and entity ids.
     */
    private View.OnClickListener mDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DownloadObject data = (DownloadObject) view.getTag();
            Logger2.info(TAG, "onclick data : " + data.toString());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            if (data.getType() == 0) {
                bundle.putString("id", data.getEntityId());
                if ("1".equals(data.getIs_album())) {
                    bundle.putBoolean("is_album", true);
                    bundle.putString("imageUrl", data.getPicUrl());
                    bundle.putString("title", data.getName() + " | " + data.getApp_fu_title());
                    ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
                } else {
                    ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
                }

            } else if (data.getType() == 1) {
                bundle.putString("id", data.getEntityId());
                ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
            } else if (data.getType() == 2) {
                bundle.putString("id", data.getSeriesId());
                bundle.putString("postId", data.getEntityId());
                ActivityUtil.next(mContext, SeriesDetailActivity.class, bundle, -1);
            }

        }
    };
    public boolean isEditMode;
    private final ArrayList<DownloadObject> mSelectList;

    /**
     * Refreshes only on an actual change, so setting the same mode again causes no rebind.
     */
    public void setEditMode(boolean mode) {

        if (mode != isEditMode) {
            isEditMode = mode;
            notifyDataSetChanged();
        }
    }


    /**
     * Declared public static so code outside the adapter can hand a holder back to updateHeader.
     */
    public static class ViewHolder {
        public View header, video;
        public TextView downloading, downloadingName, downloadingSpeed, downloadingState, time, name, size;
        public ProgressBar downloadingProgress;
        public ImageView image;
        public ImageView stateImage;
        public View goDetail, seriesBg;
        public CustomRate rate;
        public ImageView selected;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup viewGroup) {

        final ViewHolder holder;

        if (rowView == null) {
            holder = new ViewHolder();

            rowView = inflater.inflate(R.layout.my_download_item, null);

            holder.header = rowView.findViewById(R.id.header);
            holder.downloading = (TextView) rowView.findViewById(R.id.downloading);
            holder.downloadingProgress = (ProgressBar) rowView.findViewById(R.id.downloadingProgress);
            holder.downloadingName = (TextView) rowView.findViewById(R.id.downloadingName);
            holder.downloadingSpeed = (TextView) rowView.findViewById(R.id.downloadingSpeed);
            holder.downloadingState = (TextView) rowView.findViewById(R.id.downloadingState);
            holder.seriesBg = rowView.findViewById(R.id.seriesBg);

            holder.video = rowView.findViewById(R.id.video);
            holder.image =  (ImageView) rowView.findViewById(R.id.movieImage);
            holder.time = (TextView) rowView.findViewById(R.id.time);
            holder.name = (TextView) rowView.findViewById(R.id.name);
            holder.size = (TextView) rowView.findViewById(R.id.size);
            holder.goDetail = rowView.findViewById(R.id.goDetail);
            holder.selected = (ImageView) rowView.findViewById(R.id.selected);
            holder.stateImage = (ImageView) rowView.findViewById(R.id.state);

            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        DownloadObject data = (DownloadObject) getItem(position);
        Logger2.info(TAG, "DownloadObject data : " + data.toString());
        // Only position 0 can become the header, and only when its state is not 3; a first item in
        // state 3 renders as a normal video row. One layout holds both header and video views, and
        // a row switches between them by visibility.
        if (position == 0 && data.getState() != 3) {

            holder.header.setVisibility(View.VISIBLE);
            holder.video.setVisibility(View.GONE);
            holder.downloading.setText("正在缓存（" + mSize + "）");
            updateHeader(holder, data);
        } else {
            holder.header.setVisibility(View.GONE);
            holder.video.setVisibility(View.VISIBLE);

            // The image view's tag remembers the URL last requested, so rebinding the same entry
            // does not restart the image load. A null tag means the view has never been loaded.
            Object tag = holder.image.getTag();
            if (tag != null) {
                if (!tag.equals(data.getPicUrl())) {
                    ImageLoader.getInstance().displayImage(data.getPicUrl(), holder.image, GlobalConfig.imageOption);
                    holder.image.setTag(data.getPicUrl());
                }
            } else {
                ImageLoader.getInstance().displayImage(data.getPicUrl(), holder.image, GlobalConfig.imageOption);
                holder.image.setTag(data.getPicUrl());
            }

            holder.time.setText(DateUtil.timeFromInt(data.getDuration()));

            // For a series, the unseen marker shows when any downloaded episode has no offline
            // play record. The loop stops at the first such episode, and an empty episode list
            // leaves the marker hidden.
            if (data.getType() == 2) {
                ArrayList<DownloadObject> seriesDownloadList = VideoTask.getInstance().getSeriesDownloadList(data.getSeriesId());
                boolean isNotSeen = false;
                for (int i = 0; i < seriesDownloadList.size(); i++) {
                    DownloadObject downloadObject = seriesDownloadList.get(i);
                    String offline = CachePreferences.getInstance().get(false, "_offlinePlayState_" + downloadObject.getId(), null);
                    if (offline == null) {
                        isNotSeen = true;
                        break;
                    }
                }
                if (isNotSeen) {
                    holder.stateImage.setVisibility(View.VISIBLE);
                } else {
                    holder.stateImage.setVisibility(View.GONE);
                }
            } else {
                // A non-null value under _offlinePlayState_ plus the download id counts as a
                // recorded play state, which hides the marker.
                String offline = CachePreferences.getInstance().get(false, "_offlinePlayState_" + data.getId(), null);

                if (offline == null) {
                    holder.stateImage.setVisibility(View.VISIBLE);
                } else {
                    holder.stateImage.setVisibility(View.GONE);
                }
            }

            if (data.getType() == 2) {
                holder.seriesBg.setVisibility(View.VISIBLE);
                holder.name.setText(data.getSeriesName());
                // Series totals are computed once through countSeriesDownload and then served from
                // the map. For example, a cached [3, 524288000L] shows 3 followed by the formatted
                // size.
                ArrayList seriesData = mSeriesInfoMap.get(data.getSeriesId());
                if (seriesData == null) {
                    ArrayList<Object> temp = VideoTask.getInstance().countSeriesDownload(data.getSeriesId());
                    mSeriesInfoMap.put(data.getSeriesId(), temp);
                    seriesData = temp;
                }

                holder.size.setText(seriesData.get(0) + "个视频/"
                        + Formatter.formatShortFileSize(MyApplication.getInstance(), (Long) seriesData.get(1)));
            } else {
                holder.seriesBg.setVisibility(View.GONE);
                holder.name.setText(data.getName());
                holder.size.setText(Formatter.formatShortFileSize(MyApplication.getInstance(), (long) data.getSize()));
            }

            // Edit mode shows the marker and sets the video area's right margin to -32dp; normal
            // mode sets 10dp. Both branches set the margin because recycled rows keep their old
            // params.
            if (isEditMode) {
                holder.selected.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.video.getLayoutParams();
                params.rightMargin = ScreenUtil.dp2px(-32.0f);
                holder.video.setLayoutParams(params);
                // Selection means membership in mSelectList, which depends on how DownloadObject
                // defines equality.
                if (mSelectList.contains(data)) {
                    holder.selected.setImageResource(R.drawable.red_shape);
                } else {
                    holder.selected.setImageResource(R.drawable.gray_e6e6e6_shape);
                }
                // Clearing the listener stops taps from opening details while editing.
                holder.goDetail.setOnClickListener(null);
            } else {
                holder.selected.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.video.getLayoutParams();
                params.rightMargin = ScreenUtil.dp2px(10.0f);
                holder.video.setLayoutParams(params);
                // Series rows never get the detail listener here. For other rows the tag is set
                // before the listener is attached, so mDetailListener reads this row's object.
                if (data.getType() == 2) {
                    holder.goDetail.setOnClickListener(null);
                } else {
                    holder.goDetail.setTag(data);
                    holder.goDetail.setOnClickListener(mDetailListener);
                }
            }

        }

        return rowView;
    }

    /**
     * Fills the header from one DownloadObject. It shows the name with the episode number for
     * series, progress from current over total size scaled by 1000, and a label chosen by state.
     * Being public, it can be called with a header holder outside getView.
     */
    public void updateHeader(ViewHolder holder, DownloadObject data) {
        if (data.getType() == 2) {
            holder.downloadingName.setText(data.getSeriesName() + "(第" + data.getSeriesNumber() + "集)");
        } else {
            holder.downloadingName.setText(data.getName());
        }

        holder.downloadingProgress.setProgress((int) (data.getCurrentSize() / data.getSize() * 1000.0));

        // State 1 shows the per-second speed and clears the label, 3 shows the completed label,
        // and 0 and 2 both show the paused label. Any other state hides the speed and clears the
        // label. Each branch sets visibility because the header row is reused.
        switch (data.getState()) {
            case 1:
                holder.downloadingSpeed.setVisibility(View.VISIBLE);
                holder.downloadingSpeed.setText(Formatter.formatShortFileSize(MyApplication.getInstance(), data.getSpeed()) + "/s");
                holder.downloadingState.setText("");
                break;
            case 3:
                holder.downloadingSpeed.setVisibility(View.GONE);
                holder.downloadingState.setText("已完成");
                break;
            case 0:
            case 2:
                holder.downloadingSpeed.setVisibility(View.GONE);
                holder.downloadingState.setText("已暂停");
                break;
            default:
                holder.downloadingSpeed.setVisibility(View.GONE);
                holder.downloadingState.setText("");
                break;
        }
    }


}
