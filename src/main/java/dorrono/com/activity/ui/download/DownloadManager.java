/*
 * Singleton that owns the offline-video list and runs one download at a time: the head of
 * mDownloadQuene is the current task, and startNewDownload starts it only when its state is 0.
 * States are 0 waiting, 1 downloading, 2 paused by the user and 3 finished, and each change is
 * saved through VideoTask and sent to the registered DownloadStateListeners. A CommonDownloadTask
 * reports back through the underscore-prefixed methods, and success, failure or pause removes or
 * demotes the head and moves to the next task. The network type and the allow_mobile_download
 * preference decide whether downloading may run.
 */
package dorrono.com.activity.ui.download;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.download.activity.MyDownloadActivity;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.util.NetworkUtil;
import dorrono.com.activity.util.Logger2;

/**
 * 对Download的进行管理，包括开始、暂停离线视频，获取当前下载速度、视频大小等等
 */
public class DownloadManager {

	/**
	 * Created lazily by the unsynchronized getInstance; ReallyDownload hands this field to each
	 * CommonDownloadTask as its manager.
	 */
	private static DownloadManager stInstance;
	/**
	 * Id index over the same objects as mDownloadList. Deletion and completion remove an entry
	 * from both, so lookups match the list.
	 */
	private HashMap<String, DownloadObject> mDownloadMap = new HashMap<String, DownloadObject>();
	public ArrayList<DownloadObject> mDownloadList = null; // 用来存储所有的下载视频
	/**
	 * Download order; index 0 is the current task. User-paused items (state 2) are taken out of
	 * the queue.
	 */
	private LinkedList<DownloadObject> mDownloadQuene = new LinkedList<DownloadObject>();
	private Context mContext;
	private ArrayList<DownloadStateListener> mListenerList = new ArrayList<DownloadStateListener>();
	private CommonDownloadTask mBaseDownloadTask;
	private static final String TAG = DownloadManager.class.getSimpleName();

