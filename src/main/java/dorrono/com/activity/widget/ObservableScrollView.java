package dorrono.com.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The series detail page's scrolling info page; its owner watches it through a touch listener.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Behaves as a plain ScrollView; the owner observes it through its touch listener.
     */
    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
