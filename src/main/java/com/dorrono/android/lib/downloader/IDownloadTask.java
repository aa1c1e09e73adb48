/*
 * Declares the view of a single download task: its identity, source and destination, progress,
 * speed, state and error. It also covers per-task network permissions and the pause, resume and
 * delete calls. Each state constant is a distinct bit, so states can be OR-ed together. The
 * STATE_MASK constants group related states this way.
 */
package com.dorrono.android.lib.downloader;

import android.os.ParcelFileDescriptor;

import java.net.URI;
import java.net.URL;
import java.util.List;

public interface IDownloadTask {

    /**
     * Masks are OR-ed state bits. Started = 0x0002|0x0004|0x0008 = 0x000E, downloading = 0x0006,
     * stopped = 0x0020|0x0040 = 0x0060, and done = 0x0080|0x0100 = 0x0180. STATE_INIT and
     * STATE_VERIFYING belong to none of them.
     */
    int STATE_MASK_STARTED = IDownloadTask.STATE_ONGOING | IDownloadTask.STATE_RETRY | IDownloadTask.STATE_WAITING;
    int STATE_MASK_DOWNLOADING = IDownloadTask.STATE_ONGOING | IDownloadTask.STATE_RETRY;
    int STATE_MASK_STOPPED = IDownloadTask.STATE_PAUSED | IDownloadTask.STATE_IOERROR;
    int STATE_MASK_DONE = IDownloadTask.STATE_SUCCESS | IDownloadTask.STATE_FAILURE;
    /**
     * 初始化，刚入队列
     */
    int STATE_INIT = 0x0001;
    /**
     * 下载中
     */
    int STATE_ONGOING = 0x0002;
    /**
     * 等待重试
     */
    int STATE_RETRY = 0x0004;
    /**
     * 等待下载
     */
    int STATE_WAITING = 0x0008;
    /**
     * 校验中
     */
    int STATE_VERIFYING = 0x0010;
    /**
     * 暂停
     */
    int STATE_PAUSED = 0x0020;
    /**
     * IO异常
     */
    int STATE_IOERROR = 0x0040;
    /**
     * 下载成功
     */
    int STATE_SUCCESS = 0x0080;
    /**
     * 下载失败
     */
    int STATE_FAILURE = 0x0100;

    long getId();

    int getTaskState();

    String getTaskId();

    URL getUrl();

    String getTitle();

    String getDescription();

    List<URL> getBackupUrls();

    URI getDestinationUri();

    void pauseTask();

    void resumeTask();

    boolean isCurrentState(int taskState);

    long getProgress();

    long getContentLength();

    ParcelFileDescriptor openDownloadedFile();

    String getError();

    String getMimeType();

    long getSpeed();

    boolean needVerify();

    void deleteTask(boolean isDeletingFile);

    /**
     * 设置是否在移动网络下载
     */
    void setAllowMobileNetwork(boolean b);

    /**
     * 是否允许移动网络
     */
    boolean getAllowMobileNetwork();

    /**
     * 设置是否在WIFI下载
     */
    void setAllowWifiNetwork(boolean b);

    /**
     * 是否允许WIFI网络
     */
    boolean getAllowWifiNetwork();
}
