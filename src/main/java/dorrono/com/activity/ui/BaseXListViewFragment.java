/*
 * Shows a paged, pull-to-refresh list in an XListView, and subclasses supply the adapter, item
 * class, URL and extra request parameters. initListView must run first, on an inflated view that
 * holds the list, loading, network-error and empty-content views. It wires the listeners, binds
 * the adapter, fills mList from a JSON cache when enabled, and starts the first refresh. onRefresh
 * and onLoadMore set mCurrentIndex, keep the previous value in mOldIndex, and both call
 * getMessage. getMessage posts the page and size, parses the response's data array, then replaces
 * or appends to mList; on failure it restores the old page index.
 */
package dorrono.com.activity.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.widget.XListView;

/**
 * 使用方法：
 * 1. 执行initListView方法，传入fragment已经inflate后获得的view。
 */
public abstract class BaseXListViewFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    protected XListView mListView;
    private View mRootView;
    protected BaseAdapter mAdapter;
    private View mLoadingView;
    private View mNetErrorView;
    /**
     * One-based page number sent as "p"; page 1 means a full reload that replaces mList.
     */
    protected int mCurrentIndex = 1;
    /**
     * Page index from before the latest request, copied back into mCurrentIndex on failure so the
     * same page is asked for again next time.
     */
    protected int mOldIndex = 1;
    /**
     * Items per request; a reply with fewer than this turns pull-to-load off.
     */
    protected int mPageSize = 10;
    /**
     * Only cleared and filled in place, never reassigned, so any adapter holding this reference
     * sees changes after notifyDataSetChanged.
     */
    protected ArrayList mList = new ArrayList();
    private View mContentEmptyView;
    /**
     * The cast to BaseActivity throws ClassCastException if the host activity is of another type.
     */
    private BaseActivity mContext;

    protected void initListView(View view) {
        mRootView = view;
        mContext = (BaseActivity) getActivity();
        mListView = (XListView) mRootView.findViewById(R.id.list);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mLoadingView = mRootView.findViewById(R.id.loading);
        mNetErrorView = mRootView.findViewById(R.id.netError);
        // Retry hides the error view, shows the spinner and reloads from page 1.
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
        mContentEmptyView = mRootView.findViewById(R.id.contentEmpty);
        TextView emptyTextView = (TextView) mContentEmptyView.findViewById(R.id.emptyText);
        // The empty-state text is set only when the subclass turns the empty view on.
        if (isShowEmpty()) {
            emptyTextView.setText(getEmptyString());
        }
        mListView.setXListViewListener(this);
        // Load-more stays off until a full page has arrived (see onSuccess).
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        // Clearing first keeps a repeated call from adding cached items on top of old ones.
        mList.clear();
        mAdapter = getAdapter();
        // Hook that runs after the adapter is created and before it is attached.
        onSetAdapter();
        mListView.setAdapter(mAdapter);
        if (isCache()) {
            // The cache holds one JSON array string under getCacheKey, parsed back into
            // getMessageClass objects.
            String theNewStr = CachePreferences.getInstance().get(false, getCacheKey(), null);
            if (theNewStr != null) {
                mList.addAll(JSON.parseArray(theNewStr, getMessageClass()));
                mAdapter.notifyDataSetChanged();
            }
        }
        // Both branches refresh; the spinner shows only when there is no cached content to
        // display.
        if (mList.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            onRefresh();
        } else {
            onRefresh();
        }
        mListView.setOnItemClickListener(this);
    }

    protected void onSetAdapter() {

    }

    public boolean isCache() {
        return false;
    }

    public String getCacheKey() {
        return "";
    }

    public boolean isShowEmpty() {
        return false;
    }

    public String getEmptyString() {
        return "";
    }

    public abstract BaseAdapter getAdapter();

    /**
     * Builds the request for mCurrentIndex, sends it, and updates mList and the status views from
     * the result.
     */
    protected void getMessage() {
        mNetErrorView.setVisibility(View.GONE);
        mContentEmptyView.setVisibility(View.GONE);
        RequestParams requestParams = new RequestParams();
        final String url = getUrl();
        final Class clazz = getMessageClass();
        requestParams.put("p", mCurrentIndex);
        requestParams.put("size", mPageSize);
        // Subclass parameters are added after "p" and "size", so they can add to or replace them.
        getRequestParams(requestParams);
        // A page-1 request turns load-more off, and a later page turns pull-to-refresh off, so
        // both can't run at once; onFinish turns refresh back on.
        if (mCurrentIndex == 1) {
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
        } else {
            mListView.setPullLoadEnable(true);
            mListView.setPullRefreshEnable(false);
        }
        HttpClientApi.post(mContext, url, requestParams, new BaseParser() {

            @Override
            public Object parseIType(JSONObject json) throws JSONException {
                Group list = new Group();
                // Expects a JSON object with a "data" array; a missing key throws JSONException.
                List temp = JSON.parseArray(json.getJSONArray("data").toString(), clazz);
                list.addAll(temp);
                return list;
            }
        }, new HttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.setPullRefreshEnable(true);
            }

            @Override
            public void onSuccess(Object iType) {
                mLoadingView.setVisibility(View.GONE);
                Group data;
                // With an empty URL the parsed result is ignored and ten items are made with the
                // no-arg constructor, or ten nulls if there is no class; an item whose creation
                // throws is skipped.
                if (TextUtils.isEmpty(url)) {
                    data = new Group();
                    for (int i = 0; i < 10; i++) {
                        if (getMessageClass() != null)
                            try {
                                data.add(getMessageClass().newInstance());
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        else
                            data.add(null);
                    }
                } else {
                    data = (Group) iType;
                }
                // Only page 1 is written to the cache, so the cache holds at most the first page.
                if (mCurrentIndex == 1) {
                    mList.clear();
                    if (isCache()) {
                        CachePreferences.getInstance().put(false, getCacheKey(), (JSON.toJSONString(data)));
                    }
                }
                mList.addAll(data);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // With mPageSize 10, a reply of 7 items turns pull-to-load off; a reply of 10
                // leaves it on.
                if (data.size() < mPageSize) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                mAdapter.notifyDataSetChanged();
                // The empty view appears only when the list is empty and the subclass turns it on.
                if (mList.size() == 0 && isShowEmpty()) {
                    mContentEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mContentEmptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                super.onFailure(statusCode, responseString, isServerError);
                mLoadingView.setVisibility(View.GONE);
                // Goes back to the page from before this request: a failed load from page 3 to 4
                // resets mCurrentIndex to 3.
                mCurrentIndex = mOldIndex;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The full-screen error view appears only when nothing is shown and the failure
                // was not a server error; otherwise the response text is shown as a toast.
                if (mList.isEmpty() && !isServerError) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                    mContext.showToastMsg(responseString);
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    public abstract Class getMessageClass();

    public abstract void getRequestParams(RequestParams requestParams);

    public abstract String getUrl();

    @Override
    public void onRefresh() {
        // Saves the current page and then restarts at page 1.
        mOldIndex = mCurrentIndex;
        mCurrentIndex = 1;
        getMessage();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page, for example from 2 to 3, and keeps 2 in mOldIndex for rollback.
        mOldIndex = mCurrentIndex;
        mCurrentIndex++;
        getMessage();
    }


    /**
     * Subclass hook that receives the position with header rows removed, already checked to be
     * within mList.
     */
    public void onItemClick(AdapterView<?> parent, View clickedView, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        // Header rows come before the data rows: with one header, list position 3 maps to mList
        // index 2, and header taps give a negative index and are dropped.
        int pos = position - mListView.getHeaderViewsCount();
        if (pos >= 0 && pos < mList.size())
            onItemClick(parent, clickedView, pos);
    }
}
