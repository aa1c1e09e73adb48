/*
 * Applies the result of one ListPageBase page request to that page's shared state. A success
 * merges the parsed Group into items, caches page 1 when enabled, sets load-more from the page
 * size, notifies the adapter and then onDataChanged, and toggles the empty view. A failure
 * restores the previous page number and reports the message. onFinish then enables or disables
 * pull-to-refresh as isPullRefreshEnabled decides.
 */
package dorrono.com.activity.ui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.util.ToastHelper;

class ListResponseHandler extends HttpResponseHandler {
    final ListPageBase owner;
    final String cacheKey;

    /**
     * str is the request URL passed in by loadData; when it is empty, onSuccess ignores the parsed
     * object.
     */
    ListResponseHandler(ListPageBase listPageBase, String str) {
        this.owner = listPageBase;
        this.cacheKey = str;
    }

    @Override
    public void onFailure(int statusCode, String message, boolean isJson) {
        super.onFailure(statusCode, message, isJson);
        owner.loadingView.setVisibility(View.GONE);
        // Undoes the page change made for the failed request: a failed load of page 3 after page 2
        // sets pageIndex back to 2.
        owner.pageIndex = owner.previousPage;
        owner.listView.stopRefresh();
        owner.listView.stopLoadMore();
        // With no items listed and a non-JSON failure, the error view with its retry button is
        // shown; otherwise the rows stay and the message is shown as a toast.
        if (owner.items.isEmpty() && !isJson) {
            owner.netErrorView.setVisibility(View.VISIBLE);
        } else {
            owner.activity.showToast(message);
            owner.loadingView.setVisibility(View.GONE);
        }

        ToastHelper.show(message);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        owner.listView.setPullRefreshEnable(owner.isPullRefreshEnabled());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(Object object) {
        owner.loadingView.setVisibility(View.GONE);

        Group group = TextUtils.isEmpty(cacheKey) ? new Group() : (Group)object;

        // Without a URL the page is filled with ten placeholder items
        if (TextUtils.isEmpty(cacheKey)) {
            int i = 10;

            while(i > 0) {
                if (owner.getItemClass() != null) {
                    try {
                        group.add(owner.getItemClass().newInstance());
                        i--;
                        continue;
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        i--;
                        continue;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        i--;
                        continue;
                    }
                } else {
                    group.add(null);
                    i--;
                    continue;
                }
            }
        }

        // Only page 1 clears the list and is written to the cache under getCacheKey; later pages
        // are appended.
        if (owner.pageIndex == 1) {
            owner.items.clear();
            if (owner.isCacheEnabled()) {
                CachePreferences.getInstance().putString(false, owner.getCacheKey(), JSON.toJSONString(group));
            }
        }
        owner.items.addAll(group);
        owner.listView.stopRefresh();
        owner.listView.stopLoadMore();

        // Fewer items than pageSize means there is no further page: 7 items out of 10 turns
        // load-more off.
        if (group.size() < owner.pageSize) {
            owner.listView.setPullLoadEnable(false);
        } else {
            owner.listView.setPullLoadEnable(true);
        }

        owner.adapter.notifyDataSetChanged();

        // Called after the adapter is notified, so subclasses see the updated items.
        owner.onDataChanged();

        if (owner.items.size() != 0 || !owner.isEmptyTextEnabled()) {
            owner.emptyView.setVisibility(View.GONE);
        } else {
            owner.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
