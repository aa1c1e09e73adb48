/*
 * Draws a horizontal time bar from three millisecond values (position, buffered position and
 * duration) and turns touch drags into positions. onDraw and positionAt share one track, running
 * from the left padding plus the scrubber radius to the width minus the right padding and that
 * radius, so the circle stays inside the padding. While a drag is under way, setPosition is
 * ignored, so outside updates don't move the bar under the finger. A delayed hide is a posted
 * runnable that show, hide and detach cancel.
 */
package com.dorrono.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A thin progress bar under a video: played part, buffered part and, when shown, a round scrubber
 * that can be dragged. A drag reports start, moves and stop to the OnScrubListener.
 */
public class DorroNoTimeBar extends View {
    /**
     * The wait before a delayed hide takes effect.
     */
    private static final long HIDE_DELAY_MS = 200;

    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scrubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single instance, so removeCallbacks can find and cancel it.
     */
    private final Runnable hideRunnable = new TimeBarHideRunnable(this);
    private OnScrubListener listener;
    private long position;
    private long duration;
    private long bufferedPosition;
    /**
     * Starts shown; touches are ignored while it is hidden.
     */
    private boolean scrubberShown = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean scrubbing;
    private float barHeight;
    private float scrubberRadius;

    public DorroNoTimeBar(Context context) {
        this(context, null);
    }

    public DorroNoTimeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DorroNoTimeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets the colours and sizes and clears the times.
     */
    public void init() {
        float density = getResources().getDisplayMetrics().density;
        // Sizes in dp are turned into pixels; a density of 3 gives a 6 px bar and an 18 px
        // scrubber radius.
        barHeight = 2 * density;
        scrubberRadius = 6 * density;
        playedPaint.setColor(0xFFFF8C00);
        bufferedPaint.setColor(0x99FFFFFF);
        unplayedPaint.setColor(0x33FFFFFF);
        scrubberPaint.setColor(0xFFFFFFFF);
        position = 0;
        duration = 0;
        bufferedPosition = 0;
        invalidate();
    }

    public void setListener(@Nullable OnScrubListener listener) {
        this.listener = listener;
    }

    public void setPosition(long position) {
        // During a drag the finger owns the position.
        if (scrubbing) {
            return;
        }
        this.position = position;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Shows the scrubber at once and cancels a pending hide.
     */
    public void show() {
        removeCallbacks(hideRunnable);
        showScrubber();
    }

    public void hide() {
        hide(true);
    }

    /**
     * @param delayed true hides the scrubber a moment later (a following show cancels it)
     */
    public void hide(boolean delayed) {
        removeCallbacks(hideRunnable);
        if (delayed) {
            postDelayed(hideRunnable, HIDE_DELAY_MS);
        } else {
            hideScrubber();
        }
    }

    public void showScrubber() {
        scrubberShown = true;
        invalidate();
    }

    public void hideScrubber() {
        scrubberShown = false;
        invalidate();
    }

    public boolean isScrubberShown() {
        return scrubberShown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + scrubberRadius;
        float right = getWidth() - getPaddingRight() - scrubberRadius;
        // Clamped to 0 when the view is narrower than the padding plus both radii.
        float width = Math.max(0, right - left);
        float centerY = getHeight() / 2f;
        float top = centerY - barHeight / 2;
        float bottom = centerY + barHeight / 2;
        canvas.drawRect(left, top, right, bottom, unplayedPaint);
        // With no known duration, only the empty track is drawn.
        if (duration > 0) {
            float bufferedX = left + width * Math.min(1f, (float) bufferedPosition / duration);
            // Fractions are capped at 1; with left 18, width 300, position 25000 and duration
            // 100000, playedX is 18 + 75 = 93.
            float playedX = left + width * Math.min(1f, (float) position / duration);
            canvas.drawRect(left, top, bufferedX, bottom, bufferedPaint);
            // Drawn after the buffered part so it covers it.
            canvas.drawRect(left, top, playedX, bottom, playedPaint);
            if (scrubberShown) {
                canvas.drawCircle(playedX, centerY, scrubberRadius, scrubberPaint);
            }
        }
    }

    private long positionAt(float x) {
        float left = getPaddingLeft() + scrubberRadius;
        float width = getWidth() - getPaddingRight() - scrubberRadius - left;
        if (width <= 0 || duration <= 0) {
            return 0;
        }
        // Clamped so a drag past either end sticks at 0 or the duration; x 168 with left 18 and
        // width 300 gives 0.5, so 30000 of 60000.
        float fraction = Math.max(0f, Math.min(1f, (x - left) / width));
        return (long) (fraction * duration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the scrubber hidden or no duration, the touch is left to other views.
        if (!isEnabled() || !scrubberShown || duration <= 0) {
            return false;
        }
        long target = positionAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrubbing = true;
                // Stops parent views from intercepting the rest of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                position = target;
                invalidate();
                if (listener != null) {
                    listener.onScrubStart(this, target);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    position = target;
                    invalidate();
                    if (listener != null) {
                        listener.onScrubMove(this, target);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    scrubbing = false;
                    // Only ACTION_CANCEL sets this, but the position still moves to the last touch
                    // point.
                    boolean canceled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    position = target;
                    invalidate();
                    if (listener != null) {
                        listener.onScrubStop(this, target, canceled);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Otherwise a pending hide could still run after detach.
        removeCallbacks(hideRunnable);
    }

    public interface OnScrubListener {
        void onScrubStart(DorroNoTimeBar timeBar, long position);

        void onScrubMove(DorroNoTimeBar timeBar, long position);

        void onScrubStop(DorroNoTimeBar timeBar, long position, boolean canceled);
    }
}
