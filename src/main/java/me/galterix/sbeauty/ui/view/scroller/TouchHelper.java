/*
 * Turns a ViewGroup's touches into scroll distances and shares them along a chain: the listener's
 * onPreScrolled first, then each IScrollHelper view from the touched target up to the parent, then
 * onPostScrolled for the rest. The owner must forward onInterceptTouchEvent, onTouchEvent and
 * computeScroll, and a descendant must call handleDispatchTouchDownFrom on touch-down so the chain
 * has a start. Dragging begins past the touch slop on an axis no target keeps for itself. A fast
 * release starts an OverScroller fling whose per-frame deltas, stepped by computeScroll, take the
 * same chain. mScrollState links all of this and changes only through setScrollState.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.os.TraceCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.galterix.sbeauty.utils.Util;

public class TouchHelper
{

    private static final String TAG = "TouchHelper";

    private final ViewGroup mParent;
    public static final int INVALID_POINTER = -1;
    /**
     * Cached reflective handle to OverScroller's private horizontal scroller; it is looked up once
     * per process and then reused.
     */
    private static Field sScrollerXField;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Bit flags, so a view that scrolls both ways reports SCROLL_TYPE_XY (3) and a single axis is
     * tested with a mask.
     */
    public static final int SCROLL_TYPE_NONE = 0;
    public static final int SCROLL_TYPE_X = 1;
    public static final int SCROLL_TYPE_Y = 1 << 1;
    public static final int SCROLL_TYPE_XY = SCROLL_TYPE_X | SCROLL_TYPE_Y;

    private VelocityTracker mVelocityTracker;
    private static Field sScrollerYField;
    private static Field sCurrVelocity;

    private int mTouchSlop;
    private int mActivePointerId = INVALID_POINTER;
    /**
     * One of the SCROLL_STATE_* values; set only through setScrollState so the listener sees every
     * change.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Touch positions are rounded to whole pixels by adding 0.5 before truncation, e.g. 12.6
     * becomes 13.
     */
    private int mInitialTouchX;
    private int mInitialTouchY;
    private int mLastTouchX;
    private int mLastTouchY;
    private final int mMaxFlingVelocity;
    // same usage to {@link android.view.ViewConfiguration#getScaledMinimumFlingVelocity()}
    private final int mMinFlingVelocity;
    private final OverScroller mScroller;
    /**
     * The fling starts at origin 0,0, so these hold the scroller's previous position and each
     * frame's delta is current minus last.
     */
    private int mLastFlingX;
    private int mLastFlingY;
    /**
     * Weak, so a detached target view is not kept alive; it starts empty, and an empty reference
     * makes both chain walks do nothing.
     */
    private WeakReference<IScrollHelper> mTargetRef = new WeakReference<>(null);
    private OnDispatchScrolledListener mOnDispatchScrolledListener;

    public TouchHelper(ViewGroup parent)
    {
        mParent = parent;
        ViewConfiguration vc = ViewConfiguration.get(parent.getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(parent.getContext(), sQuinticInterpolator);
    }

    private void cancelTouch()
    {
        resetVelocityTracker();
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * Walks from the target up to, but not including, mParent, offering the remaining distance to
     * each IScrollHelper on the way. For an axis a view does not support, or when it asks to take
     * over, the whole remaining distance on that axis counts as used at that view. Example: a
     * Y-only view with dx=5, dy=10 that scrolls 4 leaves dx=0, dy=6 for the next ancestor.
     */
    private void dispatchScrollEvent(int dx, int dy, @NonNull int[] consumed)
    {
        logi("dispatch ==> x = " + dx + ", y = " + dy);
        // The cast means every IScrollHelper in the chain must be a View inside the hierarchy.
        View target = (View) mTargetRef.get();
        while (target != null && target != mParent)
        {
            if (target instanceof IScrollHelper)
            {
                IScrollHelper checkView = (IScrollHelper) target;
                int type = checkView.getScrollType();
                int consumedX;
                if ((type & SCROLL_TYPE_X) != 0 && !checkView.requestTakeoverTouchEvents())
                {
                    consumedX = checkView.scrollHorizontallyBy(dx);
                    logi("consumedX = " + consumedX);
                } else
                {
                    consumedX = dx;
                }
                int consumedY;
                if ((type & SCROLL_TYPE_Y) != 0 && !checkView.requestTakeoverTouchEvents())
                {
                    consumedY = checkView.scrollVerticallyBy(dy);
                    logi("consumedY = " + consumedY);
                } else
                {
                    consumedY = dy;
                }

                dx -= consumedX;
                dy -= consumedY;
                consumed[0] += consumedX;
                consumed[1] += consumedY;
                // Stops early once both axes are fully used, so outer views are not moved.
                if (dx == 0 && dy == 0)
                {
                    return;
                }
            }
            target = (View) target.getParent();
        }

    }


    /**
     * the preScroll event will be called first to coordinate with the outside view,
     * and the outside finally coordinate the value of the consumed.
     * then the {@link #dispatchScrollEvent(int, int, int[])} event will be called,
     * to expand scroll area. At least move the yourself view.
     * finally the {@link #dispatchOnScrolled(int, int, int[])} will be called if has outside view.
     *
     *
     * @param dx raw offset
     * @param dy raw offset
     * @param ev touch event
     * @return whether the last dispatch step consumed any offset
     */
    private boolean scrollByInternal(int dx, int dy, MotionEvent ev)
    {
        // One array is reused for all three stages and zeroed between them, so each stage reports
        // only its own use.
        final int[] consumed = new int[2];
        TraceCompat.beginSection(TAG);
        dispatchOnPreScrolled(dx, dy, consumed);

        dx -= consumed[0];
        dy -= consumed[1];

        consumed[1] = 0;
        consumed[0] = 0;

        dispatchScrollEvent(dx, dy, consumed);

        int consumedX = consumed[0];
        int consumedY = consumed[1];

        dx -= consumedX;
        dy -= consumedY;

        consumed[0] = consumed[1] = 0;

        // When the view chain used everything, the post step is skipped and the result reflects
        // the view chain. Otherwise it reflects only what onPostScrolled used.
        if (dx != 0 || dy != 0)
        {
            dispatchOnScrolled(dx, dy, consumed);
            consumedX = consumed[0];
            consumedY = consumed[1];
        }
        TraceCompat.endSection();

        return consumedX != 0 || consumedY != 0;
    }

    private static void logi(String msg, Object... args)
    {
        Log.i(TAG, String.format(msg, args));
    }

    @SuppressWarnings("SameParameterValue")
    private boolean requestTakeoverTouchEvents(List<IScrollHelper> targets, int changedType)
    {
        for (IScrollHelper scrollHelper : targets)
        {
            boolean request = scrollHelper.requestTakeoverTouchEvents();
            boolean supportType = (scrollHelper.getScrollType() & changedType) != 0;
            Log.d("targetEvent", "type : " + supportType + "request : " + request);
            if (supportType && request)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * If the lifted finger was the tracked one, tracking moves to another finger (index 1 if index
     * 0 lifted, else 0). Its position becomes the new start, so the next move delta starts from
     * zero instead of jumping.
     */
    private void onPointerUp(MotionEvent e)
    {
        final int actionIndex = e.getActionIndex();
        if (e.getPointerId(actionIndex) == mActivePointerId)
        {
            final int newIndex = actionIndex == 0 ? 1 : 0;
            mActivePointerId = e.getPointerId(newIndex);
            mInitialTouchX = mLastTouchX = (int) (e.getX(newIndex) + 0.5f);
            mInitialTouchY = mLastTouchY = (int) (e.getY(newIndex) + 0.5f);
        }
    }

    /**
     * Reuses the tracker when one exists; otherwise gets one, so the tracker is non-null after
     * this call.
     */
    private void resetVelocityTracker()
    {
        if (mVelocityTracker != null)
        {
            mVelocityTracker.clear();
        } else
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    @SuppressWarnings("SameParameterValue")
    private boolean fling(int velocityX, int velocityY)
    {
        if (Math.abs(velocityX) < mMinFlingVelocity)
        {
            velocityX = 0;
        }
        if (Math.abs(velocityY) < mMinFlingVelocity)
        {
            velocityY = 0;
        }

        if (velocityX == 0 && velocityY == 0)
        {
            // If we don't have any velocity, return false
            return false;
        }

        velocityX = Math.max(-mMaxFlingVelocity, Math.min(velocityX, mMaxFlingVelocity));
        velocityY = Math.max(-mMaxFlingVelocity, Math.min(velocityY, mMaxFlingVelocity));
        mLastFlingY = mLastFlingX = 0;
        // The bounds are unlimited, so the scroller never stops on an edge; edges appear only when
        // the chain runs out of views to move.
        mScroller.fling(0, 0, velocityX, velocityY
                , Integer.MIN_VALUE, Integer.MAX_VALUE
                , Integer.MIN_VALUE, Integer.MAX_VALUE
        );
        logi("fling(fx=%s, fy=%s)", mScroller.getFinalX(), mScroller.getFinalY());

        // Setting SETTLING before requesting a frame keeps setScrollState from aborting the fling
        // just started.
        setScrollState(SCROLL_STATE_SETTLING);
        mParent.postInvalidateOnAnimation();
        return true;
    }

    private void stopNestedScroll()
    {
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * The parent's own parent, the one asked not to intercept once this helper owns the gesture.
     */
    private ViewParent getParent()
    {
        return mParent.getParent();
    }

    /**
     * Must be called from the owner's computeScroll on each frame. Example: currX 120 after a last
     * fling X of 100 feeds dx=20 into the same chain as a drag, then schedules another frame until
     * the scroller finishes.
     */
    public void computeScroll()
    {
        if (mScrollState == SCROLL_STATE_SETTLING)
        {
            boolean idle = !mScroller.computeScrollOffset();
            if (idle)
            {
                setScrollState(SCROLL_STATE_IDLE);
            } else
            {
                final int x = mScroller.getCurrX();
                final int dx = x - mLastFlingX;
                mLastFlingX = x;

                final int y = mScroller.getCurrY();
                final int dy = y - mLastFlingY;
                mLastFlingY = y;


                logi("computeScroll(dx=%s, dy=%s, fx=%s, fy=%s)", dx, dy, mScroller.getFinalX(), mScroller.getFinalY());
                scrollByInternal(dx, dy, null);
                if (mScroller.isFinished())
                {
                    setScrollState(SCROLL_STATE_IDLE);
                } else
                {
                    mParent.postInvalidateOnAnimation();
                }
            }
        }
    }

    /**
     * Returns true only for a move while dragging, which lets the parent take the rest of the
     * gesture from its children.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();
        if (action == MotionEvent.ACTION_DOWN)
        {
            // A fresh gesture clears old samples, so later velocities come only from this gesture.
            resetVelocityTracker();
        }
        mVelocityTracker.addMovement(ev);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialTouchX = mLastTouchX = (int) (ev.getX() + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (ev.getY() + 0.5f);
                // A touch during a fling catches it: the state switches to dragging, which aborts
                // the scroller, and the outer parent is told not to intercept.
                if (mScrollState == SCROLL_STATE_SETTLING)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            {
                mActivePointerId = ev.getPointerId(actionIndex);
                mInitialTouchX = mLastTouchX = (int) (ev.getX(actionIndex) + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (ev.getY(actionIndex) + 0.5f);
            }
            break;

            case MotionEvent.ACTION_MOVE:
            {
                final int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0)
                {
                    Log.e(TAG, "Error processing scroll; pointer index for id " + mActivePointerId
                            + " not found. Did any MotionEvents get skipped?");
                    return false;
                }
                final int x = (int) (ev.getX(index) + 0.5f);
                final int y = (int) (ev.getY(index) + 0.5f);

                if (mScrollState != SCROLL_STATE_DRAGGING)
                {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    final List<IScrollHelper> targets = getTargets();

                    boolean startScroll = false;
                    // Example: slop 8, start X 100, current X 120. Unless a target keeps the X
                    // axis, last X becomes 108, so the first scroll moves 12 rather than 20 and
                    // the slop distance is not scrolled.
                    if (Math.abs(dx) > mTouchSlop)
                    {
                        boolean interceptX = !requestTakeoverTouchEvents(targets, SCROLL_TYPE_X);
                        Log.d("requestTag", interceptX + "");
                        if (interceptX)
                        {
                            mLastTouchX = mInitialTouchX + mTouchSlop * (dx < 0 ? -1 : 1);
                            startScroll = true;
                        }
                    }
                    if (Math.abs(dy) > mTouchSlop)
                    {
                        boolean interceptY = !requestTakeoverTouchEvents(targets, SCROLL_TYPE_Y);
                        Log.d("requestTag", interceptY + "");
                        if (interceptY)
                        {
                            mLastTouchY = mInitialTouchY + mTouchSlop * (dy < 0 ? -1 : 1);
                            startScroll = true;
                        }
                    }
                    if (startScroll)
                    {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
            {
                onPointerUp(ev);
            }
            break;

            case MotionEvent.ACTION_UP:
                cancelTouch();
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
        }

        // The state can be set on one move and the interception still reported on that same move,
        // since both use the same event.
        final boolean canScroll = action == MotionEvent.ACTION_MOVE
                && mScrollState == SCROLL_STATE_DRAGGING;
        logi("onInterceptTouchEvent(%s)=%s", Util.getMotionActionName(ev.getAction()), canScroll);
        return canScroll;
    }

    /**
     * Same walk as dispatchScrollEvent, collecting the IScrollHelper views from the target up to,
     * but not including, the parent.
     */
    private List<IScrollHelper> getTargets()
    {
        List<IScrollHelper> list = new ArrayList<>();
        View target = (View) mTargetRef.get();
        while (target != null && target != mParent)
        {
            if (target instanceof IScrollHelper)
            {
                list.add(((IScrollHelper) target));
            }
            target = (View) target.getParent();
        }
        return list;
    }

    /**
     * Returns true for every event so the parent keeps getting the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent ev)
    {
        logi("start OnTouchEvent");
        initVelocityTracker();
        mVelocityTracker.addMovement(ev);

        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                mActivePointerId = ev.getPointerId(0);
                mInitialTouchX = mLastTouchX = (int) (ev.getX() + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (ev.getY() + 0.5f);
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN:
            {
                mActivePointerId = ev.getPointerId(actionIndex);
                mInitialTouchX = mLastTouchX = (int) (ev.getX(actionIndex) + 0.5f);
                mInitialTouchY = mLastTouchY = (int) (ev.getY(actionIndex) + 0.5f);
            }
            break;

            case MotionEvent.ACTION_MOVE:
            {
                final int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0)
                {
                    Log.e(TAG, "Error processing scroll; pointer index for id " + mActivePointerId
                            + " not found. Did any MotionEvents get skipped?");
                    return false;
                }

                final int x = (int) (ev.getX(index) + 0.5f);
                final int y = (int) (ev.getY(index) + 0.5f);
                // Distances are last minus current, so a finger moving left or up gives a positive
                // scroll distance.
                int dx = mLastTouchX - x;
                int dy = mLastTouchY - y;

                if (mScrollState != SCROLL_STATE_DRAGGING)
                {
                    boolean startScroll = false;
                    // Reached when the parent got the gesture without passing through the
                    // intercept path. The slop is taken off once, e.g. slop 8 and a 20-pixel move
                    // scroll 12.
                    if (Math.abs(dx) > mTouchSlop)
                    {
                        if (dx > 0)
                        {
                            dx -= mTouchSlop;
                        } else
                        {
                            dx += mTouchSlop;
                        }
                        startScroll = true;
                    }
                    if (Math.abs(dy) > mTouchSlop)
                    {
                        if (dy > 0)
                        {
                            dy -= mTouchSlop;
                        } else
                        {
                            dy += mTouchSlop;
                        }
                        startScroll = true;
                    }
                    if (startScroll)
                    {
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }

                if (mScrollState == SCROLL_STATE_DRAGGING)
                {
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // The outer parent is asked not to intercept only when the result reports some
                    // distance used.
                    if (scrollByInternal(dx, dy, ev))
                    {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
            {
                onPointerUp(ev);
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                if (getScrollState() == SCROLL_STATE_DRAGGING)
                {
                    // Velocity is in pixels per second, capped at the maximum. It is negated to
                    // match the last-minus-current sign of drag distances.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float xVel = -mVelocityTracker.getXVelocity(mActivePointerId);
                    float yVel = -mVelocityTracker.getYVelocity(mActivePointerId);
                    logi("compute velocity(%s, %s) on ACTION_UP", xVel, yVel);
                    // A zero velocity or one too small to fling drops straight to idle. A
                    // successful fling leaves the state at SETTLING.
                    if (!((xVel != 0 || yVel != 0) && fling((int) xVel, (int) yVel)))
                    {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                resetVelocityTracker();
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            {
                cancelTouch();
            }
            break;
        }
        logi("onTouchEvent(%s)=%s", Util.getMotionActionName(ev.getAction()), true);
        return true;
    }

    /**
     * Records where the gesture started so both chain walks begin there. A call passing the parent
     * itself is ignored.
     */
    public void handleDispatchTouchDownFrom(IScrollHelper scrollHelper)
    {
        if (scrollHelper != mParent)
        {
            mTargetRef = new WeakReference<>(scrollHelper);
        }
    }


    private void initVelocityTracker()
    {
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Reads the private current velocity of OverScroller's horizontal scroller through reflection.
     * The field handle is kept statically and shared with getCurrVelocityY, since both inner
     * scrollers are read through the same field name. Any reflection failure is printed and 0 is
     * returned.
     */
    public float getCurrVelocityX()
    {
        float v = 0;
        try
        {
            if (sScrollerXField == null)
            {
                sScrollerXField = OverScroller.class.getDeclaredField("mScrollerX");
                sScrollerXField.setAccessible(true);
            }
            if (sScrollerXField != null)
            {
                Object mScrollerXObj = sScrollerXField.get(mScroller);
                if (sCurrVelocity == null)
                {
                    sCurrVelocity = mScrollerXObj.getClass().getDeclaredField("mCurrVelocity");
                    sCurrVelocity.setAccessible(true);
                }
                if (sCurrVelocity != null)
                {
                    v = (float) sCurrVelocity.get(mScrollerXObj);
                }

            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return v;
    }

    public float getCurrVelocityY()
    {
        float v = 0;
        try
        {
            if (sScrollerYField == null)
            {
                sScrollerYField = OverScroller.class.getDeclaredField("mScrollerY");
                sScrollerYField.setAccessible(true);
            }
            if (sScrollerYField != null)
            {
                Object mScrollerYObj = sScrollerYField.get(mScroller);
                if (sCurrVelocity == null)
                {
                    sCurrVelocity = mScrollerYObj.getClass().getDeclaredField("mCurrVelocity");
                    sCurrVelocity.setAccessible(true);
                }
                if (sCurrVelocity != null)
                {
                    v = (float) sCurrVelocity.get(mScrollerYObj);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * OverScroller's combined speed across both axes, unlike the two per-axis reflective readers.
     */
    public float getCurrVelocity()
    {
        return mScroller.getCurrVelocity();
    }

    /**
     * set the listener to interpret the scroll details.
     * the more easy way to set it to parent.
     *
     * @param listener {@link OnDispatchScrolledListener}
     */
    public void setOnDispatchScrolledListener(OnDispatchScrolledListener listener)
    {
        mOnDispatchScrolledListener = listener;
    }

    /**
     * Repeated states are ignored, so the listener hears only real changes. Any state other than
     * SETTLING aborts the scroller, which stops a fling when a drag starts or the gesture ends.
     */
    void setScrollState(int state)
    {
        if (state == mScrollState)
        {
            return;
        }
        int lastState = mScrollState;
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING)
        {
            stopScrollerInternal();
        }
        if (mOnDispatchScrolledListener != null)
        {
            mOnDispatchScrolledListener.onTouchScrollStateChanged(
                    mScrollState, lastState
            );
        }
    }

    public void stopScrollerInternal()
    {
        mScroller.abortAnimation();
    }

    public int getScrollState()
    {
        return mScrollState;
    }

    /**
     * Relative to the fling origin 0,0, not to any view's scroll position.
     */
    public int getFinalX()
    {
        return mScroller.getFinalX();
    }

    public int getFinalY()
    {
        return mScroller.getFinalY();
    }

    public void dispatchOnScrolled(int dx, int dy, @NonNull int[] consume)
    {
        if (mOnDispatchScrolledListener != null)
        {
            mOnDispatchScrolledListener.onPostScrolled(dx, dy, consume);
        }
    }

    public void dispatchOnPreScrolled(int dx, int dy, @NonNull int[] consumed)
    {
        if (mOnDispatchScrolledListener != null)
        {
            mOnDispatchScrolledListener.onPreScrolled(dx, dy, consumed);
        }
    }

    /**
     * The interpolator, used for making views move quickly to their final scroll position.
     */
    private static final Interpolator sQuinticInterpolator = new Interpolator()
    {
        public float getInterpolation(float t)
        {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Readable name for a scroll state, for logs; unknown values map to a fixed fallback.
     */
    public static String stateToString(int state)
    {
        switch (state)
        {
            case SCROLL_STATE_IDLE:
                return "SCROLL_STATE_IDLE";
            case SCROLL_STATE_DRAGGING:
                return "SCROLL_STATE_DRAGGING";
            case SCROLL_STATE_SETTLING:
                return "SCROLL_STATE_SETTLING";
            default:
                return "SCROLL_STATE_UNKNOWN";
        }
    }

    /**
     * Adapts a RecyclerView to the chain. Scroll methods return the distance the list reported in
     * its onScrolled callback and then clear it, so a call that moved nothing reports 0.
     */
    public static class RecyclerViewScrollHelper extends RecyclerView.OnScrollListener implements IScrollHelper
    {
        private RecyclerView v;
        private int mScrollXOffset;
        private int mScrollYOffset;

        public RecyclerViewScrollHelper(RecyclerView v)
        {
            this.v = v;
            // Overscroll glow is disabled, and the helper registers as a scroll listener so it
            // receives onScrolled.
            this.v.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.v.addOnScrollListener(this);
        }

        @Override
        public int getScrollType()
        {
            // The axis comes from a LinearLayoutManager's orientation; any other or missing layout
            // manager is treated as vertical.
            RecyclerView.LayoutManager layoutManager = v.getLayoutManager();
            // todo 仅支持了LinearLayoutManager其余暂时不支持其滚动标记的获取
            if (layoutManager instanceof LinearLayoutManager)
            {
                switch (((LinearLayoutManager) layoutManager).getOrientation())
                {
                    case RecyclerView.HORIZONTAL:
                        return SCROLL_TYPE_X;
                    case RecyclerView.VERTICAL:
                        return SCROLL_TYPE_Y;
                }
            }
            return SCROLL_TYPE_Y;
        }

        @Override
        public boolean requestTakeoverTouchEvents()
        {
            // Never keeps the gesture, so the parent may always intercept on either axis because
            // of this view.
            return false;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
        {
            Log.d("sss", "test scroll : " + newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
        {
            mScrollXOffset = dx;
            mScrollYOffset = dy;
        }

        @Override
        public int scrollHorizontallyBy(int distanceX)
        {
            v.scrollBy(distanceX, 0);
            int result = mScrollXOffset;
            mScrollXOffset = 0;
            return result;
        }

        @Override
        public int scrollVerticallyBy(int distanceY)
        {
            v.scrollBy(0, distanceY);
            int result = mScrollYOffset;
            mScrollYOffset = 0;
            return result;
        }
    }

    public static class WebViewScrollHelper implements IScrollHelper
    {

        private WebView v;

        public WebViewScrollHelper(WebView v)
        {
            this.v = v;
            this.v.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }


        @Override
        public int getScrollType()
        {
            return SCROLL_TYPE_X | SCROLL_TYPE_Y;
        }

        @Override
        public boolean requestTakeoverTouchEvents()
        {
            return false;
        }

        @Override
        public int scrollHorizontallyBy(int distanceX)
        {
            // Returns the real change in scrollX, so a partial move reports partial use. The move
            // is skipped when the page cannot scroll further that way, and then 0 is returned and
            // the distance passes on to ancestors.
            int oldX = v.getScrollX();
            int newScrollX = oldX;

            boolean canScroll = v.canScrollHorizontally(distanceX > 0 ? 1 : -1);
            if (canScroll)
            {
                v.scrollBy(distanceX, 0);/* 这里是 x y 是增量值 */
                newScrollX = v.getScrollX();
            }

            int dx = newScrollX - oldX;/* 消耗的距离 */
            return dx;
        }

        @Override
        public int scrollVerticallyBy(int distanceY)
        {
            int oldY = v.getScrollY();
            int newScrollY = oldY;
            // A distance of 0 checks the upward direction, but scrollBy(0, 0) moves nothing, so 0
            // is returned either way.
            boolean canScroll = v.canScrollVertically(distanceY > 0 ? 1 : -1);
            if (canScroll)
            {
                v.scrollBy(0, distanceY); /* 这里是 x y 是增量值 */
                newScrollY = v.getScrollY();
            }
            return newScrollY - oldY;/* 移动的距离 */
        }
    }

    public interface OnDispatchScrolledListener
    {

        /**
         * the algorithm is start on self.
         * so the specific dispatchScrolled is to let you do some pre-operation.
         *
         * @param dx       need scroll x ==> if < 0,left to scroll,if > 0 right to scroll
         * @param dy       need scroll y ==> if < 0, up to scroll, if > 0 down to scroll
         * @param consumed the consume value. if the outside consume the scroll.
         *                 set the consume value.
         */
        void onPreScrolled(int dx, int dy, @NonNull int[] consumed);

        /**
         * the algorithm is end to self.
         * this is the last step. if the value has already consumed.
         * the outside will know what actual moved value is.
         *
         * @param dx       there we have consumed value in the consume param.
         * @param dy       there we have consumed value in the consume param.
         * @param consumed the reorganized value will be saved in this param.
         */
        void onPostScrolled(int dx, int dy, @NonNull int[] consumed);

        /**
         * Called from setScrollState with the new and previous SCROLL_STATE_* values, only when
         * they differ.
         */
        void onTouchScrollStateChanged(int newState, int lastState);
    }

    /**
     * Contract for views in the chain: a SCROLL_TYPE_* bitmask of supported axes, whether the view
     * wants to keep the gesture, and scroll methods that return how much of the given distance
     * they used.
     */
    public interface IScrollHelper
    {
        int getScrollType();

        boolean requestTakeoverTouchEvents();

        int scrollHorizontallyBy(int distanceX);

        int scrollVerticallyBy(int distanceY);
    }
}
