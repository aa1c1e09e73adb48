package dorrono.com.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * Pages shown one at a time whose height follows the page at the measure index only, so a short
 * page does not take the height of a longer hidden one.
 */
public class WrapContentHeightViewPager extends ViewAnimator {

    private int measureIndex = 0;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the height follow the new page at once.
     */
    public void setMeasureIndex(int index) {
        measureIndex = index;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent wins. An index outside the children falls back to the
        // usual measure.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && measureIndex >= 0 && measureIndex < getChildCount()) {
            View child = getChildAt(measureIndex);
            // An unspecified height lets the page report its full content height, which then
            // becomes exact.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
