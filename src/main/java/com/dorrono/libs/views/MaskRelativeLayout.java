/*
 * RelativeLayout counterpart of MaskImageView. The helper cuts the background and children to the
 * mask shape, drawing the stroke and clip after the children in dispatchDraw, inside the layer
 * opened in draw.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;

public abstract class MaskRelativeLayout extends RelativeLayout {
    protected final MaskHelper helper;

    public MaskRelativeLayout(Context context) {
        this(context, null);
    }

    public MaskRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. createHelper runs before the subclass's own fields are
     * initialised.
     */
    public MaskRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = createHelper(attrs, defStyleAttr);
    }

    protected abstract MaskHelper createHelper(AttributeSet attrs, int defStyleAttr);

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        helper.drawMask(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper constructor turned willNotDraw off, so this override runs and the layer
        // covers both background and children.
        int saved = helper.saveLayer(canvas);
        super.draw(canvas);
        helper.restoreLayer(canvas, saved);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        helper.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @CallSuper
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        helper.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Areas outside the mask are transparent, so the layout never reports itself opaque.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    @ColorInt
    public int getStrokeColor() {
        return helper.getStrokeColor();
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        helper.setStrokeColor(strokeColor);
    }

    public int getStrokeWidth() {
        return helper.getStrokeWidth();
    }

    public void setStrokeWidth(int strokeWidth) {
        helper.setStrokeWidth(strokeWidth);
    }
}
