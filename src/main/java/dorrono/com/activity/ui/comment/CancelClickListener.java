/*
 * Handles a tap outside the comment bar of a CommentMaskDialog. It dismisses the dialog, then
 * gives the bar's saved draft to the cancel listener, if one is set.
 */
package dorrono.com.activity.ui.comment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CommentMaskDialog dialog;

    CancelClickListener(CommentMaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // saveState returns null for an empty input, so the listener must accept null.
        if (dialog.cancelListener != null) dialog.cancelListener.onCancel(dialog.commentBar.saveState());
    }
}
