/*
 * On click, smoothly scrolls the BaseXListViewActivity's list back to its first position;
 * ListPageBase.scrollToTop, by contrast, also starts a refresh.
 */
package dorrono.com.activity.ui;

import android.view.View;

class ScrollTopListener implements View.OnClickListener {
    final BaseXListViewActivity activity;

    ScrollTopListener(BaseXListViewActivity baseXListViewActivity) {
        this.activity = baseXListViewActivity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.smoothScrollToPosition(0);
    }
}
