/*
 * Adapts the downloader's task-lookup callback to the app callback. On success the task is passed
 * through. On failure the original exception is dropped and a GetTaskException is sent instead,
 * with detail set to the requested task id.
 */
package dorrono.com.activity.download;

import com.dorrono.android.lib.downloader.AsyncCallback;
import com.dorrono.android.lib.downloader.IDownloadTask;

class TaskCallbackAdapter implements AsyncCallback<IDownloadTask> {
    final VMDownloadManager manager;
    final VMDownloadAsyncCallback callback;
    final String taskId;

    TaskCallbackAdapter(VMDownloadManager manager, VMDownloadAsyncCallback callback, String taskId) {
        this.manager = manager;
        this.callback = callback;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(IDownloadTask task) {
        // A null callback makes both outcomes no-ops.
        if (callback != null) {
            callback.onSuccess(task);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null) {
            VMDownloadManager.GetTaskException exp = new VMDownloadManager.GetTaskException();
            exp.detail = taskId;
            callback.onFailure(exp);
        }
    }
}
