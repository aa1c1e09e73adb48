/*
 * Shows Movie items from a caller-supplied list as list_item_backstagearticle rows, each with a
 * thumbnail, title, share count and like count. Rows are recycled through a ViewHolder kept in the
 * row's tag. Thumbnails are requested from the ImageLoader singleton at the small size taken from
 * ScreenUtil.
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
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.util.ScreenUtil;

public class BackstageArticleAdapter2 extends BaseAdapter {

	public static final String TAG = BackstageArticleAdapter2.class.getSimpleName();

	private LayoutInflater inflater;
	/**
	 * Every element must be a Movie; the list is read live, so changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList list;

	public BackstageArticleAdapter2(Context context, ArrayList list) {
		this.inflater = LayoutInflater.from(context);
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
		// The row position also serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; otherwise its stored
		// holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_backstagearticle, null);
			holder.image = (ImageView) convertView.findViewById(R.id.movieImage);
			holder.summaryTextView = (TextView) convertView.findViewById(R.id.summary);
			holder.shareNumTextView = (TextView) convertView.findViewById(R.id.shareNum);
			holder.lickNum = (TextView) convertView.findViewById(R.id.lickNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any element that is not a Movie throws ClassCastException here.
		Movie data = (Movie) getItem(position);

		// The image view's tag holds the raw image key last requested for this view, which may
		// belong to an earlier item when the row is recycled.
		Object tag = holder.image.getTag();
		if (tag != null) {
			if (!tag.equals(data.getImage())) {
				ImageLoader.getInstance().displayImage(
						ScreenUtil.buildImageUrl(data.getImage(),
								ScreenUtil.getSmallImageWidth(),
								ScreenUtil.getSmallImageHeight()), holder.image,
						GlobalConfig.imageOption);
				holder.image.setTag(data.getImage());
			}
		} else {
			ImageLoader.getInstance().displayImage(
					ScreenUtil.buildImageUrl(data.getImage(),
							ScreenUtil.getSmallImageWidth(),
							ScreenUtil.getSmallImageHeight()), holder.image,
					GlobalConfig.imageOption);
			holder.image.setTag(data.getImage());
		}
		ImageLoader.getInstance().displayImage(
				ScreenUtil.buildImageUrl(data.getImage(),
						ScreenUtil.getSmallImageWidth(),
						ScreenUtil.getSmallImageHeight()), holder.image,
				GlobalConfig.imageOption);
		// Text fields are set on every bind, so a recycled row never keeps the previous item's
		// values.
		holder.summaryTextView.setText(data.getTitle());
		holder.shareNumTextView.setText(data.getShare_num());
		holder.lickNum.setText(data.getLike_num());

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		public ImageView image;
		public TextView summaryTextView;
		public TextView shareNumTextView;
		public TextView lickNum;
	}
}
