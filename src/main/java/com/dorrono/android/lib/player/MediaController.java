/*
 * Turns touch drags on the player into seeking, window brightness and music-volume changes, and
 * forwards taps to the player's listeners. onTouchEvent passes every event to a GestureDetector
 * first, then handles ACTION_DOWN and ACTION_UP itself. Down records the window size and the
 * playback position that all seek offsets are measured from. The first scroll of a gesture picks a
 * kind in SCROLL_TYPE from where it starts and how steep it is, and that kind holds until
 * ACTION_UP. Up performs any pending seek, reports the kind, and calls endGesture to reset every
 * per-gesture field.
 */
package com.dorrono.android.lib.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

class MediaController {
    private AbstractPlayer mPlayer;
    private GestureDetector mGestureDetector;
    private int mMaxVolume;
    /**
     * Filled once in the constructor; only its xdpi is used, to turn horizontal pixels into
     * centimetres.
     */
    private DisplayMetrics screen;
    /**
     * Re-read at each ACTION_DOWN; the vertical slides divide by windowHeight and the seek slide
     * divides by windowWidth.
     */
    private int windowWidth;
    private int windowHeight;
    private long mTouchTime = -1;  //用以记录手势结束后要跳转到的播放位置
    private long currenTimeWhenTouchDown = -1;  //用以记录触摸时视频当前播放时间
    private long changeTime = -1;  //用以记录用户滑动时快进或快退了多少ms
    private boolean isSeek = false;  //用以记录是否作了快进/快退的动作
    /**
     * -1 means the starting volume has not been read for this gesture yet; endGesture restores -1.
     */
    private int mVolume = -1;   //当前音量
    /**
     * -1 means the starting brightness has not been read for this gesture yet; onBrightnessSlide
     * reads it once, on its first call.
     */
    private float mBrightness = -1f; // 当前亮度
    /**
     * When false, onScroll ignores drags and returns false, while taps still reach the player's
     * listeners.
     */
    private boolean isGesture = true;
    private Activity mActivity;
    private AudioManager mAudioManager;
    /**
     * Set once a seek drag passes the 50 px dead zone and kept until endGesture, so later small
     * offsets still move the seek target.
     */
    private boolean delay = false;

    /**
     * Chosen by the first scroll of a gesture and only reset by endGesture, so a drag cannot
     * switch from volume to seeking halfway through.
     */
    private int SCROLL_TYPE = ScrollType.GESTURE_TYPE_NONE;

    public MediaController(Activity activity, AbstractPlayer player) {
        this.mActivity = activity;
        this.mPlayer = player;
        // With long press enabled, GestureDetector stops sending scrolls after a held press;
        // turning it off lets a slow drag keep scrolling.
        this.mGestureDetector = new GestureDetector(mActivity, new MyGestureListener());
        mGestureDetector.setIsLongpressEnabled(false);
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Read once; onVolumeSlide uses it both to scale a slide and to clamp the result.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        screen = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(screen);
    }

