/*
 * Shared base for the download list screens: it wires the refresh layout, edit-mode footer and
 * storage bar, pages records through subclass hooks, and redraws rows from download-manager
 * events. A refresh resets the cursor and calls loadPage. The subclass callback then reports back
 * through onItemsLoaded, which replaces or appends to items and stores the last record's key for
 * the next load-more. Handlers registered on the manager's event bus in onCreate redraw the row
 * whose view is tagged with the task. Removal events drop the matching record before onItemRemoved
 * notifies the adapter.
 */
package dorrono.com.activity.ui.download2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.events.TaskEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.download.DownloadStorage;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.ui.download2.adapter.BaseDownloadAdapter;
import dorrono.com.activity.util.FormatUtils;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public abstract class BaseDownloadActivity<T extends BaseDownloadAdapter> extends VMBaseActivity implements LoadMoreRecyclerView.OnCheckMoreContentListener, MagicRefreshLayout.OnLoadingListener, View.OnClickListener,
        BaseDownloadAdapter.OnDownloadItemClickListener, BaseDownloadAdapter.OnEditModeSelecteCountChangeListener {

    public static final String TAG = "BaseDownloadActivity";
    protected T adapter;
    /**
     * 下载管理器
     */
    protected VMDownloadManager downloadManager;
    protected MagicRefreshLayout refreshLayout;
    /**
     * Rows loaded so far, in load order. Callbacks and subclasses mutate it and then notify the
     * adapter with the matching positions.
     */
    protected List<DownloadVideoInfo> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TextView rightText;
    private LinearLayout footerLayout;
    private TextView selectAllView, deleteView;
    private ImageView backView;
    private RelativeLayout sdcardLayout;
    private ProgressBar sdcardProgress;
    private TextView sdcardSizeText;
    /**
     * Paging cursor: -1 before the first page and after each refresh, otherwise getCursor of the
     * last record loaded.
     */
    private long cursor = -1;
    private int pageSize = 12;
    /**
     * Cleared when a page comes back empty, which stops load-more through canContentLoadMore.
     */
    private boolean hasMore = true;

    private void initViews() {
        // The manager must be set before createAdapter runs, because a subclass reads
        // downloadManager there.
        downloadManager = DownloadManagerHolder.getDownloadManager();
        refreshLayout = findViewById(R.id.refresh_layout);
        rightText = findViewById(R.id.banner_right_text);
        layoutManager = new LinearLayoutManager(this);
        footerLayout = findViewById(R.id.downloading_footer_layout);
        selectAllView = findViewById(R.id.downaloding_select_all);
        deleteView = findViewById(R.id.downloading_delete);
        adapter = createAdapter();
        backView = findViewById(R.id.banner_back);
        sdcardLayout = findViewById(R.id.downloading_sdcard_layout);
        sdcardProgress = findViewById(R.id.downlaoding_sdcard_size_progress);
        sdcardSizeText = findViewById(R.id.downlaoding_sdcard_size);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText("编辑");
        rightText.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnEditModeListener(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setLayoutManager(layoutManager);
        refreshLayout.setOnCheckMoreContentListener(this);
        refreshLayout.setOnLoadingListener(this);
        refreshLayout.startRefresh();
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    private void updateSdcardInfo() {
        long total = DownloadStorage.getTotalSize();
        long remain = DownloadStorage.getAvailableSize();
        // A total of zero would divide by zero, so the bar keeps its old value; the size text is
        // still written.
        if (0 != total) {
            // The fraction of space still free, scaled to the bar's max; for example, 25 of 100
            // units free with max 100 gives 25.
            int percent = (int) (((float) remain / total) * sdcardProgress.getMax());
            sdcardProgress.setProgress(percent);
        }
        sdcardSizeText.setText(String.format("总空间%s / 剩余%s", FormatUtils.formatFileSize(this, total),
                FormatUtils.formatFileSize(this, remain)));
    }

    protected abstract void loadPage(boolean isRefresh, long cursor, int pageSize);

    protected abstract void onItemRemoved(int position, int count);

    protected abstract long getCursor(DownloadVideoInfo item);

    protected abstract T createAdapter();

    /**
     * Called by subclass callbacks with one page. A non-empty page moves the cursor to its last
     * record's key, then either replaces the list on a refresh or appends it with a range insert.
     * An empty page only disables further load-more. The loading indicator is closed in both
     * cases.
     */
    protected void onItemsLoaded(boolean isRefresh, List<DownloadVideoInfo> items) {
        final int count = items.size();
        Logger2.debug(TAG, "size : " + count);
        if (count > 0) {
            hasMore = true;
            cursor = getCursor(items.get(count - 1));
            if (isRefresh) {
                this.items.clear();
                this.items.addAll(items);
                adapter.notifyDataSetChanged();
            } else {
                int start = this.items.size();
                this.items.addAll(items);
                adapter.notifyItemRangeInserted(start, items.size());
            }
        } else {
            hasMore = false;
        }

        refreshLayout.finishLoading();
    }

    /**
     * Returns the view under the refresh layout whose tag is this task object, or null when no
     * view carries that tag.
     */
    public View getTaskView(IDownloadTask task) {
        return findTaskView(refreshLayout, task);
    }

    protected abstract void bindItemView(IDownloadTask task, View view);

    @Override
    public boolean canContentLoadMore() {
        return hasMore;
    }

    /**
     * Each map key is passed to deleteTask as a task id. This method does not touch items; row
     * removal is left to the TaskRemovedEvent handler.
     */
    public void deleteSelected() {
        Map<String, DownloadVideoInfo> itemMap = adapter.getSelectedItems();
        for (Map.Entry<String, DownloadVideoInfo> entry : itemMap.entrySet()) {
            downloadManager.deleteTask(entry.getKey());
        }
    }

    @Override
    public void onChange(int count) {
        deleteView.setText("删除(" + count + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloading_delete:
                deleteSelected();
                break;
            case R.id.downaloding_select_all:
                adapter.selectAll();
                break;
            case R.id.banner_right_text:
                // Toggling edit mode swaps the storage bar for the select-all/delete footer and
                // flips the banner label.
                adapter.setEditMode(!adapter.isEditMode());
                rightText.setText(adapter.isEditMode() ? "取消" : "编辑");
                if (adapter.isEditMode()) {
                    rightText.setText("取消");
                    footerLayout.setVisibility(View.VISIBLE);
                    sdcardLayout.setVisibility(View.GONE);
                } else {
                    rightText.setText("编辑");
                    footerLayout.setVisibility(View.GONE);
                    sdcardLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.banner_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vm_download);
        initViews();
        // Registration comes after initViews because the handlers use refreshLayout and adapter;
        // it is undone in onDestroy.
        downloadManager.getEventBus().register(this);
        updateSdcardInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadManager.getEventBus().unregister(this);
    }

    /**
     * Progress events only redraw the row's view; no list state changes.
     */
    public void onEventMainThread(TaskEvents.TaskProgressEvent e) {
        Logger2.debug(TAG, "进度更新... : " + e.progress + "  " + e.contentLength);
        IDownloadTask task = e.task;
        bindItemView(task, getTaskView(task));
    }

    @Override
    public void onLoadMore() {
        loadPage(false, cursor, pageSize);
    }

    @Override
    public void onRefresh() {
        // The cursor goes back to its initial -1 before a replacement page is requested.
        cursor = -1;
        loadPage(true, cursor, pageSize);
    }

    // 任务状态为128时通知子类并刷新存储空间信息
    public void onEventMainThread(TaskEvents.TaskStateEvent e) {
        Logger2.debug(TAG, "state : " + e.oldState + " -> " + e.newState);
        IDownloadTask task = e.task;
        bindItemView(task, getTaskView(task));
        // Only state 128 triggers the finished hook and a storage refresh; every state change
        // still redraws the row.
        if (task.getTaskState() == 128) {
            onTaskFinished(task);
            updateSdcardInfo();
        }
    }

    protected void onTaskFinished(IDownloadTask task) {
    }

    public void onEventMainThread(TaskEvents.TaskRemovedEvent e) {
        removeItem(e.task);
    }

    /**
     * Removes the first record whose task id matches the event's task. It then passes the record's
     * index and the new list size to the subclass, which notifies the adapter and reacts to an
     * empty list.
     */
    protected void removeItem(IDownloadTask task) {
        for (int i = 0, size = items.size(); i < size; i++) {
            DownloadVideoInfo item = items.get(i);
            if (item.getTaskId().equals(task.getTaskId())) {
                items.remove(i);
                onItemRemoved(i, items.size());
                break;
            }
        }
    }

    /**
     * Depth-first search by tag identity (==) that checks each view before its children.
     */
    private View findTaskView(View rootView, IDownloadTask task) {
        if (rootView.getTag() == task) {
            return rootView;
        } else if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                View v = findTaskView(vg.getChildAt(i), task);
                if (v != null)
                    return v;
            }
        }
        return null;
    }
}
