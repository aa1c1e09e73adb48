/*
 * Draws two concentric ovals in the paint's colour, centred in the bounds, that pulse in opposite
 * directions: as the big one grows the small one shrinks. An ObjectAnimator sweeps the "factor"
 * property from 0 to 1 and back, calling setFactor by reflection on each frame. onBoundsChange
 * first turns the size fractions into pixel limits, which setFactor interpolates between, so
 * bounds must be set before the ovals get a non-zero size. Visibility changes start or cancel the
 * animator.
 */
package me.galterix.sbeauty.ui;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Encapsulate a material loading animation.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private static final String TAG = "LoadingDrawable";
    private static void logd(String msg) {}

    private ObjectAnimator mAnimator;
    private Paint mPaint;
    private int mAlpha;

    /**
     * Each size pair is {fraction at one end of the sweep, fraction at the other}, relative to the
     * bounds' width and height.
     */
    private float[] smaCirSize = { 0, 0 };
    private float[] bigCirSize = { 0, 1.0f };
    /**
     * One animator run covers half a pulse; the reverse run makes up the other half.
     */
    private long mHalfPeriod;
    private int mWidth;
    private int mHeight;

    private RectF mBigRect = new RectF();
    private RectF mSmaRect = new RectF();
    /**
     * Pixel limits cached by onBoundsChange so setFactor only interpolates.
     */
    private float mXBigMin;
    private float mXBigMax;
    private float mXSmaMin;
    private float mXSmaMax;
    private float mYSmaMin;
    private float mYBigMax;
    private float mYBigMin;
    private float mYSmaMax;

    /**
     * The big oval sweeps from bigS to the full bounds, and the small one from smaE to smaS.
     */
    public LoadingDrawable(@FloatRange(from = 0,to = 1) float bigS,
                           @FloatRange(from = 0,to = 1) float smaE,
                           @FloatRange(from = 0,to = 1) float smaS,
                           long period) {
        bigCirSize[0] = bigS;
        smaCirSize[0] = smaS;
        smaCirSize[1] = smaE;
        // With period 1200 each run lasts 600 ms, so one grow-and-shrink cycle takes the whole
        // period.
        mHalfPeriod = period / 2;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setAlpha(0x99);
        // Binds to setFactor by name, which is why that method is marked to survive shrinking.
        mAnimator = ObjectAnimator.ofFloat(this, "factor", 0, 1);
        mAnimator.setDuration(mHalfPeriod);
        // Infinite reverse repeats make the factor go 0→1→0 without a jump.
        mAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        logd("Constructed " + this);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Empty bounds leave the rects unset, so nothing is drawn.
        if (mWidth > 0 && mHeight > 0) {
            canvas.drawOval(mBigRect, mPaint);
            canvas.drawOval(mSmaRect, mPaint);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        logd("Finalized " + this);
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    public long getHalfPeriod() {
        return mHalfPeriod;
    }

    @Override
    public int getOpacity() {
        // 0 maps to TRANSPARENT, 1 to 254 to TRANSLUCENT, and 255 to OPAQUE.
        return mAlpha < 255 ? (mAlpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT)
                : PixelFormat.OPAQUE;
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mWidth = bounds.width();
        mHeight = bounds.height();
        if (mWidth > 0 && mHeight > 0) {
            // Example: width 100 and bigS 0.5 give mXBigMin 50 and mXBigMax 100.
            mXBigMin = mWidth * bigCirSize[0];
            mXBigMax = mWidth * bigCirSize[1];
            mXSmaMin = mWidth * smaCirSize[0];
            mXSmaMax = mWidth * smaCirSize[1];
            mYBigMin = mHeight * bigCirSize[0];
            mYBigMax = mHeight * bigCirSize[1];
            mYSmaMin = mHeight * smaCirSize[0];
            mYSmaMax = mHeight * smaCirSize[1];
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0,to = 255) int alpha) {
        if (mAlpha != alpha) {
            mAlpha = alpha;
            final int color = 0xFFFFFF;
            // Alpha goes in the top byte over fixed RGB bits; masking keeps a stray value from
            // spilling past 8 bits.
            mPaint.setColor(((mAlpha & 0xff) << 24) | color);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Keep
    public void setFactor(float factor) {
        // Example: 100×100 bounds, bigS 0.5, factor 0.5 give w = h = 75, and the offset of 12.5
        // centres the rect at (12.5, 12.5, 87.5, 87.5).
        float w = mXBigMin + (mXBigMax - mXBigMin) * factor,
              h = mYBigMin + (mYBigMax - mYBigMin) * factor;
        mBigRect.set(0, 0, w, h);
        mBigRect.offset((mWidth - w) / 2, (mHeight - h) / 2);

        // Inverting the factor drives the small oval opposite to the big one: factor 0 gives size
        // smaE, and factor 1 gives size smaS.
        factor = 1 - factor;
        w = mXSmaMin + (mXSmaMax - mXSmaMin) * factor;
        h = mYSmaMin + (mYSmaMax - mYSmaMin) * factor;
        mSmaRect.set(0, 0, w, h);
        mSmaRect.offset((mWidth - w) / 2, (mHeight - h) / 2);
        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The animator is started or stopped on every call, even when the visibility did not
        // change.
        boolean changed = super.setVisible(visible, restart);
        if (visible) start();
        else stop();
        return changed;
    }

    @Override
    public void start() {
        mAnimator.start();
        logd("start loading");
    }

    @Override
    public void stop() {
        mAnimator.cancel();
        logd("cancel loading");
    }
}
