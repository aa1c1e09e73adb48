/*
 * Reports a double tap on this layout to an optional listener when two touch-downs arrive within
 * 300 ms, and still passes every event on to the normal RelativeLayout handling.
 */
package dorrono.com.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DoubleClickRelativeLayou extends RelativeLayout {

    private static final String TAG = DoubleClickRelativeLayou.class.getSimpleName();

    /**
     * Time of the previous touch-down; it starts at 0, so the first tap can never count as the
     * second of a pair.
     */
    private long lastTime;

    private OnDoubleClickListener onDoubleClickListener;

    public DoubleClickRelativeLayou(Context context) {
        super(context);
    }

    public DoubleClickRelativeLayou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickRelativeLayou(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currTime = System.currentTimeMillis();
                // lastTime is updated on every down, so quick taps at 0, 200 and 400 ms report
                // double taps at 200 and at 400 ms.
                if(currTime - lastTime <= 300) {
                    Log.i(TAG,"double click");
                    if(onDoubleClickListener != null) {
                        onDoubleClickListener.onDoubleClick(this);
                    }
                }
                lastTime = currTime;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    public interface OnDoubleClickListener {
        public void onDoubleClick(View v);
    }

}
