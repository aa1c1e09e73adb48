/*
 * Shows a ready-made list of views as ViewPager pages, adding and removing the view at each
 * position and using the view itself as the page key.
 */
package dorrono.com.activity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * Held as the caller's list, so getCount follows its current size.
	 */
	List <View> pages = null;
	Context context = null;
	
	public ViewPagerAdapter(Context context, List<View> list){
		this.context = context;
		this.pages = list;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view must have no parent when it is added here, or addView throws; destroyItem takes
		// it off the container first.
		container.addView(pages.get(position));//添加页卡
		return pages.get(position);
	}
    @Override
    public boolean isViewFromObject(View view, Object object) { 
        return view == object;
    }
}
