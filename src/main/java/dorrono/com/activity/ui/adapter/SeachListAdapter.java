/*
 * Binds search results from a Group into rows of one shared layout, where each item is either a
 * SearchMovie or a SearchSeries and each kind fills the same ViewHolder differently. The first row
 * also carries a header with the result total and the search term. Views are recycled, so each
 * branch sets again every visibility and max-line value it relies on. A fresh image request is
 * sent only when the image key stored in the ImageView's tag differs from the item's key.
 */
package dorrono.com.activity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.SearchMovie;
import dorrono.com.activity.entity.SearchSeries;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.widget.CustomRate;

public class SeachListAdapter extends BaseAdapter {
    private static final String TAG = SeachListAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Backing data: size() and get() give the rows, while getCount() and getTag() only feed the
     * header text.
     */
    private Group list;

    public SeachListAdapter(Context context, Group list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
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
        // The position is the id, so ids follow the order of the Group rather than staying with an
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The views are looked up once, when the row is inflated, and kept in the holder stored as
        // the row's tag; a recycled row gets them back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.movieImage);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.seriesName = (TextView) convertView.findViewById(R.id.seriesName);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rate = (CustomRate) convertView.findViewById(R.id.rate);
            holder.shareNum = (TextView) convertView.findViewById(R.id.shareNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object obj = (Object) getItem(position);
        // Only position 0 shows the header. The GONE branch matters because the recycled view that
        // showed the header can later be bound to another position.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            // Header shows "搜索到" + getCount() + "条关于“" + getTag() + "”的内容", so a count of 5 and
            // the tag "abc" give "搜索到5条关于“abc”的内容".
            holder.title.setText("搜索到" + list.getCount() + "条关于“" + list.getTag() + "”的内容");
        }  else {
            holder.title.setVisibility(View.GONE);
        }
        if (obj instanceof SearchMovie) {
            SearchMovie data = (SearchMovie)obj;
            // Only type 1 shows the duration and the star rating; every other type hides both.
            if (data.getType() == 1) {
                holder.time.setVisibility(View.VISIBLE);
                holder.rate.setVisibility(View.VISIBLE);
                holder.rate.setRate(data.getRating(), false);
                holder.time.setText(DateUtil.timeFromInt(data.getDuration()));
            } else {
                holder.time.setVisibility(View.GONE);
                holder.rate.setVisibility(View.GONE);
            }
            // Album entries append the subtitle to the title; both kinds of movie row reset max lines
            // to 2 because a recycled series row may have left it at 1.
            if ("1".equals(data.getIs_album())) {
                // Album rows hide time and rate even when type 1 showed them just above, so the
                // album check overrides the type check.
                holder.time.setVisibility(View.GONE);
                holder.rate.setVisibility(View.GONE);
                holder.seriesName.setVisibility(View.GONE);
                Logger2.info(TAG, data.getApp_fu_title());
                holder.name.setMaxLines(2);
                holder.name.setText(data.getTitle() + data.getApp_fu_title());
                holder.shareNum.setText(data.getShare_num());
            } else {
                holder.seriesName.setVisibility(View.GONE);
                holder.name.setMaxLines(2);
                holder.name.setText(data.getTitle());
                holder.shareNum.setText(data.getShare_num());
            }
            // The tag holds the raw image value, not the sized URL, so the comparison is against
            // data.getImage(). Binding the same item again skips the load, and an untagged new row
            // always loads.
            Object tag = holder.image.getTag();
            if (tag != null) {
                if (!tag.equals(data.getImage())) {
                    // Movie images ask for the small thumbnail size through buildImageUrl, unlike
                    // series images below.
                    ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getImage(),
                            ScreenUtil.getSmallImageWidth(), ScreenUtil.getSmallImageHeight()), holder.image,
                            GlobalConfig.imageOption);
                    holder.image.setTag(data.getImage());
                }
            } else {
                ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getImage(),
                        ScreenUtil.getSmallImageWidth(), ScreenUtil.getSmallImageHeight()), holder.image,
                        GlobalConfig.imageOption);
                holder.image.setTag(data.getImage());
            }
        } else if (obj instanceof SearchSeries) {
            // Series rows show the series name and the duration and always hide the rating.
            SearchSeries data = (SearchSeries)obj;
            holder.seriesName.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.rate.setVisibility(View.GONE);

            holder.seriesName.setText(data.getSeries_title());
            holder.time.setText(DateUtil.timeFromInt(data.getSeries_post_duration()));
            // For episode 7 titled "X" this builds "第7集：X".
            String name = "第" + data.getSeries_post_espisode() + "集：" + data.getSeries_post_title();

            // Series rows use one line; movie rows set two, so each branch must set it.
            holder.name.setMaxLines(1);
            holder.name.setText(name);
            holder.shareNum.setText(data.getSeries_post_share_num());

            Object tag = holder.image.getTag();
            if (tag != null) {
                if (!tag.equals(data.getSeries_post_image())) {

                    ImageLoader.getInstance().displayImage(data.getSeries_post_image(), holder.image,
                            GlobalConfig.imageOption);
                    holder.image.setTag(data.getSeries_post_image());
                }
            } else {
                // The series image value is passed to the loader as it is, with no resizing URL.
                ImageLoader.getInstance().displayImage(data.getSeries_post_image(), holder.image,
                        GlobalConfig.imageOption);
                holder.image.setTag(data.getSeries_post_image());
            }
        }
        return convertView;
    }

    /**
     * Holds the view lookups for one inflated row so that rebinding avoids findViewById.
     */
    private class ViewHolder {
        public TextView title;
        public TextView name;
        public TextView time;
        public ImageView image;
        public TextView seriesName;
        public TextView shareNum;
        public CustomRate rate;
    }
}
