/*
 * Scroller whose two startScroll overloads both drop the caller's duration and use the stored one.
 * Every page animation it drives therefore runs for the same time: 800 milliseconds unless
 * setDuration changes it.
 */
package com.dorrono.libs.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class BannerScroller extends Scroller {
    
    private int duration = BannerView.PAGE_SCROLL_DURATION;
    
    public BannerScroller(Context context) {
        super(context);
    }
    
    /**
     * Takes effect on the next scroll started; a scroll already running keeps its length.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    
    
    public BannerScroller(
        Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    
    public BannerScroller(
        Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }
}
