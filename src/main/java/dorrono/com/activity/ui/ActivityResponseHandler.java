/*
 * Applies the result of one page request to a BaseXListViewActivity, reading and writing its
 * fields directly. On success it merges the parsed Group into the shared dataList, caches the
 * first page when enabled, decides whether more pages can be pulled and toggles the empty view. On
 * failure it restores the saved page number and shows either the network-error view or a toast.
 * onFinish turns pull-to-refresh back on after the request ends.
 */
package dorrono.com.activity.ui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.http.HttpResponseHandler;

class ActivityResponseHandler extends HttpResponseHandler {
    final BaseXListViewActivity activity;
    final String url;

    /**
     * str is the request URL; when it is empty, onSuccess ignores the parsed object.
     */
    ActivityResponseHandler(BaseXListViewActivity baseXListViewActivity, String str) {
        this.activity = baseXListViewActivity;
        this.url = str;
    }

    @Override
    public void onFailure(int statusCode, String message, boolean isJson) {
        super.onFailure(statusCode, message, isJson);
        activity.loadingView.setVisibility(View.GONE);
        // Restores the page number saved before the request, so the next attempt asks for that
        // page again.
        activity.pageNumber = activity.lastPageNumber;
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        // The full-screen error view replaces the list only when the list is empty and the failure
        // was not JSON; otherwise the existing rows stay and the message appears as a toast.
        if (activity.dataList.isEmpty() && !isJson) {
            activity.netErrorView.setVisibility(View.VISIBLE);
        } else {
            activity.showToast(message);
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.listView.setPullRefreshEnable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(Object object) {
        activity.loadingView.setVisibility(View.GONE);

        Group group = TextUtils.isEmpty(url) ? new Group() : (Group)object;

        // Without a URL the page is filled with ten placeholder items
        if (TextUtils.isEmpty(url)) {
            int i = 10;

            while(i > 0) {
                if (activity.getItemClass() != null) {
                    try {
                        group.add(activity.getItemClass().newInstance());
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

        // Page 1 replaces the list instead of appending to it, and only that first page is written
        // to the cache under getCacheKey.
        if (activity.pageNumber == 1) {
            activity.dataList.clear();
            if (activity.isCacheEnabled()) {
                CachePreferences.getInstance().putString(false, activity.getCacheKey(), JSON.toJSONString(group));
            }
        }
        activity.dataList.addAll(group);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        // A short page marks the end: with pageSize 10, a page of 7 items turns load-more off,
        // while a full page of 10 leaves it on.
        if (group.size() < activity.pageSize) {
            activity.listView.setPullLoadEnable(false);
        } else {
            activity.listView.setPullLoadEnable(true);
        }
        activity.adapter.notifyDataSetChanged();
        // The empty view shows only when the list is still empty and the activity has empty text.
        if (activity.dataList.size() != 0 || !activity.hasEmptyText()) {
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
