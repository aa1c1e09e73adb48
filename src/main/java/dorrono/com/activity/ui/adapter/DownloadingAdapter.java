/*
 * Shows the rows of a download queue with progress, state and speed, and in edit mode adds a
 * selection marker to each row. getView recycles rows through a ViewHolder and hands each
 * DownloadObject to initView, which sets every view on the row so that reused rows carry nothing
 * over. The selection list is shared with the caller: this adapter only reads it, and the caller
 * must refresh the list after changing it. setEditMode switches layout margins and marker
 * visibility for all rows at once.
 */
package dorrono.com.activity.ui.adapter;

import android.content.Context;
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

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;

public class DownloadingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds DownloadObject items. getView casts each element to DownloadObject.
     */
    private ArrayList list;
    /**
     * Writing this field directly does not redraw the list. setEditMode changes it and calls
     * notifyDataSetChanged when the value changes.
     */
    public boolean isEditMode = false;
    /**
     * Read through contains(), so selection is decided by DownloadObject.equals. The adapter never
     * adds to or removes from this list itself.
     */
    private final ArrayList<DownloadObject> mSelectList;


    private final BaseActivity mContext;

    public DownloadingAdapter(Context context, ArrayList list, ArrayList<DownloadObject> selectList) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        mSelectList = selectList;

        // The context must be a BaseActivity, or the constructor throws ClassCastException.
        this.mContext = (BaseActivity) context;
    }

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

    /**
     * Redraws only on a real change, so calling it twice with the same value does no extra work.
     */
    public void setEditMode(boolean editMode) {
        if (editMode != isEditMode) {
            isEditMode = editMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.downloading_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.movieImage);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.stateImage);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.seriesName = (TextView) convertView.findViewById(R.id.seriesName);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.downloadingProgress = (ProgressBar) convertView.findViewById(R.id.downloadingProgress);
            holder.downloadingProgress2 = (ProgressBar) convertView.findViewById(R.id.downloadingProgress2);
            holder.downloadingSpeed = (TextView) convertView.findViewById(R.id.downloadingSpeed);
            holder.selected = (ImageView) convertView.findViewById(R.id.selected);
            holder.video = convertView.findViewById(R.id.video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownloadObject data = (DownloadObject) getItem(position);

        initView(holder, data, position);


        return convertView;
    }

    public void initView(ViewHolder holder, DownloadObject data, int position) {
        // The image view's tag remembers the URL it last loaded. A recycled row showing the same
        // picture skips a reload, and a new or changed URL loads and then updates the tag.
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

        // Type 2 items are episodes of a series. The series name is shown and the title gets an
        // episode prefix: SeriesNumber 3 with name "Intro" gives "第3集：Intro" on one line. Other
        // types show the plain name on up to two lines.
        if (data.getType() == 2) {
            holder.seriesName.setVisibility(View.VISIBLE);
            holder.seriesName.setText(data.getSeriesName());

            String name = "第" + data.getSeriesNumber() + "集：" + data.getName();
            holder.name.setMaxLines(1);
            holder.name.setText(name);
        } else {
            holder.seriesName.setVisibility(View.GONE);
            holder.name.setText(data.getName());
            holder.name.setMaxLines(2);
        }

        // Sizes are cast to long for Formatter, which gives a localized text such as "1.5 MB". The
        // row then reads current/total.
        String currentSize = Formatter.formatFileSize(MyApplication.getInstance(), (long) data.getCurrentSize());
        String allSize = Formatter.formatFileSize(MyApplication.getInstance(), (long) data.getSize());
        holder.size.setText(currentSize + "/" + allSize);

        // Both progress bars get the same value: the downloaded share of the total, multiplied by
        // 1000 and cast to int.
        holder.downloadingProgress.setProgress((int) (data.getCurrentSize() / data.getSize() * 1000.0));
        holder.downloadingProgress2.setProgress((int) (data.getCurrentSize() / data.getSize() * 1000.0));

        // State 0 is waiting, 1 is downloading, 2 is paused, and any other value clears the label
        // and icon. Only state 1 shows the speed text.
        switch (data.getState()) {
            case 2:
                holder.state.setText("暂停中");
                holder.downloadingSpeed.setVisibility(View.GONE);
                holder.stateImage.setImageResource(R.drawable.down_state_stop);
                break;
            case 1:
                holder.state.setText("缓存中");
                holder.stateImage.setImageResource(R.drawable.down_state_ing);
                holder.downloadingSpeed.setVisibility(View.VISIBLE);
                // The speed is passed to Formatter unchanged and "/s" is appended, for example
                // "200 KB/s".
                holder.downloadingSpeed.setText(Formatter.formatFileSize(MyApplication.getInstance(), data.getSpeed()) + "/s");
                break;
            case 0:
                holder.state.setText("等待中");
                holder.stateImage.setImageResource(R.drawable.down_state_wait);
                holder.downloadingSpeed.setVisibility(View.GONE);
                break;
            default:
                holder.state.setText("");
                holder.stateImage.setImageBitmap(null);
                holder.downloadingSpeed.setVisibility(View.GONE);
                break;
        }

        // Both branches set the margin and marker visibility, because a recycled row may come from
        // the other mode.
        if (isEditMode) {
            holder.selected.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.video.getLayoutParams();
            // In edit mode the video block gets a negative right margin of 32 dp, converted to
            // pixels for the current screen density. Outside edit mode the margin is 10 dp.
            layoutParams.rightMargin = ScreenUtil.dp2px(-32);
            holder.video.setLayoutParams(layoutParams);
            // A selected item shows the red marker and an unselected one shows the gray marker.
            if (mSelectList.contains(data)) {
                holder.selected.setImageResource(R.drawable.red_shape);
            } else {
                holder.selected.setImageResource(R.drawable.gray_e6e6e6_shape);
            }
        } else {
            holder.selected.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.video.getLayoutParams();
            layoutParams.rightMargin = ScreenUtil.dp2px(10);
            holder.video.setLayoutParams(layoutParams);
        }
    }

    /**
     * Declared public static because the public initView method takes it as a parameter.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView time;
        public TextView seriesName;
        public TextView name;
        public ImageView stateImage;
        public TextView state;
        public TextView size;
        public ProgressBar downloadingProgress;
        public ProgressBar downloadingProgress2;
        public TextView downloadingSpeed;
        public ImageView selected;
        public View video;
    }
}