    /**
     * Always returns true, so the view keeps getting the gesture's later events. The detector runs
     * first, so the scroll callbacks for an event finish before ACTION_UP resets the state.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mActivity != null && mActivity.getWindowManager() != null) {
                    Display disp = mActivity.getWindowManager().getDefaultDisplay();
                    windowWidth = disp.getWidth();
                    windowHeight = disp.getHeight();
                    // In portrait the height becomes 202.5 dp in pixels (608 px at density 3), so
                    // vertical slides are measured against that height instead of the screen's.
                    if (windowHeight > windowWidth) {
                        windowHeight = dip2px(mActivity, 202.5f);
                    }
                    // 记录触摸时的播放位置
                    mTouchTime = mPlayer.getCurrentPosition();
                    // mTouchTime is overwritten by onSeekSlide, while currenTimeWhenTouchDown
                    // stays as the fixed base for the whole gesture.
                    currenTimeWhenTouchDown = mPlayer.getCurrentPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // isSeek is only set by onSeekSlide, so a drag that never passed the distance and
                // slope checks does not seek.
                if (isSeek && mPlayer != null && mTouchTime != -1) {
                    mPlayer.seek(mTouchTime);
                }
                // Reported even for GESTURE_TYPE_NONE, as on a plain tap.
                if (mPlayer != null && mPlayer.getScrollTypeListener() != null) {
                    mPlayer.getScrollTypeListener().onScrollType(SCROLL_TYPE);
                }
                endGesture();
                break;
        }
        return true;
    }

    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        mTouchTime = -1;
        currenTimeWhenTouchDown = -1;
        changeTime = -1;
        isSeek = false;
        delay = false;
        SCROLL_TYPE = ScrollType.GESTURE_TYPE_NONE;
    }

    /**
     * Forwards single and double taps to the player's listeners and turns scrolls into volume,
     * brightness or seek changes.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mPlayer.getVideoViewSingleTapListener() != null)
                mPlayer.getVideoViewSingleTapListener().onSingleTapConfirmed(e);
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mPlayer.getVideoViewDoubleTapListener() != null)
                mPlayer.getVideoViewDoubleTapListener().onDoubleTap(e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isGesture) {

                int SHOW_DELAY = 50;
                float mOldX = e1.getRawX(), mOldY = e1.getRawY();
                float y = e2.getRawY();
                float x = e2.getRawX();
                float y_changed = mOldY - y;
                float x_changed = x - mOldX;
                // These are slope ratios. A float division by zero gives Infinity or NaN instead
                // of throwing; a purely vertical drag gives coefficientY Infinity and coefficientX
                // 0, and NaN fails every comparison.
                float coefficientY = Math.abs(y_changed / x_changed);
                float coefficientX = Math.abs(x_changed / y_changed);

                //xgesturesize 向右滑递增，向左滑则相反
                float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);

                // 右侧
                if (SCROLL_TYPE == ScrollType.GESTURE_TYPE_NONE) {
                    // A drag counts as vertical when |dy| is more than twice |dx|. For example,
                    // with width 1080, a start at x=800 and dy=300, dx=50 gives coefficientY 6, so
                    // it becomes volume.
                    if (mOldX > windowWidth / 2 && coefficientY > 2 && coefficientX < 0.5) {
                        SCROLL_TYPE = ScrollType.GESTURE_TYPE_VOLUME;
                    }
                    // 左侧
                    else if (mOldX < windowWidth / 2 && coefficientY > 2 && coefficientX < 0.5) {
                        SCROLL_TYPE = ScrollType.GESTURE_TYPE_BRIGHTNESS;
                    } else if (mOldX < windowWidth ||
                            mOldX > windowWidth) {
                        // A drag that is neither vertical kind becomes a seek slide here, as long
                        // as its start x is not exactly windowWidth.
                        SCROLL_TYPE = ScrollType.GESTURE_TYPE_SLIDE;
                    }
                }

                if (SCROLL_TYPE == ScrollType.GESTURE_TYPE_SLIDE) {

                    // SHOW_DELAY is a 50 px dead zone that is rebuilt on every call. Subtracting
                    // it with the drag's sign makes the seek start from zero at the threshold:
                    // x_changed 150 passes 100, and -150 passes -100.
                    if (x_changed > SHOW_DELAY || x_changed < -SHOW_DELAY) {
                        delay = true;
                        if (x_changed < -SHOW_DELAY)
                            SHOW_DELAY = -SHOW_DELAY;
                    }
                    if (delay) {
                        x_changed = x_changed - SHOW_DELAY;
                        // Seeks only after more than 1 cm of horizontal travel (pixels / xdpi ×
                        // 2.54) on a mostly horizontal path, where |dx| is more than twice |dy|.
                        if (Math.abs(xgesturesize) > 1 && coefficientY < 0.5 && coefficientX > 2) {
                            onSeekSlide(x_changed);
                        }
                    }
                }

                else if (SCROLL_TYPE == ScrollType.GESTURE_TYPE_BRIGHTNESS) {
                    // The argument is the fraction of windowHeight moved since touch down,
                    // positive for an upward drag.
                    onBrightnessSlide(y_changed / windowHeight);
                } else if (SCROLL_TYPE == ScrollType.GESTURE_TYPE_VOLUME) {
                    onVolumeSlide(y_changed / windowHeight);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            return false;
        }
    }


    /**
     * Each call works from the brightness read at the start of the gesture, because the percent is
     * the total since touch down. A negative window value (following the system) becomes 0.5. The
     * factor 1.666 makes a 60% slide cover the full range: from 0.5, a 30% upward slide gives 0.5
     * + 0.5 = 1.0. If the listener returns true, it takes over and the window is not changed.
     */
    private void onBrightnessSlide(float percent) {
        if (mBrightness < 0) {
            mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.5f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
        float newBrightness = mBrightness + 1.666f * percent;
        if (mPlayer.getBrightnessChangeListener() != null) {
            boolean isHandleSuccess = mPlayer.getBrightnessChangeListener().onBrightnessScreenSpaceChange(newBrightness);
            if (isHandleSuccess) {
                return;
            }
        }
        lpa.screenBrightness = newBrightness;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = (0.01f);
        }
        mActivity.getWindow().setAttributes(lpa);
        if (mPlayer.getBrightnessSlideListener() != null)
            mPlayer.getBrightnessSlideListener().onBrightnessSlide((int) (lpa.screenBrightness * 100));
    }

