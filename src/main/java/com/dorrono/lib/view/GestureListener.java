package com.dorrono.lib.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorrono.lib.player.IPlayer;

/**
 * Gestures over a video: a tap shows or hides the controls; a slide that starts sideways moves the
 * position (the whole width is 90 s), one that starts upright sets the brightness on the left half
 * and the volume on the right half (the whole height is the full range). The position is sought
 * when the finger is lifted (onUp).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_POSITION = 1;
    private static final int SLIDE_VOLUME = 2;
    private static final int SLIDE_BRIGHTNESS = 3;
    /**
     * A slide across the whole width moves 90 s. For example, half the width to the right adds
     * 45000 ms.
     */
    private static final long POSITION_SLIDE_RANGE_MS = 90 * 1000;

    protected final IPlayer player;
    protected final IPlayerControlView controlView;
    private int slideType = SLIDE_NONE;
    private int startVolume;
    private long startPosition;
    /**
     * -1 means no position slide happened; onUp seeks only on a value of 0 or more.
     */
    private long targetPosition = -1;

    public GestureListener(IPlayer player, IPlayerControlView controlView) {
        this.player = player;
        this.controlView = controlView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each gesture starts with no type and no target, so nothing from the last slide leaks
        // into this one.
        slideType = SLIDE_NONE;
        targetPosition = -1;
        return onGestureDown(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (controlView.isShowing()) {
            controlView.hide();
        } else {
            controlView.show();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 can be null. A zero size would divide by zero below.
        if (e1 == null || controlView.getWidth() == 0 || controlView.getHeight() == 0) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // Screen y grows downward, so dy is positive for an upward slide.
        float dy = e1.getY() - e2.getY();
        // The first scroll fixes the type until the next down, so a slide can't switch from
        // position to volume midway.
        if (slideType == SLIDE_NONE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                slideType = SLIDE_POSITION;
            } else {
                // Chosen by where the slide started, not where the finger is now.
                slideType = e1.getX() < controlView.getWidth() / 2f ? SLIDE_BRIGHTNESS : SLIDE_VOLUME;
            }
        }
        switch (slideType) {
            case SLIDE_POSITION:
                return onPositionSlide(e1, e2);
            case SLIDE_VOLUME:
                return onVolumeSlide(e1, e2, dy / controlView.getHeight());
            default:
                return onBrightnessSlide(e1, e2, dy / controlView.getHeight());
        }
    }

    /**
     * Ends a slide; a position slide seeks to where it was moved.
     */
    public void onUp(MotionEvent e) {
        if (slideType == SLIDE_POSITION && targetPosition >= 0) {
            player.seekTo(targetPosition);
        }
        slideType = SLIDE_NONE;
        targetPosition = -1;
    }

    protected boolean onGestureDown(MotionEvent e) {
        // Slides are relative to these values taken at down, not to the previous scroll event.
        startVolume = player.getVolume();
        startPosition = player.getCurrentPosition();
        return true;
    }

    /**
     * @param distance the part of the view's height slid up (negative: down)
     */
    protected boolean onVolumeSlide(MotionEvent e1, MotionEvent e2, float distance) {
        // The full height equals 100 volume steps. For example, start 40 and a quarter height up
        // gives 65; the result is clamped to 0..100.
        int volume = (int) (startVolume + distance * 100);
        player.setVolume(Math.max(0, Math.min(100, volume)));
        return true;
    }

    /**
     * @param distance the part of the view's height slid up (negative: down)
     */
    protected boolean onBrightnessSlide(MotionEvent e1, MotionEvent e2, float distance) {
        // Does nothing unless a subclass overrides it; false reports the scroll as not handled.
        return false;
    }

    protected boolean onPositionSlide(MotionEvent e1, MotionEvent e2) {
        long duration = player.getDuration();
        if (duration <= 0) {
            return false;
        }
        // For example, a 1080 px view slid 540 px right gives an offset of 45000 ms.
        long offset = (long) ((e2.getX() - e1.getX()) / controlView.getWidth() * POSITION_SLIDE_RANGE_MS);
        // Clamped to 0..duration so the seek never goes before the start or past the end.
        targetPosition = Math.max(0, Math.min(duration, startPosition + offset));
        onPositionChange(startPosition, targetPosition);
        return true;
    }

    protected void onPositionChange(long from, long to) {
    }
}
