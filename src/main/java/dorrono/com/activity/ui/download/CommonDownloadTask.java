/*
 * Connects one VideoDownloader run for a single DownloadObject to DownloadManager, forwarding the
 * start, progress, failure and success callbacks. It also samples download speed every two seconds
 * on a Timer. start creates the VideoDownloader with this task as its listener and stores it in
 * the object's mDownloadRequest, which the manager uses to stop it. Once onStopDownload sets
 * isStop, the other callbacks and the speed sampler do nothing, so a stopped task no longer
 * changes the manager's state.
 */
package dorrono.com.activity.ui.download;

import android.app.Application;

import java.util.Timer;
import java.util.TimerTask;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.DownloadObject;

public class CommonDownloadTask implements VideoDownloader.DownloadListener{

	/**
	 * Previous speed sample. A time of 0 means no baseline yet, and onDownloadStart resets it so
	 * each start samples afresh.
	 */
	private long mPreDownloadedSize = 0;
	private long mPreDownloadedTime  = 0;

	private Application mContext;

	private DownloadManager mDownloadManager;
	private DownloadObject mDownloadObject;
	private Timer timer;
	
	private boolean isStop = false; 
	
	public CommonDownloadTask(DownloadManager downloadManager, DownloadObject metaData) {
		mDownloadManager = downloadManager;
		mDownloadObject = metaData;
		mContext = MyApplication.getInstance();
	}

	public void start() {
		if (!isStop) {
			mDownloadObject.mDownloadRequest = new VideoDownloader(mContext, this);
			mDownloadObject.mDownloadRequest.download(mDownloadObject, true);
		}
	}

	@Override
	public void onDownloadStart(String deId, int contentLength) {
		if (!isStop) {
			// Cancel any earlier timer so a repeated start does not leave two samplers reporting.
			if(timer != null){
				timer.cancel();
			}
			if(!isStop){
				mPreDownloadedTime = 0;
				timer = new Timer();
				// java.util.Timer runs this on its own background thread. The first run, at delay
				// 0, only records a baseline; later runs every 2000 ms compute speed.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						onMp4Speed();
					}
				}, 0, 2000);
				mDownloadManager._onDownloadStart(contentLength);
			}
		}
	}

	@Override
	public void onDownloadProcess(String deId, float percent, long downloadSize) {
		if (!isStop) {
			mDownloadManager._setProgress(deId, percent);
		}
	}

	@Override
	public void onDownloadFail(String deId, String reason, int errorType) {
		if (!isStop) {
			if (timer != null) {
				timer.cancel();
			}
			mDownloadManager._onDownloadError(new Exception(reason), errorType);
		}
	}

	@Override
	public void onDownloadSuccess(String deId) {
		if (!isStop) {
			if (timer != null) {
				timer.cancel();
			}
			mDownloadManager._onDownloadSuccess();
		}
	}

	@Override
	public void onStopDownload(String deId) {
		if(timer != null){
			timer.cancel();
		}
		// Nothing in this class clears the flag, so a later start on this object does nothing.
		isStop = true;
	}
	
	public void onMp4Speed() {
		if (!isStop) {
			if (mDownloadObject != null) {
				// if this is first time report speed
				if (mPreDownloadedTime == 0) {
					mPreDownloadedTime = System.currentTimeMillis();
					// Bytes done are estimated as the progress fraction times the total size, e.g.
					// 0.25 * 40,000,000 = 10,000,000.
					mPreDownloadedSize = (int) (mDownloadObject.getProgress() * mDownloadObject.getSize());
					mDownloadObject.setSpeed(0);
					mDownloadObject.setCurrentSize(mPreDownloadedSize);
				} else {
					long curTime = System.currentTimeMillis();
					int curSize = (int) (mDownloadObject.getProgress() * mDownloadObject.getSize());
					mDownloadObject.setCurrentSize(curSize);
					// Elapsed seconds. For example, 10,000,000 then 10,500,000 bytes over 2.0 s
					// gives a speed of 250,000 bytes per second.
					float disTime = (curTime - mPreDownloadedTime) / 1000f;
					mDownloadObject.setSpeed((int) ((curSize - mPreDownloadedSize) / disTime));
					mPreDownloadedTime = curTime;
					mPreDownloadedSize = curSize;
				}
			}
			mDownloadManager._onDownloadSpeed(mDownloadObject);
		}
	}
}
