/*
 * Keeps the dot indicator in step with the selected page: it maps the raw page position onto a
 * banner index, resets the previous dot to the plain background and highlights the new one.
 */
package dorrono.com.activity.widget.autoScrollViewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import dorrono.com.activity.R;

class DotIndicatorPageListener implements ViewPager.OnPageChangeListener {
    final MyImgScrollViewPager pager;

    DotIndicatorPageListener(MyImgScrollViewPager pager){
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int arg0) {
        // Pages repeat the banners endlessly, so the position is reduced to a banner index, e.g.
        // position 1003 with 4 banners selects dot 3.
        pager.currentIndex = arg0 % pager.banners.size();
        View tempView = pager.dotContainer.getChildAt(pager.currentDot);
        ((View) tempView.findViewById(R.id.ad_item_v)).setBackgroundResource(R.drawable.news_advert_dot_d);
        tempView = pager.dotContainer.getChildAt(pager.currentIndex);
        ((View) tempView.findViewById(R.id.ad_item_v)).setBackgroundResource(R.drawable.news_advert_dot_p);
        pager.currentDot = pager.currentIndex;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
