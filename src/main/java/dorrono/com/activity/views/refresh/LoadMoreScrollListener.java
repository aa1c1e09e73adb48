/*
 * Decides when scrolling has come close enough to the end of a LoadMoreRecyclerView to start
 * loading more. checkLoadMore reads the first and last visible positions from a grid, linear or
 * staggered layout manager. shouldLoadMore compares those positions plus a threshold with the item
 * count. The awaitingContent flag makes each item count trigger at most one load: it is set when
 * the count changes and cleared once tryLoadMore succeeds.
 */
package dorrono.com.activity.views.refresh;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public static final int DEFAULT_THRESHOLD = 5;

    LoadMoreRecyclerView recyclerView;
    /**
     * The last state seen by onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE, so
     * only forced checks can load before the first scroll.
     */
    private int scrollState;

    private int itemCount;
    /**
     * The item count at the previous check; a different count re-arms awaitingContent.
     */
    private int previousItemCount;
    private boolean awaitingContent;

    /**
     * With the default of 5 and 40 items, loading starts once the last visible position reaches
     * 34.
     */
    private int threshold = DEFAULT_THRESHOLD;

    public LoadMoreScrollListener(LoadMoreRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    void setThreshold(int value) {
        threshold = value;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.invalidate();
        }
        scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Ignores scroll events from any other RecyclerView this listener may be attached to.
        if (view != recyclerView) {
            return;
        }

        checkLoadMore(false);
    }

    private boolean shouldLoadMore(int firstVisiblePosition, int visibleCount, int totalCount) {
        // First we should make sure that we have new content loaded since the last time
        // we were notified it was loading.
        if (previousItemCount != totalCount) {
            // If the content count has changed, then enable awaiting content...
            previousItemCount = totalCount;
            awaitingContent = true;
        }

        // For example, first position 30 and last position 34 give a visible count of 5, and 30 +
        // 5 + 5 = 40 is at least 40, so a load is due.
        return !recyclerView.isLoadingMore() && awaitingContent &&
                (firstVisiblePosition + visibleCount + threshold >= totalCount);
    }

    void checkLoadMore(boolean forceLoad) {
        RecyclerView.LayoutManager linearLayoutManager = recyclerView.getLayoutManager();
        // A layout manager must be set before this runs; the count includes the footer row, not
        // only the wrapped items.
        itemCount = linearLayoutManager.getItemCount();
        int lastPosition = 0;
        int firstPosition = 0;
        // GridLayoutManager is tested before LinearLayoutManager, its superclass, though both
        // branches call the same methods; any other layout manager leaves both positions at 0.
        if (linearLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) linearLayoutManager;
            lastPosition = gridLayoutManager.findLastVisibleItemPosition();
            firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        } else if (linearLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager1 = (LinearLayoutManager) linearLayoutManager;
            lastPosition = linearLayoutManager1.findLastVisibleItemPosition();
            firstPosition = linearLayoutManager1.findFirstVisibleItemPosition();
        } else if (linearLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) linearLayoutManager;
            int[] visibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(visibleItemPositions);
            lastPosition = findMaxPosition(visibleItemPositions);
            visibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(visibleItemPositions);
            // For staggered grids, the first position is taken from the first span alone, while
            // the last position is the maximum over all spans.
            firstPosition = visibleItemPositions[0];
        }
        // The && chain calls tryLoadMore only when the threshold test passes and the list is
        // scrolling or the check is forced.
        if (shouldLoadMore(firstPosition, lastPosition - firstPosition + 1, itemCount) &&
                (forceLoad || (scrollState != RecyclerView.SCROLL_STATE_IDLE)) &&
                recyclerView.tryLoadMore()) {
            // We are awaiting more content...
            awaitingContent = false;
        }
    }

    /**
     * Reads index 0 first, so the array must hold at least one span.
     */
    private int findMaxPosition(int[] visibleItemPositions) {
        int maxPosition = visibleItemPositions[0];
        for (int value : visibleItemPositions) {
            if (value > maxPosition) {
                maxPosition = value;
            }
        }

        return maxPosition;
    }

}
