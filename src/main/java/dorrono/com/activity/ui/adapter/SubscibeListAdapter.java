/*
 * Lists subscriptions with a thumbnail, duration, series title, episode line, add time and a
 * new-content marker. Each row's views are cached in a holder, and the thumbnail is requested only
 * when the raw value saved in the ImageView's tag differs from the item's thumbnail. Text is built
 * with MessageFormat.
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

import java.text.MessageFormat;
import java.util.ArrayList;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Subscription;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;

public class SubscibeListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Untyped list; each element is cast to Subscription in getView.
     */
    private ArrayList list;

    public SubscibeListAdapter(Context context, ArrayList list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_subscibelist, null);
            holder.image = (ImageView) convertView.findViewById(R.id.movieImage);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.seriesName = (TextView) convertView.findViewById(R.id.seriesName);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.updateTime = (TextView) convertView.findViewById(R.id.updateTime);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Subscription data = (Subscription) getItem(position);
        // The comparison uses the raw thumbnail, not the sized URL, so rebinding the same
        // subscription does not start another request.
        Object tag = holder.image.getTag();
        if (tag != null) {
            if (!tag.equals(data.getThumbnail())) {
                ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getThumbnail(),
                        ScreenUtil.getSmallImageWidth(), ScreenUtil.getSmallImageHeight()), holder.image,
                        GlobalConfig.imageOption);
                holder.image.setTag(data.getThumbnail());
            }
        } else {
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getThumbnail(),
                    ScreenUtil.getSmallImageWidth(), ScreenUtil.getSmallImageHeight()), holder.image,
                    GlobalConfig.imageOption);
            holder.image.setTag(data.getThumbnail());
        }
        // A null or "0" hasnew hides the marker; any other value shows it. Both branches are
        // needed because rows are recycled.
        if (data.getHasnew() != null && !data.getHasnew().equals("0")) {
            holder.stateImage.setVisibility(View.VISIBLE);
        } else {
            holder.stateImage.setVisibility(View.GONE);
        }

        holder.time.setText(DateUtil.timeFromInt(data.getLen()));
        // MessageFormat turns a null argument into "null", and formats a Number by locale, so 1200
        // would show as "1,200".
        holder.seriesName.setText(MessageFormat.format("{0}", data.getSeriestitle()));
        // For update_to 5 and title "X" this gives "第5集：X"; the same number formatting applies to
        // {0}.
        holder.name.setText(MessageFormat.format("第{0}集：{1}",
                data.getUpdate_to(), data.getTitle()));
        // The add time is shown as given, with no date formatting.
        holder.updateTime.setText(data.getAddtime());
        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
        public TextView time;
        public TextView name;
        public TextView seriesName;
        public TextView updateTime;
        public ImageView stateImage;
    }
}
