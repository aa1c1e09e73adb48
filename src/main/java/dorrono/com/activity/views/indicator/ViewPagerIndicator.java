/*
 * Declares the contract for an indicator that is attached to a ViewPager through setViewPager.
 */
package dorrono.com.activity.views.indicator;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerIndicator {
    void setViewPager(ViewPager viewPager);
}
