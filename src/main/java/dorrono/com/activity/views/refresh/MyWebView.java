package dorrono.com.activity.views.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Detail page web view that keeps the deepest scroll position reached and the time its content was
 * first drawn (0 until then), for the reading statistics.
 */
public class MyWebView extends WebView {

    private int maxScrollY;
    private long startTime;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only grows: scrolling back up never lowers the deepest position reached.
        maxScrollY = Math.max(maxScrollY, t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set once, on the first draw with content; a content height of 0 means nothing has
        // rendered yet. Nothing here resets it.
        if (startTime == 0 && getContentHeight() > 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public int getMaxScrollY() {
        return maxScrollY;
    }

    public long getStartTime() {
        return startTime;
    }
}
