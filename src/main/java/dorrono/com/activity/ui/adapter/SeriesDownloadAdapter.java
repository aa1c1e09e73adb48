/*
 * Lists downloaded series episodes in one of two modes. In normal mode, tapping a row's detail
 * area sends the tagged DownloadObject to SeriesDetailActivity. In edit mode the selection marker
 * shows whether the item is in the caller-owned selection list, and the video view's right margin
 * changes. setEditMode switches modes and redraws, and a stored offline play-state value decides
 * the status icon.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;

public class SeriesDownloadAdapter extends BaseAdapter {
    /**
     * Public, but setting it directly does not redraw; setEditMode does both.
     */
    public boolean isEditMode = false;
    private final BaseActivity mContext;
    /**
     * Owned by the caller and only read here via contains(), so DownloadObject.equals decides
     * whether a row shows as selected; the caller must call notifyDataSetChanged after changing
     * it.
     */
    private final ArrayList<DownloadObject> mSelectList;
    private LayoutInflater inflater;
    private ArrayList list;

    public SeriesDownloadAdapter(Context context, ArrayList list,
                                 ArrayList<DownloadObject> selectList) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.mSelectList = selectList;
        mContext = (BaseActivity) context;
    }

    /**
     * One listener serves every row: it reads the DownloadObject that getView placed in the
     * clicked view's tag and passes its series id, its entity id as "postId", and the object
     * itself.
     */
    private View.OnClickListener mDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DownloadObject data = (DownloadObject) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("id", data.getSeriesId());
            bundle.putString("postId", data.getEntityId());
            bundle.putSerializable("data", data);

            ActivityUtil.next(mContext, SeriesDetailActivity.class, bundle, -1);
        }
    };

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setEditMode(boolean isEditMode) {
        // Redraws only on an actual change, so repeated calls with the same value cost nothing.
        if (isEditMode != this.isEditMode) {
            this.isEditMode = isEditMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.series_download_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.movieImage);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.goDetail = convertView.findViewById(R.id.goDetail);
            holder.selected = (ImageView) convertView.findViewById(R.id.selected);
            holder.video = convertView.findViewById(R.id.video);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DownloadObject data = (DownloadObject) getItem(position);
        // The tag stores the raw picture URL, so a recycled row showing the same picture skips the
        // reload.
        Object tag = holder.image.getTag();
        if (tag != null) {
            if (!tag.equals(data.getPicUrl())) {
                ImageLoader.getInstance().displayImage(data.getPicUrl(), holder.image,
                        GlobalConfig.imageOption);
                holder.image.setTag(data.getPicUrl());
            }
        } else {
            ImageLoader.getInstance().displayImage(data.getPicUrl(), holder.image,
                    GlobalConfig.imageOption);
            holder.image.setTag(data.getPicUrl());
        }
        holder.name.setText(String.format("第%s集：%s", data.getSeriesNumber(), data.getName()));
        holder.time.setText(DateUtil.timeFromInt(data.getDuration()));

        // The size is cast to long, which drops any fraction, and formatFileSize turns the byte
        // count into a readable string such as "1.50 MB".
        holder.size.setText(Formatter.formatFileSize(MyApplication.getInstance(), (long) data.getSize()));

        // The key is "_offlinePlayState_" plus the item id. A null result (no stored value) shows
        // the state icon, and any stored value hides it.
        String update_to = CachePreferences.getInstance().get(false, "_offlinePlayState_" + data.getId(), null);
        if (update_to == null) {
            holder.stateImage.setVisibility(View.VISIBLE);
        } else {
            holder.stateImage.setVisibility(View.GONE);
        }

        // Both branches set the margin, visibility and listener, because a recycled row may come
        // from the other mode.
        if (isEditMode) {
            holder.selected.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.video.getLayoutParams();
            // In edit mode a right margin of -32dp moves the video view to make room for the
            // selection marker; normal mode goes back to 10dp.
            layoutParams.rightMargin = ScreenUtil.dp2px(-32);
            holder.video.setLayoutParams(layoutParams);

            if (mSelectList.contains(data)) {
                holder.selected.setImageResource(R.drawable.red_shape);
            } else {
                holder.selected.setImageResource(R.drawable.gray_e6e6e6_shape);
            }
            // With the listener removed, tapping the detail area in edit mode does nothing from
            // this adapter.
            holder.goDetail.setOnClickListener(null);
        } else {
            holder.selected.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.video.getLayoutParams();
            layoutParams.rightMargin = ScreenUtil.dp2px(10);
            holder.video.setLayoutParams(layoutParams);

            // Tags the current item so that mDetailListener opens the item this row shows now, not
            // one it showed before recycling.
            holder.goDetail.setTag(data);
            holder.goDetail.setOnClickListener(mDetailListener);
        }

        return convertView;
    }

    /**
     * Caches one row's view lookups.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView time;
        public TextView name;
        public TextView size;
        public View goDetail;
        public View video;
        public ImageView selected;
        public ImageView stateImage;
    }
}
