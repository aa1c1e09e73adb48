/*
 * Animates short-lived items ("pops") that an Adapter supplies, each living for its own duration
 * on a millisecond clock local to the view. While running, Choreographer callbacks advance
 * mFrameTimeMillis on every frame and invalidate. onDraw then has the adapter draw each live
 * holder with interpolated progress and recycle those that have expired. A caller takes a holder
 * with obtain, which stamps it with the current frame time, and then calls insert. The observer
 * counts live items, so the clock starts with the first insert and stops when the last item is
 * recycled. Attach and detach pause and resume the clock.
 */
package me.galterix.sbeauty.ui.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

public class PopAnimateView extends View implements Animatable, Choreographer.FrameCallback {
    private static final String TAG = "PopAnimateView";
    private static boolean DBG;
    private static void logd(String format, Object...args) {
        if (DBG) Log.d(TAG, String.format(format, args));
    }

    final Choreographer V_SYNC;
    private TimeInterpolator mInterpolator;

    Adapter mAdapter;
    Observer mObserver;
    /**
     * mIsRunning tracks the live clock; mStateIsRunning remembers it across a pause.
     */
    boolean mIsRunning;
    boolean mStateIsRunning;
    /**
     * Number of live items, kept by the observer's callbacks.
     */
    int mItemCount;

    /**
     * Uptime at which the clock would have read zero; subtracting it from a frame's time gives
     * mFrameTimeMillis.
     */
    long mCurrentTimeMillis;
    long mFrameTimeMillis;

    public PopAnimateView(Context context) {
        this(context, null);
    }

