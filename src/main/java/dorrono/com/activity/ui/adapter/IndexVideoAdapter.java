/*
 * Shows a feed of videos as large pictures, each with either an album caption or a regular title
 * and subtitle. getView recycles rows through a ViewHolder. For each Movie it shows one of the two
 * caption layouts, builds and caches a duration text when needed, and loads a picture sized to the
 * screen. A tap on the picture is forwarded to the parent AdapterView as an item click, so the
 * host's item-click listener handles taps on the picture as well as on the row.
 */
package dorrono.com.activity.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.entity.MovieCategory;
import dorrono.com.activity.util.ImageMaskUtils;
import dorrono.com.activity.util.ScreenUtil;

public class IndexVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList list;

    /**
     * Screen width and a height at a 16:10 ratio, passed to buildImageUrl for each picture.
     */
    private final int width;
    private final int height;

    public IndexVideoAdapter(Context context, ArrayList list) {
        super();
        inflater = LayoutInflater.from(context);
        this.list = list;

        width = ScreenUtil.getScreenWidth();
        // The integer math multiplies before dividing, so a 1080 px wide screen gives 10800 / 16 =
        // 675 px.
        height = (ScreenUtil.getScreenWidth() * 10) / 16;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.hot_video_item, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.home_index_latest_item_subtitle_tv);

            holder.spec_title = (TextView) convertView.findViewById(R.id.special_title);
            holder.spec_subtitle = (TextView) convertView.findViewById(R.id.home_index_latest_item_special_subtitle_tv);

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.home_index_latest_item_layout);
            holder.spec_layout = (RelativeLayout) convertView.findViewById(R.id.home_index_latest_item_special_layout);

            // Only a newly inflated row sets the content area's height to the 16:10 value.
            // Recycled rows keep the height set when they were created.
            final View contentView = convertView.findViewById(R.id.content);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.height = (ScreenUtil.getScreenWidth() * 10) / 16;
            contentView.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Movie data = (Movie) getItem(position);
        
        // Album items hide the regular layout and show the special one with title and app
        // subtitle. Every other item does the reverse, so a recycled row never shows both.
        if("1".equals(data.getIs_album())){
            holder.layout.setVisibility(View.GONE);
            holder.spec_layout.setVisibility(View.VISIBLE);
            holder.spec_title.setText(data.getTitle());
            holder.spec_subtitle.setText(data.getApp_fu_title());
        }else{
            holder.layout.setVisibility(View.VISIBLE);
            holder.spec_layout.setVisibility(View.GONE);
            holder.title.setText(data.getTitle());

            // The duration text is built once and stored on the Movie, so later binds of the same
            // object reuse it. Duration is taken as whole seconds, and Long.valueOf throws
            // NumberFormatException if it is not numeric.
            if (TextUtils.isEmpty(data.getDurationText())) {
                long dur = Long.valueOf(data.getDuration());

                int min = (int) (dur / 60);
                int sec = (int) (dur % 60);
                // Seconds under 10 get a leading zero, so 125 seconds becomes 2'05'' and 130
                // seconds becomes 2'10''.
                if (sec < 10) {
                    data.setDurationText(min + "'" + 0 + sec + "''");
                } else {
                    data.setDurationText(min + "'" + sec + "''");
                }
            }

            // When the movie has categories, only the first one's name is shown before the
            // duration.
            List<MovieCategory> list = data.getCates();
            if (list != null && list.size() > 0) {
                holder.subtitle.setText(list.get(0).getCatename() + "  /  " + data.getDurationText());
            } else {
                holder.subtitle.setText(data.getDurationText());
            }
        }


        // The tag stores the raw image value, not the built URL, and is compared to skip reloading
        // when a recycled row shows the same picture.
        Object tag = holder.image.getTag();
        if (tag != null) {
            if (!tag.equals(data.getImage())) {
                holder.image.setTag(data.getImage());
                ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getImage(), width, height), holder.image, GlobalConfig.imageOption, GlobalConfig.animateFirstListener);
            }
        } else {
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getImage(), width, height), holder.image, GlobalConfig.imageOption, GlobalConfig.animateFirstListener);
            holder.image.setTag(data.getImage());
        }

        ImageMaskUtils.enableDarkenImageMask(holder.image, true);

        final View itemView = convertView;
        // A new listener is attached on every bind, so it always uses the current position and
        // row.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent instanceof ListView) {
                    ListView p = (ListView) parent;
                    // ListView counts header views in item positions, so the header count is
                    // added. With one header, adapter position 0 is reported as 1. Other
                    // AdapterViews get the adapter position unchanged.
                    p.performItemClick(itemView, position + p.getHeaderViewsCount(), getItemId(position));
                } else {
                    AdapterView p = (AdapterView) parent;
                    p.performItemClick(itemView, position, getItemId(position));
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public RelativeLayout layout;
        public  RelativeLayout spec_layout;
        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView spec_title;
        public TextView spec_subtitle;

    }
}
