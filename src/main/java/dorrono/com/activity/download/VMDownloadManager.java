/*
 * Wraps the library download manager and a local video-info table behind one shared object.
 * Database reads and writes are posted as runnables to a worker handler on the supplied
 * HandlerThread, and results come back to callers on the main thread through ResultDispatcher
 * subclasses. Library task events arrive on the library's own event bus, while the mobile-download
 * setting arrives on the default EventBus. initialize must run once, after CachePreferences.init,
 * and getInstance returns null until then.
 */
package dorrono.com.activity.download;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dorrono.android.lib.downloader.IDownloadManager;
import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.config.DownloadConfig;
import com.dorrono.android.lib.downloader.events.TaskEvents;
import com.dorrono.android.lib.downloader.manager.DownloadManagerImpl;
import com.dorrono.libs.basiclib.AndroidLoggingHandler;

import java.util.List;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.ui.setting.DownloadSwitchEvent;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.TitanManager;

/**
 * 对IDownloadManager的包装类，处理缓存内的下载任务的获取。
 */
public class VMDownloadManager implements IDownloadManager.DatabaseLifecycleListener {

  static final String TAG = VMDownloadManager.class.getSimpleName();

  private static VMDownloadManager vmDownloadManager;

  private static final int MAX_DOWNLOAD_COUNT = 1;
  private static final String KEY_DOWNLOAD = "VMDownload";

  IDownloadManager downloader;
  VideoInfoDao dao;
  private Handler workerHandler;
  Handler mainHandler;

  private Context context;

