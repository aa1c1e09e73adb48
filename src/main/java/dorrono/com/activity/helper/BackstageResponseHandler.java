/*
 * Receives the banner response for a BackstageListRefreshHelper. A success replaces the helper's
 * banners, and when the request finishes it loads a page if isRefresh was set or else reloads the
 * list.
 */
package dorrono.com.activity.helper;

import java.util.Collection;

import dorrono.com.activity.http.HttpResponseHandler;

class BackstageResponseHandler extends HttpResponseHandler {
    final BackstageListRefreshHelper helper;
    final boolean isRefresh;

    BackstageResponseHandler(BackstageListRefreshHelper helper, boolean isRefresh) {
        this.helper = helper;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onFinish() {
        if (isRefresh) {
            helper.loadPage(true);
        } else {
            helper.reloadList();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        helper.banners.clear();
        // Clearing first makes the new result replace the earlier banners instead of adding to
        // them.
        helper.banners.addAll((Collection) obj);
    }
}
