package dorrono.com.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shows a 0-10 rating as five stars (half a star per point rounded) followed by the score.
 */
public class CustomRate extends TextView {

    public CustomRate(Context context) {
        super(context);
    }

    public CustomRate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param rating the score as text, e.g. "7.5"; text that is no number counts as 0
     * @param large  bigger text when true
     */
    public void setRate(String rating, boolean large) {
        float score;
        try {
            score = Float.parseFloat(rating);
        } catch (Exception e) {
            score = 0;
        }
        // Clamped to 0-10 and halved, then rounded. Example: "7.5" gives 3.75, so 4 stars, and "3"
        // gives 1.5, so 2 stars.
        int stars = Math.round(Math.max(0, Math.min(10, score)) / 2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i < stars ? '\u2605' : '\u2606');
        }
        // The text as given is shown, not the clamped value, e.g. "12" shows five stars then 12.
        sb.append(' ').append(rating == null ? "" : rating);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 16 : 12);
        setText(sb.toString());
    }
}
