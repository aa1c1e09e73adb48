/*
 * A RelativeLayout whose background and children are cut to an ellipse filling the view. It hands
 * an OvalMaskHelper to MaskRelativeLayout, which does the rest.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class OvalRelativeLayout extends MaskRelativeLayout {
    public OvalRelativeLayout(Context context) {
        super(context);
    }

    public OvalRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected MaskHelper createHelper(AttributeSet attrs, int defStyleAttr) {
        return new OvalMaskHelper(this, attrs, defStyleAttr);
    }
}
