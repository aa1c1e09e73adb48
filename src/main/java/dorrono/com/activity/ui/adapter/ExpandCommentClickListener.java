/*
 * Expands a collapsed reply when clicked. It logs a tracking event, lifts the line limit on the
 * reply text, hides the show-all button and records on the message that it is fully shown.
 */
package dorrono.com.activity.ui.adapter;

import android.view.View;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.Message;

class ExpandCommentClickListener implements View.OnClickListener {

  final MessageAdapter owner;
  final MessageAdapter.MessageViewHolder holder;
  final Message message;

  ExpandCommentClickListener(MessageAdapter owner, MessageAdapter.MessageViewHolder holder,
      Message message) {
    this.owner = owner;
    this.holder = holder;
    this.message = message;
  }

  @Override public void onClick(View v) {
    MyApplication.getInstance().trackEvent(owner.activity, "Message_expandComment");
    // 999 lines acts as no practical limit on the text.
    holder.replyContent.setMaxLines(999);
    holder.showAllButton.setVisibility(View.GONE);
    message.setShowAll(true);
  }
}
