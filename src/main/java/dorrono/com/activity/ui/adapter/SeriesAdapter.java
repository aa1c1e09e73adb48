/*
 * Shows series cards, each with a full-width banner, a title, a status line, a description and a
 * follow button. The banner height is worked out once from the screen width and applied to the
 * image's layout params when a row is inflated. The follow button of every row shares the listener
 * passed in, and each bind tags the button with its current position so the listener can tell
 * which item was clicked.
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

import java.util.ArrayList;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Series;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ScreenUtil;

public class SeriesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Untyped list; getView casts each element to Series.
     */
    private ArrayList list;
    private final int height;
    private final int width;

    private final BaseActivity mContext;
    private final View.OnClickListener mListener;

    /**
     * The context must be a BaseActivity, since it is cast to one here.
     */
    public SeriesAdapter(Context context, ArrayList list, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.mListener = listener;
        this.mContext = (BaseActivity) context;
        this.width = ScreenUtil.getScreenWidth();
        // Keeps a 750:376 ratio; multiplying before the integer division keeps precision, so a
        // width of 1080 gives 406080 / 750 = 541.
        this.height = ScreenUtil.getScreenWidth() * 376 / 750;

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
            convertView = inflater.inflate(R.layout.series_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.attention = (ImageView) convertView.findViewById(R.id.attention);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            // The height is set only at inflation; recycled rows already have it.
            ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
            lp.height = height;
            holder.image.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Series data = (Series)getItem(position);
        // The tag stores the raw image value and is compared with it, so the resized URL is
        // requested only when the item's image changes.
        Object tag = holder.image.getTag();
        if (tag != null) {
            if (!tag.equals(data.getImage())) {
                ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getImage(), width, height), holder.image, GlobalConfig.imageOption);
                holder.image.setTag(data.getImage());
            }
        } else {
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(data.getImage(), width, height), holder.image, GlobalConfig.imageOption);
            holder.image.setTag(data.getImage());
        }


        holder.title.setText(data.getTitle());

        // With update_to 12, not ended, and 300 followers this yields "已更新至12集    300人已订阅"; when
        // isEnd() is true the first part becomes "已完结    ".
        String info = "已更新至" + data.getUpdate_to() + "集    ";
        if (data.isEnd()) {
            info = "已完结    ";
        }
        info += data.getFollower_num() + "人已订阅";

        holder.info.setText(info);
        holder.content.setText(data.getContent());

        // A null or "0" isfollow counts as not followed; any other value shows the finished icon.
        if (data.getIsfollow() != null && !data.getIsfollow().equals("0")) {
            holder.attention.setImageResource(R.drawable.attention_finish);
        } else {
            holder.attention.setImageResource(R.drawable.attention);
        }

        // The tag is set again on every bind because a recycled button moves to new positions; the
        // shared listener reads this Integer to find the item.
        holder.attention.setTag(Integer.valueOf(position));
        holder.attention.setOnClickListener(mListener);
        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
        public ImageView attention;
        public TextView title;
        public TextView info;
        public TextView content;
    }
}
