/*
 * A one-dimensional animator driven by polling. scroll and fling store a start, a duration and a
 * MathHelper curve that gives the displacement from the start at a given elapsed time in
 * milliseconds. computeOffset samples that curve against AnimationUtils time, and getCurr adds
 * mStart back. Callers must call computeOffset every frame: it returns true up to and including
 * the frame that finishes, then false until the next start. scroll uses the exponential curve of
 * ScrollHelper3, and fling uses FlingHelper.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.util.Log;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * A simple magic scroller, supporting for fling and scroll.
 */
class MagicScroller implements MagicScroll.IMagicScroller {

    private static final String TAG = "MagicScroller";
    private static final boolean Debug = true;

    /**
     * The power used by FlingHelper.
     */
    private static final int FRICTION = 6; // for fling
    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;

    private static final Interpolator INTERPOLATOR = PathInterpolatorCompat.create(0.1f, 0f, 0.14f, 0.92f);

    /**
     * -1 until the first scroll or fling.
     */
    private int mMode = -1;

    // with the origin start as 0, compute
    private int mCurrentPosition;
    private float mVelocity;

    private MathHelper mMathHelper;

    private long mStartTime;
    private int mDuration;

    private int mStart = 0;
    /**
     * Relative to mStart: scroll(100, -40, ...) sets mFinal to -40, with the end point at 60.
     */
    private int mFinal = 0; // if scroll mode, the end point forever is mFinal.

    private boolean mIsFinished = false;

    /////////////////////////////////////////

    private interface MathHelper {

        int getCur(int time);
    }

    /**
     * Eases through distance as time/duration runs from 0 to 1, with the supplied interpolator
     * shaping the motion.
     */
    private static class ScrollHelper implements MathHelper {

        private final int distance;
        private final int duration;
        private final Interpolator interpolator;

        private ScrollHelper(int distance, int duration, Interpolator interpolator) {
            this.distance = distance;
            this.duration = duration;
            this.interpolator = interpolator;
        }

        @Override
        public int getCur(int time) {
            return Math.round(interpolator.getInterpolation((float) time / duration) * distance);
        }
    }

    /**
     * 高速下的滚动, 以起点恒定速度滚动过去, 长时间滚动不适用.
     */
    private static class ScrollHelper2 implements MathHelper {

        float vMin = 0.01f;
        private final int distance;
        private final int duration;
        private final Interpolator interpolator;

        private ScrollHelper2(int distance, int duration, float x1, float y1, float x2) {
            this.distance = distance;
            this.duration = duration;

            // solve "y" for PathInterpolator(Path).
            // v_end = (dy/dx) / (dy_max/dx_max) = vMin
            // dy/dx = (y2-y1) / (x2-x1) = 1-y2 / 1-x2 = vMin * dy_max/dx_max = vMin * duration / distance
            float y = 1 - Math.abs(vMin * this.duration / this.distance * (1 - x2));
            Log.d("ScrollHelper2", " y = " + y);

            interpolator = PathInterpolatorCompat.create(x1, y1, x2, y);
        }

        @Override
        public int getCur(int time) {
            return Math.round(interpolator.getInterpolation((float) time / duration) * distance);
        }
    }

    /**
     * 高速下的滚动, 以起点恒定速度滚动过去,非速度起点, 长时间滚动不适用, distance > 150px时, 恒定速度的差别会明显.
     */
    private static class ScrollHelper3 implements MathHelper {

        private final int distance;
        private final int duration;
        private final float decayRate;
        private final int sign; // +1 or -1

        /**
         * sign is distance/|distance|, so ±1, and a zero distance throws. decayRate is
         * ln(|d|/min(1,|d|/50))/duration, so the remaining gap at the end is 1 px when |d| is 50
         * or more, and |d|/50 px otherwise. For example, d 200 over 600 ms is about 186 px along
         * at 300 ms.
         */
        private ScrollHelper3(int distance, int duration) {
            this.distance = Math.abs(distance);
            this.duration = duration;
            if (this.distance == 0) {
                throw new IllegalArgumentException("");
            } else {
                sign = this.distance / distance;
            }

            if (this.duration == 0) {
                decayRate = 0;
            } else {
                float r = this.distance / 50f; // 15px左右的distance. 此函数无意义
                this.decayRate = (float) Math.log(this.distance / (r > 1 ? 1 : r)) / this.duration;
            }
         }

