/*
 * Keeps one download manager per configuration name and runs its work on the given HandlerThread:
 * getInstance builds a manager and posts its start-up there, and most queries are posted there as
 * runnables. Database access goes through a TaskDao made by initDatabase, and tasks run on a pool
 * made by initExecutor, so both must run before tasks are queried or executed. Each manager owns
 * an EventBus that it hands to every task and cursor it creates. Per-state task lists are shared
 * through TaskListState.TASKS, keyed by state class and configuration name.
 */
package com.dorrono.android.lib.downloader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dorrono.android.lib.downloader.AsyncCallback;
import com.dorrono.android.lib.downloader.DownloadRequest;
import com.dorrono.android.lib.downloader.IDownloadManager;
import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.ShouldOverrideDownloadFileUrlListener;
import com.dorrono.android.lib.downloader.config.DownloadConfig;
import com.dorrono.android.lib.downloader.dao.DownloadDatabaseHelper;
import com.dorrono.android.lib.downloader.dao.TaskCursor;
import com.dorrono.android.lib.downloader.dao.TaskDao;
import com.dorrono.android.lib.downloader.debug.DebugLog;
import com.dorrono.android.lib.downloader.util.DownloaderUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

public class DownloadManagerImpl implements IDownloadManager {
    public static final String TAG = "DM";

    /**
     * Shared java.util.logging logger named by TAG; restoreTasks logs at CONFIG level, so its
     * lines show only when that level is enabled.
     */
    private static java.util.logging.Logger DownloadManagerLogger = java.util.logging.Logger.getLogger(TAG);

    /**
     * Registry of live managers keyed by configuration name; entries are added by the constructor
     * and never removed in this class.
     */
    private static Map<String, DownloadManagerImpl> MANAGERS = new HashMap<>();

    private IDownloadManager.DatabaseLifecycleListener lifecycleListener;
    private final Handler handler;
    /**
     * Built once per manager with a back reference to it; it is registered for connectivity
     * broadcasts in registerReceiver.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);
    final HandlerThread taskThread;
    final String logTag;
    /**
     * A private bus rather than the default one, with no-subscriber logging and events turned off;
     * subscribers must register on the instance returned by getEventBus.
     */
    de.greenrobot.event.EventBus eventBus;
    Handler mainHandler;
    private Context context;
    private DownloadConfig configuration;
    TaskDao taskDatabase;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceListener(this);
    private ExecutorService executor;
    private DownloadDatabaseHelper databaseHelper;
    /**
     * Held weakly so an unused client can be collected; getHttpClient rebuilds it on demand.
     */
    private WeakReference<OkHttpClient> httpClientRef;
    ShouldOverrideDownloadFileUrlListener listener;

