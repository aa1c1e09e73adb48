/*
 * Callbacks DownloadManager sends for task state changes, progress, speed and network changes.
 * Each one is delivered to every registered listener in registration order.
 */
package dorrono.com.activity.ui.download;

import dorrono.com.activity.entity.DownloadObject;

//活动中implement这个接口 并且 注册给他们
public interface DownloadStateListener {
	public void setProgress(float f, DownloadObject item);

	public void onDownloadStart(DownloadObject item);

	public void onNewDownloadStart(DownloadObject metaData);

	public void onDownloadSuccess(DownloadObject metaData);

	public void onDownloadDelete(DownloadObject metaData);

	public void onDownloadPause(DownloadObject metaData);

	public void onDownloadWait(DownloadObject metaData);

	public void onDownloadFail(DownloadObject metaData);

	public void onDownloadAdd(DownloadObject metaData);

	/**
	 * Called from CommonDownloadTask's Timer thread, not the main thread, after speed and current
	 * size are updated.
	 */
	public void setSpeed(DownloadObject metaData);

	public void onNetChangeNotWifi();
}
