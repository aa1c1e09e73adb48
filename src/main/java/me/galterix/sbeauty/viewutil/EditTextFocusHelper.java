/*
 * Clears an EditText's focus when the window's visible area grows, and hides the soft keyboard
 * when focus moves off that EditText. The constructor registers one listener for both global
 * layout and global focus changes on the view tree, and release() unregisters both. The listener
 * holds the EditText only weakly, so it skips its work once the view has been collected.
 */
package me.galterix.sbeauty.viewutil;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class EditTextFocusHelper {
    private OnGlobalListener mListener;
    private EditText mEditText;

    public EditTextFocusHelper(EditText editText) {
        mEditText = editText;
        mListener = new OnGlobalListener(editText);
        // Focus is cleared before the listeners are added, so the helper starts from an unfocused
        // state.
        mEditText.clearFocus();
        mEditText.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        mEditText.getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
    }

    public void release() {
        mEditText.clearFocus();
        mEditText.getViewTreeObserver().removeGlobalOnLayoutListener(mListener);
        mEditText.getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
        mEditText = null;
    }

    private static class OnGlobalListener implements ViewTreeObserver.OnGlobalLayoutListener
            , ViewTreeObserver.OnGlobalFocusChangeListener{
        private WeakReference<View> viewRef;

        OnGlobalListener(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Visible frame height from the previous layout pass. It starts at 0, so the first pass
         * with a positive height counts as growth and clears focus.
         */
        private int lastHeight;

        private void hideInputMethod(View view) {
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            final View editText = viewRef.get();
            if (editText == null) return;
            // The window token comes from the new focus owner. When that owner is null, nothing is
            // hidden.
            if (editText == oldFocus) hideInputMethod(newFocus);
        }

        @Override
        public void onGlobalLayout() {
            final View editText = viewRef.get();
            if (editText == null) return;
            View rootView = editText.getRootView();
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            // For example, a height of 1200 with the keyboard open and 1900 after it closes gives
            // 1200 < 1900, so focus is cleared.
            int height = rect.height();
            // visible area grew, e.g. the soft keyboard was closed
            if (lastHeight < height) editText.clearFocus();
            lastHeight = height;
        }
    }
}
