/*
 * Holds every argument of the data access list query, runs the query, and posts the resulting
 * list, which may be empty, to the main handler as a ListTask for the callback.
 */
package dorrono.com.activity.download;

import java.util.List;

class QueryListRunnable implements Runnable {
    final VMDownloadManager manager;
    final int state;
    final long threshold;
    final String sortColumn;
    final int limit;
    final String sortOrder;
    /**
     * ascending only picks the threshold comparison, < when true and > when false. sortOrder is
     * the ASC or DESC text after order by, so the two are set independently.
     */
    final boolean ascending;
    /**
     * Raw SQL text appended after and; it is not escaped here.
     */
    final String whereClause;
    final VMDownloadAsyncCallback callback;

    QueryListRunnable(VMDownloadManager manager, int state, long threshold, String sortColumn,
                      int limit, String sortOrder, boolean ascending, String whereClause, VMDownloadAsyncCallback callback) {
        this.manager = manager;
        this.state = state;
        this.threshold = threshold;
        this.sortColumn = sortColumn;
        this.limit = limit;
        this.sortOrder = sortOrder;
        this.ascending = ascending;
        this.whereClause = whereClause;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<DownloadVideoInfo> list = manager.dao.queryList(state, threshold, sortColumn,
                limit, sortOrder, ascending, whereClause);
        manager.mainHandler.post(manager.new ListTask(list, callback));
    }
}
