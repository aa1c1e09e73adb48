/*
 * A WebView that joins the custom nested scrolling of the scroller package. On each touch-down it
 * reports itself to every MagicFrameLayout ancestor. It answers TouchHelper's scroll queries
 * through a WebViewScrollHelper that moves the page and reports how far it really moved.
 */
package me.galterix.sbeauty.ui.view.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

public class MagicWebView extends WebView implements TouchHelper.IScrollHelper
{

    private static final String TAG = "MagicWebView";

    /**
     * Built together with this view, so creating it also turns off the overscroll effect; all four
     * IScrollHelper methods forward here.
     */
    private TouchHelper.WebViewScrollHelper mWebViewScrollHelper = new TouchHelper.WebViewScrollHelper(this);

    public MagicWebView(Context context)
    {
        this(context, null);
    }

    public MagicWebView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MagicWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        Log.d(TAG, "webView dispatchTouchEvent");
        // Only the down event is reported, so ancestors learn the gesture's source before any
        // move. The loop keeps climbing after a match, so each nested frame is told.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            ViewParent p = this;
            while ((p = p.getParent()) != null)
            {
                if (p instanceof MagicFrameLayout)
                {
                    ((MagicFrameLayout) p).handleDispatchTouchDownFrom(this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getScrollType()
    {
        return mWebViewScrollHelper.getScrollType();
    }

    @Override
    public boolean requestTakeoverTouchEvents()
    {
        return mWebViewScrollHelper.requestTakeoverTouchEvents();
    }

    @Override
    public int scrollHorizontallyBy(int distanceX)
    {
        return mWebViewScrollHelper.scrollHorizontallyBy(distanceX);
    }

    @Override
    public int scrollVerticallyBy(int distanceY)
    {
        return mWebViewScrollHelper.scrollVerticallyBy(distanceY);
    }
}
