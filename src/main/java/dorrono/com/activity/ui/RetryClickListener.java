/*
 * Retry-button handler set by ListPageBase.createView: it swaps the error view for the loading
 * view, then onRefresh reloads from page 1.
 */
package dorrono.com.activity.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ListPageBase owner;

    RetryClickListener(ListPageBase listPageBase) {
        this.owner = listPageBase;
    }

    @Override
    public void onClick(View v) {
        owner.netErrorView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.onRefresh();
    }
}