        @Override
        public int getCur(int time) {
            // A zero duration jumps straight to the full signed distance.
            if (duration == 0) return distance * sign;

            int y = sign * (int) Math.round(distance * (1 - 1 / Math.exp(decayRate * time)));
            Log.d("testCur", y + "");
           return y;
        }
    }

    /**
     * Power curve whose slope is the given velocity at time 0 and zero at duration. It covers
     * velocity*duration/friction in total: 2 px/ms over 150 ms with friction 6 travels 50 px.
     */
    private static class FlingHelper implements MathHelper {

        private final float friction;
        private final int duration;

        private float scale;
        private float shift;

        // y = scale * (x - duration) ^ friction + shift
        private FlingHelper(float velocity, int duration, float friction) {
            this.duration = duration;
            this.friction = friction;

            // when x = 0, y = 0;
            // when x = duration, velocity = 0;
            scale = (float) (velocity / (this.friction * Math.pow(-duration, this.friction - 1)));
            shift = (float) (velocity * duration / this.friction * Math.pow(-1, this.friction));
        }

        @Override
        public int getCur(int time) {
            return (int) Math.round(scale * Math.pow(time - duration, friction) + shift);
        }
    }

    /////////////////////////////////////////

    @Override
    public void abortAnimation() {
        // Jumps the internal position to the end. computeOffset then returns false, so polling
        // callers never apply that jump, while getCurr reports the final point.
        mCurrentPosition = mFinal;
        mIsFinished = true;
    }

    @Override
    public boolean computeOffset() {
        if (mIsFinished) return false;

        // Elapsed animation time in milliseconds since the start.
        final int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        if (timePassed < mDuration) {
            mCurrentPosition = mMathHelper.getCur(timePassed);
            if (Debug) Log.d(TAG, "mCurrentPosition = " + mCurrentPosition);

            // Reaching the target early still returns true with that position, then finishes.
            if (mCurrentPosition == mFinal) { // reached final position before mDuration has passed
                abortAnimation();
            }
        } else {
            // Past the duration, the position snaps to mFinal and true is returned, so the caller
            // applies the exact end point once.
            abortAnimation();
        }

        return true;
    }

    @Override
    public void fling(int startY, float velocityY, int duration) {
        mMode = FLING_MODE;

        final FlingHelper mathHelper = new FlingHelper(velocityY, duration, FRICTION);
        mMathHelper = mathHelper;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mVelocity = velocityY;
        mDuration = duration;
        mStart = startY;
        mCurrentPosition = startY; // set origin
        // The end point is the curve at the full duration, which is velocity*duration/FRICTION
        // relative to startY.
        mFinal = mathHelper.getCur(duration); // get end position, relative to startY
        mIsFinished = false;

        if (Debug) Log.d(TAG, "velocityY = " + velocityY + ", mDuration = " + mDuration
                + ", mCurrentPosition = " + mCurrentPosition + ", mFinal = " + mFinal);
    }

    /**
     * Absolute position: mStart plus the displacement sampled by computeOffset.
     */
    @Override
    public int getCurr() {
        return mStart + mCurrentPosition;
    }

    @Override
    public int getFinal() {
        return mStart + mFinal;
    }

    public int getMode() {
        return mMode;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    @Override
    public void scroll(int startY, int dy, int duration) {
        mMode = SCROLL_MODE;

        final ScrollHelper3 mathHelper = new ScrollHelper3(dy, duration);
        mMathHelper = mathHelper;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mVelocity = 0; // just for debug
        mDuration = duration;
        mStart = startY;
        mCurrentPosition = startY; // set origin
        mFinal = dy;
        mIsFinished = false;

        if (Debug) Log.d(TAG, "velocityY = " + mVelocity + ", mDuration = " + mDuration
                + ", mCurrentPosition = " + mCurrentPosition + ", mFinal = " + mFinal);
    }
}
