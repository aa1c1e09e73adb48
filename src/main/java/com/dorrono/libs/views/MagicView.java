/*
 * A RelativeLayout whose content is cut to the curved shape from MagicMaskHelper. The
 * MaskRelativeLayout base runs the layer, stroke, clip and outline steps through that helper.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class MagicView extends MaskRelativeLayout {

    public MagicView(Context context) {
        super(context);
    }

    public MagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected MaskHelper createHelper(AttributeSet attrs, int defStyleAttr) {
        return new MagicMaskHelper(this, attrs, defStyleAttr);
    }
}
