/*
 * Shares selection, edit mode, click handling and task lookup between the download list adapters.
 * Each view holder's bind looks up the download task for its item's task id and hands the result
 * to DownloadingHolderTaskCallback. Subclasses implement bindTask to show a task and store it as
 * the row's tag. In edit mode a click toggles the row in selectedItems and adjusts selectedCount;
 * otherwise the tagged task goes to the item click listener. Subclasses that show a header
 * override hasHeader, so that body positions shift by one.
 */
package dorrono.com.activity.ui.download2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.android.lib.downloader.IDownloadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorrono.com.activity.download.DownloadItem;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.util.Logger2;

/**
 * 视频下载
 */
public abstract class BaseDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = BaseDownloadAdapter.class.getSimpleName();
    protected boolean editMode;
    /**
     * Selected items, keyed by task id; setEditMode(false) clears the map.
     */
    protected Map<String, DownloadVideoInfo> selectedItems = new HashMap<>();
    /**
     * Holds the sum of getSeriesCount over the selected items, not the number of entries: items
     * with series counts 3 and 1 give 4.
     */
    protected int selectedCount;

    protected List<DownloadVideoInfo> items;
    protected Activity activity;
    protected Context context;
    protected VMDownloadManager downloadManager;

    private OnDownloadItemClickListener itemClickListener;
    private OnEditModeSelecteCountChangeListener editModeListener;

    public BaseDownloadAdapter(Context context, VMDownloadManager downloadManager, List<DownloadVideoInfo> items) {
        super();
        this.items = items;
        // Only the application context is kept; the Activity is taken from the RecyclerView on
        // attach and dropped on detach.
        this.context = context.getApplicationContext();
        this.downloadManager = downloadManager;
    }

    public static final int TYPE_HEADER = 0, TYPE_BODY = 1;

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Recounts from zero and puts every item into selectedItems; a task id that is already
     * selected is simply replaced, so the count is never doubled.
     */
    public void selectAll() {
        selectedCount = 0;
        for (DownloadVideoInfo item : items) {
            selectedCount += item.getSeriesCount();

            selectedItems.put(item.getTaskId(), item);
        }
        if (editModeListener != null) {
            editModeListener.onChange(selectedCount);
        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context context = recyclerView.getContext();
        // activity stays null when the RecyclerView's context is not an Activity, and the open
        // methods that check for null then do nothing.
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        activity = null;
    }

    public Map<String, DownloadVideoInfo> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Leaving edit mode drops every selection and reports a count of 0; entering it keeps any
     * existing selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
        if (!editMode) {
            selectedItems.clear();
            selectedCount = 0;
            if (editModeListener != null) {
                editModeListener.onChange(0);
            }
        }
    }

    /**
     * Splits the value into l / 60 and l % 60 and pads the second part to two digits: 125 gives
     * "2:05" and 600 gives "10:00".
     */
    public String formatDuration(DownloadVideoInfo item) {

        String duration;
        long l = item.getDuration();
        int first = (int) (l / 60L);
        int second = (int) (l % 60L);
        duration = second < 10 ? first + ":0" + second : first + ":" + second;
        return duration;

    }

    public void setOnItemClickListener(OnDownloadItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnDownloadItemClickListener {
        void onItemClick(int position, IDownloadTask task);
    }

    public void setOnEditModeListener(OnEditModeSelecteCountChangeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public interface OnEditModeSelecteCountChangeListener {
        void onChange(int selectedCount);
    }

    @Override
    public int getItemViewType(int position) {
        // Here position 0 always reports TYPE_HEADER. DownloadCompleteAdapter overrides this to
        // depend on hasHeader, and DownloadSeriesAdapter ignores the type when it creates holders.
        return position == 0 ? TYPE_HEADER : TYPE_BODY;
    }

    /**
     * Subclasses that show a header row at position 0 return true, so list indexes are shifted by
     * one.
     */
    public boolean hasHeader() {
        return false;
    }


    public abstract class BaseDownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final BaseDownloadAdapter adapter = BaseDownloadAdapter.this;
        protected DownloadVideoInfo video;
        protected String taskId;

        public BaseDownloadViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(DownloadVideoInfo item) {

            String taskId = item.getTaskId();
            // The lookup runs only when the task id differs from the last bind; rebinding the same
            // task id keeps video and the shown task as they were.
            if (!taskId.equals(this.taskId)) {
                this.video = item;
                this.taskId = taskId;

                // The result goes to DownloadingHolderTaskCallback, which receives this holder.
                downloadManager.getTask(taskId, new DownloadingHolderTaskCallback(this));
            }


        }

        @Override
        public void onClick(View v) {


            int position = getLayoutPosition();
            Logger2.info(TAG, "onClick position : " + position);
            // RecyclerView reports NO_POSITION (-1) when the holder has no layout position, so the
            // click is ignored.
            if (position < 0) {
                return;
            }
            if (editMode) {
                if (hasHeader() && position == 0) {
                    return;
                }
                int index = position;
                if (hasHeader()) {
                    index -= 1;
                }
                // With a header, adapter position 3 is list index 2, and the header row itself
                // cannot be selected.
                DownloadVideoInfo item = items.get(index);
                // The map key is the holder's taskId from its last bind, while the count uses the
                // item at the clicked index.
                if (selectedItems.containsKey(taskId)) {
                    selectedCount -= item.getSeriesCount();
                    selectedItems.remove(taskId);
                } else {
                    selectedCount += item.getSeriesCount();
                    selectedItems.put(taskId, this.video);
                }

                notifyItemRangeChanged(position, 1);

                if (BaseDownloadAdapter.this.editModeListener != null) {
                    BaseDownloadAdapter.this.editModeListener.onChange(selectedCount);
                }

            } else {
                // The tag holds the task that bindTask set; a row without one ignores the click.
                IDownloadTask task = (IDownloadTask) itemView.getTag();
                if (task == null) {
                    return;
                }
                if (BaseDownloadAdapter.this.itemClickListener != null) {
                    BaseDownloadAdapter.this.itemClickListener.onItemClick(position, task);
                }
            }
        }

        public void bindCachingInfo(DownloadItem info) {
            // The header is rebound for a new status of the same task, so its task is looked up
            // again.
            this.taskId = null;
            bind(info.getTask());
        }

        /**
         * Implementations store the task as itemView's tag, which onClick reads.
         */
        public abstract void bindTask(IDownloadTask task);
    }

}
