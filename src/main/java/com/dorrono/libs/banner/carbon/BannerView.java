/*
 * Looping banner built on carbon.widget.FrameLayout. Setup reads XML attributes, inflates the
 * layout holding a ViewPager and an indicator row, listens to the pager's page events and installs
 * a scroller with a fixed duration. setHolderCreator and setData must precede refresh, which binds
 * the adapter, builds one indicator per item, shows page 1 and starts auto-play. Auto-play is a
 * runnable posted to a Handler that moves one page and reposts. Touch events pause and resume it,
 * and padding pages at both ends are swapped for their real twins once scrolling settles.
 */
package com.dorrono.libs.banner.carbon;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import carbon.widget.FrameLayout;

import com.dorrono.libs.banner.BannerPagerAdapter;
import com.dorrono.libs.banner.BannerScroller;
import com.dorrono.libs.banner.BannerViewHolderCreator;
import com.dorrono.libs.banner.OnPageChangeListener;
import com.dorrono.libs.banner.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的banner view
 */
public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    
    /**
     * Signals that the adapter reported zero pages.
     */
    public static final int NO_POSITION = -1;
    /**
     * Animation length in milliseconds used unless XML supplies another.
     */
    public static final int PAGE_SCROLL_DURATION = 800;
    /**
     * Pause in milliseconds between automatic page changes unless XML supplies another.
     */
    public static final int PAGE_CHANGE_INTERVAL = 2000;
    public static final String TAG = "banner";
    
    private int indicatorSelectedRes;
    private int indicatorUnselectedRes;
    /**
     * Margins are in pixels and default to 0 without XML.
     */
    private int indicatorMarginHorizontal;
    private int indicatorMarginBottom;
    
    /**
     * Layout inflated by init; XML may override it, so attributes are read first.
     */
    private int layoutId = R.layout.bannerlayout;
    /**
     * Item index of the highlighted indicator. Its initial 0 agrees with the first indicator being
     * created as selected.
     */
    private int selectedPosition;
    
    private ViewPager viewPager;
    /**
     * Always a copy made by setData, never the caller's own list.
     */
    private List data = new ArrayList<>();
    private List<ImageView> indicatorViews = new ArrayList<>();
    private LinearLayout indicatorLayout;
    
    private boolean indicatorVisible = true;
    private boolean autoPlay = true;
    
    private int scrollDuration = PAGE_SCROLL_DURATION;
    private int changeInterval = PAGE_CHANGE_INTERVAL;
    
    private BannerScroller scroller;
    private BannerPagerAdapter pagerAdapter;
    private BannerViewHolderCreator holderCreator;
    private OnPageChangeListener pageChangeListener;
    
    
    /**
     * Bound at construction to the constructing thread's looper, which runs every auto-play step.
     */
    private Handler handler = new Handler();
    private AutoPlayRunnable autoPlayRunnable;
    /**
     * Indicator width and height in pixels, 0 unless given in XML.
     */
    private int indicatorWidth;
    private int indicatorHeight;
    /**
     * Scratch copy of the page index that scrollToNext reads and advances.
     */
    private int currentPage;
    
    public BannerView(@NonNull Context context) {
        super(context);
        init(context, null);
    }
    
    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }
    
    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    
    private void init(Context context, AttributeSet attrs) {
        // Attributes must be read before inflation and before the scroller is built, since they
        // choose the layout and the animation length. The pager reference must exist before
        // initScroller touches it.
        readAttributes(context, attrs);
        View v = LayoutInflater.from(context).inflate(layoutId, this, true);
        autoPlayRunnable = new AutoPlayRunnable(this);
        viewPager = v.findViewById(R.id.bannerViewPager);
        indicatorLayout = v.findViewById(R.id.bannerViewIndicator);
        viewPager.addOnPageChangeListener(this);
        initScroller();
    }
    
    private void createIndicators() {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        // Creates no indicators for zero or one item. Otherwise it creates one per item and marks
        // index 0, since refresh opens on page 1, which holds item 0.
        if (indicatorVisible && data.size() > 1) {
            for (int i = 0; i < data.size(); i++) {
                ImageView indicator = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth,
                                                                                 indicatorHeight);
                params.leftMargin = indicatorMarginHorizontal;
                params.rightMargin = indicatorMarginHorizontal;
                params.bottomMargin = indicatorMarginBottom;
                setIndicatorState(indicator, i == 0);
                indicatorLayout.addView(indicator, params);
                indicatorViews.add(indicator);
            }
        }
    }
    
    private void setIndicatorState(ImageView indicator, boolean select) {
        indicator.setImageResource(select ? indicatorSelectedRes : indicatorUnselectedRes);
    }
    
    private void initScroller() {
        try {
            // Swaps ViewPager's mScroller field through reflection so animated page changes last
            // scrollDuration. Any exception is only logged, and the pager then animates with its
            // default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(scrollDuration);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Moves to the next page with animation and posts itself again, forming the auto-play loop.
     * For 3 items, page 3 goes to page 4, which shows item 0, and the idle state callback then
     * jumps to page 1.
     */
    private void scrollToNext() {
        if (viewPager != null && autoPlay && hasMultipleItems()) {
            currentPage = viewPager.getCurrentItem();
            currentPage++;
            viewPager.setCurrentItem(currentPage);
            handler.postDelayed(autoPlayRunnable, changeInterval);
        }
    }
    
    private boolean hasMultipleItems() {
        return data != null && data.size() > 1;
    }
    
    public void stopAutoPlay() {
        // Mirrors the guard in startAutoPlay, so it only acts when a step could have been posted.
        if (autoPlay && hasMultipleItems()) {
            handler.removeCallbacks(autoPlayRunnable);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Any event other than up or cancel halts the timer while a finger is down. Release
        // restarts it with a full interval. Dispatch always continues to the superclass.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }
    
    public ViewPager getViewPager() {
        return viewPager;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // On idle or drag start, a padding page is replaced by the real page showing the same
            // item, without animation. For 5 pages, page 0 becomes page 3 and page 4 becomes page
            // 1.
            if (state == ViewPager.SCROLL_STATE_IDLE ||
                state == ViewPager.SCROLL_STATE_DRAGGING) {
                int count = adapter.getCount();
                int cur = viewPager.getCurrentItem();
                if (cur == 0) {
                    viewPager.setCurrentItem(count - 2, false);
                } else if (cur == count - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener
                .onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
    
    /**
     * Maps a page index to an item index. With 5 pages, page 3 gives 2 and page 4 gives 0.
     */
    private int toRealPosition(int position) {
        int count = pagerAdapter.getCount();
        if (count != 0) {
            if (position == 0) {
                return Math.max(count - 2, 0);
            } else if (position == count - 1) {
                return 0;
            }
            return position - 1;
        }
        return NO_POSITION;
    }
    
    @Override
    public void onPageSelected(int position) {
        int realPosition = toRealPosition(position);
        if (realPosition == NO_POSITION) {
            return;
        }
        
        // The silent jump from a padding page lands on the same item index. This guard keeps that
        // jump from firing the listener or touching indicators again.
        if (realPosition != this.selectedPosition) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(realPosition);
            }
            
            if (indicatorVisible && indicatorViews != null && !indicatorViews.isEmpty()) {
                // Only deselects the old indicator when its index lies inside the list.
                if (selectedPosition >= 0 && selectedPosition <= indicatorViews.size() - 1) {
                    setIndicatorState(indicatorViews.get(selectedPosition), false);
                }
                setIndicatorState(indicatorViews.get(realPosition), true);
            }
            selectedPosition = realPosition;
        }
    }
    
    public void setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
    }
    
    private void readAttributes(Context context, AttributeSet attrs) {
        // A null attribute set leaves every indicator value at 0 and keeps the field defaults for
        // the rest.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        layoutId = array.getResourceId(R.styleable.BannerView_layout_id, layoutId);
        indicatorWidth = array
            .getDimensionPixelSize(R.styleable.BannerView_indicator_width, 0);
        indicatorHeight = array
            .getDimensionPixelSize(R.styleable.BannerView_indicator_height, 0);
        indicatorMarginHorizontal = array
            .getDimensionPixelSize(R.styleable.BannerView_indicator_horizontal_margin, 0);
        indicatorMarginBottom = array
            .getDimensionPixelSize(R.styleable.BannerView_indicator_bottom_margin, 0);
        indicatorSelectedRes = array
            .getResourceId(R.styleable.BannerView_indicator_drawable_selected, 0);
        indicatorUnselectedRes = array
            .getResourceId(R.styleable.BannerView_indicator_drawable_unselected, 0);
        autoPlay = array.getBoolean(R.styleable.BannerView_auto_play, autoPlay);
        indicatorVisible = array
            .getBoolean(R.styleable.BannerView_indicator_visible, indicatorVisible);
        scrollDuration = array
            .getInteger(R.styleable.BannerView_page_scroll_duration, PAGE_SCROLL_DURATION);
        changeInterval = array
            .getInteger(R.styleable.BannerView_page_change_interval, PAGE_CHANGE_INTERVAL);
        array.recycle();
    }
    
    public BannerView setHolderCreator(BannerViewHolderCreator creator) {
        holderCreator = creator;
        return this;
    }
    
    public BannerView setData(List data) {
        // A null list makes the ArrayList copy throw NullPointerException. The new items appear
        // only after refresh.
        this.data = new ArrayList<>(data);
        return this;
    }
    
    public void setDataAndRefresh(List data) {
        setData(data);
        refresh();
    }
    
    public void startAutoPlay() {
        if (autoPlay && hasMultipleItems()) {
            // Clears any waiting step before posting, so calling this twice leaves a single timer
            // counting from now.
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, changeInterval);
        }
    }
    
    /**
     * Stops the timer, then checks that a creator and non-empty data exist, throwing
     * IllegalArgumentException otherwise. The adapter is built once with the creator known at that
     * time. Later refreshes only give it new items and reattach it.
     */
    public void refresh() {
        stopAutoPlay();
        if (holderCreator == null) {
            throw new IllegalArgumentException(
                "you should use setBannerHolderCreator() method!!!");
        }
        
        if (data == null || data.isEmpty()) {
            throw new IllegalArgumentException("you should set valid data!!!");
        }
        
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter(holderCreator);
        }
        pagerAdapter.setItems(data);
        viewPager.setAdapter(pagerAdapter);
        createIndicators();
        // Opens on the first real item; page 0 is the leading padding page.
        viewPager.setCurrentItem(1);
        startAutoPlay();
    }
    
    public BannerView setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }
    
    
    /**
     * Posted to the handler repeatedly. The weak reference lets the view be collected despite a
     * pending post, after which run does nothing and nothing more is posted.
     */
    private static class AutoPlayRunnable implements Runnable {
        
        private WeakReference<BannerView> bannerRef;
        
        AutoPlayRunnable(BannerView banner) {
            bannerRef = new WeakReference<>(banner);
        }
        
        @Override
        public void run() {
            BannerView banner = bannerRef.get();
            if (banner != null) {
                banner.scrollToNext();
            }
        }
    }
}
