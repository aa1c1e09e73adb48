/*
 * Drives a paged pull-to-refresh list hosted by a VMBaseActivity, with subclasses supplying the
 * adapter, item class, URL and extra request parameters. createView inflates the layout, wires the
 * XListView to this object, shows cached items if there are any and starts a refresh. Each refresh
 * or load-more then calls loadData, which posts a request that ListParser parses and
 * ListResponseHandler answers. Those helpers share this object's page counters, views and items
 * list, so createView must run before any load.
 */
package dorrono.com.activity.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.widget.XListView;

public abstract class ListPageBase implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    public static final String TAG = "l";
    public VMBaseActivity activity;

    /**
     * pageIndex is the page being requested, starting at 1; previousPage keeps the value before
     * the last change so that a failed request can restore it.
     */
    protected int pageIndex = 1;
    protected int previousPage = 1;
    protected int pageSize = 10;
    protected View emptyView;
    protected View loadingView;
    protected View netErrorView;
    public XListView listView;
    public BaseAdapter adapter;
    /**
     * items backs the adapter; the response handler clears it on page 1 and appends to it for
     * later pages.
     */
    public Group items = new Group();

    public BaseParser createParser() {
        Class cls = getItemClass();
        return new ListParser(this, cls);
    }

    public abstract BaseAdapter createAdapter();

    public abstract Class getItemClass();

    public abstract String getUrl();

    public abstract void addRequestParams(RequestParams params);

    public boolean isCacheEnabled() {
        return false;
    }

    public String getCacheKey() {
        return "";
    }

    public ListPageBase(VMBaseActivity vMBaseActivity) {
        this.activity = vMBaseActivity;
    }

    protected void loadData() {
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        String url = getUrl();
        RequestParams params = new RequestParams();
        // The server receives the page number as p and the page size as size; subclass parameters
        // are added after these two.
        params.put("p", pageIndex);
        params.put("size", pageSize);
        addRequestParams(params);
        // While page 1 loads, load-more is off; while a later page loads, refresh is off, so only
        // one gesture is offered at a time. The response handler sets both again when the request
        // ends.
        if (pageIndex == 1) {
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
        } else {
            listView.setPullLoadEnable(true);
            listView.setPullRefreshEnable(false);
        }

        HttpClientApi.post(activity, url, params, createParser(), new ListResponseHandler(this, url));
    }

    public View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.global_xlistview, null);
        listView = (XListView)view.findViewById(R.id.list);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        loadingView = view.findViewById(R.id.loading);
        netErrorView = view.findViewById(R.id.netError);
        netErrorView.findViewById(R.id.goTry).setOnClickListener(new RetryClickListener(this));
        emptyView = view.findViewById(R.id.contentEmpty);
        TextView emptyTxt = (TextView)emptyView.findViewById(R.id.emptyText);
        if (isEmptyTextEnabled()) {
            emptyTxt.setText(getEmptyText());
        }
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        items.clear();
        adapter = createAdapter();

        onPrepareAdapter();

        listView.setAdapter(adapter);

        // Cached items appear at once, and the spinner shows only when nothing was cached, but a
        // network refresh starts in either case.
        if (isCacheEnabled()) {
            String loadCache = CachePreferences.getInstance().getString(false,getCacheKey(), null);
            if (loadCache != null) {
                items.addAll(JSON.parseArray(loadCache, getItemClass()));
                adapter.notifyDataSetChanged();
            }
        }

        if (items.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            onRefresh();
        } else {
            onRefresh();
        }

        listView.setOnItemClickListener(this);

        return view;
    }

    public void scrollToTop() {
        listView.setSelection(0);
        listView.startRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions: with one header, position 1 maps to item 0, and positions
        // past the items, such as the footer, are ignored.
        int realPosition = position - listView.getHeaderViewsCount();
        if (realPosition >= 0 && realPosition < items.size()) {
            onListItemClick(parent, view, realPosition);
        }
    }

    public void onListItemClick(AdapterView<?> parent, View view, int position) {
    }

    @Override
    public void onLoadMore() {
        // For example, on page 2 previousPage becomes 2 and page 3 is requested; if that fails,
        // pageIndex goes back to 2.
        previousPage = pageIndex;
        pageIndex++;
        loadData();
    }

    @Override
    public void onRefresh() {
        netErrorView.setVisibility(View.GONE);
        previousPage = pageIndex;
        pageIndex = 1;
        loadData();
    }

    public boolean isEmptyTextEnabled() {
        return false;
    }

    public String getEmptyText() {
        return "";
    }

    public void onDataChanged() {
    }

    protected void onPrepareAdapter() {
    }

    /**
     * The response handler reads this after each request to decide whether pull-to-refresh is
     * enabled again.
     */
    protected boolean isPullRefreshEnabled() {
        return true;
    }
}
