/*
 * Builds a rounded rectangle filling the view, with the corner radius from the border_radius
 * attribute (3 dp by default). Masks are shared through a static pool keyed by size and radius,
 * and the outline gets the same round rect.
 */
package com.dorrono.libs.views;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class RoundRectMaskHelper extends MaskHelper {
    public static final int DEFAULT_BORDER_RADIUS_DP = 3;

    private int borderRadius;
    public static MaskPool ROUND_RECT_MASK_POOL;

    public RoundRectMaskHelper(@NonNull View view, AttributeSet attrs, int defStyleAttr) {
        super(view, attrs, defStyleAttr);
        // The radius is read after the base constructor, which reads the same styleable for the
        // stroke. Masks are built only later in onSizeChanged, so the radius is set in time.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImageView, defStyleAttr, 0);
        int defaultBorderRadius = dpToPx(getContext(), DEFAULT_BORDER_RADIUS_DP);
        borderRadius = a.getDimensionPixelSize(R.styleable.MaskImageView_border_radius, defaultBorderRadius);
        a.recycle();
    }

    @NonNull
    @Override
    protected Path createPath(int width, int height) {
        RectF oval = new RectF(0, 0, width, height);
        Path mask = new Path();
        mask.addRoundRect(oval, borderRadius, borderRadius, Path.Direction.CCW);
        return mask;
    }

    @Override
    protected MaskPool getPool() {
        if (null == ROUND_RECT_MASK_POOL) {
            ROUND_RECT_MASK_POOL = new MaskPool();
        }
        return ROUND_RECT_MASK_POOL;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        view.invalidate();
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    /**
     * Adds the radius so views of equal size but different radius never share a mask. For example,
     * 200x100 with radius 9 gives "MaskHelper_200_100_9".
     */
    @NonNull
    @Override
    protected String maskKey(int width, int height) {
        return super.maskKey(width, height) + "_" + borderRadius;
    }

    @TargetApi(21)
    @Override
    protected void buildOutline(Outline outline, int width, int height, @NonNull Path path) {
        outline.setRoundRect(0, 0, width, height, borderRadius);
    }
}
