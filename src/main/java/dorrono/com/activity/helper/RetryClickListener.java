/*
 * When its view is clicked, retries by starting a refresh on the helper's refresh layout.
 */
package dorrono.com.activity.helper;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final AbsLoadMoreRecyclerViewHelper helper;

    RetryClickListener(AbsLoadMoreRecyclerViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.refreshLayout.startRefresh();
    }
}
