/*
 * Drives a paged, pull-to-refresh list in a RecyclerView: a subclass supplies the cache key, item
 * class, request url and adapter, and this class does the rest. setupList first fills items from
 * cached JSON and installs a new adapter. Refresh and load-more then post page requests whose
 * replies go to parser and handler objects built around this helper. The layout must contain the
 * refresh layout, and setupList also needs the retry view.
 */
package dorrono.com.activity.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public abstract class AbsLoadMoreRecyclerViewHelper<T> implements LoadMoreRecyclerView.OnCheckMoreContentListener, MagicRefreshLayout.OnLoadingListener {
    static final String TAG = "AbsLoadMoreRecyclerViewHelper";
    protected View rootView;
    protected Activity activity;
    protected List<T> items = new ArrayList<>();
    protected RecyclerView.Adapter adapter;
    protected MagicRefreshLayout refreshLayout;
    protected TextView retryView;
    /**
     * page is 1-based and set only by loadPage; pageSize is sent as "size" with every request.
     */
    protected int page, pageSize = 10;
    int lastPage;
    protected boolean loadMoreStopped;

    protected View titleLayout;
    protected View errorLayout;
    private LinearLayoutManager layoutManager;

    GestureDetector gestureDetector;

    /**
     * Field initializers, touchListener below included, run before the constructor body, so both
     * listeners exist before setupList uses them.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new DoubleTapListener(this);


    public AbsLoadMoreRecyclerViewHelper(Activity mActivity, View root) {
        this.rootView = root;
        this.activity = mActivity;
        refreshLayout = (MagicRefreshLayout) root.findViewById(R.id.refresh_layout);
        errorLayout = root.findViewById(R.id.error_layout);
        retryView = (TextView) root.findViewById(R.id.goTry);
        titleLayout = root.findViewById(R.id.tilte_layout);
        // Only the refresh layout is checked here; the error, retry and title views may still be
        // null.
        if (refreshLayout == null) {
            throw new RuntimeException("View中不包含MagicRefreshLayout...");
        }
        layoutManager = new LinearLayoutManager(activity);
        refreshLayout.setOnLoadingListener(this);
        refreshLayout.setOnCheckMoreContentListener(this);
        refreshLayout.setLayoutManager(layoutManager);
    }

    @Override
    public boolean canContentLoadMore() {
        return !loadMoreStopped;
    }

    protected abstract boolean isGestureEnabled();

    protected abstract RecyclerView.Adapter createAdapter();


    protected abstract String cacheKey();

    protected abstract Class itemClass();

    protected void setupList() {
        items.clear();
        // Reads the cached JSON for the subclass's key and parses it as a list of itemClass, so
        // saved rows show before the network answers. A missing or empty value leaves items empty.
        String value = CachePreferences.getInstance().getString(cacheKey());
        Logger2.debug(TAG, "cacheKey ； " + cacheKey());
        Logger2.debug(TAG, "value : " + value);
        if (!TextUtils.isEmpty(value)) {
            items.addAll(JSON.parseArray(value, itemClass()));
        }

        // A new adapter is made on each call, so reload also drops any state held by the old
        // adapter.
        adapter = createAdapter();
        refreshLayout.setAdapter(adapter);
        // The double-tap detector goes on the title only when the subclass enables it and the
        // layout has a title view.
        if (isGestureEnabled() && titleLayout != null) {
            gestureDetector = new GestureDetector(activity, gestureListener);
            titleLayout.setOnTouchListener(touchListener);
        }

        retryView.setOnClickListener(new RetryClickListener(this));
    }

    private View.OnTouchListener touchListener = new RecyclerTouchListener(this);

    public void scrollToTop() {
        refreshLayout.getLoadMoreRecylerView().smoothScrollToPosition(0);
    }


    public void reload() {
        setupList();
        refreshLayout.startRefresh();
    }


    @Override
    public void onLoadMore() {
        Logger2.debug(TAG, "onLoadMore");
        loadPage(false);
    }

    @Override
    public void onRefresh() {
        Logger2.debug(TAG, "onRefresh");
        loadPage(true);
    }

    protected void addParams(RequestParams p) {

    }

    protected abstract String requestUrl();

    /**
     * A refresh restarts at page 1; load-more advances one page, so the page number rises even if
     * that request later fails; lastPage keeps the page from before, for a failure to go back to.
     */
    protected void loadPage(boolean onRefresh) {
        // For example, on page 3 a load-more sets lastPage to 3 and requests page 4, while a
        // refresh sets lastPage to 3 and requests page 1.
        lastPage = page;
        if (onRefresh) {
            page = 1;
        } else {
            page++;
        }
        RequestParams p = new RequestParams();
        p.put("p", page);
        p.put("size", pageSize);
        // Hook for extra request keys; the base version adds none.
        addParams(p);
        HttpClientApi.post(activity, requestUrl(), p,
                new JsonListParser(this), new ListResponseHandler(this));
    }

    protected void showToast(String msg) {
        // Uses the application context, so the toast is not tied to the activity.
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT)
                .show();
    }
}
