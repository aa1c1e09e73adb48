/*
 * Runs once, on the layout's first global layout: it unregisters itself, marks the layout as laid
 * out, and starts any refresh requested earlier by showing the spinner and calling onRefresh.
 */
package dorrono.com.activity.views.refresh;

import android.view.ViewTreeObserver;

// Starts a pending refresh after the first layout pass
class RefreshLayoutGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MagicRefreshLayout refreshLayout;

    RefreshLayoutGlobalLayoutListener(MagicRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps this to a single run, although global layouts repeat.
        refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        refreshLayout.laidOut = true;
        if (refreshLayout.pendingRefresh) {
            refreshLayout.pendingRefresh = false;
            refreshLayout.superSetRefreshing(true);
            refreshLayout.onRefresh();
        }
    }
}
