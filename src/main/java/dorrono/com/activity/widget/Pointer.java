/*
 * Builds a row of round page dots and recolours them. initUI removes any earlier dots, adds count
 * oval views that are 8 dp square with their own GradientDrawable backgrounds, and selects dot 0.
 * setCurrentIndex then walks every child and sets its colour and selected state.
 */
package dorrono.com.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page dots; the dot of the current page is drawn white, the others grey.
 */
public class Pointer extends LinearLayout {

    public Pointer(Context context) {
        super(context);
    }

    public Pointer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(Context context, int count) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Example: at density 2 each dot is 16 px with 8 px margins on both sides, so neighbouring
        // dots are 16 px apart.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            // Each dot gets its own drawable because setCurrentIndex changes colours per dot; one
            // shared drawable would give every dot the same colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot, lp);
        }
        setCurrentIndex(0);
    }

    /**
     * An index outside 0 to childCount - 1 leaves every dot grey and unselected. The cast below
     * relies on the backgrounds that initUI sets.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            dot.setSelected(i == index);
            ((GradientDrawable) dot.getBackground()).setColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }
}
