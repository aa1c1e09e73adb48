/*
 * Supplies one list page per category to a ViewPager, building each page the first time it is
 * shown and keeping it for reuse. Each page is held as a refresh helper in an array sized to the
 * category list. When destroyItem removes a page's view, its helper stays in the array, so the
 * page can be added back without inflating or reloading it again.
 */
package dorrono.com.activity.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.BackstageCate;
import dorrono.com.activity.helper.BackstageListRefreshHelper;
import dorrono.com.activity.util.Logger2;

public class BackstageViewPagerAdapter extends PagerAdapter{
	private static final String TAG = BackstageViewPagerAdapter.class.getSimpleName();
	private Activity activity;
	private List<BackstageCate> cates;
	/**
	 * Indexed by pager position, and a null slot means that page has not been built yet. The
	 * length is fixed in the constructor, while getCount reads the live list, so the category list
	 * must not grow afterwards.
	 */
	private BackstageListRefreshHelper helpers[];
	
	public BackstageViewPagerAdapter(Activity activity, List<BackstageCate> cates) {
		this.activity = activity;
		this.cates = cates;
		helpers = new BackstageListRefreshHelper[cates.size()];
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(helpers[position].getRootView());
	}

	@Override
	public int getCount() {
		return cates.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Logger2.log(TAG,"instantiateItem");
		View view;
		BackstageListRefreshHelper helper = helpers[position];
		if(helper==null){
			view = LayoutInflater.from(activity).inflate(R.layout.item_viewpager_backstage, container,
					false);
			// Only the page at position 0 passes true for the last constructor argument.
			helper = new BackstageListRefreshHelper(activity, view, cates.get(position).getCateid(), position==0);
			helper.reload();
			helpers[position]=helper;
		}else{
			view = helper.getRootView();
		}
		container.addView(view);
		return view;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its root view, because instantiateItem returns the view itself.
		return view==object;
	}
}
