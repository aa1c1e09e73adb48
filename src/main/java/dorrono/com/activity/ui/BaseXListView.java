/*
 * Drives a paged, pull-to-refresh XListView for a subclass that supplies the adapter, URL, extra
 * request params and item class. getView inflates the list, optionally fills it from a cached JSON
 * copy of page one, and then always refreshes. onRefresh resets to page 1 and onLoadMore moves to
 * the next page; both call getMessage, which posts p and size and parses the data array into a
 * Group of the item class. That Group replaces mList on page 1 and is appended on later pages.
 * mOldIndex keeps the page before each request so that a failure can roll mCurrentIndex back.
 */
package dorrono.com.activity.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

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

public abstract class BaseXListView implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    public static final String TAG = BaseXListView.class.getSimpleName();
    /**
     * 1-based page number sent as p; page 1 means a full refresh.
     */
    protected int mCurrentIndex = 1;
    /**
     * Page before the latest request, restored on failure so a failed load-more can be retried for
     * the same page.
     */
    protected int mOldIndex = 1;
    protected int mPageSize = 10;
    /**
     * All items loaded so far across pages; the adapter is notified after each change.
     */
    protected Group mList = new Group();
    protected BaseActivity mContext;
    protected BaseAdapter mAdapter;
    protected View mNetErrorView;
    protected View mContentEmptyView;
    protected View mLoadingView;
    public XListView mListView;

    public BaseXListView(BaseActivity context) {
        this.mContext = context;
    }

    /**
     * set adapter
     */
    protected void onSetAdapter() {

    }

    /**
     * adapter
     *
     * @return
     */
    public abstract BaseAdapter getAdapter();

    /**
     * url
     *
     * @return
     */
    public abstract String getUrl();

    /**
     * 传递其他request参数
     *
     * @param params
     */
    public abstract void getRequestParams(RequestParams params);

    /**
     * message class
     *
     * @return
     */
    public abstract Class getMessageClass();

    /**
     * is cache to local
     *
     * @return
     */
    public boolean isCache() {
        return false;
    }

    /**
     * 本地数据的key值
     *
     * @return
     */
    public String getCacheKey() {
        return "";
    }

    /**
     * success
     */
    public void onServerSuccess() {

    }

    /**
     * A new parser is built for each request, capturing getMessageClass() once.
     */
    public BaseParser GetBaseParser() {
        final Class messageClass = getMessageClass();
        return new BaseParser() {
            @Override
            public Object parseIType(JSONObject content) throws JSONException {
                Group glist;
                glist = new Group();
                // The data array is parsed with fastjson into the message class; a JSON null
                // yields an empty group.
                if (content.get("data") == JSONObject.NULL) {
                    glist = new Group();
                } else {
                    // getJSONArray, like the get above, throws JSONException when data is missing
                    // or is not an array, and BaseParser then reports a ParseException.
                    List list = JSON.parseArray(content.getJSONArray("data").toString(), messageClass);
                    glist.addAll(list);
                }
                return glist;
            }
        };
    }

    public View getView() {
        View view = mContext.getLayoutInflater().inflate(
                R.layout.global_xlistview, null);
        mListView = (XListView) view.findViewById(R.id.list);
        //There's no head dividers and foot dividers
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mLoadingView = view.findViewById(
                R.id.loading);
        mNetErrorView = view.findViewById(
                R.id.netError);
        // Retry hides the error view, shows loading and refreshes from page 1.
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // try again
                        mNetErrorView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        onRefresh();
                    }
                });
        mContentEmptyView = view.findViewById(
                R.id.contentEmpty);
        TextView emptyTextView = (TextView) mContentEmptyView.findViewById(R.id.emptyText);
        // The empty text is set only when isShowEmpty; otherwise the layout's own text stays.
        if (isShowEmpty()) {
            emptyTextView.setText(getEmptyString());
        }

        mListView.setXListViewListener(this);
        // Load-more stays off until a full page has arrived.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);

        // Cleared first so calling getView again does not duplicate cached items.
        mList.clear();
        mAdapter = getAdapter();
        onSetAdapter();
        mListView.setAdapter(mAdapter);
        // The cache holds only page 1, written in onSuccess; a null result means nothing is cached
        // yet.
        if (isCache()) {
            //cache
            String result = CachePreferences.getInstance().get(false, getCacheKey(), null);
            if (result != null) {
                List list = JSON.parseArray(result, getMessageClass());
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        // The loading view appears only when there is no cached data; both branches refresh, so
        // cached items are shown at once and then replaced by the server's page 1.
        if (mList.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            onRefresh();
        } else {
            onRefresh();
        }
        mListView.setOnItemClickListener(this);
        return view;
    }

    public void headerRefresh() {
        // Scrolls to the top first so the refresh header is visible.
        mListView.setSelection(0);
        mListView.startRefresh();
    }

    public boolean isShowEmpty() {
        return false;
    }

    public String getEmptyString() {
        return "";
    }

    protected boolean isPullRefreshEnable() {
        return true;
    }

    /**
     * @Title: getMessage
     * @Description: 请求列表数据
     */
    protected void getMessage() {
        mNetErrorView.setVisibility(View.GONE);
        mContentEmptyView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        final String url = getUrl();
        // page
        params.put("p", mCurrentIndex);
        // page size
        params.put("size", mPageSize);
        getRequestParams(params);
        // Page 1 allows only pull-to-refresh and later pages only load-more, so the two gestures
        // do not start overlapping requests.
        if (this.mCurrentIndex == 1) {
            this.mListView.setPullLoadEnable(false);
            this.mListView.setPullRefreshEnable(true);
        } else {
            this.mListView.setPullLoadEnable(true);
            this.mListView.setPullRefreshEnable(false);
        }

        HttpClientApi.post(mContext, url, params, GetBaseParser(),
                new HttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Restores pull-to-refresh according to isPullRefreshEnable after a
                        // load-more turned it off.
                        mListView.setPullRefreshEnable(isPullRefreshEnable());
                    }

                    @Override
                    public void onSuccess(Object content) {
                        mLoadingView.setVisibility(View.GONE);
                        Group list = null;
                        // An empty URL ignores the parsed content and builds ten placeholder items
                        // with the no-arg constructor, or ten nulls when there is no class; an
                        // instantiation error just skips that item. With the default size of 10,
                        // this full page enables load-more.
                        if (TextUtils.isEmpty(url)) {
                            list = new Group();
                            for (int i = 0; i < 10; i++) {
                                if (getMessageClass() != null) {

                                    try {
                                        list.add(getMessageClass().newInstance());
                                    } catch (InstantiationException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    list.add(null);
                                }
                            }
                        } else {
                            list = (Group) content;
                        }

                        // Page 1 replaces the whole list and overwrites the cache with this page
                        // only.
                        if (mCurrentIndex == 1) {
                            mList.clear();
                            //cache
                            if (isCache()) {
                                CachePreferences.getInstance().put(false, getCacheKey(), JSON.toJSONString(list));
                            }
                        }
                        mList.addAll(list);
                        // 停止刷新
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // With size 10, a page of 7 items ends paging; a page of exactly 10
                        // enables load-more even if the next page turns out empty.
                        if (list.size() < mPageSize) {
                            // 没有下一页
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                        mAdapter.notifyDataSetChanged();
                        onServerSuccess();
                        // The empty view appears only when the whole list is empty and the
                        // subclass opted in through isShowEmpty.
                        if (mList.size() == 0 && isShowEmpty()) {
                            mContentEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mContentEmptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int error, String errorDesc, boolean isServerError) {
                        super.onFailure(error, errorDesc, isServerError);
                        // The next line rolls the page back to mOldIndex; after a failed refresh
                        // from page 3, mCurrentIndex returns to 3, so the next load-more asks for
                        // page 4.
                        mLoadingView.setVisibility(View.GONE);
                        // reset page
                        mCurrentIndex = mOldIndex;
                        // 停止刷新
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        // The full-screen network error appears only when nothing is listed and
                        // the error is not server-side; otherwise a toast keeps the existing items
                        // visible.
                        if (mList.isEmpty() && !isServerError) {
                            mNetErrorView.setVisibility(View.VISIBLE);
                        } else {
                            mContext.showToastMsg(errorDesc);
                            mLoadingView.setVisibility(View.GONE);

                        }
                    }


                });

    }

    @Override
    public void onRefresh() {
        mNetErrorView.setVisibility(View.GONE);
        // Saves the current page for rollback before resetting to page 1.
        mOldIndex = mCurrentIndex;
        mCurrentIndex = 1;
        getMessage();
    }

    @Override
    public void onLoadMore() {
        mOldIndex = mCurrentIndex;
        mCurrentIndex++;
        getMessage();
    }

    /**
     * Subclasses override this overload; it gets a position already adjusted for header views.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracting the header count makes position an index into mList; clicks on headers or
        // footers fall outside 0..size-1 and are ignored.
        position -= mListView.getHeaderViewsCount();
        if (position >= 0 && position < mList.size()) {
            onItemClick(parent, view, position);
        }
    }
}
