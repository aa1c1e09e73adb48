/*
 * Retry-button handler for a BaseXListViewActivity: it hides the network-error view, shows the
 * loading view and calls the activity's onRefresh.
 */
package dorrono.com.activity.ui;

import android.view.View;

class RetryActivityListener implements View.OnClickListener {
    final BaseXListViewActivity activity;

    RetryActivityListener(BaseXListViewActivity baseXListViewActivity) {
        this.activity = baseXListViewActivity;
    }

    @Override
    public void onClick(View v) {
        activity.netErrorView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.onRefresh();
    }
}
