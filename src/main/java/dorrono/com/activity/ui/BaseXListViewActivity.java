/*
 * Abstract paged list screen: subclasses supply the URL, extra request parameters, item class and
 * adapter, and handle clicks through onItemClicked. initViews wires the list and its loading,
 * error and empty views, optionally fills the list from a JSON cache, and then always calls
 * onRefresh. onRefresh and onLoadMore set pageNumber and lastPageNumber and call loadData, which
 * posts p and size and hands the response to ActivityListParser and ActivityResponseHandler.
 */
package dorrono.com.activity.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.widget.XListView;

/**
 * 通用列表页包装。
 */
public abstract class BaseXListViewActivity extends VMBaseActivity implements XListView.IXListViewListener , AdapterView.OnItemClickListener {

    public static final String TAG = BaseXListViewActivity.class.getSimpleName();

    /**
     * Pages are 1-based; lastPageNumber holds the page in effect before the latest onRefresh or
     * onLoadMore.
     */
    protected int pageNumber = 1;
    protected int lastPageNumber = 1;
    protected int pageSize = 10;

    /**
     * Raw list holding items of getItemClass(), shared by the adapter and the click bounds check.
     */
    protected ArrayList dataList = new ArrayList();
    protected BaseAdapter adapter;
    protected XListView listView;

    View loadingView;
    View netErrorView;
    View emptyView;

    /**
     * 获取url路径
     */
    public abstract String getUrl();

    /**
     * 填充额外参数
     */
    public abstract void fillRequestParams(RequestParams params);

    /**
     * 获取item类型
     */
    public abstract Class getItemClass();

    /**
     * 创建列表 adapter
     */
    public abstract BaseAdapter createAdapter();

    public String getEmptyText(){
        return "";
    }

    /**
     * 是否有空数据时候的提示
     */
    public boolean hasEmptyText(){
        return false;
    }

    /**
     * 是否开启 cacheKey 的缓存开关
     */
    public boolean isCacheEnabled() {
        return false;
    }

    /**
     * 获取 cache 的 key
     */
    public String getCacheKey(){
        return "";
    }

    /**
     * 创建 adapter 之后、设置给列表之前调用
     */
    protected void onAdapterReady() {

    }

    protected void initViews() {
        listView = (XListView) this.findViewById(R.id.list);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        loadingView = this.findViewById(R.id.loading);
        netErrorView = this.findViewById(R.id.netError);
        netErrorView.findViewById(R.id.goTry).setOnClickListener(new RetryActivityListener(this));
        emptyView = this.findViewById(R.id.contentEmpty);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.emptyText);
        if(hasEmptyText()){
            emptyText.setText(getEmptyText());
        }

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        // The list is emptied before the adapter is created, and onAdapterReady runs before
        // setAdapter, so subclasses can adjust the list while it has no adapter.
        dataList.clear();
        adapter = createAdapter();
        onAdapterReady();
        listView.setAdapter(adapter);

        if (isCacheEnabled()) {
            // The cache is a JSON array string stored under getCacheKey() and parsed with fastjson
            // into getItemClass() objects.
            String cache = CachePreferences.getInstance().getString(false, getCacheKey(), null);
            if (cache != null) {
                List cacheDataList = JSON.parseArray(cache, getItemClass());
                dataList.addAll(cacheDataList);
                adapter.notifyDataSetChanged();
            }
        }

        // Both branches refresh from the network; the loading view is shown only when no cached
        // rows are visible.
        if(dataList.isEmpty()){
            loadingView.setVisibility(View.VISIBLE);
            onRefresh();
        } else {
            onRefresh();
        }

        listView.setOnItemClickListener(this);
        View bannerBar = this.findViewById(R.id.banner_bar);
        if(bannerBar != null){
            bannerBar.setOnClickListener(new ScrollTopListener(this));
        }
    }

    protected void loadData(){
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();

        String url = getUrl();
        Class clazz = getItemClass();

        params.put("p", pageNumber);
        params.put("size", pageSize);
        fillRequestParams(params);

        // On page 1 only pull-to-refresh is enabled; on later pages only load-more is. For
        // example, onLoadMore from page 1 requests p=2, enabling load-more and disabling refresh.
        if (pageNumber == 1) {
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
        } else {
            listView.setPullLoadEnable(true);
            listView.setPullRefreshEnable(false);
        }

        HttpClientApi.post(this, url, params, new ActivityListParser(this, clazz), new ActivityResponseHandler(this, url));
    }

    public void onItemClicked(AdapterView<?> adapterView, View view, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Header rows shift positions. With one header, list position 1 maps to dataList index 0,
        // and clicks on headers or footers fall outside the range and are ignored.
        position = position - listView.getHeaderViewsCount();
        if(position >= 0 && position < dataList.size()) {
            onItemClicked(adapterView, view, position);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more advances one page from the current one, so it relies on pageNumber still
        // matching the last loaded page.
        lastPageNumber = pageNumber;
        pageNumber = pageNumber+1;
        loadData();
    }

    @Override
    public void onRefresh() {
        lastPageNumber = pageNumber;
        pageNumber = 1;
        loadData();
    }

}
