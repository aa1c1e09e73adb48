/*
 * Reacts to the delete-notices request that MessageListPage sends. A loading indicator is shown
 * from start to finish. On success each row whose notice id was sent is removed, and then the
 * select-all label, the list and the edit button are refreshed. On failure the server's message is
 * shown as a toast.
 */
package dorrono.com.activity.ui.usercenter;

import java.util.List;

import dorrono.com.activity.entity.Message;
import dorrono.com.activity.http.HttpResponseHandler;

class DeleteMessageHandler extends HttpResponseHandler {
    final MessageListPage listFragment;
    final List<Integer> ids;

    DeleteMessageHandler(MessageListPage messageListPage, List<Integer> deletedIds) {
        listFragment = messageListPage;
        ids = deletedIds;
    }

    @Override
    public void onSuccess(Object data) {
        // Removes the rows whose notices were deleted. Loops from the end so that removing by index
        // does not shift the items still to be checked.
        for (int i = listFragment.items.size() - 1; i >= 0; i--) {
            Message vo = (Message) listFragment.items.get(i);
            if(ids.contains(vo.getNoticeid())) {
                listFragment.items.remove(i);
            }
        }
        // Recomputed after removal because the removed rows may have been the only unselected
        // ones, which changes the label.
        listFragment.updateSelectAllState();
        listFragment.adapter.notifyDataSetChanged();
        listFragment.activity.showToast("消息删除成功!");
        ((MessageActivity) listFragment.activity).setEditButtonVisible(!listFragment.items.isEmpty());
    }

    @Override
    public void onStart() {
        super.onStart();
        listFragment.activity.showLoading();
    }

    @Override
    public void onFailure(int statusCode, String msg, boolean result) {
        super.onFailure(statusCode, msg, result);
        listFragment.activity.showToast(msg);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        listFragment.activity.dismissLoading();
    }
}
