/*
 * A RelativeLayout with rounded corners. The corner radius is read or changed through the
 * round-rect helper it hands to MaskRelativeLayout.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class RoundRectRelativeLayout extends MaskRelativeLayout {
    /**
     * Assigned inside createHelper while the super constructor runs. Leaving it without an
     * initializer keeps that assignment from being cleared afterwards.
     */
    private RoundRectMaskHelper roundRectHelper;

    public RoundRectRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected MaskHelper createHelper(AttributeSet attrs, int defStyleAttr) {
        roundRectHelper = new RoundRectMaskHelper(this, attrs, defStyleAttr);
        return roundRectHelper;
    }

    public int getBorderRadius() {
        return roundRectHelper.getBorderRadius();
    }

    public void setBorderRadius(int borderRadius) {
        this.roundRectHelper.setBorderRadius(borderRadius);
    }
}
