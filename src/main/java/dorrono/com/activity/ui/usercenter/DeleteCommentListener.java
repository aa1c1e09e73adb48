/*
 * Handles the confirm dialog opened by a long press on one message row: the confirming button
 * sends a delete request for that row's notice id, then drops the row and redraws the list, and
 * every button closes the dialog.
 */
package dorrono.com.activity.ui.usercenter;

import android.app.Dialog;

import java.util.ArrayList;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.widget.CustomDialog;

class DeleteCommentListener implements CustomDialog.OnButtonClickListener {
    final MessageListPage listFragment;
    final int position;

    DeleteCommentListener(MessageListPage page, int n) {
        listFragment = page;
        position = n;
    }

    @Override
    public void onButtonClick(Dialog dialog, int n) {
        if(n==1) {
            MyApplication.getInstance().trackEvent(listFragment.activity, "Message_deletComment");
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ids.add(((Message)listFragment.items.get(position)).getNoticeid());
            listFragment.deleteNotices(ids);
            // The row goes before the server answers, so DeleteMessageHandler's later id filter
            // finds nothing left for it.
            listFragment.items.remove(position);
            listFragment.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
