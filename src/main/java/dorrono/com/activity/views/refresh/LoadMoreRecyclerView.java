/*
 * A RecyclerView that owns a FooterView and a LoadMoreScrollListener and drives a load-more cycle.
 * setAdapter wraps any plain adapter in a HeaderFooterAdapter with the footer appended. Scrolling
 * near the end or clicking the footer calls tryLoadMore, which sets loadingMore, shows the loading
 * footer and calls OnLoadMoreListener. The caller ends the cycle with setLoadingMore(false);
 * finishLoadingMore then either posts this Runnable to check again or shows the final footer
 * state. OnCheckMoreContentListener decides whether more content exists, and this view also acts
 * as the footer's EmptyDetector.
 */
package dorrono.com.activity.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

public class LoadMoreRecyclerView extends androidx.recyclerview.widget.RecyclerView
        implements Runnable, FooterView.EmptyDetector {

    private OnLoadMoreListener loadMoreListener;
    private OnCheckMoreContentListener checkMoreContentListener;
    private FooterView footerView;
    /**
     * Read by LoadMoreScrollListener through isLoadingMore, so that a second load is not started
     * while one is running.
     */
    private volatile boolean loadingMore = false;
    private LoadMoreScrollListener scrollListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The footer needs this view as its EmptyDetector, so it is created here, and the same
        // footer is appended to every adapter that setAdapter wraps later.
        footerView = new FooterView(context, this);
        footerView.setOnClickLoadMoreListener(new LoadMoreClickListener(this));
        scrollListener = new LoadMoreScrollListener(this);
        addOnScrollListener(scrollListener);
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    // Without a listener more content is assumed to be available
    protected boolean canLoadMore() {
        if (checkMoreContentListener != null) {
            return checkMoreContentListener.canContentLoadMore();
        }
        return true;
    }

    boolean tryLoadMore() {
        // All three must hold: no load is in progress, a listener is set, and more content is
        // available.
        if (!loadingMore && loadMoreListener != null && canLoadMore()) {
            loadingMore = true;
            // The footer switches to loading before the listener runs, so a listener that finishes
            // synchronously leaves the footer in its later state.
            updateFooterState();
            loadMoreListener.onLoadMore();
            return true;
        }
        return false;
    }

    boolean finishLoadingMore() {
        if (loadingMore) {
            loadingMore = false;
            // Posting runs run() later from the view's message queue instead of inside the caller;
            // run also updates the footer, so no update is needed on this branch.
            if (canLoadMore()) {
                // These is more content so trigger another load more...
                post(this);
            } else {
                updateFooterState();
            }
            return true;
        }
        return false;
    }

    /**
     * Re-evaluates after outside state changes, such as the end of a refresh: it either posts a
     * new check or shows the final footer.
     */
    void recheckLoadMore() {
        if (canLoadMore()) {
            post(this);
        } else {
            updateFooterState();
        }
    }

    /**
     * Loading takes priority over the content check; for example, loadingMore set to true shows
     * the loading state even when canLoadMore is false.
     */
    public void updateFooterState() {
        if (loadingMore) {
            footerView.setFooterState(FooterView.FOOTER_STATE_LOADING);
        } else if (canLoadMore()) {
            footerView.setFooterState(FooterView.FOOTER_STATE_CLICK_TO_LOAD);
        } else {
            footerView.setFooterState(FooterView.FOOTER_STATE_NO_MORE_DATA);
        }
    }

    public FooterView getFooterView() {
        return footerView;
    }

    @Override
    public boolean isEmpty() {
        Adapter adapter = getAdapter();
        if (adapter == null) return true;
        // setAdapter wraps every non-null adapter, so the cast holds for adapters set through it;
        // only the wrapped items count, not the footer.
        Adapter wrappedAdapter = ((HeaderFooterAdapter)adapter).getWrappedAdapter();
        if (wrappedAdapter == null) return true;
        return wrappedAdapter.getItemCount() == 0;
    }

    @Override
    public void run() {
        if (canLoadMore()) {
            // There is more content so trigger another load more...
            scrollListener.checkLoadMore(true);
        }
        updateFooterState();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            // An adapter that is already a HeaderFooterAdapter is used as it is, so the footer is
            // present only if the caller added it.
            if (adapter instanceof HeaderFooterAdapter) {
                super.setAdapter(adapter);
            } else {
                HeaderFooterAdapter footerAdapter = new HeaderFooterAdapter(adapter);
                footerAdapter.addFooter(footerView);
                super.setAdapter(footerAdapter);
            }
        } else {
            super.setAdapter(null);
        }
        // Refreshes the footer for the new adapter, including whether it is shown or hidden
        // because the list is empty.
        updateFooterState();
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            // Try and start loading more...
            if (this.loadingMore) {
                // If we're already loading more, lets just return...
                return;
            }
            tryLoadMore();
        } else {
            // Try and finish loading more...
            if (!this.loadingMore) {
                // If we're not loading more, lets just return...
                return;
            }
            finishLoadingMore();
        }
    }

    public void setLoadingThreshold(int threshold) {
        scrollListener.setThreshold(threshold);
        // Checks again at once with the new threshold, even while the list is idle.
        if (canLoadMore()) {
            scrollListener.checkLoadMore(true);
        }
    }

    public void setOnCheckMoreContentListener(OnCheckMoreContentListener listener) {
        checkMoreContentListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface OnCheckMoreContentListener {
        boolean canContentLoadMore();
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }
}
