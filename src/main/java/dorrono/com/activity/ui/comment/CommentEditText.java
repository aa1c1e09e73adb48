/*
 * EditText that reports the back key to a listener before the input method handles it. This lets a
 * host dialog close itself and save the draft even while the soft keyboard is open.
 */
package dorrono.com.activity.ui.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CommentEditText extends EditText {

    private OnPressBackKeyListener backKeyListener;

    public interface OnPressBackKeyListener {
        void onBackKeyPressed();
    }

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of back notifies, so one press triggers the listener once. The event
        // then still goes to the default handling, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP &&
                backKeyListener != null) {
            backKeyListener.onBackKeyPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnPressBackKeyListener(OnPressBackKeyListener l) {
        backKeyListener = l;
    }
}
