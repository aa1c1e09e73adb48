package dorrono.com.activity.ui.adapter;

import android.os.Bundle;
import android.view.View;

import dorrono.com.activity.entity.SystemNotice;
import dorrono.com.activity.ui.WebViewActivity;
import dorrono.com.activity.util.ActivityUtil;

class SystemNoticeClickListener implements View.OnClickListener {

  final MessageAdapter owner;

  SystemNoticeClickListener(MessageAdapter owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    Object tag = v.getTag();
    // Clicks on views whose tag is not a SystemNotice do nothing.
    if (tag instanceof SystemNotice) {
      final SystemNotice systemNotice = (SystemNotice) tag;
      Bundle bundle = new Bundle();
      bundle.putString("URL_KEY", systemNotice.getLink());
      bundle.putString("TITLE_KEY", systemNotice.getTitle());
      ActivityUtil.next(owner.activity, WebViewActivity.class, bundle);
    }
  }
}
