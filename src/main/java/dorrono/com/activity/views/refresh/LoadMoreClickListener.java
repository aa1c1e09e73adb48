/*
 * Turns a click on the footer's load-more text into a request to LoadMoreRecyclerView to start
 * loading more.
 */
package dorrono.com.activity.views.refresh;

class LoadMoreClickListener implements FooterView.OnClickLoadMoreListener {
    final LoadMoreRecyclerView recyclerView;

    LoadMoreClickListener(LoadMoreRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClickLoadMore() {
        recyclerView.setLoadingMore(true);
    }
}
