/*
 * Shows a looping, optionally auto-advancing ViewPager with a row of indicator images.
 * Construction reads XML attributes, inflates the layout, registers this view as the pager's page
 * listener and swaps in a fixed-duration scroller. Callers then set a holder creator and data and
 * call refresh, which installs the adapter, rebuilds the indicators, jumps to the first real page
 * and starts the timer. A Handler-posted runnable advances one page per interval and reposts
 * itself. Touches pause and resume it, and scroll-state callbacks jump off the padding pages
 * without animation.
 */
package com.dorrono.libs.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的banner view
 */
public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    
    /**
     * Returned by toRealPosition when the adapter has no pages.
     */
    public static final int NO_POSITION = -1;
    /**
     * Default page animation length in milliseconds, handed to the scroller at construction.
     */
    public static final int PAGE_SCROLL_DURATION = 800;
    /**
     * Default delay in milliseconds between auto-play steps.
     */
    public static final int PAGE_CHANGE_INTERVAL = 2000;
    public static final String TAG = "banner";
    
    private int indicatorSelectedRes;
    private int indicatorUnselectedRes;
    /**
     * Indicator size and margins are in pixels, and each stays 0 unless set in XML.
     */
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMarginHorizontal;
    private int indicatorMarginBottom;
    
    /**
     * An XML attribute can replace this value, which is why attributes are read before inflation.
     */
    private int layoutId = R.layout.bannerlayout;
    private int currentPage;
    /**
     * Item index whose indicator is shown as selected. It starts at 0, matching the first
     * indicator that createIndicators marks.
     */
    private int selectedPosition;
    
    private ViewPager viewPager;
    /**
     * Private copy of the caller's list. setData replaces it and refresh hands it to the adapter.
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
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the view.
     */
    private Handler handler = new Handler();
    private AutoPlayRunnable autoPlayRunnable;
    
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
        // Order matters here. Attributes decide which layout is inflated and which duration the
        // scroller gets, and the pager must be found before its scroller is replaced.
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
        // Indicators are built only for two or more items, one per item. The first is selected to
        // match page 1, which refresh shows.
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
            // Replaces the pager's mScroller field by reflection so that page changes use
            // BannerScroller and its fixed duration. If the lookup or assignment fails, the error
            // is logged and the pager keeps its own scroller.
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
     * Advances one page with animation and schedules the next step, so the loop runs until the
     * pending post is removed or a condition fails. With 3 items, page 3 moves to page 4, a
     * padding copy of item 0, and the idle callback then jumps to page 1.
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
        // Uses the same conditions under which startAutoPlay posts the runnable.
        if (autoPlay && hasMultipleItems()) {
            handler.removeCallbacks(autoPlayRunnable);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Down and move events cancel the pending step so the banner does not move under a finger.
        // Lifting or cancelling schedules a full new interval. The event is passed on unchanged
        // either way.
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
            // When the pager settles on a padding page, or a drag starts from one, it jumps
            // without animation to the real page holding the same item. With 3 items (5 pages),
            // page 4 jumps to page 1 and page 0 jumps to page 3.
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
     * Converts a pager page index to an item index. With 5 pages, page 2 gives 1 and page 4 gives
     * 0.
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
        
        // Jumping from a padding page to its real twin yields the same item index. The listener
        // and indicators are therefore not updated twice for one visible change.
        if (realPosition != this.selectedPosition) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(realPosition);
            }
            
            if (indicatorVisible && indicatorViews != null && !indicatorViews.isEmpty()) {
                // The previous index is range-checked before it is deselected.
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
        // Without XML attributes, the indicator sizes, margins and drawable ids stay 0 and the
        // other fields keep their initial values.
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
        // Copies the list, so later changes by the caller do not reach the adapter. The pager
        // shows nothing new until refresh runs.
        this.data = new ArrayList<>(data);
        return this;
    }
    
    public void setDataAndRefresh(List data) {
        setData(data);
        refresh();
    }
    
    public void startAutoPlay() {
        if (autoPlay && hasMultipleItems()) {
            // Removing any pending step first means repeated calls restart the interval rather
            // than queue extra steps.
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, changeInterval);
        }
    }
    
    /**
     * Throws IllegalArgumentException without a holder creator or with empty data. The adapter is
     * created on the first call with the creator set at that moment, and later calls reuse it,
     * passing only the new items.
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
        // Page 1 is the first real item; page 0 is padding.
        viewPager.setCurrentItem(1);
        startAutoPlay();
    }
    
    public BannerView setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }
    
    
    /**
     * Holds the view only weakly, so a post waiting in the handler does not keep the view alive.
     * Once the view is collected, run does nothing and the loop ends.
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