    private DownloadManagerImpl(Context context, DownloadConfig configuration,
                                HandlerThread thread, IDownloadManager.DatabaseLifecycleListener lifecycleListener) {
        String name = configuration.getName();
        // Registers itself under the configuration name before any init runs, so later getInstance
        // calls with that name return this instance.
        MANAGERS.put(name, this);
        this.logTag = TAG + "." + name;
        this.taskThread = thread;
        // Runnables posted to this handler run one at a time on the task thread.
        this.handler = new Handler(this.taskThread.getLooper());
        this.eventBus = de.greenrobot.event.EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
        this.context = context;
        this.configuration = configuration;
        this.httpClientRef = new WeakReference<>(null);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * Returns the manager registered under name or creates one; for an existing manager the thread
     * and lifecycleListener arguments are ignored. A new manager only schedules its start-up, so
     * it may still lack a database when returned.
     */
    public static IDownloadManager getInstance(Context context, HandlerThread thread, String name, IDownloadManager.DatabaseLifecycleListener lifecycleListener) {
        DownloaderUtils.init(context);
        DownloadManagerImpl manager = MANAGERS.get(name);
        DownloadConfig configuration;
        if (manager == null) {
            configuration = DownloadConfig.open(context, name);
            manager = new DownloadManagerImpl(context, configuration, thread, lifecycleListener);
            manager.scheduleInit();
        }
        return manager;
    }

    public static IDownloadManager getInstance(Context context, HandlerThread thread, String name) {
        return getInstance(context, thread, name, null);
    }

    /**
     * Looks up an existing manager by configuration name without creating one; returns null when
     * none is registered.
     */
    public static IDownloadManager getInstanceByTag(String tag) {
        return MANAGERS.get(tag);
    }

    public static Logger getLogger() {
        return DownloadManagerLogger;
    }

    private void scheduleInit() {
        this.handler.post(new ManagerStartRunnable(this));
    }

    /**
     * Opens the writable database for this configuration, builds the TaskDao that every query here
     * relies on, then tells the lifecycle listener, if one was given, that the database exists.
     */
    final void initDatabase() {
        DebugLog.log(logTag);
        databaseHelper = new DownloadDatabaseHelper(context, configuration.getName());
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        taskDatabase = new TaskDao(database, configuration.getName(), context.getPackageName(), context.getContentResolver());
        if (lifecycleListener != null) {
            lifecycleListener.onCreated();
        }


    }

    /**
     * Starts again every task the DAO lists, binding each to the task thread and this manager's
     * bus; the log line takes the first two characters of each task ID, so IDs must have at least
     * two.
     */
    final void restoreTasks() {
        List<DownloadTask> restoreTasks = taskDatabase.listAllTasks(taskThread.getLooper(), eventBus, false);
        if (restoreTasks.size() > 0) {
            for (DownloadTask task : restoreTasks) {
                getLogger().config("初始化 -> 恢复下载 " + "task_" + task.getTaskId().substring(0, 2) + ": " + task.getTitle());
                task.start();
            }
        }
    }


    final void migrateLegacyDatabase() {
        databaseHelper.migrateLegacyDatabase();
    }

    final void registerReceiver() {
        DebugLog.log(logTag);
        // Listens for connectivity broadcasts and configuration preference changes; both listeners
        // hold a reference to this manager.
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        configuration.registerListener(preferenceListener);
    }

    final void initExecutor() {
        // A cached pool creates threads as runTask needs them and reuses idle ones, so the number
        // of concurrent tasks is not capped here.
        this.executor = Executors.newCachedThreadPool();
    }

    final void scheduleRetry() {
        handler.post(new RetryRunnable(this));
    }

    @Override
    public IDownloadTask enqueue(DownloadRequest request) {
        // The new task is bound to the task thread's looper, this manager's bus and configuration
        // name, and is started before being returned.
        DownloadTask task = DownloadTask.create(taskThread.getLooper(), eventBus, request, configuration.getName());
        task.start();
        return task;
    }

    @Override
    public DownloadConfig getConfiguration() {
        return configuration;
    }

    final void postQueueWakeUp() {
        handler.post(new ErrorRunnable(this));
    }

    @Override
    public void getDownloadTasks(long timestamp, int direction, AsyncCallback<List<IDownloadTask>> callback, int... state) {
        // Runs the query on the task thread and hands the result to callback instead of returning
        // it.
        handler.post(new QueryTasksRunnable(this, direction, timestamp, state, callback));
    }

    @Override
    public de.greenrobot.event.EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void getTaskById(String taskId, AsyncCallback<IDownloadTask> callback) {
        handler.post(new GetTaskRunnable(this, taskId, callback));
    }

    @Override
    public IDownloadTask getTaskInCacheById(String taskId) {
        // Reads only DownloadTask's in-memory cache and never touches the database, unlike
        // getTaskById.
        return DownloadTask.getCachedTask(taskId);
    }

    @Override
    public TaskCursor getTasksCursor(long timestamp, int direction, int... state) {
        // Unlike the callback queries, this runs on the caller's thread and needs initDatabase to
        // have run, since taskDatabase is assigned there; the raw cursor is then wrapped in a
        // TaskCursor bound to the task thread and bus.
        Cursor cursor = taskDatabase.queryTasks(taskThread.getLooper(), eventBus, null, direction, true, timestamp, state);
        return taskDatabase.wrapCursor(taskThread.getLooper(), eventBus, cursor);
    }

    OkHttpClient getHttpClient() {
        // Returns the cached client while it is still reachable, otherwise creates a new
        // OkHttpClient and caches it weakly again.
        OkHttpClient c = this.httpClientRef.get();
        if (c == null) {
            c = new OkHttpClient();
            this.httpClientRef = new WeakReference<>(c);
        }
        return c;
    }

    DownloadTask getNextQueuedTask() {
        return taskDatabase.findNextQueuedTask(taskThread.getLooper(), eventBus);
    }

    final <T extends TaskListState> LinkedList<DownloadTask> getTaskList(Class<T> tClass) {
        // The key is the state class simple name plus configuration name, e.g. Foo and main give
        // Foo-main, so each state class gets its own list per configuration although the map is
        // static.
        String str = tClass.getSimpleName() + "-" + configuration.getName();

        LinkedList<DownloadTask> localTaskList = TaskListState.TASKS.get(str);
        // Creates and stores an empty list on first request so every later caller with the same
        // key shares that one list.
        if (localTaskList == null) {
            localTaskList = new LinkedList<>();
            TaskListState.TASKS.put(str, localTaskList);
        }
        return localTaskList;
    }

    void runTask(DownloadTask task) {
        // Requires initExecutor to have run; the task's run method executes on a pool thread.
        executor.execute(task);
    }

    TaskDao getTaskDatabase() {
        return taskDatabase;
    }

    /**
     * 校验对应文件
     *
     * @param path     - 文件路径
     * @param checksum - 校验值
     */
    void verifyFileAsync(URI path, String checksum, AsyncCallback<Void> callback) {
        // The check runs asynchronously and its outcome reaches the caller only through callback.
        Md5VerifyTask task = new Md5VerifyTask(this, path, checksum, callback);
        task.execute();
    }

    @Override
    public void setShouldOverrideDownloadFileUrlListener(ShouldOverrideDownloadFileUrlListener listener) {
        // Only the latest listener is kept, in a package-visible field that other manager classes
        // read.
        this.listener = listener;
    }
}
