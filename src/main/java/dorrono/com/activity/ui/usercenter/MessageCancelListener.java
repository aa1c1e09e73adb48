/*
 * Cancel callback for the reply dialog that does nothing, so closing the dialog without sending
 * leaves the message list as it was.
 */
package dorrono.com.activity.ui.usercenter;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import dorrono.com.activity.ui.comment.CommentMaskDialog;

class MessageCancelListener implements CommentMaskDialog.OnSendCancelListener {
    final MessageActivity activity;

    MessageCancelListener(MessageActivity messageActivity) {
        activity = messageActivity;
    }

    @Override
    public void onCancel(@Nullable Parcelable parcelable) {

    }
}
