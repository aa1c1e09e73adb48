/*
 * Scroller that ignores any duration a caller passes and always uses its own scrollDuration, 500
 * ms unless changed. replaceScroller installs it into a ViewPager by reflection, so every page
 * change animates over that fixed time.
 */
package dorrono.com.activity.widget.autoScrollViewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

// Scroller that uses one fixed duration for every scroll
public class FixedSpeedScroller extends Scroller {
    Context context;
    private int scrollDuration = 500;

    public FixedSpeedScroller(Context context) {
        super(context);
        this.context = context;

    }

    public void replaceScroller(ViewPager viewPager, int scrollDuration) {
        try {
            Class<?> viewpager = ViewPager.class;
            // Reads the ViewPager's private mScroller field; if the lookup or assignment throws,
            // the exception is swallowed and the pager keeps its own scroller.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            setScrollDuration(scrollDuration);
            scroller.set(viewPager, this);
        } catch (Exception e) {
        }
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped in favour of the fixed scrollDuration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.context = context;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }
}
