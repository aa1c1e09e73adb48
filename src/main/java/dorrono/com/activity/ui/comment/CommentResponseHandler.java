/*
 * Callbacks for CommentMaskDialog's comment-add request. Start and finish toggle the dialog's
 * loading indicator, and failure logs the status and shows its message as a toast. Success
 * dismisses the dialog and then passes the Comment to the success listener.
 */
package dorrono.com.activity.ui.comment;

import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ToastHelper;

class CommentResponseHandler extends HttpResponseHandler {

    final CommentMaskDialog dialog;

    CommentResponseHandler(CommentMaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(int statusCode, String s, boolean b) {
        Logger2.e(CommentMaskDialog.TAG, statusCode + "  " + s + "  " + b);
        ToastHelper.show(s);
    }

    @Override
    public void onFinish() {
        dialog.showLoading(false);
    }

    @Override
    public void onStart() {
        dialog.showLoading(true);
    }

    @Override
    public void onSuccess(Object o) {
        Logger2.i(CommentMaskDialog.TAG, "content ； " + o);
        // Casting null succeeds, so a null result reaches the listener as a null Comment.
        Comment comment = (Comment) o;
        dialog.dismiss();
        if (dialog.successListener != null) dialog.successListener.onSuccess(comment);
    }
}
