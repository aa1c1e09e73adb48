/*
 * Lists Collect items in list_item_collet rows and picks which fields to show from the type given
 * to the constructor. In type 1, album entries show the title with the subtitle added, and other
 * entries show rating and duration; any other type shows title and like count. Rows reuse a
 * ViewHolder stored in their tag. Thumbnails are requested again only when the item's image key
 * differs from the one last requested on that view.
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
import dorrono.com.activity.entity.Collect;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.widget.CustomRate;

public class CollectListAdapter extends BaseAdapter {

	private int type = 0;// 1为电影 0为jing 图

	private LayoutInflater inflater;
	/**
	 * Every element must be a Collect; the list is read live and never copied.
	 */
	private ArrayList list;

	public CollectListAdapter(int type, Context context, ArrayList list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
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
			convertView = inflater.inflate(R.layout.list_item_collet, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.movieImage);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.rate = (CustomRate) convertView.findViewById(R.id.rate);
			holder.shareNum = (TextView) convertView.findViewById(R.id.shareNum);
			holder.lickNum = (TextView) convertView.findViewById(R.id.lickNum);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Collect data = (Collect) getItem(position);
		// The tag stores the raw image key last requested, so a recycled row showing the same
		// image skips a new ImageLoader request.
		Object tag = holder.image.getTag();
		if (tag != null) {
			if (!tag.equals(data.getImage())) {
				ImageLoader.getInstance().displayImage(
						ScreenUtil.buildImageUrl(data.getImage(),
								ScreenUtil.getSmallImageWidth(),
								ScreenUtil.getSmallImageHeight()),
						holder.image, GlobalConfig.imageOption);
				holder.image.setTag(data.getImage());
			}
		} else {
			ImageLoader.getInstance().displayImage(
					ScreenUtil.buildImageUrl(data.getImage(),
							ScreenUtil.getSmallImageWidth(),
							ScreenUtil.getSmallImageHeight()),
					holder.image, GlobalConfig.imageOption);
			holder.image.setTag(data.getImage());
		}

		// Recycled rows keep the visibility left by their previous item, so each path sets time,
		// rate and lickNum explicitly.
		if (type == 1) {
			// is_album is compared as the string "1"; null or any other value is treated as a
			// non-album entry.
			if ("1".equals(data.getIs_album())) {// 是album
				holder.name.setText(data.getTitle() + data.getApp_fu_title());
				holder.time.setVisibility(View.GONE);
				holder.rate.setVisibility(View.GONE);
				holder.lickNum.setVisibility(View.VISIBLE);
				holder.lickNum.setText(data.getCount_like());
			} else {
				holder.time.setVisibility(View.VISIBLE);
				holder.rate.setVisibility(View.VISIBLE);
				holder.rate.setRate(data.getRating(), false);
				holder.name.setText(data.getTitle());
			}
			holder.lickNum.setVisibility(View.GONE);
			// The duration text is written in both type-1 paths, but only shows when the time view
			// is visible.
			holder.time.setText(DateUtil.formatDuration(data.getDuration()));
		} else {
			holder.time.setVisibility(View.GONE);
			holder.rate.setVisibility(View.GONE);
			holder.lickNum.setVisibility(View.VISIBLE);
			holder.lickNum.setText(data.getCount_like());
			holder.name.setText(data.getTitle());
		}

		// The share count is shown for every type and entry.
		holder.shareNum.setText(data.getCount_share());
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		public ImageView image;
		public TextView time;
		public TextView name;
		public CustomRate rate;
		public TextView shareNum;
		public TextView lickNum;
	}
}
