package dorrono.com.activity.ui.usercenter;

import androidx.viewpager.widget.ViewPager;

/**
 * A swipe between the collection tabs colours the tab labels as a tap does.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyCollectActivity activity;

    TabPageChangeListener(MyCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager also calls this when setCurrentItem changes the page, so the labels follow
        // code-driven switches as well as swipes.
        activity.updateTabColors(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
