/*
 * Shows two fixed collection pages in a ViewPager, each backed by a list refresh helper that is
 * created and reloaded on first display and reused after that. The reuse path and destroyItem both
 * work with the view the helper returns from getEmptyView.
 */
package dorrono.com.activity.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import dorrono.com.activity.R;
import dorrono.com.activity.helper.CollectListRefreshHelper;

public class CollectViewPagerAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * The array length and count are both 2 and must stay equal, or instantiateItem would index
     * past the array.
     */
    private CollectListRefreshHelper[] helpers = new CollectListRefreshHelper[2];
    private int count = 2;

    public CollectViewPagerAdapter(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(helpers[position].getEmptyView());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        CollectListRefreshHelper helper = helpers[position];
        if (helper == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_viewpager_backstage, container,
                    false);
            // The helper gets a number starting from 1: position 0 passes 1 and position 1 passes
            // 2.
            helper = new CollectListRefreshHelper(activity, view, position + 1);
            helpers[position] = helper;
            helper.reload();
        } else {
            // A page shown again is whatever getEmptyView returns, and destroyItem removes that
            // same view.
            view = helper.getEmptyView();
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
