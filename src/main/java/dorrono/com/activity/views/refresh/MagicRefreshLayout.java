/*
 * A SwipeRefreshLayout that finds the first LoadMoreRecyclerView among its descendants after
 * inflation and coordinates pull-to-refresh with load-more at the bottom. It registers itself as
 * the recycler's load-more and more-content listener and as its own refresh listener, then passes
 * both kinds of event to one OnLoadingListener. Refreshes start only through startRefresh, which
 * defers them until RefreshLayoutGlobalLayoutListener reports the first layout, and both kinds of
 * loading end through finishLoading. No load-more is reported possible during a refresh, and with
 * canOnlyRefreshOrLoading set, isEnabled turns false while either one is busy.
 */
package dorrono.com.activity.views.refresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.MainThread;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.Logger2;

import dorrono.com.activity.R;

/**
 * 带有底部加载更多的下拉刷新布局
 */
public class MagicRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout
        implements LoadMoreRecyclerView.OnLoadMoreListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnCheckMoreContentListener {


    @Override
    @Deprecated
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Callers register through setOnLoadingListener instead; init registers this layout
        // through super.
        throw new IllegalArgumentException("该方法调用已经无效");
    }

    public interface OnLoadingListener
            extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    }

    private OnLoadingListener loadingListener;
    private LoadMoreRecyclerView recyclerView;
    private LoadMoreRecyclerView.OnCheckMoreContentListener checkMoreContentListener;

    /**
     * 这个变量控制一次只允许下拉或上拉操作
     */
    private boolean canOnlyRefreshOrLoading;

    public MagicRefreshLayout(Context context) {
        this(context, null);
    }

    public MagicRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    /**
     * laidOut is set by RefreshLayoutGlobalLayoutListener after the first global layout, and
     * pendingRefresh records a startRefresh call that came before it.
     */
    boolean laidOut = false;
    boolean pendingRefresh = false;

    /**
     * Lets the layout listener reach the base setRefreshing, because this class's override throws.
     */
    void superSetRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    public boolean isBusy() {
        // Needs the recycler found by init; a pending refresh also counts as busy, so a second
        // startRefresh before layout does nothing.
        return isRefreshing() || recyclerView.isLoadingMore() || pendingRefresh;
    }

    @MainThread
    public void startRefresh() {
        if (isBusy() || loadingListener == null) {
            return;
        }
        if (laidOut) {
            // onRefresh is called directly because showing the spinner from code does not fire the
            // refresh listener.
            super.setRefreshing(true);
            onRefresh();
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Checks whether the recycler view can scroll up.
     *
     * @return whether the recycler view can scroll.
     */
    private boolean canRecyclerViewScrollUp() {
        // Below API 14, a non-zero scroll offset also counts as scrolled away from the top.
        if (Build.VERSION.SDK_INT < 14) {
            return ViewCompat.canScrollVertically(recyclerView, -1) || recyclerView.getScrollY() > 0;
        } else {
            return ViewCompat.canScrollVertically(recyclerView, -1);
        }
    }


    private void registerLayoutListener() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new RefreshLayoutGlobalLayoutListener(this));
    }

    @Override
    public boolean canChildScrollUp() {
        // While a load-more runs, reporting that the child can scroll up stops the swipe gesture
        // from starting a refresh.
        return canRecyclerViewScrollUp() || recyclerView.isLoadingMore();
    }

    @Override
    public boolean canContentLoadMore() {
        // Without a listener no more content is reported, and a listener that returns true still
        // yields false during a refresh.
        return (checkMoreContentListener == null ? false : checkMoreContentListener.canContentLoadMore()) && !isRefreshing();
    }

    @MainThread
    public void finishLoading() {
        // Ends whichever is running, load-more first; after a refresh the recycler checks again,
        // since canContentLoadMore was false during it.
        if (recyclerView.isLoadingMore()) {
            recyclerView.setLoadingMore(false);
        } else if (isRefreshing()) {
            super.setRefreshing(false);
            recyclerView.recheckLoadMore();
        }

        // Also clears a refresh still waiting for layout, so finishLoading cancels it.
        pendingRefresh = false;
    }

    public boolean getCanOnlyRefreshOrLoading() {
        return canOnlyRefreshOrLoading;
    }

    public LoadMoreRecyclerView getLoadMoreRecylerView() {
        return recyclerView;
    }

    @Override
    public boolean isEnabled() {
        // With the flag set, the layout reports itself disabled while any refresh or load is
        // running or pending.
        return super.isEnabled() && (!canOnlyRefreshOrLoading || !isBusy());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only after inflation, so the recycler search runs here; a layout
        // built in code would have to call init after adding the recycler.
        init();
    }

    @Override
    public void onLoadMore() {
        // Requests that arrive during a refresh are dropped; canContentLoadMore returning false
        // normally keeps them from arriving.
        if (isRefreshing()) {
            return;
        }

        if (loadingListener != null) {
            loadingListener.onLoadMore();
        }

        recyclerView.updateFooterState();
    }

    @Override
    public void onRefresh() {
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }

        recyclerView.updateFooterState();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Before a recycler is found the call only logs a message.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        } else {
            Logger2.log("MagicRefreshLayout not inflated");
        }
    }

    public void setCanOnlyRefreshOrLoading(boolean canOnlyRefreshOrLoading) {
        this.canOnlyRefreshOrLoading = canOnlyRefreshOrLoading;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layout);
        } else {
            Logger2.log("MagicRefreshLayout not inflated");
        }
    }

    public void setOnCheckMoreContentListener(LoadMoreRecyclerView.OnCheckMoreContentListener listener) {
        checkMoreContentListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    public final void setRefreshing(boolean refreshing) {
        // Refresh state changes go only through startRefresh and finishLoading.
        throw new IllegalStateException("Should call #startRefresh");
    }

    public boolean init() {
        // Inflated layouts therefore start with the one-at-a-time rule on; when no
        // LoadMoreRecyclerView is found, the method returns false and no listeners are set.
        canOnlyRefreshOrLoading = true;
        findRecyclerView(this);
        if (recyclerView != null) {
            recyclerView.setOnLoadMoreListener(this);
            recyclerView.setOnCheckMoreContentListener(this);
            setColorSchemeResources(R.color.loading_color, R.color.loading_color, R.color.loading_color);
            super.setOnRefreshListener(this);

            return true;
        }
        return false;
    }

    /**
     * Depth-first search in child order; it stops at the first match and keeps a recycler that was
     * already found.
     */
    private void findRecyclerView(View view) {
        if (recyclerView != null) {
            return;
        }

        if (view instanceof LoadMoreRecyclerView) {
            recyclerView = (LoadMoreRecyclerView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount() && recyclerView == null; ++i) {
                findRecyclerView(viewGroup.getChildAt(i));
            }
        }
    }
}
