/*
 * Starts a download for a video unless a row with the same video id already exists. It then stores
 * the downloader's task id on the info and passes the info to the manager's updateTask.
 */
package dorrono.com.activity.download;

import com.dorrono.android.lib.downloader.DownloadRequest;
import com.dorrono.android.lib.downloader.IDownloadTask;

import java.io.File;

class EnqueueTaskRunnable implements Runnable {
    final VMDownloadManager manager;
    final DownloadVideoInfo info;

    EnqueueTaskRunnable(VMDownloadManager manager, DownloadVideoInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // check by video id
        DownloadVideoInfo existedInfo = manager.dao.getByVideoId(info.getVideoId());

        // A stored row with this video id means the video was already queued or downloaded, so
        // nothing is enqueued.
        if (existedInfo != null) {
            return;
        }

        try {
            DownloadRequest request = DownloadRequest.newBuilder()
                    .setUrlFromString(info.getDownloadUrl())
                    .setTitle(info.getTitle())
                    .setDestinationFile(new File(info.getLocalUrl()))
                    .setDescription(info.getDescription())
                    .build();
            IDownloadTask task = manager.downloader.enqueue(request);
            info.setTaskId(task.getTaskId());
            manager.updateTask(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
