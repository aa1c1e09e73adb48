/*
 * Handles a finger lift on a message row while the adapter is not in select mode. It takes the
 * message from the touched view's tag, records a tracking event, marks an unread message as read
 * and refreshes the list, then opens a screen chosen by the message type. The touch counts as
 * consumed only outside select mode.
 */
package dorrono.com.activity.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.util.ActivityRouter;

class MessageTouchListener implements View.OnTouchListener {

  final MessageAdapter owner;

  MessageTouchListener(MessageAdapter owner) {
    this.owner = owner;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (!owner.selectMode) {
        // 通知Item点击
        final Message mMessage = (Message) v.getTag();//
        MyApplication.getInstance().trackEvent(owner.activity, "Message_clickTitle");
        // 将消息统一设为已读
        if (mMessage.getIsread() == 0) {
          mMessage.setIsread(1);
          owner.notifyDataSetChanged();
        }
        new Bundle();
        // Types 101 and 301 open an album or a video, 102 and 302 open a series read from the info
        // JSON, and 107 and 307 open the message object. Any other type opens nothing.
        switch (mMessage.getType()) {
          case 101:
          case 301:
            String id = mMessage.getObject().getId();
            // 点击「合辑」时，跳转合集页
            if ("1".equals(mMessage.getIs_album())) {
              ActivityRouter.openAlbum(owner.activity, id);
            }
            // 否则跳转详情页
            else {
              ActivityRouter.openVideoDetail(owner.activity, id);
            }
            break;
          case 102:
          case 302:
            if (mMessage.getObject().getInfo() != null && !TextUtils.isEmpty(
                mMessage.getObject().getInfo())) {
              String seriesid = "";
              // If the info is not valid JSON or has no seriesid key, the code breaks out of the
              // switch and opens nothing.
              try {
                JSONObject jsonObject = new JSONObject(mMessage.getObject().getInfo());
                seriesid = jsonObject.getString("seriesid");
              } catch (Exception e) {
                break;
              }
              ActivityRouter.openSeries(owner.activity, seriesid);
            }
            break;
          case 107:
          case 307:
            ActivityRouter.openMessageObject(owner.activity, mMessage.getObject().getId());
        }
      }

    }
    // Returning false in select mode leaves the event unconsumed, so other handlers still receive
    // it.
    return !owner.selectMode;
  }
}
