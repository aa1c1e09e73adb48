/*
 * Shows Channel items as square cover tiles whose side is half the screen width, with the category
 * name wrapped in # signs and an alias below it. The width is measured once in the constructor
 * from the activity's display. It sets both the tile's layout size and the image size asked of
 * ScreenUtil. Because the cover image takes its own touches for a darken mask, a click listener on
 * it passes each tap to the parent AdapterView as an ordinary item click.
 */
package dorrono.com.activity.ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Channel;
import dorrono.com.activity.listener.FadeAnimatorImageMaskTouchListener;
import dorrono.com.activity.util.ImageMaskUtils;
import dorrono.com.activity.util.ScreenUtil;

public class ChannelAdapter extends BaseAdapter {

	private static final String TAG = ChannelAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	private ArrayList list;
	private Activity context;
	/**
	 * Half the display width in pixels: a 1080-pixel-wide screen gives 540, so each tile is 540 by
	 * 540.
	 */
	private int mWidth;

	/**
	 * Needs an Activity rather than a plain Context to reach the window manager for the display
	 * size.
	 */
	public ChannelAdapter(Activity context, ArrayList list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.mWidth = dm.widthPixels / 2;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.channel_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.channel_cover_imageview);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.alias = (TextView) convertView.findViewById(R.id.alias);
			holder.text_layout = convertView.findViewById(R.id.channel_item_text_layout);
			// Size is fixed once per inflated row, so recycled rows keep the square size.
			ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
			params.width = mWidth;
			params.height = mWidth;
			holder.icon.setLayoutParams(params);
			// The mask darkens the cover on touch, and the listener fades the text layout with it.
			ImageMaskUtils.enableDarkenImageMask(holder.icon, true, new FadeAnimatorImageMaskTouchListener(holder.text_layout));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Channel data = (Channel) getItem(position);

		// The cover is requested on every bind at the same square size, with animateFirstListener
		// passed for the load callbacks.
		ImageLoader.getInstance().displayImage(
				ScreenUtil.buildImageUrl(data.getIcon(), mWidth, mWidth),
				holder.icon, GlobalConfig.imageOption,
				GlobalConfig.animateFirstListener);

		// A category name such as Movies is shown as #Movies#.
		holder.name.setText("#" + data.getCatename() + "#");
		holder.alias.setText(data.getAlias());
		// Final copy of the row so the click listener below can pass it on.
		final View itemView = convertView;
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ListView positions count header rows, so the header count is added back: with
				// one header, item 0 is clicked as position 1, which
				// BaseXListViewFragment.onItemClick maps back to 0.
				if (parent instanceof ListView) {
					ListView p = (ListView) parent;
					p.performItemClick(itemView, position+p.getHeaderViewsCount(),getItemId(position));
				}else{
					// Other AdapterView types get the raw adapter position.
					AdapterView p = (AdapterView) parent;
					p.performItemClick(itemView,position,getItemId(position));
				}

			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView alias;
		public View text_layout;
	}
}
