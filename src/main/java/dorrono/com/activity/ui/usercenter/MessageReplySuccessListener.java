/*
 * Success callback for the reply dialog that shows a confirmation toast on the message screen.
 */
package dorrono.com.activity.ui.usercenter;

import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.ui.comment.CommentMaskDialog;

class MessageReplySuccessListener implements CommentMaskDialog.OnSendSuccessListener {
    final MessageActivity activity;

    MessageReplySuccessListener(MessageActivity messageActivity) {
        activity = messageActivity;
    }

    @Override
    public void onSuccess(Comment comment) {
        // No toast once the activity is finishing, because the reply may complete after the screen
        // is closed.
        if(activity.isFinishing()) {
            return;
        }
        activity.showToast("消息回复成功！");
    }
}