	// 处理WIFI的消息
	private static final int MSG_START_AUTO_PASUE_TASK = 2;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the manager.
	 * ReallyDownload and the delayed restart message run there later.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_AUTO_PASUE_TASK: { // 根据不同的设置开始下载
				startNewDownload();
				break;
			}
			default:
				break;
			}
		}
	};

	public void addDownloadStateListener(DownloadStateListener listener) {
		mListenerList.add(listener);
	}

	public void removeDownloadStateListener(DownloadStateListener listener) {
		mListenerList.remove(listener);
	}

	/**
	 * 私有化构造函数 获取db中数据 数据一个个分别查一下 来更新原始数据
	 */
	private DownloadManager() {
		mContext = MyApplication.getInstance();
		// 启动下载管理类时，初始化下载列表
		mDownloadList = VideoTask.getInstance().getDownloadList(false);

		// 先将所有的记录放到map中
		for (int i = 0; i < mDownloadList.size(); i++) {
			DownloadObject item = mDownloadList.get(i);
			mDownloadMap.put(item.getId(), item);
		}
		// 看需要不需要下载 加入到队列中 ，设置一部分的状态
		for (int i = 0; i < mDownloadList.size(); i++) {
			DownloadObject item = mDownloadList.get(i);
			if (item.getState() == 0) {
				mDownloadQuene.add(item);
			} else if (item.getState() == 1) { // 上次正在下载的任务放在第一位
				item.setState(0);
				VideoTask.getInstance().saveDownloadObject(item);
				mDownloadQuene.addFirst(item);
			}
		}

		// Without the setting "allow_mobile_download" only Wi-Fi may be used. Net type 0 is no
		// network, 1 is Wi-Fi, 2 is mobile.
		boolean isMustWifi = !CachePreferences.getInstance().getBoolean("allow_mobile_download", false);
		// With no network (0) nothing starts until netChanged or a later call runs
		// startNewDownload.
		int wifi = NetworkUtil.getCurrentNetType();
		if (wifi == 0) {

		} else if (wifi == 1) {
			// WIFI情况直接下载
			bPreIsWifi = true; // 这个应该在是wifi的时候为true，否则为false
			startNewDownload();
		} else if (wifi == 2) {
			// 2/3/4G可以继续下载
			if (!isMustWifi) {
				startNewDownload();
			}
		}
	}

	public static DownloadManager getInstance() {
		if (stInstance == null) {
			stInstance = new DownloadManager();
		}
		return stInstance;
	}

	/**
	 * 根据id得到下载任务 如果是正在下载的任务,就暂停 如果是状态为等待下载，就把等待状态改为用户主动暂停状态
	 * 
	 * @param downloadKey
	 */
	public void pauseDownloadTask(String downloadKey) {
		// The current task is stopped, taken out of the queue and replaced by the next one. A task
		// still waiting only changes state. Ids not in the queue are ignored.
		DownloadObject data = getDownloadObjectById(downloadKey);
		if (data != null) {
			DownloadObject curMetaData = getCurDownloadTask();
			if (data == curMetaData) {
				pauseOrWaitCurDownloadTask(true);
				startNewDownload();// 触发开始新的下载任务
				VideoTask.getInstance().saveDownloadObject(data);// 存储到数据中
			} else if (mDownloadQuene.indexOf(data) != -1) {
				// 队列里面如何有处在等待的任务 --》应该应经在list里面了
				data.setState(2);
				mDownloadQuene.remove(data);
				VideoTask.getInstance().saveDownloadObject(data);
				for (int j = 0; j < mListenerList.size(); j++) {
					mListenerList.get(j).onDownloadPause(data);
				}
			}
		}
	}

	/**
	 * 清空列表 同时取消正在下载的任务
	 */
	public void pauseAllOfflineTask() {
		// The current request is stopped first; then every list entry is marked paused, and the
		// queue is emptied so startNewDownload finds nothing.
		pauseOrWaitCurDownloadTask(true);
		for (int i = 0; i < mDownloadList.size(); i++) {
			DownloadObject metaData = mDownloadList.get(i);
			metaData.setState(2);
			VideoTask.getInstance().saveDownloadObject(metaData);
			for (int j = 0; j < mListenerList.size(); j++) {
				mListenerList.get(j).onDownloadPause(metaData);
			}

		}
		mDownloadQuene.clear();
	}

	/**
	 * 重新开始下载任务
	 */
	public void startAllOfflineTask() {
		// Unqueued items are appended in list order, while items already queued keep their place,
		// including the head.
		if (!mDownloadList.isEmpty()) {
			for (int i = 0; i < mDownloadList.size(); i++) {
				DownloadObject item = mDownloadList.get(i);
				if (mDownloadQuene.indexOf(item) == -1) {
					item.setState(0);
					mDownloadQuene.add(item);
					VideoTask.getInstance().saveDownloadObject(item);
					for (int j = 0; j < mListenerList.size(); j++) {
						mListenerList.get(j).onDownloadWait(item);
					}
				}
			}
			startNewDownload();
		}
	}

	/**
	 * 对某个视频进行删除 同时在文件中和数据库中进行删除删除
	 * 
	 * @param id
	 */
	public void removeOfflineVideo(String id) {
		DownloadObject data = getDownloadObjectById(id);
		if (data != null) {
			mDownloadMap.remove(id);
			mDownloadList.remove(data);
			// The entry has already left the list and map. If it is the head, pausing stops its
			// request and removes it from the queue before the next task starts.
			int index = mDownloadQuene.indexOf(data);
			if (index == 0) {
				// 如果是第0个，说明是正在下载，则删除下载
				pauseOrWaitCurDownloadTask(true);
				startNewDownload();//启动新的下载
			} else if (index != -1) {
				mDownloadQuene.remove(index);
			}
			VideoTask.getInstance().removeOfflineMetaData(data);
			// 删除文件
			SdCardUtil.deleteFile(data.getLocalUrl() + data.getFileName());
			for (int i = 0; i < mListenerList.size(); i++) {
				mListenerList.get(i).onDownloadDelete(data);
			}
		}
	}

	/**
	 * 根据id获得数据对象
	 * 
	 * @param id
	 * @return
	 */
	private DownloadObject getDownloadObjectById(String id) {
		return mDownloadMap.get(id);
	}

	/**
	 * 具体设置过程，在监听返回结果后进行设置; 只有正在下载的任务进度，速度在接收到消息进行设置
	 * 
	 * @param key
	 * @param newProgress
	 */
	protected void _setProgress(String key, float newProgress) {
		// Progress for any id other than the head is dropped, such as a late callback for a task
		// that was already replaced.
		DownloadObject curDownloadTask = getCurDownloadTask();
		if (curDownloadTask != null && key != null
				&& key.equals(curDownloadTask.getId())) {
			curDownloadTask.setProgress(newProgress);
			for (int i = 0; i < mListenerList.size(); i++) {
				mListenerList.get(i).setProgress((float) newProgress,
						curDownloadTask);
			}
		}
	}

	/**
	 * 下载成功
	 */
	protected void _onDownloadSuccess() {
		onFinishCurDownload();
	}

	/**
	 * 下载失败
	 * 
	 * @param e
	 * @param errorType
	 */
	protected void _onDownloadError(Exception e, int errorType) {
		if (e != null) {
			showToast(e.getMessage());
		}
		DownloadObject curDownloadTask = getCurDownloadTask();
		// Only a head that is actually downloading is failed. Error type 2 leaves it waiting at
		// the head with no restart, so it resumes only when something later calls
		// startNewDownload. Other errors pause it and move on.
		if (curDownloadTask != null && curDownloadTask.getState() == 1) {
			for (int i = 0; i < mListenerList.size(); i++) {
				mListenerList.get(i).onDownloadFail(curDownloadTask);
			}
			if (errorType == 2) { // 等待
				pauseOrWaitCurDownloadTask(false);
			} else {
				pauseOrWaitCurDownloadTask(true);
				startNewDownload();
			}
		}
	}

	protected void _onDownloadSpeed(DownloadObject metaData) {
		DownloadObject curDownloadTask = getCurDownloadTask();
		if (curDownloadTask != null && metaData.equals(curDownloadTask)) {
			for (int i = 0; i < mListenerList.size(); i++) {
				mListenerList.get(i).setSpeed(metaData);
			}
		}
	}

	/**
	 * 开始下载时回调
	 * 
	 * @param fileLength
	 */
	public void _onDownloadStart(int fileLength) {
		DownloadObject curDownloadTask = getCurDownloadTask();
		if (curDownloadTask != null) {
			// The content length reported at start becomes the stored size, which onMp4Speed
			// multiplies by progress.
			curDownloadTask.setSize(fileLength);
			VideoTask.getInstance();
			VideoTask.getInstance().saveDownloadObject(curDownloadTask);
			for (int i = 0; i < mListenerList.size(); i++) {
				mListenerList.get(i).onDownloadStart(curDownloadTask);
			}
		}
	}

	/**
	 * 下载完毕,将下载的任务 从dowloadlist,downloadqueue 中删除 开始下载下一个下载任务
	 */
	private void onFinishCurDownload() {
		// The head is the task that succeeded, so removeFirst drops exactly it. Listeners see it
		// before it leaves the list and map.
		DownloadObject curDownloadTask = getCurDownloadTask();
		if (curDownloadTask != null) {
			curDownloadTask.setState(3);
			curDownloadTask.setProgress(1.0f);// 设置进度

			curDownloadTask.mDownloadRequest = null;
			curDownloadTask.setSuccessTime(new Date().getTime());

			// 删除queue， downloadList， downloadMap
			mDownloadQuene.removeFirst();
			VideoTask.getInstance().saveDownloadObject(curDownloadTask);
			for (int i = 0; i < mListenerList.size(); i++) {
				mListenerList.get(i).onDownloadSuccess(curDownloadTask);
			}
			mDownloadList.remove(curDownloadTask);
			mDownloadMap.remove(curDownloadTask.getId());
		}
		// Runs even when there was no head; with an empty queue it does nothing.
		startNewDownload();// 立即开始下载

	}

	/**
	 * Returns null when the queue is empty.
	 */
	private DownloadObject getCurDownloadTask() {
		DownloadObject ret = null;
		if (mDownloadQuene.size() != 0) {
			ret = mDownloadQuene.get(0);
		}
		return ret;
	}

	/**
	 * 将正在下载的任务 取消掉并停止。 暂停时更改状态为主动暂停并移除下载队列，否则更改为等待下载
	 * 
	 * @param isPause
	 */
	private void pauseOrWaitCurDownloadTask(boolean isPause) {
		// Pausing (true) sets state 2 and removes the task from the queue. Waiting (false) sets
		// state 0 and keeps it at the head, so the next startNewDownload restarts it. Both stop
		// and drop the running request.
		DownloadObject metaData = getCurDownloadTask();
		if (metaData != null) {
			if (isPause) {
				metaData.setState(2);
				if (metaData.mDownloadRequest != null) {
					metaData.mDownloadRequest.stop();
					metaData.mDownloadRequest = null;
				}
				VideoTask.getInstance().saveDownloadObject(metaData);
				mDownloadQuene.remove(metaData);

				for (int j = 0; j < mListenerList.size(); j++) {
					mListenerList.get(j).onDownloadPause(metaData);
				}
			} else {
				metaData.setState(0);
				if (metaData.mDownloadRequest != null) {
					metaData.mDownloadRequest.stop();
					metaData.mDownloadRequest = null;
				}
				VideoTask.getInstance().saveDownloadObject(metaData);
				for (int j = 0; j < mListenerList.size(); j++) {
					mListenerList.get(j).onDownloadWait(metaData);
				}
			}
		}
	}

	/**
	 * 将一个任务变为等待状态，并置为下载列表第一位
	 * 
	 * @param id
	 */
	public void setTaskToFirst(String id) {
		// Finished tasks are ignored. Otherwise the head is demoted to waiting and the queue is
		// rebuilt as this task followed by every waiting list item in list order. Example: list
		// [A, B, C], queue [A(1), B(0)], C paused gives the queue [C, A, B].
		DownloadObject data = getDownloadObjectById(id);
		if (data != null) {
			if (data.getState() != 3) {
				data.setSpeed(0);
				int index = mDownloadQuene.indexOf(data);
				if (index == 0) { // 本来就是第一位,
					if (data.getState() != 1) { // 没开始↑开始下载
						startNewDownload();
					}
				} else {
					// 1.先暂停掉所有正在下载的
					pauseOrWaitCurDownloadTask(false);
					if (index == -1) {
						// 说明不在队列里
						data.setState(0);
						VideoTask.getInstance().saveDownloadObject(data);
						for (int j = 0; j < mListenerList.size(); j++) {
							mListenerList.get(j).onDownloadWait(data);
						}
					}
					// 2.在downloadQuene中增加该任务，并且设置为第一位
					mDownloadQuene.clear();
					mDownloadQuene.addFirst(data); // 添加到队列中

					// 3.再把其余等待的任务加入队列并开始新的下载
					for (int i = 0; i < mDownloadList.size(); i++) {
						DownloadObject item = mDownloadList.get(i);
						if (item.getState() == 0 && !item.equals(data)) {
							mDownloadQuene.add(item);
						}
					}
					startNewDownload();
				}
			}
		}
	}

	/**
	 * 添加到下载列表
	 * 
	 * @param download
	 */
	public DownloadObject addDownloadTask(
			DownloadObject download, BaseActivity activity) {
		// Returns the stored object, not necessarily the argument. An existing entry is finished,
		// moved to the front, or re-queued. A new one is inserted and queued; on Wi-Fi-only
		// without Wi-Fi, both paths return before startNewDownload.
		DownloadObject data = null;

		// 是否只允许WI-FI下载
		boolean isMustWifi = !CachePreferences.getInstance().getBoolean("allow_mobile_download", false);

		data = getDownloadObjectById(download.getId());
		if (data != null) {
			// 该数据已经下载好了
			if (data.getState() == 3) {
				return data;
			}
			// 该数据已经在下载列表中了
			data.setSpeed(0); // 将速度置0
			int index = mDownloadQuene.indexOf(data);
			if (index != -1 && index != 0) {
				// 已经在下载列表中,非第一位,那么停止第一位置为等待
				pauseOrWaitCurDownloadTask(false);
				// 将该数据加入到第一个位置，等待自动开始下载
				mDownloadQuene.remove(index);
				// The demoted head keeps state 0 and now sits second, so it resumes after this
				// task.
				mDownloadQuene.addFirst(data);
			} else {
				// 不在队列中或本来就是在第一位
				if (index == 0 && data.getState() == 1) {
					return data;
				}
				data.setState(0);
				// 将该数据加入到下载任务队列
				if (index == -1) {
					mDownloadQuene.add(data);
				}
				VideoTask.getInstance().saveDownloadObject(data);
				for (int j = 0; j < mListenerList.size(); j++) {
					mListenerList.get(j).onDownloadWait(data);
				}
				// The task stays queued as waiting; a later network change restarts it.
				if (isMustWifi && NetworkUtil.getCurrentNetType() != 1) {
					return data;
				}
			}
		} else { // 下载列表中不存在该数据
			// 对数据库直接判断,是否在数据库中存在
			data = VideoTask.getInstance().getDataById(download.getId());
			// An id absent from the map may still be finished in the database; that record is
			// returned instead of downloading again.
			if (data != null && data.getState() == 3) {
				// 数据库中有 而且已经下载好
				return data;
			}
			// 新增
			data = download;

			data.setState(0);
			// 将该数据加入到下载任务队列
			mDownloadMap.put(data.getId(), data);

			// 将该数据进行排序插入列表
			if (!mDownloadList.isEmpty()) {
				boolean inserted = false;
				for (int i = 0; i < mDownloadList.size(); i++) {
					DownloadObject item = mDownloadList.get(i);
					// Inserted before the first item with an older or equal createTime, so a list
					// in newest-first order stays that way. Example: 30, 20, 10 plus 25 inserts at
					// index 1.
					if (data.getCreateTime() >= item.getCreateTime()) {
						mDownloadList.add(i, data);
						inserted = true;
						break;
					}
				}
				if (!inserted) {
					mDownloadList.add(data);
				}
			} else {
				mDownloadList.add(data);
			}

			int type = NetworkUtil.getCurrentNetType();
			if (isMustWifi && type != 1) {
				// 显示提交提醒
				mDownloadQuene.add(data);
				if (type == 2) {
					activity.showToastMsg("添加成功，你已关闭非WI-FI网络下载，如更改请设置");
				} else if (type == 0) {
					activity.showToastMsg("无网络");
				}
				VideoTask.getInstance().saveDownloadObject(data);
				for (int j = 0; j < mListenerList.size(); j++) {
					mListenerList.get(j).onDownloadAdd(data);
				}
				return data;
			} else {
				// 允许后台下载 或者是wifi
				mDownloadQuene.add(data);
				activity.showToastMsg(data.getName() + "已加入缓存");
				VideoTask.getInstance().saveDownloadObject(data);
				for (int j = 0; j < mListenerList.size(); j++) {
					mListenerList.get(j).onDownloadAdd(data);
				}
			}
		}
		startNewDownload();// 立即开始下载
		return data;
	}

	// 获取当前下载文件刷新当前状态并开始下载
	private void startNewDownload() {
		// A failed check pauses the head, which removes it from the queue, and recurses, so each
		// step drops one task. This ends when the queue is empty or the head is not waiting.
		DownloadObject curDownloadObject = getCurDownloadTask();
		// 获取数据，只处理等待中的任务
		if (curDownloadObject != null && curDownloadObject.getState() == 0) {
			// 默认可以下载，只要有一个判断不可以，就不能下载
			boolean isError = false;
			// 判断路径的可访问性
			Logger2.info(TAG, "download PAth : " + curDownloadObject.getLocalUrl());
			if (!SdCardUtil.checkPath(curDownloadObject.getLocalUrl())) {
				showToast("下载受限，请去设置里更改离线缓存路径后再试。");
				isError = true;
			}
			File catalogDir = new File(curDownloadObject.getLocalUrl());
			catalogDir.mkdirs();

			if (!catalogDir.exists()) {
				// getExternalFilesDir creates the app's external files directory, after which
				// mkdirs is tried again.
				mContext.getExternalFilesDir(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mContext.getExternalFilesDirs(null);
				}
				catalogDir.mkdirs();
			}

			if (!catalogDir.exists()) {
				showToast("创建下载目录失败。");
				isError = true;
			}

			if (TextUtils.isEmpty(curDownloadObject.getDownloadUrl())) {
				showToast("下载地址为空，无法下载！");
				isError = true;
			}
			if (!isError) {
				// State 1 is saved and announced now, while the CommonDownloadTask is created
				// later through the handler post.
				curDownloadObject.setState(1);
				VideoTask.getInstance().saveDownloadObject(curDownloadObject);
				// 设置状态改变
				for (int i = 0; i < mListenerList.size(); i++) {
					mListenerList.get(i).onNewDownloadStart(curDownloadObject);
				}
				// 通过Handler异步开始真正的下载
				mHandler.post(new ReallyDownload());
			} else {
				// 出现了不可以下载的原因，从第一个开始走
				pauseOrWaitCurDownloadTask(true);
				startNewDownload();
			}
		}

	}

	// 异步开始下载
	private class ReallyDownload implements Runnable {

		@Override
		public void run() {
			// Takes whatever is the head when it runs, not when it was posted.
			DownloadObject curDownloadTask = getCurDownloadTask();
			mBaseDownloadTask = new CommonDownloadTask(stInstance, curDownloadTask);
			mBaseDownloadTask.start();
		}
	}

	/**
	 * Remembers whether Wi-Fi was last seen, so a switch to mobile under Wi-Fi-only pauses and
	 * shows a toast once, not on every mobile change.
	 */
	private boolean bPreIsWifi = true;

	/**
	 * 当前网络发生变化时使用 UI提示都在这里
	 */
	public void netChanged() {
		// Returns early when the list is empty. Otherwise every listener hears onNetChangeNotWifi
		// for any network type, and toasts appear only if the queue is non-empty and a
		// MyDownloadActivity is open.
		int type = NetworkUtil.getCurrentNetType(mContext);
		// 根据是否有数据进
		if (mDownloadList.isEmpty()) {
			return;
		}
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onNetChangeNotWifi();
		}
		boolean isMustWifi = !CachePreferences.getInstance().getBoolean("allow_mobile_download", false);
		// 队列中有任务时才考虑提示
		boolean isNotice = !mDownloadQuene.isEmpty();
		if (isNotice) {
			// 判断是否打开了下载界面
			boolean hasDownloadPage = false;
			for (int i = 0; i < MyApplication.getInstance().getActivityList()
					.size(); i++) {
				if (MyApplication.getInstance().getActivityList().get(i) instanceof MyDownloadActivity) {
					hasDownloadPage = true;
					break;
				}
			}
			isNotice = hasDownloadPage;
		}

		if (type == 0) {
			pauseOrWaitCurDownloadTask(false);
			if (isNotice) {
				showToast("无网络");
			}
		} else if (type == 1) {
			bPreIsWifi = true;
			// 1000ms后执行，防止网络波动
			mHandler.sendEmptyMessageDelayed(MSG_START_AUTO_PASUE_TASK, 1000);
		} else if (type == 2) {
			// 此时需要根据设置判断是否可以下载
			if (isMustWifi) {
				if (bPreIsWifi) {
					bPreIsWifi = false;
					pauseOrWaitCurDownloadTask(false);
					if (isNotice) {
						showToast("你已关闭非WI-FI网络下载，如更改请设置");
					}
				}
			} else {
				// 如果此时线程还在空闲
				if (!mDownloadQuene.isEmpty()
						&& getCurDownloadTask().getState() == 0) {
					startNewDownload();
				}
				if (isNotice) {
					showToast("你已打开非WI-FI网络下载，下载继续");
				}
			}
		}
	}

	/**
	 * Call this after the allow_mobile_download setting changes. It pauses on mobile when Wi-Fi-only is
	 * turned on and restarts on mobile when it is turned off.
	 */
	public void onSettingChange() {
		// Off on mobile demotes the head to waiting; on, on mobile restarts it through the handler
		// after this call returns. On Wi-Fi or with no network nothing changes.
		if (!CachePreferences.getInstance().getBoolean("allow_mobile_download", false)) {
			int type = NetworkUtil.getCurrentNetType();
			if (type == 2) {
				pauseOrWaitCurDownloadTask(false);
			}
		} else {
			int type = NetworkUtil.getCurrentNetType();
			if (type == 2) {
				mHandler.sendEmptyMessageDelayed(MSG_START_AUTO_PASUE_TASK, 0);
			}
		}
	}

	private void showToast(String text) {
		// Uses the current activity's showToastMsg on its UI thread when any activity is
		// registered; otherwise posts a plain Toast through mHandler.
		if (!MyApplication.getInstance().getActivityList().isEmpty()) {
			MyApplication.getInstance().getCurrentActivity().runOnUiThread(new MyRunnable(text));
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getInstance(), text,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Looks up the current activity when it runs, not when it is created.
	 */
	private class MyRunnable implements Runnable {
		String text;

		public MyRunnable(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			MyApplication.getInstance().getCurrentActivity().showToastMsg(text);
		}
	}
}
