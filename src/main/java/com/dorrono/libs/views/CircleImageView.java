/*
 * An image view cut to a centred circle. It only hands a CircleMaskHelper to MaskImageView, which
 * does the measuring, mask lookup and drawing through that helper.
 */
package com.dorrono.libs.views;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends MaskImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected MaskHelper createHelper(AttributeSet attrs, int defStyleAttr) {
        return new CircleMaskHelper(this, attrs, defStyleAttr);
    }
}
