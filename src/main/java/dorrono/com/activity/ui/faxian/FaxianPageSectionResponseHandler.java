/*
 * Appends one page section to the list after a request for more content: the fragment turns the
 * section into items, and the adapter is told about the inserted range.
 */
package dorrono.com.activity.ui.faxian;

import dorrono.com.activity.entity.FaxianListResult;
import dorrono.com.activity.http.HttpResponseHandler;

class FaxianPageSectionResponseHandler extends HttpResponseHandler {

    final FaxianFragment fragment;

    FaxianPageSectionResponseHandler(FaxianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        if (fragment.getView() == null) return;
        fragment.mRefreshLayout.finishLoading();
    }

    @Override
    public void onFailure(int statusCode, String error_msg, boolean onCallBackThread) {

    }

    @Override
    public void onSuccess(Object t) {
        if (fragment.getView() == null) return;
        if (t == null) return;
        FaxianListResult.PageSection pageSection = (FaxianListResult.PageSection) t;
        // The size is read before bindPageSection adds items; for example, 20 existing items plus
        // 6 new ones notifies inserts at positions 20 to 25.
        int oldSize = fragment.items.size();
        int addSize = fragment.bindPageSection(pageSection);
        if (addSize != 0) {
            fragment.adapter.notifyItemRangeInserted(oldSize, addSize);
        }
    }
}
