/*
 * Builds a circular mask centred in the view, sized from the shorter side during measuring. Built
 * masks are shared by every circle view through one static pool.
 */
package com.dorrono.libs.views;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class CircleMaskHelper extends MaskHelper {
    private int diameter;
    private int radius;
    public static MaskPool CIRCLE_MASK_POOL;

    public CircleMaskHelper(@NonNull View view, AttributeSet attrs, int defStyleAttr) {
        super(view, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected Path createPath(int width, int height) {
        Path mask = new Path();
        // Centres the square that holds the circle. For a 101x81 view with diameter 80, left is 10
        // and top is 0.
        int left = (width - diameter) / 2;
        int top = (height - diameter) / 2;
        if (Build.VERSION.SDK_INT >= 21) {
            mask.addOval(left, top, left + diameter, top + diameter, Path.Direction.CCW);
        } else {
            mask.addOval(new RectF(left, top, left + diameter, top + diameter), Path.Direction.CCW);
        }
        return mask;
    }

    @Override
    protected MaskPool getPool() {
        if (null == CIRCLE_MASK_POOL) {
            CIRCLE_MASK_POOL = new MaskPool();
        }
        return CIRCLE_MASK_POOL;
    }

    /**
     * Runs after the view has measured itself, and must run before onSizeChanged calls createPath.
     * Halving and then doubling rounds an odd diameter down: 101x81 gives min 81, radius 40,
     * diameter 80.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        diameter = Math.min(width, height);
        radius = diameter / 2;
        diameter = radius * 2;
    }

    @TargetApi(21)
    @Override
    protected void buildOutline(Outline outline, int width, int height, @NonNull Path path) {
        int left = (width - diameter) / 2;
        int top = (height - diameter) / 2;
        outline.setOval(left, top, left + diameter, top + diameter);
    }
}