    public PopAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        V_SYNC = Choreographer.getInstance();
        mInterpolator = new LinearInterpolator();
        mObserver = new Observer() {
            @Override
            public void onItemInserted(PopHolder holder) {
                // Only the transition from zero to one item starts the clock.
                if (mItemCount++ == 0) {
                    start();
                }
                logd("inserted count=%s", mItemCount);
            }

            @Override
            public void onItemRemoved(PopHolder holder) {
                // When the last item goes the clock stops, and because the count is now zero the
                // frame time resets.
                if (--mItemCount == 0) {
                    stop();
                }
                logd("removed count=%s", mItemCount);
            }
        };
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mIsRunning) {
            // Frame time is counted in milliseconds from start(), the same clock used for item
            // enter times, so it resets to zero on a restart with no live items.
            mFrameTimeMillis = (frameTimeNanos / 1000000) - mCurrentTimeMillis;
            invalidate();
            V_SYNC.postFrameCallback(this);
        }
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends PopHolder> T obtain(long duration) {
        // The caller picks T; a wrong T throws ClassCastException where the result is assigned.
        // Returns null when there is no adapter.
        T holder = null;
        if (mAdapter != null) {
            // The item's enter time is the current frame time; if the view is stopped that is the
            // frozen frame time, which matches the time base the next start() continues from.
            holder = (T) mAdapter.obtain(duration, mFrameTimeMillis);
        }
        return holder;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDraw(Canvas canvas) {
        // A stopped view draws nothing, even though items may still be queued.
        if (mIsRunning && mAdapter != null) {
            mAdapter.drawAllItems(this, canvas);
        }
    }

    public void pause() {
        // Saves the running state before stop clears it.
        mStateIsRunning = mIsRunning;
        stop();
    }

    /**
     * Restarts only if the view was running at pause time; clearing the flag makes a second resume
     * do nothing.
     */
    public void resume() {
        if (mStateIsRunning) start();
        mStateIsRunning = false;
    }

    @SuppressWarnings("unchecked")
    @MainThread
    public void setAdapter(@Nullable Adapter adapter) {
        // Re-setting the same adapter is a no-op, so its items survive.
        if (mAdapter == adapter) return;
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mObserver);
            mAdapter.clear();
            mItemCount = 0;
            stop();
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerObserver(mObserver);
        }
    }

    public void setInterpolator(@SuppressWarnings("NullableProblems") TimeInterpolator i) {
        mInterpolator = i;
    }

    @Override
    public void start() {
        if (!mIsRunning) {
            // Removing first keeps a single callback pending.
            V_SYNC.removeFrameCallback(this);
            V_SYNC.postFrameCallback(this);
            mIsRunning = true;
            // Back-dates the base by the frozen frame time so the clock continues from it.
            // Example: frozen at 300 ms with uptime 10000 gives a base of 9700.
            mCurrentTimeMillis = SystemClock.uptimeMillis() - mFrameTimeMillis;
            logd("started");
        }
    }

    @Override
    public void stop() {
        if (mIsRunning) {
            V_SYNC.removeFrameCallback(this);
            mIsRunning = false;
            // Live items keep their time base; with none, the next start counts from zero.
            if (mItemCount == 0) mFrameTimeMillis = 0;
            logd("stopped");
        }
    }

    @Keep
    public static abstract class PopHolder implements IRecycler {
        Adapter<PopHolder> mAdapter;
        long mDuration;
        long mEnterTime;

        protected PopHolder() {}

        public long getDuration() {
            return mDuration;
        }

        @MainThread
        public boolean insert() {
            // Inserting the same holder twice queues it and counts it twice.
            boolean inserted = mAdapter.interbox.offer(this);
            if (inserted) mAdapter.notifyItemInserted(this);
            return inserted;
        }

        @Override
        @MainThread
        public void recycle() {
            // Called by drawAllItems after the holder leaves the live queue; it returns the holder
            // to the pool and lowers the view's count.
            mAdapter.recycler.offer(this);
            mAdapter.notifyItemRemoved(this);
        }

        protected void reset(long duration, long enterTime) {
            mDuration = duration;
            mEnterTime = enterTime;
        }
    }

    interface Observer {
        void onItemInserted(PopHolder holder);

        void onItemRemoved(PopHolder holder);
    }

    /**
     * Owns the pool of free holders (recycler) and the queue of live ones (interbox), and forwards
     * insert and remove events to the registered view.
     */
    public static abstract class Adapter<T extends PopHolder> {
        private Queue<T> recycler;
        private Queue<T> interbox;
        private Observer mObserver;

        public Adapter() {
            recycler = new ArrayDeque<>();
            interbox = new ArrayDeque<>();
        }

        /**
         * Pre-fills the pool with size holders; zero or a negative size adds none.
         */
        public Adapter(int size) {
            this();
            while (size-- > 0) recycler.offer(obtain());
        }

        /**
         * Takes a holder from the pool, creating a new one when the pool is empty.
         */
        @SuppressWarnings("unchecked")
        private T obtain() {
            T holder = recycler.poll();
            if (holder == null) {
                holder = onCreatePopHolder();
                // Binds new holders to this adapter so insert and recycle reach its queues.
                holder.mAdapter = (Adapter<PopHolder>) this;
            }
            return holder;
        }

        T obtain(long duration, long enterTime) {
            T holder = obtain();
            holder.reset(duration, enterTime);
            return holder;
        }

        /**
         * Drops the observer along with every pooled and live holder.
         */
        void clear() {
            mObserver = null;
            recycler.clear();
            interbox.clear();
        }

        @SuppressWarnings("unchecked")
        void drawAllItems(PopAnimateView parent, Canvas canvas) {
            final Iterator<T> iterator = interbox.iterator();
            T holder;
            long timeToLive;
            int save;
            while (iterator.hasNext()) {
                holder = iterator.next();
                // This is the item's age on the view's clock, not the time it has left.
                timeToLive = parent.mFrameTimeMillis - holder.mEnterTime;
                // Saving and restoring around each item keeps one item's canvas changes from
                // reaching the next.
                save = canvas.save();
                // Example: duration 500 and age 250 pass 0.5 to the interpolator. On its last
                // frame an item is drawn with progress at or past 1 and is then removed.
                onDrawItem(holder, canvas, parent.mInterpolator
                        .getInterpolation(timeToLive / (float) holder.mDuration));
                canvas.restoreToCount(save);
                if (timeToLive >= holder.mDuration) {
                    // Lifetime is over: stop drawing the item and return it to the pool.
                    iterator.remove();
                    holder.recycle();
                }
            }
        }

        /**
         * Called only when the pool is empty.
         */
        protected abstract T onCreatePopHolder();

        /**
         * Progress is the interpolated fraction of the holder's lifetime.
         */
        protected abstract void onDrawItem(T holder, Canvas canvas, float progress);

        void notifyItemInserted(PopHolder holder) {
            if (mObserver != null) mObserver.onItemInserted(holder);
        }

        void notifyItemRemoved(PopHolder holder) {
            if (mObserver != null) mObserver.onItemRemoved(holder);
        }

        void registerObserver(Observer observer) {
            mObserver = observer;
        }

        void unregisterObserver(Observer observer) {
            mObserver = null;
        }
    }
}
