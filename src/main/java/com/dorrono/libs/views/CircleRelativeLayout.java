/*
 * A RelativeLayout whose background and children are cut to a centred circle. It only plugs a
 * CircleMaskHelper into MaskRelativeLayout, which handles drawing, the outline and mask reuse.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class CircleRelativeLayout extends MaskRelativeLayout {
    public CircleRelativeLayout(Context context) {
        super(context);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected MaskHelper createHelper(AttributeSet attrs, int defStyleAttr) {
        return new CircleMaskHelper(this, attrs, defStyleAttr);
    }
}
