/*
 * Binds search results to list rows. A Group supplies the rows, plus the total count and the
 * search term shown in a header on the first row. getView reuses recycled row views through a
 * cached holder. It then fills each row in one of two ways, for movies and for series episodes.
 * Because views are reused, every branch sets each field's visibility and text again rather than
 * relying on layout defaults.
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
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.widget.CustomRate;

public class SearchAdapter extends BaseAdapter {
	/**
	 * Passed as the first argument to Logger2.log when an album subtitle is logged.
	 */
	private static final String TAG = "h";
	private LayoutInflater inflater;
	/**
	 * Source of both the rows (size, get) and the header text (getCount, getTag).
	 */
	private Group results;

	public SearchAdapter(Context context, Group results) {
		this.inflater = LayoutInflater.from(context);
		this.results = results;
	}

	public int getCount() {
		return this.results.size();
	}

	public Object getItem(int position) {
		return this.results.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable if the Group's contents shift.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder = null;

		// A new row is inflated and its child views are looked up once. They are stored in a
		// holder kept as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = this.inflater.inflate(R.layout.search_item, null);
			holder.cover = ((ImageView) convertView.findViewById(R.id.video_cover_id));
			holder.title = ((TextView) convertView.findViewById(R.id.title));
			holder.time = ((TextView) convertView.findViewById(R.id.time));
			holder.seriesName = ((TextView) convertView.findViewById(R.id.seriesName));
			holder.name = ((TextView) convertView.findViewById(R.id.name));
			holder.rate = ((CustomRate) convertView.findViewById(R.id.rate));
			holder.shareCount  = ((TextView) convertView.findViewById(R.id.shareNum));
			convertView.setTag(holder);
		} else {
			
			holder = (SearchViewHolder) convertView.getTag();
		}
		Object temp = getItem(position);
		// Only the first row carries the header. Other rows must hide it explicitly, because a
		// recycled view may have been row 0 before.
		if (position ==0) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText("搜索到" + this.results.getCount() + "条关于“" + this.results.getTag() + "”的内容");
		} else {
			// 8 is the value of View.GONE.
			holder.title.setVisibility(8);
		}
		
		if ((temp instanceof SearchMovie)) {
			SearchMovie movie = (SearchMovie) temp;
			// Only type 1 movies show the duration and the rating; any other type hides both.
			if (movie.getType() ==1) {

				holder.time.setVisibility(View.VISIBLE);
				holder.rate.setVisibility(View.VISIBLE);
				holder.rate.setRate(movie.getRating(), false);
				holder.time.setText(DateUtil.formatDuration(movie.getDuration()));
			} else {
				holder.time.setVisibility(View.GONE);
				holder.rate.setVisibility(View.GONE);
			}
			// Album movies set shareCount and name's max lines too, so a recycled view does not keep
			// those from its previous row.
			if("1".equals(movie.getIs_album())){
				// Album entries hide time and rate even when the type is 1, overriding the branch
				// above.
				holder.time.setVisibility(View.GONE);
				holder.rate.setVisibility(View.GONE);
				holder.seriesName.setVisibility(View.GONE);
				Logger2.log(TAG,movie.getApp_fu_title());
				holder.name.setMaxLines(2);
				// Title and subtitle are joined with no separator between them.
				holder.name.setText(movie.getTitle()+movie.getApp_fu_title());
				holder.shareCount.setText(movie.getShare_num());
			}else{
			// The series name is shown only by episode rows, so movie rows must hide it on
			// recycled views.
			holder.seriesName.setVisibility(View.GONE);
			holder.name.setMaxLines(2);
			holder.name.setText(movie.getTitle());

			holder.shareCount.setText(movie.getShare_num());
			}
			// The cover's tag remembers the image URL last requested for it. A rebind with the
			// same URL skips reloading, while a recycled row showing URL A that now needs B
			// reloads and retags.
			Object tag = holder.cover.getTag();
			if(tag!=null){
				if(!tag.equals(movie.getImage())){
					ImageLoader.getInstance().displayImage(movie.getImage(), holder.cover, GlobalConfig.imageOption);
					holder.cover.setTag(movie.getImage());
				}
			}else{
				ImageLoader.getInstance().displayImage(movie.getImage(), holder.cover, GlobalConfig.imageOption);
				holder.cover.setTag(movie.getImage());
			}
		} else if ((temp instanceof SearchSeries)) {
			SearchSeries series = (SearchSeries) temp;
			holder.seriesName.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.rate.setVisibility(View.GONE);
			holder.seriesName.setText(series.getSeries_title());
			holder.time.setText(DateUtil.formatDuration(series.getSeries_post_duration()));
			// For example, episode 3 titled "X" gives "第3集：X".
			String name = "第" + series.getSeries_post_espisode() + "集：" + series.getSeries_post_title();
			// Episode names are capped at one line, while movie names may use two.
			holder.name.setMaxLines(1);
			holder.name.setText(name);
			holder.shareCount.setText(series.getSeries_post_share_num());
			Object tag = holder.cover.getTag();
			if(tag!=null){
				if(!tag.equals(series.getSeries_post_image())){
					ImageLoader.getInstance().displayImage(series.getSeries_post_image(), holder.cover, GlobalConfig.imageOption);
					holder.cover.setTag(series.getSeries_post_image());
				}
			}else{
				ImageLoader.getInstance().displayImage(series.getSeries_post_image(), holder.cover, GlobalConfig.imageOption);
				holder.cover.setTag(series.getSeries_post_image());
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that each bind avoids repeated lookups.
	 */
	private class SearchViewHolder {
		public ImageView cover;
		public TextView title;
		public TextView time;
		public TextView seriesName;
		public TextView name;
		public TextView shareCount;
		public CustomRate rate;
	}
}
