/*
 * Builds an ellipse that touches all four view edges and pools it statically for all oval views.
 * It gives the outline the same oval, so the framework can clip to it where supported.
 */
package com.dorrono.libs.views;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class OvalMaskHelper extends MaskHelper {
    public static MaskPool OVAL_MASK_POOL;

    public OvalMaskHelper(@NonNull View view, AttributeSet attrs, int defStyleAttr) {
        super(view, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected Path createPath(int width, int height) {
        // The oval spans the whole view, so its bounds reach every edge. The mask is therefore
        // never marked clipped, and no extra clipRect is applied.
        RectF oval = new RectF(0, 0, width, height);
        Path mask = new Path();
        mask.addOval(oval, Path.Direction.CCW);
        return mask;
    }

    @Override
    protected MaskPool getPool() {
        if (null == OVAL_MASK_POOL) {
            OVAL_MASK_POOL = new MaskPool();
        }
        return OVAL_MASK_POOL;
    }

    @TargetApi(21)
    @Override
    protected void buildOutline(Outline outline, int width, int height, @NonNull Path path) {
        outline.setOval(0, 0, width, height);
    }
}
