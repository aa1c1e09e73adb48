/*
 * Auto-scrolling banner carousel. setup stores the banners, builds one indicator dot per banner,
 * and attaches an adapter that repeats the banners across a near-endless range of positions. When
 * an interval is set and there is more than one banner, it also starts a timer that advances one
 * page per tick. The timer stops while the user touches the pager and restarts on release.
 * onTouchEvent tells taps from drags and decides whether the parent may take vertical scrolls.
 * Helper classes in this package read the package-private fields directly, so setup must run
 * first.
 */
package dorrono.com.activity.widget.autoScrollViewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Timer;

import com.nostra13.universalimageloader.core.ImageLoader;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Banner;
import dorrono.com.activity.util.ScreenUtil;

public class MyImgScrollViewPager extends ViewPager {
    Activity activity;
    OnSingleTouchListener singleTouchListener;
    ViewGroup dotContainer;
    private static final String TAG = "MyImgScrollViewPager";
    int interval;
    /**
     * Banner index of the selected page, the position modulo banners.size();
     * DotIndicatorPageListener updates it.
     */
    int currentIndex;
    /**
     * Dot currently highlighted, kept so the next page change can reset it.
     */
    int currentDot;
    Timer timer;
    List<Banner> banners;
    /**
     * downPoint is where the current gesture started; currentPoint is the latest event position.
     */
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    private int imageWidth;
    private int imageHeight;
    /**
     * The last view removed by destroyItem; the next instantiateItem reuses it instead of
     * inflating a new one.
     */
    private View recycledView;
    private ImagePagerAdapter adapter;

    public int getCurIndex() {
        return currentIndex;
    }

    /**
     * Touch counters: moveCount counts MOVE events, while downCount starts at 1 and grows with
     * every MOVE that has not left the down point. They are equal at the first MOVE that has
     * moved, which is when the scroll direction is judged.
     */
    private int moveCount = 0;
    private int downCount = 0;

    public MyImgScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class ImagePagerAdapter extends PagerAdapter {

        private ImagePagerAdapter() {

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Zero or one banner gives exactly that many pages with no looping; otherwise
            // Integer.MAX_VALUE positions let the banners repeat without end.
            if (banners.size() <= 1){
                return banners.size();
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            recycledView = (View) object;
            container.removeView(recycledView);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // old views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View item;
            if (recycledView == null) {
                item = LayoutInflater.from(activity).inflate(R.layout.banner_item, container, false);
            } else {
                item = recycledView;
                recycledView = null;
            }

            // Maps the virtual position onto a banner, e.g. position 1001 with 4 banners shows
            // banner 1.
            final int index = position % banners.size();

            Banner banner = banners.get(index);

            ImageView imageView = (ImageView) item.findViewById(R.id.image);
            // The image is requested at the width and height computed in setup.
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(banner.getImage(), imageWidth, imageHeight), imageView, GlobalConfig.imageOption);

            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(banner.getTitle());

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifySingleTouch(index);
                    setCurrentItem(index);
                }
            });

            container.addView(item);
            return item;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            moveCount = 0;
            downCount = 1;
            // Claims the gesture on DOWN so an enclosing scroll container cannot take it before
            // the direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveCount = moveCount + 1;
            if (currentPoint.x - downPoint.x == 0 && currentPoint.y - downPoint.y == 0) {
                downCount = downCount + 1;
            }
            if (moveCount == downCount) {
                // Mostly vertical motion, ties included, hands the gesture back to the parent so
                // it can scroll; mostly horizontal motion stays with the pager for paging.
                if (Math.abs(currentPoint.x - downPoint.x) <= Math.abs(currentPoint.y - downPoint.y)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // A release within 3 dp of the down point on both axes counts as a tap. It is reported
            // with the current banner index and consumed, so the pager does not treat it as a
            // drag.
            if (Math.abs(currentPoint.x - downPoint.x) < ScreenUtil.dp2px(3.0F) && Math.abs(currentPoint.y - downPoint.y) < ScreenUtil.dp2px(3.0F)) {
                notifySingleTouch(getCurIndex());
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    /**
     * Clears the dot row when there are no banners. With the same count as before it only
     * highlights the first dot, and otherwise it inflates one dot per banner.
     */
    private void initDots() {
        if (banners.size() == 0) {
            dotContainer.removeAllViewsInLayout();
        } else if (dotContainer.getChildCount() == banners.size()) {
            View tempView = dotContainer.getChildAt(0);
            ((View) tempView.findViewById(R.id.ad_item_v)).setBackgroundResource(R.drawable.news_advert_dot_p);
        } else {
            dotContainer.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < banners.size(); i++) {
                dotContainer.addView(inflater.inflate(R.layout.advert_point, null));
            }
            // Clamps the remembered dot so the next page change does not look up a missing child,
            // e.g. currentDot 5 with 3 banners resets to 0.
            if (currentDot + 1 > banners.size()) {
                currentDot = 0;
            }
            if (banners.size() > 0) {
                View tempView = dotContainer.getChildAt(0);
                ((View) tempView.findViewById(R.id.ad_item_v)).setBackgroundResource(R.drawable.news_advert_dot_p);
            }
            // The page listener is attached only in this branch, where the dots were rebuilt.
            this.setOnPageChangeListener(new DotIndicatorPageListener(this));
        }
    }

    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be reused, so startTimer always creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    public void setup(Activity activity, List<Banner> banners, int interval, ViewGroup dotContainer) {
        if (activity == null) {
            return;
        }
        imageWidth = ScreenUtil.getScreenWidth();
        // Images span the screen width at a 16:9 ratio with integer division, e.g. 1080 px wide
        // gives 607 px high.
        imageHeight = ScreenUtil.getScreenWidth() * 9 / 16;

        this.dotContainer = dotContainer;
        this.activity = activity;
        this.banners = banners;
        this.interval = interval;
        // initDots relies on dotContainer, activity and banners being assigned just above.
        this.initDots();

        this.adapter = new ImagePagerAdapter();
        this.setAdapter(adapter);
        if (interval != 0 && this.banners.size() > 1) {
            // Auto-scroll needs a nonzero interval and more than one banner; each page change then
            // animates over 700 ms.
            new FixedSpeedScroller(this.activity).replaceScroller(this, 700);
            startTimer();
            this.setOnTouchListener(new AutoScrollTouchListener(this));
        }

        if (this.banners.size() > 1) {
            // Starts near position 1000 on a multiple of the banner count, so banner 0 shows first
            // and there is room to swipe backwards. For example, 4 banners give position 1000 and
            // 3 banners give 999.
            this.setCurrentItem(1000 - 1000 % this.banners.size());
        }
    }

    public void startTimer() {
        // Stopping first keeps repeated starts, such as one on every touch release, from stacking
        // timers. The first advance comes after one full interval, and Timer.schedule rejects a
        // period that is not positive.
        stopTimer();
        timer = new Timer();
        AutoScrollTask task = new AutoScrollTask(this);
        timer.schedule(task, interval, interval);
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void notifySingleTouch(int index) {
        if (singleTouchListener != null) {
            singleTouchListener.onSingleTouch(index);
        }
    }

    // always intercept touch events from child views
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return true;
    }

    /**
     * Receives the banner index of a tap or image click.
     */
    public interface OnSingleTouchListener {
        void onSingleTouch(int index);
    }
}