    private void onVolumeSlide(float percent) {
        // On the first call of a gesture, vibrate and silent ringer modes are switched back to
        // normal where the system allows it. Then the starting music volume is read.
        if (mVolume == -1) {
            mVolume = 0;

            if (mVolume < 0)
                mVolume = 0;
            int mode = mAudioManager.getRingerMode();

            if (mode == AudioManager.RINGER_MODE_VIBRATE
                    || mode == AudioManager.RINGER_MODE_SILENT) {
                try {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } catch (SecurityException e) {
                    // Do Not Disturb access is not granted; the ringer mode is left as it is.
                }
            }
            // Read after the ringer change so the starting value reflects the mode the system
            // ended up in.
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Truncated toward zero and then clamped. For example, max 15, start 5 and a 30% upward
        // slide give (int)7.497 + 5 = 12.
        int index = (int) (percent * mMaxVolume * 1.666)
                + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }

        // Flag 0 shows no system volume UI and plays no sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // Integer percent of the maximum, so 12 of 15 gives 80; the maxVolume check keeps the
        // division safe.
        if (mPlayer.getVolumeSlideListener() != null && mMaxVolume != 0)
            mPlayer.getVolumeSlideListener()
                    .onVolumeSlide(index * 100 / mMaxVolume);
    }

    /**
     * Despite its name, percent is a pixel offset after the dead zone. A full window width equals
     * 100 seconds, so 540 px on a 1080 px window gives +50,000 ms from the down position.
     * changeTime is taken before clamping, so it keeps the requested offset even when the target
     * is clamped to 0 or the duration.
     */
    private void onSeekSlide(float percent) {
        if (percent != 0) {
            isSeek = true;
        }
        long duration = mPlayer.getDuration();
        mTouchTime = (long) (((percent / windowWidth) * 100f) * 1000) + currenTimeWhenTouchDown;
        changeTime = mTouchTime - currenTimeWhenTouchDown;
        if (mTouchTime > duration) {
            mTouchTime = duration;
        } else if (mTouchTime < 0) {
            mTouchTime = 0;
        }

        if (mPlayer.getSeekSlideListener() != null)
            mPlayer.getSeekSlideListener().onSeekSlide(mTouchTime, changeTime, mPlayer.getDuration() == 0 ? 0 : (int) (100 * mTouchTime / mPlayer.getDuration()));
    }

    /**
     * The player reference is kept. After this, onTouchEvent skips the detector and the
     * ACTION_DOWN block because of their null checks.
     */
    public void release() {
        mActivity = null;
        mAudioManager = null;
        mGestureDetector = null;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel.
     */
    private static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
