package com.dorrono.android.lib.downloader;

import com.dorrono.android.lib.downloader.config.DownloadConfig;
import com.dorrono.android.lib.downloader.dao.TaskCursor;

import de.greenrobot.event.EventBus;

import java.util.List;

public interface IDownloadManager {

    EventBus getEventBus();

    /**
     * 将任务加入下载队列
     *
     * @param request
     *            下载请求对象
     * @return 任务对象
     */
    IDownloadTask enqueue(DownloadRequest request);

    /**
     * 查询下载任务，结果通过回调返回
     *
     * @param startupTime
     *            查询起始时间
     * @param limit
     *            返回的数量
     * @param callback
     *            接收任务对象列表的回调
     * @param states
     *            需要查找的任务状态范围
     */
    void getDownloadTasks(long startupTime, int limit, AsyncCallback<List<IDownloadTask>> callback, int... states);

    /**
     * 根据任务UUID取出任务，结果通过回调返回
     *
     * @param uuid
     *            任务UUID
     * @param callback
     *            接收任务对象的回调
     */
    void getTaskById(String uuid, AsyncCallback<IDownloadTask> callback);

    /**
     * Returns the task only if it is already held in memory; no database lookup is implied by the
     * signature.
     */
    IDownloadTask getTaskInCacheById(String uuid);

    /**
     * 查询下载任务，并返回游标，方便构建列表
     *
     * @param startupTime
     *            查询起始时间
     * @param limit
     *            返回的数量
     * @param states
     *            需要查找的任务状态范围
     * @return 任务游标
     */
    TaskCursor getTasksCursor(long startupTime, int limit, int... states);

    DownloadConfig getConfiguration();

    /**
     * Lets the caller substitute the URL actually fetched for a task.
     */
    void setShouldOverrideDownloadFileUrlListener(ShouldOverrideDownloadFileUrlListener listener);

    /**
     * Notified once the download database has been created.
     */
    interface DatabaseLifecycleListener {

        void onCreated();
    }
}