  private VMDownloadManager(Context context, HandlerThread handlerThread) {
    this.context = context;
    // The worker handler runs on the given thread, so queued database jobs run one at a time in
    // posting order.
    workerHandler = new Handler(handlerThread.getLooper());
    mainHandler = new Handler(Looper.getMainLooper());
    dao = new VideoInfoDao(new DownloadDatabaseHelper(context).getWritableDatabase());
    downloader = DownloadManagerImpl.getInstance(context, handlerThread, KEY_DOWNLOAD, this);
    // Registers TitanManager.accelerateUrl as the listener that maps an original file URL to the
    // one to use.
    downloader.setShouldOverrideDownloadFileUrlListener(originalUrl -> TitanManager.getInstance().accelerateUrl(originalUrl));
    // Mobile-network downloads stay off unless the stored allow_mobile_download flag is true, and
    // the max download count is set to 1.
    boolean allowMobile = CachePreferences.getInstance().getBoolean("allow_mobile_download", false);
    downloader.getConfiguration()
        .edit()
        .setMaxDownloadCount(MAX_DOWNLOAD_COUNT)
        .setMobileAllowed(allowMobile)
        .apply();

    DownloadManagerImpl.getLogger().setLevel(Level.ALL);
    AndroidLoggingHandler.installRootHandler();
    // Registers on the default EventBus for DownloadSwitchEvent; the library's own bus is
    // registered separately in initialize.
    EventBus.getDefault().register(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void OnMessageEvent(DownloadSwitchEvent switchEvent) {
    // Runs on the main thread and applies the switch to the live configuration at once.
    downloader.getConfiguration().edit().setMobileAllowed(switchEvent.enabled).apply();
  }

  public static VMDownloadManager getInstance() {
    return vmDownloadManager;
  }

  @Override public void onCreated() {
    Logger2.log(TAG, "onCreated");
  }

  /**
   * Carries an extra text detail alongside the exception.
   */
  public static class GetTaskException extends Exception {
    public String detail;
  }

  public DownloadConfig getConfiguration() {
    return downloader.getConfiguration();
  }

  public de.greenrobot.event.EventBus getEventBus() {
    return downloader.getEventBus();
  }

  public void deleteTask(final String taskId) {
    // The task is looked up first, from memory or through the library, and DeleteTaskCallback
    // receives it.
    getTask(taskId, new DeleteTaskCallback(this));
  }

  public static VMDownloadManager initialize(Context context, HandlerThread thread) {
    if (vmDownloadManager == null) {
      vmDownloadManager = new VMDownloadManager(context, thread);
      // Done after construction, so the onEventMainThread methods below, named by that bus's
      // convention, receive task events on the main thread.
      vmDownloadManager.getEventBus().register(vmDownloadManager);
    }
    return vmDownloadManager;
  }

  public void insertTask(DownloadVideoInfo info) {
    // Only posts the job; nothing is written before the worker reaches it.
    workerHandler.post(new EnqueueTaskRunnable(this, info));
  }

  public void queryTasks(final int state, final long threshold, final String sortColumn, final int limit,
      String sortOrder, boolean ascending, String whereClause, final VMDownloadAsyncCallback<List<DownloadVideoInfo>> callback) {
    workerHandler.post(new QueryListRunnable(this, state, threshold, sortColumn, limit, sortOrder, ascending, whereClause, callback));
  }

  public void queryTasksPaged(long topOrder, int limit, final VMDownloadAsyncCallback<List<DownloadVideoInfo>> c) {
    workerHandler.post(new BuildSeriesListRunnable(this, topOrder, limit, c));
  }

  public void querySeriesEpisodes(final long threshold, final int limit, final String seriesId,
      final VMDownloadAsyncCallback<List<DownloadVideoInfo>> callback) {
    // Completed episodes of one series, ordered by series_episode; sqlEscapeString quotes the id,
    // so a'b becomes series_id='a''b'.
    queryTasks(DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE, threshold, "series_episode", limit, "ASC", false, "series_id=" + DatabaseUtils.sqlEscapeString(seriesId), callback);
  }

  public void queryRecentTasks(final long threshold, final int limit, final VMDownloadAsyncCallback<List<DownloadVideoInfo>> callback) {
    // Downloading tasks, newest _id first, with no extra filter.
    queryTasks(DownloadVideoInfo.DOWNLOAD_TASK_STATE_DOWNLOADING, threshold, "_id", limit, "DESC", true, "", callback);
  }

  public void queryAllTasks(final VMDownloadAsyncCallback<DownloadItem> c) {
    workerHandler.post(new QueryStatisticsRunnable(this, c));
  }

  /**
   * 根据任务id去查询任务。
   * 首先尝试在下载器的内存中查找，找不到时交给下载器查询。
   *
   * @param taskId   任务id
   * @param callback 异步调用工具
   */
  public void getTask(final String taskId, final VMDownloadAsyncCallback<IDownloadTask> callback) {
    IDownloadTask localTask = downloader.getTaskInCacheById(taskId);
    // A cache hit is answered at once on the caller's thread; otherwise the library looks the task
    // up and TaskCallbackAdapter relays the outcome. With a null callback, the library lookup runs
    // even when the task is cached.
    if (localTask != null && callback != null) {
      callback.onSuccess(localTask);
      return;
    }
    downloader.getTaskById(taskId, new TaskCallbackAdapter(this, callback, taskId));
  }

  public void queryTaskFromDb(final String taskId, final VMDownloadAsyncCallback<DownloadVideoInfo> c) {
    workerHandler.post(() -> {
      // Runs on the worker thread; EntryTask then delivers on the main thread and turns a missing
      // row into onFailure.
      DownloadVideoInfo info = dao.getByVideoId(taskId);
      mainHandler.post(new EntryTask(info, c));
    });
  }

  public void querySeriesSummary(final String seriesId, final VMDownloadAsyncCallback<DownloadVideoInfo> callback) {
    workerHandler.post(new QuerySeriesRunnable(this, seriesId, callback));
  }

  /**
   * Called on the worker thread by EnqueueTaskRunnable: the row is inserted at once, so a second
   * enqueue of the same video, already queued behind it, finds the row and is dropped.
   */
  void updateTask(DownloadVideoInfo info) {
    new InsertInfoRunnable(this, info).run();
  }

  public void deleteRecord(final String uuid) {
    workerHandler.post(new DeleteByUuidRunnable(this, uuid));
  }

  public void markRead(final String uuid) {
    workerHandler.post(new MarkReadRunnable(this, uuid));
  }

  public void deleteSeries(final String seriesId) {
    workerHandler.post(new DeleteSeriesRunnable(this, seriesId));
  }

  public void findTask(final String videoId, final VMDownloadAsyncCallback<DownloadVideoInfo> callback) {
    // The video id is the lookup key, exactly as in queryTaskFromDb.
    queryTaskFromDb(videoId, callback);
  }

  public void findTaskByUuid(String uuid, final VMDownloadAsyncCallback<DownloadVideoInfo> c) {
    workerHandler.post(new QueryByUuidRunnable(this, uuid, c));
  }

  /**
   * 任务状态变化事件，状态为128时交给工作线程处理。
   *
   * @param event 状态变化事件
   */
  public void onEventMainThread(TaskEvents.TaskStateEvent event) {
    Logger2.log(TAG, "状态改变 : " + event.newState);
    // Only changes into state 128 are handled; all others are only logged.
    if (event.newState == IDownloadTask.STATE_SUCCESS) {
      // The completion write goes to the worker thread, which keeps database work off the main
      // thread.
      workerHandler.post(new MarkCompleteRunnable(this, event));
    }
  }

  public void onEventMainThread(TaskEvents.TaskRemovedEvent event) {
    // The library task id is used as the record's uuid.
    deleteRecord(event.task.getTaskId());
  }

  public void onEventMainThread(TaskEvents.TaskFailedEvent event) {
    Logger2.log(TAG, "有新任务加入");
  }

  /**
   * Expects l sorted by completeOrder from high to low between first and last, and returns the
   * index after every item whose order is not lower than newItem's. For orders 9, 7, 5 and a new
   * 7: the middle index 1 is not lower, so first becomes 2; index 2 holds 5, which is lower, so
   * last becomes 1; the result 2 places the new item after the existing 7. An empty range returns
   * first.
   */
  static int binarySearchInsertIndex(List<DownloadVideoInfo> l, int first, int last, DownloadVideoInfo newItem) {
    int target = first;
    while (first <= last) {
      target = first + (last - first) / 2;
      if (newItem.getCompleteOrder() > l.get(target).getCompleteOrder()) {
        last = target - 1;
      } else {
        first = target + 1;
      }
    }
    return first;
  }

  /**
   * These subclasses fix T for lists, single entries and DownloadItem results.
   */
  class ListTask extends ResultDispatcher<List<DownloadVideoInfo>> {
    public ListTask(List<DownloadVideoInfo> ts, VMDownloadAsyncCallback<List<DownloadVideoInfo>> c) {
      super(ts, c);
    }
  }

  class EntryTask extends ResultDispatcher<DownloadVideoInfo> {
    public EntryTask(DownloadVideoInfo ts, VMDownloadAsyncCallback<DownloadVideoInfo> c) {
      super(ts, c);
    }
  }

  class ProgressTask extends ResultDispatcher<DownloadItem> {
    public ProgressTask(DownloadItem ts, VMDownloadAsyncCallback<DownloadItem> c) {
      super(ts, c);
    }
  }

  /**
   * Posted to the main handler to pass one result to a callback: a null callback drops it, and a
   * null result becomes onFailure with a NullPointerException.
   */
  private class ResultDispatcher<T> implements Runnable {
    private T result;
    private VMDownloadAsyncCallback<T> callback;

    public ResultDispatcher(T result, VMDownloadAsyncCallback<T> callback) {
      this.result = result;
      this.callback = callback;
    }

    @Override public void run() {
      if (callback != null) {
        if (result != null) {
          callback.onSuccess(result);
        } else {
          callback.onFailure(new NullPointerException("DownloadVideoInfo is null"));
        }
      }
    }
  }
}
