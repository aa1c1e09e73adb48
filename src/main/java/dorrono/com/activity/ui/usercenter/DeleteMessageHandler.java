package dorrono.com.activity.ui.usercenter;

import dorrono.com.activity.entity.Message;
import dorrono.com.activity.http.HttpResponseHandler;

class DeleteMessageHandler extends HttpResponseHandler {
    final MessageListPage listFragment;

    DeleteMessageHandler(MessageListPage messageListPage) {
        listFragment = messageListPage;
    }

    @Override
    public void onSuccess(Object data) {
        // Loops from the end so that removing by index does not shift the items still to be
        // checked.
        for (int i = listFragment.items.size() - 1; i >= 0; i--) {
            Message vo = (Message) listFragment.items.get(i);
            if(vo.isSelected()) {
                listFragment.items.remove(i);
            }
        }
        // After the rows are removed, the select-all state and the edit button are refreshed from
        // whatever is left. The edit button hides when the list becomes empty.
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
