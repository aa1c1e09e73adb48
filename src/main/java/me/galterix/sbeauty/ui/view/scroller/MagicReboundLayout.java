/*
 * Adds a rubber-band vertical offset on top of MagicFrameLayout, shifting every child by mOffsetY:
 * positive past the top (the header side), negative past the bottom (the footer side). During a
 * drag, delta left unused by the child builds up in mScrollY, a linear amount that FrictionHelper
 * maps onto a damped offset. During a fling, deltas change the offset directly, and the fling is
 * cut short once it passes the target. When the gesture ends, reset springs the offset back to the
 * header or footer target with MagicScroller, which computeScroll advances each frame. mOffsetY
 * and mScrollY are assigned only inside the two makeHeaderScroll methods, which keeps them in
 * step.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import me.galterix.sbeauty.utils.Util;

public class MagicReboundLayout extends MagicFrameLayout {

    private static final String TAG = "MagicScrollLayout";
    private static boolean Debug = true;

    public static final int OFFSET_STATE_IDLE = 10;
    public static final int OFFSET_STATE_DRAGGING = 11;
    public static final int OFFSET_STATE_SETTLING = 12;

    /**
     * Changes only through setOffsetState; subclasses observe it through onOffsetStateChanged.
     */
    private int mCurOffsetState = OFFSET_STATE_IDLE;

    /**
     * Current shift of the children in pixels: above 0 pulls the content down, below 0 pushes it
     * up.
     */
    private int mOffsetY;

    private final int MAX_PULL_HEIGHT = 1440;
    private final int MIN_BAR_HEIGHT = 100;

    private FrictionHelper mFrictionHelper; // forward
    private MagicScroller mScroller; // forward

    /**
     * Undamped drag total whose FrictionHelper image is mOffsetY, with the opposite sign: mScrollY
     * -1440 gives an offset of about 1097.
     */
    private int mScrollY = 0; // reverse computing of offsetY
    /**
     * Resting offsets that reset returns to: the header target applies while the offset is above
     * 0, the footer target while it is below 0. Both start at 0.
     */
    private int mTargetHeaderOffsetY = 0;
    private int mTargetFooterOffsetY = 0;

    /**
     * Last state reported by TouchHelper; it selects the branch taken in handleEvent.
     */
    private int mTouchCurrentState = TouchHelper.SCROLL_STATE_IDLE;

    // header for offsetY > 0
    protected int getTargetHeaderOffset() {
        return mTargetHeaderOffsetY;
    }

    protected void setTargetHeaderOffsetY(int targetHeaderOffsetY) {
        mTargetHeaderOffsetY = targetHeaderOffsetY;
    }

    // footer for offsetY < 0
    protected void setTargetFooterOffsetY(int targetFooterOffsetY) {
        mTargetFooterOffsetY = targetFooterOffsetY;
    }

    /////////////////////////////////////

    public MagicReboundLayout(Context context) {
        this(context, null);
    }

    public MagicReboundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicReboundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFrictionHelper = new FrictionHelper(MAX_PULL_HEIGHT);
        mScroller = new MagicScroller();
    }

    /**
     * Treats mOffsetY minus the helper's predicted final Y as the offset the fling would land on,
     * and checks whether that lands on the target's side. For example, offset 300, header target 0
     * and final Y 400 give -100, so it returns true. An offset of 0 always returns false.
     */
    private boolean canFlingToTarget() {
        final int y = mTouchHelper.getFinalY(); // 预测手指抬起时的终点坐标

        if (mOffsetY > 0) {
            return !(mOffsetY - y >= mTargetHeaderOffsetY);
        } else if (mOffsetY < 0) {
            return !(mOffsetY - y <= mTargetFooterOffsetY);
        } else {
            return false;
        }
    }

    private int getScreenHeight() {
        return Util.getRealScreenSize(getContext()).y;
    }

    /**
     * Splits each nested-scroll delta between this layout's offset and the child, writing the part
     * taken into consumed[1]. While dragging, pre-scroll first unwinds an existing offset through
     * mScrollY, and post-scroll turns the child's leftover delta into pull only when the offset is
     * at rest. While settling, pre-scroll shrinks an offset that the fling moves back toward zero.
     * Post-scroll lets the leftover fling push the offset as far as the target, then hands the
     * motion to MagicScroller.
     */
    private void handleEvent(int dx, int dy, int[] consumed, boolean isPreScroll, int state) {
        final int scrollY = mScrollY;
        final int offsetY = mOffsetY;
        switch (state) {
            case TouchHelper.SCROLL_STATE_DRAGGING: {
                if (isPreScroll && offsetY != 0) {
                    int newScrollY = scrollY + dy;
                    // A negative product means the step would cross zero. Only the part up to zero
                    // is consumed, so the rest reaches the child: scrollY -30 with dy 50 consumes
                    // 30 and stops at 0.
                    if (newScrollY * scrollY < 0) {
                        consumed[1] = -scrollY;
                        newScrollY = 0;
                    } else {
                        consumed[1] = dy;
                    }
                    makeHeaderScrollByScrollY(newScrollY);
                } else if (!isPreScroll && dy != 0 && offsetY == 0) {
                    // The child left this dy unused and the offset is at rest, so the whole delta
                    // becomes pull.
                    consumed[1] = dy;
                    int newScrollY = scrollY + dy;
                    makeHeaderScrollByScrollY(newScrollY);
                }
                break;
            }

            case TouchHelper.SCROLL_STATE_SETTLING: {
                // Offset and dy share a sign, so subtracting dy moves the offset toward 0: offset
                // 200 with dy 80 becomes 120.
                if (isPreScroll && offsetY * dy > 0) {
                    int newOffset = offsetY - dy;
                    // Crossing zero clamps to 0: offset 50 with dy 80 consumes 50 and leaves the
                    // offset at 0.
                    if (newOffset * offsetY < 0) {
                        consumed[1] = offsetY;
                        newOffset = 0;
                    } else {
                        consumed[1] = dy;
                    }
                    makeHeaderScrollByOffsetY(newOffset);
                } else if (!isPreScroll && dy != 0 && offsetY * dy <= 0) {
                    // 防止fling未完成, 直接处理touch events.
                    boolean isScrollerAbort = false;
                    int newOffset;
                    // Below the header target the whole leftover dy is absorbed. Otherwise the
                    // offset is pinned at the target, and the touch fling is handed off.
                    if (dy < 0) {
                        newOffset = offsetY - dy;
                        if (newOffset < mTargetHeaderOffsetY) { // final offset一定会overscroll,才能进一步处理后面的settling.
                            consumed[1] = dy;
                        } else {
                            consumed[1] = offsetY - mTargetHeaderOffsetY;
                            isScrollerAbort = true;
                            newOffset = mTargetHeaderOffsetY;
                        }
                    } else {
                        newOffset = offsetY - dy;
                        if (newOffset > mTargetFooterOffsetY) {
                            consumed[1] = dy;
                        } else {
                            consumed[1] = offsetY - mTargetFooterOffsetY;
                            isScrollerAbort = true;
                            newOffset = mTargetFooterOffsetY;
                        }
                    }

                    // The touch fling is stopped, and its current velocity, divided by 1000 and
                    // negated, seeds a 150 ms MagicScroller fling starting from the pinned offset.
                    // computeScroll then drives that fling, and reset follows when it ends.
                    if (isScrollerAbort) {
                        // 让flingRunnable.mScroller重新开始动画, 以花费较少的duration. 非阻尼才能使用!
                        mTouchHelper.stopScrollerInternal();

                        final float v = mTouchHelper.getCurrVelocityY();
                        mScroller.fling(newOffset, -v / 1000, 150);
                    }
                    makeHeaderScrollByOffsetY(newOffset);
                }
                break;
            }
        }
    }

    /**
     * Places each child at its left and top margins, moved down by the current offset, so a
     * relayout keeps the pulled position. Gravity and padding are not applied, and the layout
     * params must be MarginLayoutParams, as FrameLayout's are.
     */
    private void layoutChildren() {
        final int offsetY = getOffset();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int left = lp.leftMargin;
            final int top = lp.topMargin + offsetY;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private void logD(String msg) {
        if (Debug) Log.d(TAG, msg);
    }

    /**
     * Used on the fling and settle paths: the offset is given, and mScrollY is recomputed through
     * the inverse friction curve so that a later drag continues from the same point.
     */
    private void makeHeaderScrollByOffsetY(int newOffsetY) {
        final int newScrollY = mFrictionHelper.scrollY(newOffsetY);
        final int offsetYDifference = newOffsetY - mOffsetY;
        mOffsetY = newOffsetY;
        mScrollY = newScrollY;
        offsetBy(offsetYDifference);
        logD("mScrollY=" + mScrollY + ", offsetY=" + mOffsetY);
    }

    /**
     * Used on the drag path: the scroll amount is given, and the offset is derived from it through
     * the friction curve. Children move only by the change in offset.
     */
    private void makeHeaderScrollByScrollY(int newScrollY) {
        mScrollY = newScrollY;
        final int newOffsetY = mFrictionHelper.offset(mScrollY);
        final int offsetYDifference = newOffsetY - mOffsetY;
        mOffsetY = newOffsetY;
        offsetBy(offsetYDifference);
        logD("mScrollY=" + mScrollY + ", offsetY=" + newOffsetY);
    }

    private String offsetStateToString(int state) {
        switch (state) {
            case OFFSET_STATE_DRAGGING:
                return "OFFSET_STATE_DRAGGING";
            case OFFSET_STATE_SETTLING:
                return "OFFSET_STATE_SETTLING";
            case OFFSET_STATE_IDLE:
                return "OFFSET_STATE_IDLE";
        }
        return "OFFSET_STATE_UNKNOWN";
    }

    /**
     * Repeated states are ignored, so onOffsetStateChanged fires once per real change.
     */
    private void setOffsetState(int state) {
        if (state == mCurOffsetState) return;

        int oldState = mCurOffsetState;
        mCurOffsetState = state;

        onOffsetStateChanged(mCurOffsetState, oldState);
    }

    /**
     * Returns 1 at rest, and otherwise moves linearly toward f as the offset grows toward ±1440. f
     * is extent*screenHeight/(range*100), computed with integer division. For example, extent
     * 1000, screen 2000 and range 5000 give f 4, and at offset 720 the factor is 1+3/1440*720 =
     * 2.5.
     */
    protected final float computeReboundFactor() {
        if (mOffsetY == 0) return 1.0f;

        /* overScroll与整个contentView的高度尽量保持大致的比例.
        */
        final int h = super.computeVerticalScrollRange(); // child
        final float f = super.computeVerticalScrollExtent() * getScreenHeight() / (h * 100); // various height. 100 for clamp

        if (mOffsetY > 0) {
            return 1f + (f - 1) / 1440f * mOffsetY;
        } else {
            return 1f + (f - 1) / -1440f * mOffsetY; // 负负得正, 增长方向一致
        }
    }

    /**
     * super runs first, so the touch fling applies its deltas before the MagicScroller position is
     * set. computeOffset returns true once more on the finishing frame, so the end position is
     * applied before reset(600) either springs back or marks the state IDLE.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if (mScroller.computeOffset()) {
            final int newOffsetY = mScroller.getCurr();
            makeHeaderScrollByOffsetY(newOffsetY);
            if (!mScroller.isFinished()) {
                postInvalidateOnAnimation();
            } else {
                reset(600);
            }
            logD("computeOffsetY = " + mOffsetY + ", targetOffset = " + mTargetHeaderOffsetY);
        }
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * While offset, the reported range is stretched by the rebound factor: a factor of 2.5 turns
     * 5000 into 12500.
     */
    @Override
    public int computeVerticalScrollRange() {
        return Math.round(super.computeVerticalScrollRange() * computeReboundFactor());
    }

    public int getOffset() {
        return mOffsetY;
    }

    // header
    protected boolean isHeaderOverScroll() {
        // True only beyond the header target; with the default target 0, any positive offset
        // counts.
        return mOffsetY > 0 && mOffsetY > mTargetHeaderOffsetY;
    }

    protected boolean isFooterOverScroll() {
        return mOffsetY < 0 && mOffsetY < mTargetFooterOffsetY;
    }

    protected boolean isOverScroll() {
        return isHeaderOverScroll() || isFooterOverScroll();
    }

    /**
     * Moves the children by a delta but does not change mOffsetY. Callers store the new mOffsetY
     * first, so onOffsetChanged receives the new offset and mOffsetY - offset as the old one.
     */
    protected void offsetBy(int offset) {
        onOffsetChanged(mOffsetY, mOffsetY - offset);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.offsetTopAndBottom(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Replaces FrameLayout's layout with the offset-aware layoutChildren.
        layoutChildren();
    }

    protected void onOffsetChanged(int offset, int oldOffset) {
        logD("change, offset = " + offset + ", oldOffset = " + oldOffset);
    }

    protected void onOffsetStateChanged(int newState, int oldState) {
        if (newState == oldState) return;

        logD("changeOffsetState, " + offsetStateToString(oldState) + " -------> " + offsetStateToString(newState));
    }

    @Override
    public void onPostScrolled(int dx, int dy, int[] consumed) {
        super.onPostScrolled(dx, dy, consumed);
        // Runs with the state last recorded by onTouchScrollStateChanged.
        handleEvent(dx, dy, consumed, false, mTouchCurrentState);
    }

    @Override
    public void onPreScrolled(int dx, int dy, int[] consumed) {
        super.onPreScrolled(dx, dy, consumed);
        handleEvent(dx, dy, consumed, true, mTouchCurrentState);
    }

    @Override
    public void onTouchScrollStateChanged(int newState, int oldState) {
        mTouchCurrentState = newState;

        logD("changeOffsetState, " + TouchHelper.stateToString(oldState) +
                " -----> " + TouchHelper.stateToString(newState));

        // IDLE springs back only if MagicScroller is not running; otherwise computeScroll calls
        // reset when the animation ends. DRAGGING aborts the animation, and the offset stays where
        // the last frame put it, because computeOffset returns false after an abort.
        switch (newState) {
            case TouchHelper.SCROLL_STATE_IDLE:
                if (mScroller.isFinished()) reset(500);
                break;

          case TouchHelper.SCROLL_STATE_DRAGGING:
              setOffsetState(OFFSET_STATE_DRAGGING);
              mScroller.abortAnimation();
              break;

          case TouchHelper.SCROLL_STATE_SETTLING:
              setOffsetState(OFFSET_STATE_SETTLING);
              final float v = mTouchHelper.getCurrVelocityY(); // 当前touch event序列的速度
              // While over-scrolled, the touch fling is stopped if the velocity's sign is opposite
              // to the offset's, or if canFlingToTarget reports that the fling misses the target.
              if (isOverScroll() && (v * mOffsetY <= 0 || !canFlingToTarget())) {
                  mTouchHelper.stopScrollerInternal();
              }
              break;
        }
    }

    public void reset(int duration) {
        // Animates only the overshoot past the target, over the given number of milliseconds. The
        // over-scroll checks are strict, so the distance is never 0, which ScrollHelper3 requires.
        // Inside the target, the state is simply marked IDLE.
        if (isHeaderOverScroll()) {
            // 顶到顶部
            mScroller.scroll(mOffsetY, mTargetHeaderOffsetY - mOffsetY, duration);
            invalidate();
        } else if (isFooterOverScroll()) {
            mScroller.scroll(mOffsetY, mTargetFooterOffsetY - mOffsetY, duration);
            invalidate();
        } else {
            setOffsetState(OFFSET_STATE_IDLE);
        }
    }

    /**
     * Cancels both the MagicScroller and the touch fling so they don't move the offset at the same
     * time. A zero difference returns early, which also keeps ScrollHelper3 from throwing.
     */
    public void smoothOffsetBy(int offsetDifference) {
        if (offsetDifference == 0) return;
        mScroller.abortAnimation();
        mTouchHelper.stopScrollerInternal(); // 可能mFlingRunnable来自touch/nested event.
        mScroller.scroll(mOffsetY, offsetDifference, 600);
        postInvalidateOnAnimation();
    }

    public void smoothOffsetTo(int offset) {
        if (mOffsetY == offset) return;
        smoothOffsetBy(offset - mOffsetY);
    }

    /**
     * offset(s) = H*(2/(1+d^s)-1) with d = e^(2/H), which equals -H*tanh(s/H). The slope is -1 at
     * 0, so small drags move the content one to one, and |offset| stays below H: s = -1440 gives
     * about 1097. scrollY is the inverse of this up to rounding.
     */
    private static class FrictionHelper {

        private final double decayRate;
        private final double maxHeight;

        private FrictionHelper(int maxHeight) {
            this.maxHeight = maxHeight;
            this.decayRate = Math.exp(2d / this.maxHeight); // 2. 拖动到maxHeight，摩擦力大致为2
        }

        int offset(int scrollY) {
            return (int) Math.round(maxHeight * (2d / (1 + Math.pow(decayRate, scrollY)) - 1));
        }

        int scrollY(int offset) {
            return (int) Math.round(Math.log(2d / (1 + offset / maxHeight) - 1) / Math.log(decayRate));
        }
    }
}
