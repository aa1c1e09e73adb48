/*
 * Applies the outcome of a main-list request to the fragment: the error view is hidden at start,
 * and on success a parsed FaxianListResult is bound. The raw data that FaxianListParser kept in
 * pendingTitle goes into CachePreferences only when the list then has items. On failure, the error
 * view shows only if nothing is displayed yet.
 */
package dorrono.com.activity.ui.faxian;

import android.view.View;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.FaxianListResult;
import dorrono.com.activity.http.HttpResponseHandler;

class FaxianListResponseHandler extends HttpResponseHandler {

    final FaxianFragment fragment;

    FaxianListResponseHandler(FaxianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.mErrorView.setVisibility(View.GONE);
        fragment.hasMore = true;
    }

    @Override
    public void onFinish() {
        // Every callback that touches views returns early once the fragment's view is gone.
        if (fragment.getView() == null) return;
        fragment.mRefreshLayout.finishLoading();
    }

    @Override
    public void onFailure(int statusCode, String error_msg, boolean onCallBackThread) {
        if (fragment.getView() == null) return;
        if (fragment.items.isEmpty()) {
            fragment.mErrorView.setVisibility(View.VISIBLE);
            fragment.hasMore = false;
        }
    }

    @Override
    public void onSuccess(Object t) {
        if (fragment.getView() == null) return;
        if (t == null) return;
        fragment.bindResult((FaxianListResult) t);
        if (!fragment.items.isEmpty()) {
            CachePreferences.getInstance().putString("faxian_list_cache", fragment.pendingTitle);
        }
    }
}
