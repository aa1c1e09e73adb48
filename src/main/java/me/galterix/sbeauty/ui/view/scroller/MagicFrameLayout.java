/*
 * A FrameLayout that hands all of its touch handling to a TouchHelper bound to this view.
 * Interception and touch events go to the helper, and computeScroll lets the helper advance its
 * own animation. The helper reports scroll deltas back through onPreScrolled and onPostScrolled,
 * and state changes through onTouchScrollStateChanged. These hooks are empty here so that
 * subclasses can react to them. Descendant scrolling views announce themselves on ACTION_DOWN
 * through handleDispatchTouchDownFrom, which passes that child on to the helper.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.core.view.ScrollingView;

public class MagicFrameLayout extends FrameLayout implements TouchHelper.OnDispatchScrolledListener, ScrollingView {

    private static final String TAG = "MagicFrameLayout";

    /**
     * The helper is built with this view as its host. The listener is registered in the
     * three-argument constructor, which the other two constructors chain to, so every instance
     * receives the callbacks.
     */
    protected final TouchHelper mTouchHelper = new TouchHelper(this);

    public MagicFrameLayout(Context context) {
        this(context, null);
    }

    public MagicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchHelper.setOnDispatchScrolledListener(this);
    }

    private void logd(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    /**
     * Subclasses that override this must call it, or the helper's scrolling stops advancing.
     * FrameLayout's own computeScroll is not called here.
     */
    @CallSuper
    @Override
    public void computeScroll() {
        mTouchHelper.computeScroll();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean eventDispatched = super.dispatchTouchEvent(ev);
        logd("dispatchTouchEvent: " + eventDispatched);
        return eventDispatched;
    }

    /**
     * Returns the helper's TouchHelper.SCROLL_STATE_* value, not any offset state kept by a
     * subclass.
     */
    public int getCurrentState() {
        return mTouchHelper.getScrollState();
    }

    /**
     * Subclasses report how much of dy they took by writing consumed[1]; this base version
     * consumes nothing.
     */
    @Override
    public void onPostScrolled(int dx, int dy, int[] consumed) {
    }

    @Override
    public void onPreScrolled(int dx, int dy, int[] consumed) {
    }

    /**
     * Empty here; a subclass can record the state here and use it to decide how later pre- and
     * post-scroll deltas are split.
     */
    @Override
    public void onTouchScrollStateChanged(int newState, int oldState) {

    }

    /**
     * Descendants call this on ACTION_DOWN, so the helper knows which child is scrolling for the
     * new gesture.
     */
    public void handleDispatchTouchDownFrom(TouchHelper.IScrollHelper scrolledChild) {
        logd("handleDispatchTouchDownFrom: " + scrolledChild.toString());
        mTouchHelper.handleDispatchTouchDownFrom(scrolledChild);
    }

    /**
     * Whether to intercept is decided only by the helper; FrameLayout's default logic is not
     * consulted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercepted = mTouchHelper.onInterceptTouchEvent(ev);
        logd("onInterceptTouchEvent: " + isIntercepted);
        return isIntercepted;
    }

    /**
     * The helper's return value decides whether this view keeps receiving the rest of the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mTouchHelper.onTouchEvent(ev);
    }

}
