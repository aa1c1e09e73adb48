/*
 * Shows playback history as a paged list split into a recent three-day section and an older
 * section. onCreate wires the refresh layout and adapter and starts a refresh; onRefresh fills the
 * list from the first page through showResult, and onLoadMore follows nextPageUrl through
 * appendResult. Both write into the items list that the adapter reads directly, adding title rows
 * where watch times leave the three-day window, while setNextPageUrl keeps hasMore and nextPageUrl
 * in step. Clearing empties the list locally and then posts a delete request.
 */
package dorrono.com.activity.ui.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.entity.HistoryDetail;
import dorrono.com.activity.entity.HistoryResult;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public class HistoryActivity extends VMBaseActivity implements
        LoadMoreRecyclerView.OnCheckMoreContentListener,
        MagicRefreshLayout.OnLoadingListener, HistoryAdapter.OnVideoClickListener {
    private static final String TAG = "HistoryActivity";
    public static final long THREE_DAY_IN_SECONDS = TimeUnit.SECONDS.convert(3, TimeUnit.DAYS);

    @BindView(R.id.historyRefreshView)
    MagicRefreshLayout mRefreshLayout;

    @BindView(R.id.error_layout)
    View mErrorView;

    @BindView(R.id.emptyHistoryLayout)
    View mEmptyHistoryLayout;

    @BindView(R.id.clearHistory)
    View mClearHistory;

    private LoadMoreRecyclerView recyclerView;
    private HistoryAdapter adapter;
    private boolean hasMore = true;
    /**
     * The adapter gets this same instance in onCreate, so each change here must be followed by an
     * adapter notify call.
     */
    private List<HistoryListItem> items = new ArrayList<>();
    /**
     * Whether the last added video was inside the three-day window; it carries over between pages
     * so appendResult can place the older title at a page boundary.
     */
    private boolean lastInThreeDays = false;
    /**
     * Holds an empty string when there is no next page; onLoadMore skips paging while items is
     * empty.
     */
    private String nextPageUrl;

    private void clearHistory() {
        // The list is emptied before the request goes out, and the request registers no callbacks,
        // so the screen does not wait for or react to its result.
        showEmptyState();

        // 调后台接口删除数据
        MagicApiRequest.builder()
                .post(UrlConfig.DELETE_ALL_HISTORY)
                .buildAndStart();
    }

    private void showEmptyState() {
        items.clear();
        adapter.notifyDataSetChanged();

        mRefreshLayout.setVisibility(View.GONE);
        mClearHistory.setVisibility(View.GONE);
        mEmptyHistoryLayout.setVisibility(View.VISIBLE);
    }

    private void confirmClearHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("清空播放历史")
                .setPositiveButton("确认", (dialog, which) -> clearHistory())
                .setNegativeButton("取消", (dialog, which) -> {
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void loadFirstPage() {
        hasMore = true;
        mErrorView.setVisibility(View.GONE);
        MagicApiRequest.Builder<HistoryResult> builder = MagicApiRequest.builder(HistoryResult.class);
        builder.get(UrlConfig.GET_HISTORY_LIST)
                .success(result -> {
                    // Callbacks can arrive after the activity is closing, so each returns early
                    // instead of touching views.
                    if (isDestroyed() || isFinishing())
                        return;
                    showResult(result.data);
                })
                .finish(() -> {
                    if (isDestroyed() || isFinishing())
                        return;
                    if (mRefreshLayout != null)
                        mRefreshLayout.finishLoading();
                })
                .error(error -> {
                    if (isDestroyed() || isFinishing())
                        return;

                    // The error view appears and paging stops only when nothing is on screen; rows
                    // already shown stay as they are.
                    if (items.isEmpty()) {
                        mErrorView.setVisibility(View.VISIBLE);
                        hasMore = false;
                    }
                })
                .buildAndStart();
    }

    private void loadNextPage() {
        MagicApiRequest.builder(HistoryResult.class)
                .get(nextPageUrl)
                .success(result -> {
                    if (isDestroyed() || isFinishing())
                        return;

                    appendResult(result.data);
                })
                .finish(() -> {
                    if (isDestroyed() || isFinishing())
                        return;
                    if (mRefreshLayout != null)
                        mRefreshLayout.finishLoading();
                })
                .buildAndStart();
    }

    @Override
    public void onVideoClick(HistoryAdapter.VideoViewHolder holder, HistoryDetail detail) {
        if (null == detail)
            return;

        ActivityRouter.openVideoDetailWithCover(this, detail.getPostid(), -1, holder.imageView);
    }

    @Override
    public boolean canContentLoadMore() {
        return hasMore;
    }

    /**
     * One handler for all three bound views; each click listener in the binding class calls into
     * here.
     */
    @OnClick({R.id.historyBack, R.id.clearHistory, R.id.goTry})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.historyBack:
                finish();
                break;
            case R.id.clearHistory:
                confirmClearHistory();
                break;
            case R.id.goTry:
                mRefreshLayout.startRefresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ui.bindView(true);

        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);

        recyclerView = mRefreshLayout.getLoadMoreRecylerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HistoryDividerDecoration(this));
        adapter = new HistoryAdapter();
        // Must come before setAdapter: each VideoViewHolder captures the listener when it is
        // created, so a later change would not reach existing holders.
        adapter.setVideoClickListener(this);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        mRefreshLayout.startRefresh();
    }

    @Override
    public void onLoadMore() {
        if (items.isEmpty())
            return;
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /**
     * Appends one page and reports only the new range to the adapter. appendSize starts at the
     * page size, loses one per null detail and gains one per inserted title; for example, details
     * [recent, null, older] after a recent row add video, older title, video, so 3 - 1 + 1 = 3
     * rows are inserted at the old size.
     */
    private void appendResult(@NonNull HistoryResult result) {
        List<HistoryDetail> list = result.getList();

        // Runs before the null-list return, so hasMore reflects this page even when its list is
        // missing.
        setNextPageUrl(result.getNext_page_url());

        if (null == list || list.size() < 0)
            return;

        int originalSize = items.size();
        int appendSize = list.size();

        long currentTimeSeconds = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);

        for (int i = 0; i < list.size(); i++) {
            HistoryDetail detail = list.get(i);
            if (null == detail) {
                appendSize--;
                continue;
            }

            boolean inThreeDays = detail.isWatchTimeInThreeDays(currentTimeSeconds);

            // Only a switch from recent to older adds a title here; lastInThreeDays left by the
            // previous page lets a switch at the page boundary be detected.
            if (!inThreeDays && lastInThreeDays) {
                HistoryListItem listItem = new HistoryListItem<>(HistoryAdapter.TIME_TITLE, "更早");
                items.add(listItem);
                appendSize++;
            }

            HistoryListItem listItem = new HistoryListItem<>(HistoryAdapter.VIDEO_ITEM, detail);

            items.add(listItem);

            lastInThreeDays = inThreeDays;
        }

        adapter.notifyItemRangeInserted(originalSize, appendSize);
    }

    /**
     * Replaces every row with the first page. The 近三天 title is added only when the entry at index
     * 0 is recent, and the 更早 title at each switch from recent to older; for example [recent,
     * recent, older, older] gives title, video, video, title, video, video, while a list starting
     * with older entries gets no title before them.
     */
    private void showResult(@NonNull HistoryResult result) {

        // Reset so that, when a new load starts with an older entry, a recent row from the
        // previous load does not count as a switch.
        lastInThreeDays = false;

        items.clear();
        setNextPageUrl(result.getNext_page_url());

        long currentTimeSeconds = TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);

        List<HistoryDetail> list = result.getList();
        if (null != list) {
            if (list.size() > 0) {
                // 历史结果列表不为空时
                for (int i = 0; i < list.size(); i++) {
                    HistoryDetail detail = list.get(i);
                    if (null == detail)
                        continue;

                    boolean inThreeDays = detail.isWatchTimeInThreeDays(currentTimeSeconds);

                    if (inThreeDays) {
                        if (i == 0) {
                            // 时间头部：近三天
                            HistoryListItem listItem = new HistoryListItem<>(HistoryAdapter.TIME_TITLE, "近三天");
                            items.add(listItem);
                        }
                    } else {
                        if (lastInThreeDays) {
                            // 与前一个不在同一个日期范围
                            HistoryListItem listItem = new HistoryListItem<>(HistoryAdapter.TIME_TITLE, "更早");
                            items.add(listItem);
                        }
                    }

                    HistoryListItem listItem = new HistoryListItem<>(HistoryAdapter.VIDEO_ITEM, detail);

                    items.add(listItem);

                    lastInThreeDays = inThreeDays;
                }

                mClearHistory.setVisibility(View.VISIBLE);
            } else {
                mClearHistory.setVisibility(View.GONE);
                showEmptyState();
            }
        } else {
            mClearHistory.setVisibility(View.GONE);
            showEmptyState();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * A null URL, or one whose text is empty, ends paging and stores an empty string; anything
     * else is kept as text for loadNextPage.
     */
    private void setNextPageUrl(HttpUrl nextUrl) {
        if (null != nextUrl && !TextUtils.isEmpty(nextUrl.toString())) {
            this.hasMore = true;
            this.nextPageUrl = nextUrl.toString();
        } else {
            this.hasMore = false;
            this.nextPageUrl = "";
        }
    }
}
