/*
 * Drives a helper's list through each request. It resets state when the request starts, merges the
 * results on success, and restores paging and reports the error on failure. It ends the loading
 * indicator when the request finishes.
 */
package dorrono.com.activity.helper;

import android.util.Log;
import android.view.View;

import java.util.List;

import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ToastHelper;

class ListResponseHandler extends HttpResponseHandler {
    final AbsLoadMoreRecyclerViewHelper helper;

    ListResponseHandler(AbsLoadMoreRecyclerViewHelper helper) {
        this.helper = helper;
    }


    @Override
    public void onStart() {
        Logger2.log(AbsLoadMoreRecyclerViewHelper.TAG, "onStart");
        // Clears loadMoreStopped and hides the error view as each request starts.
        helper.loadMoreStopped = false;
        helper.errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        Logger2.log(AbsLoadMoreRecyclerViewHelper.TAG, "onFinish");
        // Stops the refresh layout's loading state when the request finishes.
        helper.refreshLayout.finishLoading();
    }

    @Override
    public void onSuccess(Object obj) {
        Logger2.log(AbsLoadMoreRecyclerViewHelper.TAG, "onSuccess");
        List newDatas = (List) obj;

        // Page 1 replaces the items and redraws everything. Later pages append and notify only the
        // new range, so 20 items plus 10 new ones gives notifyItemRangeInserted(20, 10).
        if (helper.page == 1) {
            helper.items.clear();
            helper.items.addAll(newDatas);
            helper.adapter.notifyDataSetChanged();
        } else {
            int startPosition = helper.items.size();
            helper.items.addAll(newDatas);
            Log.i(AbsLoadMoreRecyclerViewHelper.TAG, "datas : " + startPosition + "  " + helper.items.size());
            helper.adapter.notifyItemRangeInserted(startPosition,  newDatas.size());
        }
    }

    @Override
    public void onFailure(int statusCode, String cause, boolean networkError) {
        super.onFailure(statusCode, cause, networkError);
        Logger2.log(AbsLoadMoreRecyclerViewHelper.TAG, "onFailure");
        // Failure stops loading more and restores the page from before the request, so the same
        // page is asked for again and a failed refresh keeps the pages already loaded.
        helper.loadMoreStopped = true;
        helper.page = helper.lastPage;
        // A network error, or a failure while items are already shown, only produces a toast. A
        // non-network failure with an empty list shows the error layout instead.
        if (networkError || !helper.items.isEmpty()) {
            helper.showToast(cause);
        } else {
            helper.errorLayout.setVisibility(View.VISIBLE);
        }
        ToastHelper.show(cause);
    }
}
