/*
 * A RecyclerView that, on each ACTION_DOWN, walks its whole parent chain and registers itself with
 * every MagicFrameLayout ancestor before normal dispatch, so those layouts know which child is
 * scrolling. Scroll requests through the IScrollHelper interface are forwarded to a
 * RecyclerViewScrollHelper bound to this view. requestTakeoverTouchEvents returns false, so an
 * ancestor can apply over-scroll.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MagicRecyclerView extends RecyclerView implements TouchHelper.IScrollHelper {

    private static final String TAG = "MagicRecyclerView";

    private TouchHelper.RecyclerViewScrollHelper mRecyclerViewScrollHelper =
            new TouchHelper.RecyclerViewScrollHelper(this);

    public MagicRecyclerView(Context context) {
        this(context, null);
    }

    public MagicRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "recyclerView dispatchTouchEvent");

        // Only the down event registers this view. The loop keeps climbing after a match, so
        // nested layouts are all told, and it runs before super.dispatchTouchEvent handles the
        // event here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent p = this;
            while (true) {
                p = p.getParent();
                if (p == null) break;

                if (p instanceof MagicFrameLayout) {
                    ((MagicFrameLayout) p).handleDispatchTouchDownFrom(this);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getScrollType() {
        return mRecyclerViewScrollHelper.getScrollType();
    }

    @Override
    public int scrollHorizontallyBy(int dx) {
        return mRecyclerViewScrollHelper.scrollHorizontallyBy(dx);
    }

    @Override
    public int scrollVerticallyBy(int dy) {
        return mRecyclerViewScrollHelper.scrollVerticallyBy(dy);
    }

    @Override
    public boolean requestTakeoverTouchEvents() {
        return false; // 接受overScroll
    }

}
